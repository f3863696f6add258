package com.bravitec.snowplow.tracker.emitter;

/**
 * An enum defining the buffer options which
 * configure the buffer sent to the collector.
 * <p/>
 * 数据队列的批量大小
 */
public enum BufferOption {

    /**
     * Events are sent one at a time. When an
     * event is put into the queue the emitter
     * is called to start sending events.
     */
    Single(1),

    /**
     * Events are grouped and sent to the
     * collector. This is a default team.
     */
    DefaultGroup(10),

    /**
     * Events are grouped and sent to the
     * collector. This is a large team.
     */
    HeavyGroup(25);

    /**
     * Number of events sent per batch: 1 for Single, 10 for DefaultGroup, 25 for HeavyGroup.
     */
    private int code;

    BufferOption(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

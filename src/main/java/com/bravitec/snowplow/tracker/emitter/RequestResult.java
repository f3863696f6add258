/*
 * Immutable pairing of a request's success flag with its event IDs, both set once in the
 * constructor.
 */
package com.bravitec.snowplow.tracker.emitter;

import java.util.List;

/**
 * 请求结果
 */
public class RequestResult {
    /**
     * 结果信息
     */
    private final boolean success;

    /**
     * 请求ID
     */
    private final List<Long> eventIds;

    /**
     * 初始化请求结果
     *
     * @param success 响应结果
     * @param ids     事件id列表
     */
    public RequestResult(boolean success, List<Long> ids) {
        this.success = success;
        // Stored as passed, without a copy.
        this.eventIds = ids;
    }

    /**
     * 获取是否成功
     */
    public boolean getSuccess() {
        return this.success;
    }

    /**
     * 获取事件ID列表
     */
    public List<Long> getEventIds() {
        return this.eventIds;
    }
}

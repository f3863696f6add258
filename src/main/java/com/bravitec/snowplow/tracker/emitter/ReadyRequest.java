package com.bravitec.snowplow.tracker.emitter;

import java.util.Arrays;
import java.util.List;

import okhttp3.Request;

/**
 * 待发送的请求
 */
public class ReadyRequest {

    /**
     * 是否是超大请求
     */
    private final boolean oversize;

    /**
     * 请求数据
     */
    private final Request request;

    /**
     * 包含的事件ID
     */
    private final List<Long> ids;

    /**
     * 构建一个 ReadyRequest
     *
     * @param oversize 是否是超大请求
     * @param request  请求数据
     * @param eventIds 包含的事件IDs
     */
    public ReadyRequest(boolean oversize, Request request, List<Long> eventIds) {
        this.oversize = oversize;
        this.request = request;
        // The list is kept as passed, not copied, so later changes by the caller show through
        // here.
        this.ids = eventIds;
    }

    /**
     * 构建一个 ReadyRequest
     *
     * @param oversize 是否是超大请求
     * @param request  请求数据
     * @param eventId  包含的事件ID
     */
    public ReadyRequest(boolean oversize, Request request, Long eventId) {
        this.oversize = oversize;
        this.request = request;
        // Arrays.asList gives a fixed-size list: add or remove throws
        // UnsupportedOperationException. A null id becomes a one-element list holding null.
        this.ids = Arrays.asList(eventId);
    }

    /**
     * 获取请求数据
     */
    public Request getRequest() {
        return this.request;
    }

    /**
     * 获取事件ID列表
     */
    public List<Long> getEventIds() {
        return this.ids;
    }

    /**
     * 是否是超大请求
     */
    public boolean isOversize() {
        return this.oversize;
    }
}

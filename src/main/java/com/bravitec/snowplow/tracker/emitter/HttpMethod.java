package com.bravitec.snowplow.tracker.emitter;

/**
 * 上报请求方式
 * <p/>
 * AUTO：自动
 * POST：直接使用 POST 请求上报
 * GET：直接使用 GET 请求上报
 */

public enum HttpMethod {
    GET,
    POST,
    /**
     * AUTO leaves the choice between GET and POST to the sender.
     */
    AUTO
}

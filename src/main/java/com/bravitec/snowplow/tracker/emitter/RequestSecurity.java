package com.bravitec.snowplow.tracker.emitter;

/**
 * An enum defining the security of the tracking
 * set up and which collector emitter will send
 * events to.
 * <p/>
 * 请求的安全协议，HTTP 或者 HTTPS
 */
public enum RequestSecurity {
    /**
     * The emitter will send events
     * over insecure port 80.
     */
    HTTP("http://"),

    /**
     * The emitter will send events
     * over secure port 443.
     */
    HTTPS("https://");

    /**
     * 前缀
     */
    private String prefix;

    RequestSecurity(String prefix) {
        // The prefix already ends in "://", so the host is appended directly with no separator.
        this.prefix = prefix;
    }

    /**
     * 获取前缀
     */
    public String getPrefix() {
        return this.prefix;
    }
}

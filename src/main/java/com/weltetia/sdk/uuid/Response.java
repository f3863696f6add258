package com.weltetia.sdk.uuid;

/**
 * The chain's answer: the uuid, whether it is valid (fit to keep), and whether it was made from
 * (or matches) the device ids the request allows.
 */
public class Response {
    private final Request request;
    private final boolean matched;
    private String uuid = "";
    private boolean valid;

    public Response(Request request, boolean matched) {
        this.request = request;
        this.matched = matched;
    }

    public Response setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public Response setValid(boolean valid) {
        this.valid = valid;
        return this;
    }

    public Request getRequest() {
        return request;
    }

    public boolean isMatched() {
        return matched;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isValid() {
        return valid;
    }
}

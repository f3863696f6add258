package com.weltetia.sdk.uuid;

/**
 * The chain's answer: the uuid and whether it is valid (fit to keep). The interceptors also say which
 * request it answers and whether it was made from (or matches) the device ids the request allows.
 */
public class Response {
    private String uuid = "";
    private boolean valid;

    public Response(Request request, boolean matched) {
    }

    public Response setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public Response setValid(boolean valid) {
        this.valid = valid;
        return this;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isValid() {
        return valid;
    }
}

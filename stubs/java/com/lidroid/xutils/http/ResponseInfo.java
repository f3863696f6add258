// Stand-in for xUtils 2 ResponseInfo (not served): the result of a request and its response headers.
package com.lidroid.xutils.http;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class ResponseInfo<T> {
    private final HttpResponse response;
    public final T result;

    public ResponseInfo(HttpResponse response, T result) {
        this.response = response;
        this.result = result;
    }

    public Header getFirstHeader(String name) {
        return response.getFirstHeader(name);
    }
}

// Stand-in for xUtils 2 HttpRequest (not served): an Apache HttpClient request for GET, POST or PUT.
package com.lidroid.xutils.http.client;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class HttpRequest extends HttpEntityEnclosingRequestBase {

    public enum HttpMethod { GET, POST, PUT }

    private final HttpMethod method;

    public HttpRequest(HttpMethod method, String url) {
        this.method = method;
        setURI(URI.create(url));
    }

    @Override
    public String getMethod() {
        return method.name();
    }
}

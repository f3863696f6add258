/*
 * An OkHttp interceptor that rewrites each outgoing request's User-Agent header before passing it
 * down the chain.
 */
package com.bravitec.snowplow.tracker.emitter;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends every collector request with the given User-Agent (the WebView's), replacing OkHttp's own.
 */
public class UserAgentInterceptor implements Interceptor {
    private final String userAgent;

    public UserAgentInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // A null or empty value sends the request on as it came.
        if (userAgent == null || userAgent.isEmpty()) {
            return chain.proceed(request);
        }
        // header() replaces any User-Agent value already set.
        return chain.proceed(request.newBuilder().header("User-Agent", userAgent).build());
    }
}

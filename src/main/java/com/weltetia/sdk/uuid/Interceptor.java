package com.weltetia.sdk.uuid;

/**
 * One step of the uuid chain: it answers with a Response, or hands the request on with
 * chain.proceed(request).
 */
public interface Interceptor {
    Response intercept(Chain chain);

    interface Chain {
        Request request();

        Response proceed(Request request);
    }
}

package com.weltetia.sdk.uuid;

import com.weltetia.sdk.uuid.interceptor.AndroidIdInterceptor;
import com.weltetia.sdk.uuid.interceptor.CacheInterceptor;
import com.weltetia.sdk.uuid.interceptor.ImeiInterceptor;
import com.weltetia.sdk.uuid.interceptor.WifiMacInterceptor;

import java.util.Arrays;
import java.util.List;

/**
 * Runs the interceptors in turn: cache, Wi-Fi MAC (collects the mac), IMEI (builds "imei-mac"),
 * then android_id as the last resort. When none answers, the uuid is empty and not valid.
 */
public class UuidChain implements Interceptor.Chain {
    private final List<Interceptor> interceptors;
    private final int index;
    private final Request request;

    public UuidChain(List<Interceptor> interceptors, int index, Request request) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
    }

    public static Response getUuid(Request request) {
        List<Interceptor> interceptors = Arrays.asList(new CacheInterceptor(), new WifiMacInterceptor(),
                new ImeiInterceptor(), new AndroidIdInterceptor());
        return new UuidChain(interceptors, 0, request).proceed(request);
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public Response proceed(Request request) {
        if (index >= interceptors.size()) {
            return new Response(request, false).setUuid("").setValid(false);
        }
        return interceptors.get(index).intercept(new UuidChain(interceptors, index + 1, request));
    }
}

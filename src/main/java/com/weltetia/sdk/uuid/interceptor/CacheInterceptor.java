/*
 * Answers the chain with a saved UUID when one exists. If the cached value matches the request, it
 * is returned as matching. If it doesn't match but the request says not to regenerate, it is still
 * returned. Otherwise later interceptors are left to build a new one.
 */
package com.weltetia.sdk.uuid.interceptor;

import android.text.TextUtils;

import com.weltetia.sdk.uuid.Interceptor;
import com.weltetia.sdk.uuid.Logger;
import com.weltetia.sdk.uuid.Request;
import com.weltetia.sdk.uuid.Response;
import com.weltetia.sdk.uuid.UuidCache;
import com.weltetia.sdk.uuid.UuidUtil;

/**
 * 从缓存中获取Uuid
 */
public class CacheInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) {
        Logger.debug("Enter CacheInterceptor intercept()");
        Request request = chain.request();

        UuidCache.init(request);
        request.initSlot();

        String cachedId = UuidCache.getInstance().getUuid();

        if (!TextUtils.isEmpty(cachedId)) {

            // The second Response argument is true only on this branch; the non-matching cached
            // value below is returned with false.
            if (UuidUtil.matchesRequest(cachedId, request)) {
                return new Response(request, true).setUuid(cachedId).setValid(true);
            } else if (!request.shouldReGenerate()) {
                return new Response(request, false).setUuid(cachedId).setValid(true);
            }
        }

        // Also reached when nothing is cached yet.
        return chain.proceed(request);
    }
}

/*
 * Supplies the Android ID as the identifier when it looks usable, caching it under "androidId" and
 * answering without calling later interceptors. Otherwise the request passes down the chain.
 */
package com.weltetia.sdk.uuid.interceptor;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.weltetia.sdk.uuid.Interceptor;
import com.weltetia.sdk.uuid.Logger;
import com.weltetia.sdk.uuid.Request;
import com.weltetia.sdk.uuid.Response;
import com.weltetia.sdk.uuid.UuidCache;

/**
 * 获取AndroidId
 */
public class AndroidIdInterceptor implements Interceptor {
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            // An empty value and this one fixed value are both treated as no ID.
            if (TextUtils.isEmpty(androidId) || TextUtils.equals("9774d56d682e549c", androidId)) {
                return "";
            }
            // IDs shorter than 15 characters are also rejected.
            if (androidId.length() < 15) {
                return "";
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        return androidId;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) {
        Logger.debug("Enter AndroidIDInterceptor intercept()");
        Request request = chain.request();
        UuidCache.init(request);
        // A cached ID is preferred over reading the secure settings again.
        String androidId = UuidCache.getInstance().get("androidId");
        if (TextUtils.isEmpty(androidId)) {
            androidId = getAndroidId(request.getContext());
        }

        if (!TextUtils.isEmpty(androidId)) {
            UuidCache.getInstance().put("androidId", androidId);
            // Returning here stops the chain; the response carries the ID with valid set to false.
            return new Response(request, false).setUuid(androidId).setValid(false);
        }

        // Reached only when neither the cache nor the settings give an ID.
        return chain.proceed(request);
    }
}

package net.bravitec.util;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信
 */
public class WeiXinUtils {

    /**
     * Whether the WeChat app is on the device (asked through the WeChat SDK with the pay app id).
     */
    public static boolean isWeChatAppInstalled(Context context, String appId) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        return api.isWXAppInstalled();
    }
}

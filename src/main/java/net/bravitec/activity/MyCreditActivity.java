/*
 * Opens the Weex page named by the pageName extra, falling back to "my-credit", and passes the
 * JSON object in the "param" extra to the page as options. When the activity receives a new
 * intent, it tells the running page to refresh.
 */
package net.bravitec.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import net.bravitec.util.LogApi;
import net.bravitec.util.StringUtil;

//我的信用
public class MyCreditActivity extends BaseWeexActivity {
    private Bundle bundle;
    @Override
    protected void initView() {
        bundle = getIntent().getExtras();
    }

    @Override
    protected String getJsName() {
        // A null bundle or an invalid pageName falls back to the default page.
        if (bundle != null && StringUtil.valid(bundle.getString("pageName"))) {
            return bundle.getString("pageName");
        }
        return "my-credit";
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {
        if (bundle == null) {
            return;
        }
        String param = bundle.getString("param");
        if (StringUtil.valid(param, true)) {
            JSONObject jsonObject = JSON.parseObject(param);
            // Each value is copied as a string, for example {"a":1} adds key a with value "1".
            for (String key : jsonObject.keySet()) {
                String value = jsonObject.getString(key);
                options.put(key,value);
                LogApi.DebugLog("test", "跳转传递的参数===" + key + "===:" + value);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The event fires only when a Weex instance exists, and is otherwise dropped.
        if (mWXSDKInstance != null){
            LogApi.DebugLog("test", "======================refresh_credit" );
            mWXSDKInstance.fireGlobalEventCallback("refresh_credit", null);
        }
    }
}

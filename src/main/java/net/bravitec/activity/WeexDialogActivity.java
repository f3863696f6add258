/*
 * Shows a Weex page as a transparent dialog, with the page name and options taken from the
 * "pageName" and "param" extras. A local receiver is registered in initView and unregistered in
 * onDestroy, so it listens for the whole lifetime of the activity. Login_Action broadcasts are
 * forwarded to the Weex page as "login" or "logout" global events. Agreement_Action returns the
 * is_agree value as an OK result and closes the dialog. finish clears the decor view's children
 * before closing.
 */
package net.bravitec.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import net.bravitec.util.LogApi;
import net.bravitec.util.StringUtil;
import net.bravitec.util.UserInfoManager;

/**
 * weex弹窗页面
 */
public class WeexDialogActivity extends BaseWeexNoOrientationActivity {

    private RelativeLayout weexRootView;
    private Bundle bundle;
    private IntentFilter intentFilter;
    private LocalReceiver localReceiver;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * The receiver uses this reference to set the result and finish the activity.
     */
    public Activity mActivity;


    @Override
    protected void initView() {
        mActivity = WeexDialogActivity.this;

        //初始化weex根布局，设置透明背景
        weexRootView = (RelativeLayout) findViewById(R.id.weex_root_view);
        // An alpha of 00 makes the root fully transparent, so the activity underneath stays
        // visible around the Weex content.
        weexRootView.setBackgroundColor(Color.parseColor("#00ffffff"));

        bundle = getIntent().getExtras();
        intentFilter = new IntentFilter();
        intentFilter.addAction("Login_Action");
        intentFilter.addAction("Agreement_Action");

        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        // Registration happens at init rather than in onResume, so broadcasts arrive even while
        // the dialog is paused, until onDestroy.
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);


    }

    @Override
    protected String getJsName() {
        return bundle.getString("pageName");
    }


    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {
        String params = bundle.getString("param");
        if (StringUtil.valid(params,true)){
            JSONObject m =JSON. parseObject(params);
            for (String key :m.keySet()){
                // Every value is passed as a string. For example, {"n":3} reaches Weex as "3".
                String value = m.getString(key);
                options.put(key,value);
                LogApi.DebugLog("test","跳转传递的参数==="+key+"==="+":"+value);
            }
        }
    }

    @Override
    public void finish() {
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
    }

    private class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two actions added to the filter can arrive, and each branch handles one of
            // them.
            if (intent.getAction().equals("Login_Action")) {
                String type = intent.getStringExtra("login_type");
                if (type.equals("login")) {
                    Map<String, Object> params = new HashMap<>();
                    // The current user fields from UserInfoManager are sent so the page can
                    // refresh its logged-in state.
                    params.put("dealerId", UserInfoManager.getUserInfoManager().getDealerId());
                    params.put("userName", UserInfoManager.getUserInfoManager().getUserName());
                    params.put("dealerName", UserInfoManager.getUserInfoManager().getDealerName());
                    params.put("authenticationState", UserInfoManager.getUserInfoManager().getCheckStatus());
                    // The event is skipped if the Weex instance has not been created yet.
                    if (mWXSDKInstance != null) {
                        mWXSDKInstance.fireGlobalEventCallback("login", params);
                    }

                } else if (type.equals("loginOut")) {

                    // Logout sends an empty payload, so only the event name matters.
                    HashMap<String, Object> params = new HashMap<>();

                    if (mWXSDKInstance != null) {
                        mWXSDKInstance.fireGlobalEventCallback("logout", params);
                    }
                }
            }

            else if (intent.getAction().equals("Agreement_Action")) {
                String params = intent.getStringExtra("params");
                if (!StringUtil.valid(params,true)){
                    return;
                }
                // Parsing problems are caught and logged, and in that case the dialog stays open
                // with no result set.
                try {
                    JSONObject jsonObject = JSON.parseObject(params);
                    String type = jsonObject.getString("is_agree");

                    Intent intent1 = new Intent();
                    intent1.putExtra("is_agree",type);

                    // The result is always RESULT_OK, and the caller reads is_agree to learn the
                    // choice; is_agree is null when the key is absent.
                    mActivity.setResult(Activity.RESULT_OK,intent1);
                    mActivity.finish();

                }catch (Exception e){
                    e.printStackTrace();
                    LogApi.DebugLog("test","Exception======"+e.toString());
                }

            }

        }
    }


}

/*
 * Shows a Weex page as a transparent dialog, taking the page name and options from the "pageName"
 * and "param" extras, as WeexDialogActivity does but without overriding finish. A local receiver
 * registered in initView stays active until onDestroy. Login_Action broadcasts reach the page as
 * "login" or "logout" global events. Agreement_Action hands the is_agree value back to the caller
 * as an OK result and then closes the activity.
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
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import net.bravitec.util.LogApi;
import net.bravitec.util.StringUtil;
import net.bravitec.util.UserInfoManager;

public class WeexDialogWithInputActivity extends BaseWeexNoOrientationActivity {


    private Bundle bundle;
    /**
     * The receiver uses this reference to set the result and finish the activity.
     */
    public Activity mActivity;
    private RelativeLayout weexRootView;
    private IntentFilter intentFilter;
    private LocalReceiver localReceiver;
    private LocalBroadcastManager localBroadcastManager;


    @Override
    protected void initView() {
        mActivity = WeexDialogWithInputActivity.this;

        //初始化weex根布局，设置透明背景
        weexRootView = (RelativeLayout) findViewById(R.id.weex_root_view);
        // An alpha of 00 makes the root fully transparent, so the screen below shows around the
        // Weex content.
        weexRootView.setBackgroundColor(Color.parseColor("#00ffffff"));

        bundle = getIntent().getExtras();
        intentFilter = new IntentFilter();
        intentFilter.addAction("Login_Action");
        intentFilter.addAction("Agreement_Action");

        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        // Registration happens at init rather than in onResume, so broadcasts are received even
        // while paused, until onDestroy unregisters.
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
                // Every value is forwarded as a string. For example, {"n":3} arrives in the
                // options as "3".
                String value = m.getString(key);
                options.put(key,value);
                LogApi.DebugLog("test","跳转传递的参数==="+key+"==="+":"+value);
            }
        }
    }

    private class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two actions in the filter can reach this receiver, and each branch handles
            // one of them.
            if (intent.getAction().equals("Login_Action")) {
                String type = intent.getStringExtra("login_type");
                if (type.equals("login")) {
                    Map<String, Object> params = new HashMap<>();
                    // The current user fields are sent so the page can show the logged-in state
                    // without a reload.
                    params.put("dealerId", UserInfoManager.getUserInfoManager().getDealerId());
                    params.put("userName", UserInfoManager.getUserInfoManager().getUserName());
                    params.put("dealerName", UserInfoManager.getUserInfoManager().getDealerName());
                    params.put("authenticationState", UserInfoManager.getUserInfoManager().getCheckStatus());
                    // The event is skipped when no Weex instance exists yet.
                    if (mWXSDKInstance != null) {
                        mWXSDKInstance.fireGlobalEventCallback("login", params);
                    }

                } else if (type.equals("loginOut")) {

                    // Logout carries an empty payload, so only the event name matters to the page.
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
                // A parse failure is logged, and in that case no result is set and the activity
                // stays open.
                try {
                    JSONObject jsonObject = JSON.parseObject(params);
                    String type = jsonObject.getString("is_agree");
                    Intent intent1 = new Intent();
                    intent1.putExtra("is_agree",type);

                    // The result is always RESULT_OK, and the caller reads is_agree for the
                    // choice; is_agree is null if the key is absent.
                    mActivity.setResult(Activity.RESULT_OK,intent1);
                    mActivity.finish();

                }catch (Exception e){
                    e.printStackTrace();
                  LogApi.DebugLog("test","Exception======"+e.toString());
                }

            }

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where the activity is destroyed before initView created
        // the manager.
        if (localBroadcastManager!=null){
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
    }
}

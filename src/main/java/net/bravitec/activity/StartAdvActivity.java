/*
 * Hosts a Weex page whose name comes from the "pageName" extra. The JSON in the "param" extra is
 * copied into the Weex options and also into a prepared intent for MainActivity. The page then
 * waits for a local "start_adv_page" broadcast that leads to the main screen, either plainly or
 * with a link. The receiver is registered only while the activity is resumed. A Weex rendering
 * exception also jumps to the main screen. getJsName and getDifferentialOptions read bundle and
 * intentMain, so both depend on initView having set them first.
 */
package net.bravitec.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

import java.util.Map;

import net.bravitec.util.LogApi;
import net.bravitec.util.StatusBarUtil;
import net.bravitec.util.StringUtil;
import net.bravitec.util.YDToast;

/**
 * 开机广告页面
 */

public class StartAdvActivity extends BaseWeexActivity {


    private IntentFilter intentFilter;
    private LocalReceiver localReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private Context context;
    private Bundle bundle;
    /**
     * This intent is built once and collects extras from param, and from a link when one arrives;
     * it is reused on every route to MainActivity.
     */
    private Intent intentMain;


    @Override
    protected void initView() {

        // 获得传递的参数
        bundle = getIntent().getExtras();
        StatusBarUtil.fullScreen(StartAdvActivity.this);
        context = StartAdvActivity.this;

        intentFilter = new IntentFilter();
        intentFilter.addAction("start_adv_page");
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // The intent is created here so that getDifferentialOptions can add extras to it before it
        // is started.
        intentMain = new Intent(StartAdvActivity.this, MainActivity.class);

    }

    @Override
    protected String getJsName() {
        return bundle.getString("pageName");
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {
        String params = bundle.getString("param");
        if (StringUtil.valid(params,true)){
            com.alibaba.fastjson.JSONObject m = JSON.parseObject(params);
            for (String key :m.keySet()){
                // Only bottomIconState is passed as an int, and every other key is passed as a
                // string. For example, {"bottomIconState":2,"tab":"a"} puts Integer 2 and "a" into
                // both the options and the intent.
                if (key.equals("bottomIconState")){
                    options.put(key,m.getIntValue(key));
                    intentMain.putExtra(key,m.getIntValue(key));
                }else {
                    options.put(key,m.getString(key));
                    intentMain.putExtra(key,m.getString(key));
                }

                LogApi.DebugLog("test","跳转传递的参数==="+key+"==="+":"+m.getString(key));
            }
        }


    }


    @Override
    protected void onResume() {
        super.onResume();
        if (localBroadcastManager != null) {
            // Registration is paired with unregistration in onPause, so broadcasts sent while the
            // page is paused are not received.
            localBroadcastManager.registerReceiver(localReceiver, intentFilter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 解绑
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        super.onDestroy();
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        super.onException(instance, errCode, msg);
        // 异常处理，跳转到主页
        startActivity(intentMain);
        finish();
    }




    class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String params = intent.getStringExtra("params");
            if (!StringUtil.valid(params,true)){
                YDToast.toastShort("数据出错");
                return;
            }
            JSONObject json = JSON.parseObject(params);
            // "go_home" opens the main screen as it is, while "link" first adds the link extra.
            // Any other type is ignored and the ad page stays open.
            if (json.getString("type").equals("go_home")) {
                startActivity(intentMain);
                finish();
            } else if (json.getString("type").equals("link")) {
                intentMain.putExtra("link", json.getString("link"));
                startActivity(intentMain);
                finish();
            }
        }
    }


}

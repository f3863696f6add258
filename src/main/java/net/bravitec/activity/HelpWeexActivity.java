/*
 * Hosts the top-level help Weex script and places a phone call when the script broadcasts
 * "help_phone" with a JSON "phone" field. initView registers the local receiver, which stores the
 * number. On API 23 and later the receiver requests CALL_PHONE with code 1, and mPermissionGrant
 * turns a grant into toCall; older versions call directly. toCall dials a valid stored
 * "staffMobile" in preference to the broadcast number, and onDestroy unregisters the receiver and
 * pops the activity from AppManager.
 */
package net.bravitec.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import net.bravitec.util.AppManager;
import net.bravitec.util.LogApi;
import net.bravitec.util.PermissionUtils;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.StringUtil;
import net.bravitec.util.YDToast;

/**
 * 描述：帮助中心页面，
 */
public class HelpWeexActivity extends BaseWeexActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private Context context;
    //android 6.0版本动态获取电话权限
    private String[] callVerifyPermissions = {Manifest.permission.CALL_PHONE};
    /**
     * The receiver overwrites this on every valid broadcast, and toCall reads it later, so only
     * the most recent number is used.
     */
    private String phone;

    @Override
    protected String getJsName() {
        return "help";
    }

    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils
            .PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            // Only request code 1, the one used by requestCallPhonePermission, leads to a call.
            switch (requestCode) {
                case 1:
                    toCall();
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        context = this;
        AppManager.getInstance().pushActivity(this);
        // Registered here and unregistered in onDestroy, whose null check skips unregistering if
        // this method never set localBroadcastManager.
        intentFilter = new IntentFilter();
        intentFilter.addAction("help_phone");
        localReceiver = new HelpWeexActivity.LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
    }

    /**
     * Adds no options, so the help script receives only what the base class supplies.
     */
    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {

    }

    /**
     * 权限申请
     */
    private void requestCallPhonePermission() {
        // A grant for code 1 comes back through mPermissionGrant and starts toCall.
        PermissionUtils.requestMultiPermissions(HelpWeexActivity.this, mPermissionGrant, callVerifyPermissions, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
        // Fulfils the OnRequestPermissionsResultCallback contract by passing the system result to
        // PermissionUtils with the same grant callback.
        PermissionUtils.requestPermissionsResult(HelpWeexActivity.this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    /**
     *调到拨号界面
     */
    private void toCall(){
        String telephone = phone;
        // A non-empty stored staffMobile wins over the broadcast number. For example, broadcast
        // "A" with staffMobile "B" dials B.
        String localTel = PreferenceUtil.getString("staffMobile", "");
        if (StringUtil.valid(localTel, true)) {
            telephone = localTel;
        }
        try {
            // ACTION_CALL dials immediately and throws SecurityException without CALL_PHONE. The
            // catch below turns that into a toast and a debug log instead of a crash.
            startActivity(
                    new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telephone)));
        } catch (SecurityException e) {
            YDToast.toastShort("无法获取打电话权限，请前往设置页面手动设置");
            LogApi.DebugLog("test", "=========无法获取打电话权限======SecurityException===:" + e.toString());
        }
    }

    //消息通知
    private IntentFilter intentFilter;
    private LocalBroadcastManager localBroadcastManager;
    private HelpWeexActivity.LocalReceiver localReceiver;

    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            String params = arg1.getStringExtra("params");
            // Invalid params end handling with an error toast, leaving any earlier phone value
            // unchanged.
            if(!StringUtil.valid(params, true)){
                YDToast.toastShort("数据出错");
                return;
            }
            JSONObject jsonObject = JSON.parseObject(params);
            phone = jsonObject.getString("phone");
            // From API 23 the permission must be requested at runtime, while earlier versions hold
            // it from install and call right away.
            if (Build.VERSION.SDK_INT >= 23) {
                requestCallPhonePermission();
            } else {
                toCall();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().popActivity(this);
        if (localBroadcastManager != null) {
            // Matches the registerReceiver call in initView.
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
    }
}

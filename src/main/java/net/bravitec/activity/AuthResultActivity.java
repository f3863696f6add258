/*
 * Hosts the auth-result Weex page and passes the stored check status, failure reason and contact
 * details as options, each defaulting to "" when missing. Any broadcast with the action
 * change-qualification replaces this screen with the auth form.
 */
package net.bravitec.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Map;

import net.bravitec.util.PreferenceUtil;

/**
 * 认证结果（Weex 页面 auth-result）：0 未认证，3 审核中，2 认证失败，1 已认证；
 * 页面的广播 change-qualification 打开企业认证页
 */
public class AuthResultActivity extends BaseWeexActivity {

    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;

    @Override
    protected void initView() {
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(localReceiver, new IntentFilter("change-qualification"));
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {
        // Read from the preferences, so a status that AuthActivity wrote just before starting this
        // screen is already shown.
        options.put("checkStatus", PreferenceUtil.getString("checkStatus", ""));
        options.put("checkFailReason", PreferenceUtil.getString("checkFailReason", ""));
        options.put("staffName", PreferenceUtil.getString("staffName", ""));
        options.put("qq", PreferenceUtil.getString("qq", ""));
        options.put("staffMobile", PreferenceUtil.getString("staffMobile", ""));
    }

    @Override
    protected String getJsName() {
        return "auth-result";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        localBroadcastManager.unregisterReceiver(localReceiver);
    }

    private class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's content is not read. Finishing means the form replaces this screen
            // instead of stacking on top of it.
            startActivity(new Intent(AuthResultActivity.this, AuthActivity.class));
            finish();
        }
    }
}

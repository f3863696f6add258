/*
 * Runs the register Weex page and passes it the isForForgot flag from the start intent. A local
 * receiver on register_page_broadcast finishes the page; it is registered in initView and removed
 * in onDestroy.
 */
package net.bravitec.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Map;

/**
 * 注册页（Weex 页面 register）；页面经 WXHttpUtilsModule.register 注册，完成后发广播 register_page_broadcast 关闭本页
 */
public class RegisterActivity extends BaseWeexActivity {

    private boolean isForForgot;
    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;

    @Override
    protected void initView() {
        // An absent extra gives false.
        isForForgot = getIntent().getBooleanExtra("isForForgot", false);
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(localReceiver, new IntentFilter("register_page_broadcast"));
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {
        options.put("isForForgot", isForForgot);
    }

    @Override
    protected String getJsName() {
        return "register";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in initView, so the receiver does not outlive the
        // activity.
        localBroadcastManager.unregisterReceiver(localReceiver);
    }

    private class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast on this action closes the page, whatever its extras.
            finish();
        }
    }
}

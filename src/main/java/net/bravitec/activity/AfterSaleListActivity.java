/*
 * Weex screen for the after-sale list. It forwards the isSearch flag from the launching intent to
 * the base class. While alive, it listens for "after_sale_list_broadcast" local broadcasts, which
 * it logs and validates.
 */
package net.bravitec.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Map;

import net.bravitec.util.LogApi;
import net.bravitec.util.StringUtil;
import net.bravitec.util.YDToast;

public class AfterSaleListActivity extends BaseWeexActivity {
    private Context context;
    private boolean isSearch;
    private String status = "";
    private IntentFilter intentFilter;
    private LocalReceiver localReceiver;
    private LocalBroadcastManager localBroadcastManager;

    @Override
    protected void initView() {
        context = this;
        Bundle bundle = getIntent().getExtras();
        // Without extras isSearch stays false.
        if (bundle != null) {
            isSearch = bundle.getBoolean("isSearch");
        }
        intentFilter = new IntentFilter();
        intentFilter.addAction("after_sale_list_broadcast");

        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // Registration here is undone in onDestroy, which ties the receiver's lifetime to the
        // activity.
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> map) {
        map.put("isSearch", isSearch);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against destroy before initView created the manager.
        if (localBroadcastManager != null)
            localBroadcastManager.unregisterReceiver(localReceiver);
    }

    @Override
    protected String getJsName() {
        return "after-sale-list";
    }

    private class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String params = intent.getStringExtra("params");
            // The raw params are logged before validation, so rejected payloads still appear in
            // the debug log.
            LogApi.DebugLog("LocalReceiver===", "===broad receive=====order_list=====" + params);
            // An invalid payload only triggers a toast; a valid one needs no further handling
            // here.
            if (!StringUtil.valid(params, true)) {
                YDToast.toastShort("数据出错");
                return;
            }
        }
    }
}

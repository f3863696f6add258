/*
 * Weex screen for one after-sale service record. The screen takes serviceNo from the launching
 * intent and passes it to the base class. While alive, it listens for local broadcasts with the
 * action "AfterSaleDetailAction".
 */
package net.bravitec.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import net.bravitec.util.LogApi;
import net.bravitec.util.StringUtil;
import net.bravitec.util.YDToast;

public class AfterSaleDetailActivity extends BaseWeexActivity {

    private String serviceNo;

    private Context context;
    private IntentFilter intentFilter;
    private LocalReceiver localReceiver;
    private LocalBroadcastManager localBroadcastManager;

    @Override
    protected void initView() {
        context = this;
        // Null when the intent lacks the extra; the null is still passed on in
        // getDifferentialOptions.
        serviceNo = getIntent().getStringExtra("serviceNo");
        LogApi.DebugLog("test", "===serviceNo===" + serviceNo);

        intentFilter = new IntentFilter();
        intentFilter.addAction("AfterSaleDetailAction");

        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // Registered here and removed in onDestroy; the pair must stay matched, or the receiver
        // outlives the activity.
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> map) {
        map.put("serviceNo", serviceNo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initView ran.
        if (localBroadcastManager != null)
            localBroadcastManager.unregisterReceiver(localReceiver);
    }

    @Override
    protected String getJsName() {
        return "after-sale-detail";
    }

    private class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String params = intent.getStringExtra("params");

            // When StringUtil.valid rejects params, the user sees a toast and the broadcast is
            // otherwise ignored.
            if (!StringUtil.valid(params, true)) {
                YDToast.toastShort("数据出错");
                return;
            }
            JSON.parseObject(params).getString("type").equals("order_del");
        }
    }
}

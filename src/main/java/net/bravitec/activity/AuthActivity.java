/*
 * Hosts the auth Weex page and handles what the page sends back through local broadcasts with the
 * action "auth". The broadcast's params extra is a JSON object, and its type field picks the
 * handling. The scope picker fills the static business_scope_text and ids, and onResume hands that
 * choice to the page. Submit sends the form fields plus ids to the server and, on success, records
 * check status 3 locally before replacing this screen with the result screen.
 */
package net.bravitec.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

import net.bravitec.http.Api;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.ResponseUtils;
import net.bravitec.util.StringUtil;
import net.bravitec.util.UserInfoManager;
import net.bravitec.util.YDToast;

/**
 * 企业认证（Weex 页面 auth）：广播 auth 的 type "business_scope" 打开经营范围选择页（写入 business_scope_text 和 ids，
 * 返回时以 refresh_scope 交给页面），"submit" 提交认证资料，成功后为审核中（3）
 */
public class AuthActivity extends BaseWeexActivity {

    /**
     * Static so that the scope picker screen can write into them without holding a reference to
     * this activity.
     */
    public static TextView business_scope_text;
    public static String ids = "";
    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;

    @Override
    protected void initView() {
        business_scope_text = new TextView(getApplicationContext());
        // Reset on each creation so that a scope chosen on an earlier visit is not sent again.
        ids = "";
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(localReceiver, new IntentFilter("auth"));
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {
    }

    @Override
    protected String getJsName() {
        return "auth";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fires only when StringUtil.valid accepts ids. The event carries both the picked text and
        // the ids.
        if (StringUtil.valid(ids)) {
            Map<String, Object> params = new HashMap<>();
            params.put("scopeText", business_scope_text.getText().toString());
            params.put("scopeId", ids);
            mWXSDKInstance.fireGlobalEventCallback("refresh_scope", params);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView; without it the receiver would outlive the
        // activity.
        localBroadcastManager.unregisterReceiver(localReceiver);
    }

    private class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any type other than business_scope and submit is ignored.
            JSONObject params = JSON.parseObject(intent.getStringExtra("params"));
            if (params.getString("type").equals("business_scope")) {
                startActivity(new Intent(AuthActivity.this, BusinessRangeActivity.class));
            } else if (params.getString("type").equals("submit")) {
                submit(params);
            }
        }
    }

    /**
     * The scope ids come from the static ids, not from the page's params, and the dealer id is ""
     * when none is stored.
     */
    private void submit(JSONObject p) {
        new Api(this, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (ResponseUtils.isSuccess(responseInfo.result)) {
                    // Written to both the preferences and UserInfoManager. That way the result
                    // screen, which reads checkStatus from the preferences, and the
                    // authenticationState in later option maps agree.
                    PreferenceUtil.putString("checkStatus", "3");
                    UserInfoManager.getUserInfoManager().setCheckStatus("3");
                    startActivity(new Intent(AuthActivity.this, AuthResultActivity.class));
                    // Finishing here means Back from the result screen does not return to the
                    // filled form.
                    finish();
                } else {
                    YDToast.toastShort(ResponseUtils.getMessage(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a network failure the form stays open, so the user can submit again.
                YDToast.toastShort("提交失败，请检查网络后重试");
            }
        }).business_add(getUserId_2(), p.getString("dealerName"), ids, p.getString("uploadFile"), p.getString("uploadFileTwo"),
                p.getString("uploadFileThree"), p.getString("linkMan"), p.getString("staffNo"), p.getString("creditCode"),
                p.getString("businessLicenseNo"), p.getString("provinceId"), p.getString("cityId"));
    }
}

/*
 * Runs the login Weex page and performs the login itself, either at once from user_name and
 * password extras or whenever the page sends a login_page_broadcast carrying a JSON params extra.
 * Both paths end in login, which encodes the password and calls WXHttpUtilsModule.login. On
 * success it stores the session, notifies other screens over the same LocalBroadcastManager and
 * RxBus, and closes with a result. The receiver is registered in initView and removed in
 * onDestroy, so onDestroy relies on initView having run first.
 */
package net.bravitec.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import java.util.Map;

import net.bravitec.event.UpdateHomePageEvent;
import net.bravitec.util.RxBus;
import net.bravitec.util.StringUtil;
import net.bravitec.util.YDToast;
import net.bravitec.weex.WXHttpUtilsModule;

/**
 * 登录页（Weex 页面 login）：页面以广播 login_page_broadcast 交来 loginName、password；
 * extras user_name、password 自动登录，from="module" 表示由 Weex 模块打开
 */
public class LoginActivity extends BaseWeexActivity {

    private String from;
    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;

    @Override
    protected void initView() {
        // Kept for getDifferentialOptions; it is null when the starter gave no "from" extra.
        from = getIntent().getStringExtra("from");
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(localReceiver, new IntentFilter("login_page_broadcast"));

        // 自动登录
        String userName = getIntent().getStringExtra("user_name");
        String password = getIntent().getStringExtra("password");
        // Auto login runs only when both extras pass StringUtil.valid; otherwise the page waits
        // for the user to submit.
        if (StringUtil.valid(userName, true) && StringUtil.valid(password, true)) {
            login(userName, password);
        }
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {
        // A null from is sent as an empty string, so the options map never holds null for this
        // key.
        options.put("from", from == null ? "" : from);
    }

    @Override
    protected String getJsName() {
        return "login";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in initView; without it the receiver would keep a
        // reference to this finished activity.
        localBroadcastManager.unregisterReceiver(localReceiver);
    }

    private class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The params extra is a JSON string carrying loginName and password.
            JSONObject params = JSON.parseObject(intent.getStringExtra("params"));
            login(params.getString("loginName"), params.getString("password"));
        }
    }

    /**
     * 与页面同一登录接口（保存 saaslg_），成功后把会话存入 PreferenceUtil 与 UserInfoManager，通知各页面并返回 result=ok
     */
    private void login(final String loginName, final String password) {
        final WXHttpUtilsModule module = new WXHttpUtilsModule();
        JSONObject datas = new JSONObject();
        datas.put("loginName", loginName);
        // Only the request carries the encoded password; the callbacks below keep the raw one.
        datas.put("password", module.encodePassword(password));
        module.login(datas.toJSONString(), new JSCallback() {
            @Override
            public void invoke(Object data) {
                // The reply's data object becomes the session and gets isLogin, the login name and
                // the password added before it is saved.
                JSONObject session = ((JSONObject) data).getJSONObject("data");
                session.put("isLogin", true);
                session.put("userName", loginName);
                session.put("password", password);
                module.setSharedData(session.toJSONString());

                // Login_Action with login_type=login reaches local receivers, and
                // UpdateHomePageEvent reaches RxBus subscribers.
                Intent intent = new Intent("Login_Action");
                intent.putExtra("login_type", "login");
                localBroadcastManager.sendBroadcast(intent);
                RxBus.getInstance().post(new UpdateHomePageEvent());

                Intent result = new Intent();
                result.putExtra("result", "ok");
                // setResult comes before finish so the starting activity gets RESULT_OK with
                // result=ok.
                setResult(RESULT_OK, result);
                finish();
            }
        }, new JSCallback() {
            @Override
            public void invoke(Object data) {
                // On failure the page stays open and only the reply's msg is shown.
                YDToast.toastShort(((JSONObject) data).getString("msg"));
            }
        });
    }
}

package net.bravitec.activity;

import android.os.Bundle;

import java.util.Map;

/**
 * 登录页（Weex 页面 login）；extras user_name、password 自动登录，from="module" 表示由 Weex 模块打开
 */
public class LoginActivity extends BaseWeexActivity {

    private String userName;
    private String password;
    private String from;

    @Override
    protected void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userName = bundle.getString("user_name");
            password = bundle.getString("password");
            from = bundle.getString("from");
        }
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {
        options.put("userName", userName == null ? "" : userName);
        options.put("password", password == null ? "" : password);
        options.put("from", from == null ? "" : from);
    }

    @Override
    protected String getJsName() {
        return "login";
    }
}

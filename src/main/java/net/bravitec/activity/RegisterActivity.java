package net.bravitec.activity;

import java.util.Map;

/**
 * 注册页（Weex 页面 register）
 */
public class RegisterActivity extends BaseWeexActivity {

    private boolean isForForgot;

    @Override
    protected void initView() {
        isForForgot = getIntent().getBooleanExtra("isForForgot", false);
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {
        options.put("isForForgot", isForForgot);
    }

    @Override
    protected String getJsName() {
        return "register";
    }
}

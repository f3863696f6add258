/*
 * Shows the "verify-code" Weex page and passes it the mobile number and the isForForgot flag read
 * from the intent extras. The activity registers itself with AppManager on init and removes itself
 * when destroyed.
 */
package net.bravitec.activity;

import android.os.Bundle;

import java.util.Map;

import net.bravitec.util.AppManager;

/**
 * 验证码输入页
 */

public class VerifyCodeActivity extends BaseWeexActivity {

    private boolean isForForgot;
    private String mobile;

    @Override
    protected void initView() {
        AppManager.getInstance().pushActivity(this);
        //获取参数 mobile和是否用于忘记密码isForForgot
        Bundle bundle = getIntent().getExtras();
        mobile = bundle.getString("mobile");
        // If the extra is missing, Bundle.getBoolean returns false, so the page defaults to the
        // non-forgot flow.
        isForForgot = bundle.getBoolean("isForForgot");

    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {
        options.put("mobile", mobile);
        options.put("isForForgot", isForForgot);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal runs after super.onDestroy, which balances the push made in initView.
        AppManager.getInstance().popActivity(this);
    }

    @Override
    protected String getJsName() {
        return "verify-code";
    }


}

/*
 * Screen that shows the Weex page "set-password". It reads the mobile number, verification code
 * and a forgot-password flag from the launching intent's extras and passes them to that page as
 * options. It registers with AppManager while it exists.
 */
package net.bravitec.activity;

import java.util.Map;

import net.bravitec.util.AppManager;

public class SetPasswordActivity extends BaseWeexActivity {

    private String mobile;
    private String verifyCode;
    private boolean isForForgot;

    @Override
    protected void initView() {
        AppManager.getInstance().pushActivity(this);
        mobile = getIntent().getExtras().getString("mobile");
        verifyCode = getIntent().getExtras().getString("verifyCode");
        isForForgot = getIntent().getExtras().getBoolean("isForForgot");
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {
        options.put("mobile", mobile);
        options.put("verifyCode", verifyCode);
        options.put("isForForgot", isForForgot);
    }

    @Override
    protected String getJsName() {
        return "set-password";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry that initView pushed.
        AppManager.getInstance().popActivity(this);
    }
}

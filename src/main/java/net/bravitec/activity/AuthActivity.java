package net.bravitec.activity;

import android.widget.TextView;

import java.util.Map;

/**
 * 企业认证（Weex 页面 auth）；经营范围选择页写入 business_scope_text 和 ids
 */
public class AuthActivity extends BaseWeexActivity {

    public static TextView business_scope_text;
    public static String ids = "";

    @Override
    protected void initView() {
        business_scope_text = new TextView(this);
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {
    }

    @Override
    protected String getJsName() {
        return "auth";
    }
}

package net.bravitec.activity;

import java.util.Map;

import net.bravitec.util.PreferenceUtil;

/**
 * 认证结果（Weex 页面 auth-result）：0 未认证，3 审核中，2 认证失败，1 已认证
 */
public class AuthResultActivity extends BaseWeexActivity {

    @Override
    protected void initView() {
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {
        options.put("checkStatus", PreferenceUtil.getString("checkStatus", ""));
        options.put("checkFailReason", PreferenceUtil.getString("checkFailReason", ""));
    }

    @Override
    protected String getJsName() {
        return "auth-result";
    }
}

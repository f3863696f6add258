/*
 * Hosts the "company-scope" Weex page. It passes the launch "id" extra to the page as the
 * companyScopeId option and registers itself with AppManager from initView until onDestroy.
 */
package net.bravitec.activity;

import java.util.Map;

import net.bravitec.util.AppManager;

public class SelectCompanyScopeActivity extends BaseWeexActivity {

    private String companyScopeId;

    @Override
    protected String getJsName() {
        return "company-scope";
    }

    @Override
    protected void initView() {
        AppManager.getInstance().pushActivity(this);
        companyScopeId = getIntent().getExtras().getString("id");
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {
        options.put("companyScopeId", companyScopeId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().popActivity(this);
    }
}

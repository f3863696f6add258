package net.bravitec.activity;

import java.util.Map;

/**
 * 我的钱包（Weex 页面 my-wallet）
 */
public class MyWalletActivity extends BaseWeexActivity {

    @Override
    protected void initView() {
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {
    }

    @Override
    protected String getJsName() {
        return "my-wallet";
    }
}

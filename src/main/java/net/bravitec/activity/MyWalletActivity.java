/*
 * Shows the wallet Weex page and feeds it balance, cash, bean, score and the coupon count, read
 * from PreferenceUtil each time the options are built.
 */
package net.bravitec.activity;

import java.util.Map;

import net.bravitec.util.PreferenceUtil;

/**
 * 我的钱包（Weex 页面 my-wallet）：余额、现金、豆、积分、优惠券数
 */
public class MyWalletActivity extends BaseWeexActivity {

    @Override
    protected void initView() {
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {
        // A missing string value is sent as an empty string, not null.
        options.put("balance", PreferenceUtil.getString("balance", ""));
        options.put("cash", PreferenceUtil.getString("cash", ""));
        options.put("bean", PreferenceUtil.getString("bean", ""));
        options.put("score", PreferenceUtil.getString("score", ""));
        options.put("couponNum", PreferenceUtil.getInt("couponNum"));
    }

    @Override
    protected String getJsName() {
        return "my-wallet";
    }
}

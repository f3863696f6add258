/*
 * Shows the Weex page "credit-pay-success" and passes it the "payAmount" string from the launching
 * intent, whose extras must be present.
 */
package net.bravitec.activity;

import java.util.Map;

/**
 * 支付成功
 */
public class CreditPaySuccessActivity extends BaseWeexActivity {

    private String payAmount;

    @Override
    protected void initView() {
        payAmount = getIntent().getExtras().getString("payAmount");
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> option) {
        option.put("payAmount", payAmount);
    }

    @Override
    protected String getJsName() {
        return "credit-pay-success";
    }

}

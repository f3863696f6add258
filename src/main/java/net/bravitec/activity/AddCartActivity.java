/*
 * Hosts the add-cart Weex page and passes its two intent extras through as render options. An
 * absent extra becomes a null option value.
 */
package net.bravitec.activity;

import java.util.Map;

/**
 * 选择数量（Weex 页面 add-cart）；extras goods（商品 JSON）、params。页面以通知 kNotificationChooseCountComplete
 * 交回所选，由 "add_cart" 回调交给调用页
 */
public class AddCartActivity extends BaseWeexActivity {

    private String goods;
    private String params;

    @Override
    protected void initView() {
        // Read here because the base class calls initView before it builds the options.
        goods = getIntent().getStringExtra("goods");
        params = getIntent().getStringExtra("params");
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {
        options.put("goods", goods);
        options.put("params", params);
    }

    @Override
    protected String getJsName() {
        return "add-cart";
    }
}

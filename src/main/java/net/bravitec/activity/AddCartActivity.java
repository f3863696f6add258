package net.bravitec.activity;

import java.util.Map;

/**
 * 选择数量加入购物车（Weex 页面 add-cart）；extras goods（商品 JSON）、params
 */
public class AddCartActivity extends BaseWeexActivity {

    private String goods;
    private String params;

    @Override
    protected void initView() {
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

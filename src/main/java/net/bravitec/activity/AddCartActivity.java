package net.bravitec.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.Map;

import net.bravitec.fragment.CartFragment;
import net.bravitec.http.Api;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.ResponseUtils;
import net.bravitec.util.YDToast;
import net.bravitec.weex.JSCallbackManager;

/**
 * 选择数量加入购物车（Weex 页面 add-cart）；extras goods（商品 JSON）、params。页面以广播 add_cart_broadcast 交来所选
 * （sellerGoodsId、num、activityType、activityId、dealerStoreId、packageId、id），加入购物车后通知购物车（kNotificationAddCart），
 * 并经 "add_cart" 回调把所选交回调用页
 */
public class AddCartActivity extends BaseWeexActivity {

    private String goods;
    private String params;
    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;

    @Override
    protected void initView() {
        goods = getIntent().getStringExtra("goods");
        params = getIntent().getStringExtra("params");
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(localReceiver, new IntentFilter("add_cart_broadcast"));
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(localReceiver);
    }

    private class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final JSONObject choice = JSON.parseObject(intent.getStringExtra("params"));
            new Api(AddCartActivity.this, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (ResponseUtils.isSuccess(responseInfo.result)) {
                        YDToast.toastShort("添加成功");
                        localBroadcastManager.sendBroadcast(new Intent(CartFragment.ORDER_OK));
                        if (JSCallbackManager.getInstance().getJsCallback("add_cart") != null) {
                            JSCallbackManager.getInstance().getJsCallback("add_cart").invoke(choice);
                        }
                        finish();
                    } else {
                        YDToast.toastShort(ResponseUtils.getMessage(responseInfo.result));
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    YDToast.toastShort("添加失败，请检查网络后重试");
                }
            }).add_cart(PreferenceUtil.getString("dealerId", ""), choice.getString("sellerGoodsId"), choice.getString("packageId"),
                    choice.getString("id"), choice.getString("num"), choice.getIntValue("activityType"),
                    choice.getString("activityId"), choice.getString("dealerStoreId"));
        }
    }
}

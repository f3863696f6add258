/*
 * Loads one page of orders with a given status for an id on a background AsyncTask. Each row of
 * the response's "data.rows" becomes an OrderInfoBean holding a list of OrderItemInfoBean built
 * from its "orderGoods", and the resulting list goes to the listener on the main thread.
 * Parameters arrive as strings in a map and are parsed here, so malformed input ends in the catch
 * rather than at the caller.
 */
package net.bravitec.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.bravitec.asynctask.listener.OnCompletedOrderInfoListener;
import net.bravitec.model.OrderInfoBean;
import net.bravitec.model.OrderItemInfoBean;
import net.bravitec.service.OrderInfoServiceI;
import net.bravitec.service.impl.OrderInfoServiceImpl;
import net.bravitec.util.LogApi;

/**
 *<p>订单列表数据加载类</p>
 */
public class OrderInfoListDataLoader {
    private OrderInfoServiceI orderInfoServiceI = new OrderInfoServiceImpl();

    private OnCompletedOrderInfoListener compListener;

    /**
     * 开启数据加载处理
     * @param param
     */
    public void startLoading(HashMap<String, String> param) {
        // A null map starts no task, so no callback follows.
        if (param != null)
            new LoadTask().execute(param);
    }

    /**
     * 设置加载完成监听
     * @param listener
     */
    public void setOnCompletedListerner(OnCompletedOrderInfoListener listener) {
        compListener = listener;
    }

    /**
     * 从网络读取需要数据的Task
     */
    private class LoadTask extends AsyncTask<HashMap<String, String>, Void, HashMap<String, Object>> {
        @Override
        protected HashMap<String, Object> doInBackground(HashMap<String, String>... params) {
            HashMap<String, Object> ret = null;

            try {
                ret = new HashMap<String, Object>();
                // "pageIndex" and "id" must be decimal integer strings and "status" is passed
                // through unchanged; a parse failure leaves the map empty and the listener gets a
                // null list.
                int pageIndex = Integer.parseInt(params[0].get("pageIndex"));
                int id = Integer.parseInt(params[0].get("id"));
                String status = params[0].get("status");

                String response = orderInfoServiceI.findOrderInfoByStatus(id, status, pageIndex);

                LogApi.DebugLog("test", "response = " + response);


                // Any failure from here on is logged and not rethrown. "total" may already be in
                // the map, but without "orderList" the listener still receives null.
                JSONObject jsonObj = JSONObject.parseObject(response).getJSONObject("data");

                // 总条数
                ret.put("total", Integer.parseInt(jsonObj.get("total").toString()));
                // 订单列表的取得
                JSONArray rows = JSONArray.parseArray(jsonObj.get("rows").toString());
                List<OrderInfoBean> orderList = new ArrayList<OrderInfoBean>();
                // The double cast lets each row be used as a JSONObject; a non-object row throws
                // ClassCastException, which ends the parse with no "orderList" stored.
                for (JSONObject jObject : (Iterable<JSONObject>) (Iterable) rows) {
                    OrderInfoBean orderInfo = new OrderInfoBean();
                    // A row without "orderGoods" throws here, so every row needs that key, even if
                    // its array is empty.
                    JSONArray orderGoods = JSONArray.parseArray(jObject.get("orderGoods").toString());
                    List<OrderItemInfoBean> goods = new ArrayList<OrderItemInfoBean>();
                    //buyNo：购买数量
                    //goodsId：商品id
                    //title：商品标题
                    //sellerGoodsId：供应商品库id
                    //image：商品封面图片地址
                    //model：商品型号
                    for (JSONObject oGoods : (Iterable<JSONObject>) (Iterable) orderGoods) {
                        OrderItemInfoBean orderItem = new OrderItemInfoBean();
                        orderItem.setBuyNo(oGoods.getString("buyNo"));
                        orderItem.setGoodId(oGoods.getString("goodsId"));
                        orderItem.setGoodName(oGoods.getString("title"));
                        orderItem.setImage(oGoods.getString("image"));
                        orderItem.setModel(oGoods.getString("model"));
                        orderItem.setSellerGoodId(oGoods.getString("sellerGoodsId"));
                        goods.add(orderItem);
                    }

                    orderInfo.setOrderId(jObject.getString("orderId"));
                    // Every order gets the same fixed company name; nothing in the response sets
                    // it.
                    orderInfo.setCompanyName("示例公司");
                    orderInfo.setPayAmount(jObject.getString("payAmount"));
                    orderInfo.setStatus(jObject.getString("status"));
                    orderInfo.setGoods(goods);
                    orderList.add(orderInfo);
                }
                ret.put("orderList", orderList);
            } catch (Exception e) {
                Log.e("OrderInfoListDataLoader", "loading orders failed", e);
            }

            return ret;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            // The map always exists, so a failed load yields null here rather than an empty list.
            List orderList = (List) result.get("orderList");
            // The second argument is always the constant 1, whatever page was requested.
            compListener.onCompletedDealerCashList(orderList, 1);

        }
    }

}

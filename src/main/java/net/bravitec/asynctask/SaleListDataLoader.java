/*
 * Fetches one page of discounted goods for an activity off the UI thread and hands the result to a
 * single listener. startLoading passes a string parameter map to LoadTask. LoadTask's
 * doInBackground calls the goods-activity service, parses the JSON reply, and packs a total count
 * and a list of GoodsListItem into a result map. onPostExecute unpacks that map on the UI thread
 * and calls the listener. The listener must be set before a load completes, because onPostExecute
 * calls it without a null check.
 */
package net.bravitec.asynctask;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.bravitec.asynctask.listener.OnCompletedSaleListListener;
import net.bravitec.model.GoodsListItem;
import net.bravitec.service.GoodsActivityI;
import net.bravitec.service.impl.GoodsActivityImpl;
import net.bravitec.util.LogApi;

/**
 * 折扣列表数据获取实现
 */
public class SaleListDataLoader {

    // 服务
    private GoodsActivityI goodsActivityService = new GoodsActivityImpl();
    // 监听
    private OnCompletedSaleListListener compListener;

    // 设置监听
    public void setOnCompletedListerner(OnCompletedSaleListListener compListener) {
        this.compListener = compListener;
    }

    // 开始任务
    public void startLoading(HashMap<String, String> param) {
        // A null parameter map starts no task, so the listener is never called for that request.
        if (param != null) {
            new LoadTask().execute(param);
        }
    }

    /**
     * 获取折扣商品列表异步任务
     */
    private class LoadTask extends AsyncTask<HashMap<String, String>, Void, HashMap<String, Object>> {

        @Override
        protected HashMap<String, Object> doInBackground(HashMap<String, String>... params) {
            // result stays null when any step below throws; onPostExecute treats null as an empty
            // load.
            HashMap<String, Object> result = null;
            try {
                // 传递参数
                result = new HashMap<String, Object>();
                // A missing or non-numeric pageIndex or id throws here. The catch then returns
                // null, which onPostExecute reports as a null list with total 0.
                int pageIndex = Integer.parseInt(params[0].get("pageIndex"));
                int activityId = Integer.parseInt(params[0].get("id"));
                String priceOrder = params[0].get("priceOrder");
                String saleNoOrder = params[0].get("rateOrder");
                Integer cateId = null;
                // cateId is optional: an absent entry or the literal text "null" leaves it null,
                // so no category filter is passed. Any other non-numeric text throws, and the
                // whole load fails.
                if (params[0].get("cateId") != null && !params[0].get("cateId").equals("null")) {
                    cateId = Integer.valueOf(params[0].get("cateId"));
                }
                String response = goodsActivityService.findGoodsActivitySales(activityId, pageIndex, cateId, priceOrder, saleNoOrder);
                // 调试信息
                LogApi.DebugLog("test", "response = " + response);
                // 解析JSON
                JSONObject responseJSON = JSONObject.parseObject(response);
                JSONObject dataJSON = responseJSON.getJSONObject("data");
                // A missing data object or total stores a null total, which onPostExecute turns
                // into 0.
                if (dataJSON != null && dataJSON.containsKey("total") && dataJSON.get("total") != null) {
                    int total = Integer.parseInt(dataJSON.get("total").toString());
                    result.put("total", total);
                } else {
                    result.put("total", null);
                }
                if (dataJSON != null && dataJSON.containsKey("rows") && dataJSON.get("rows") != null) {
                    // rows is re-parsed from its string form into a JSONArray. Each element must
                    // be a JSON object, or the cast throws and the whole result becomes null,
                    // including any items already built.
                    JSONArray saleData = JSONArray.parseArray(dataJSON.get("rows").toString());
                    List<Object> saleList = new ArrayList<Object>();
                    for (Object object : saleData) {
                        GoodsListItem gli = new GoodsListItem();
                        JSONObject obj = (JSONObject) object;
                        gli.setId(String.valueOf(obj.get("goodsId")));
                        gli.setImage(obj.getString("image"));
                        // Fields are formatted for display here, e.g. rate 8.5 becomes "8.5 折" and
                        // salePrice 99 becomes "¥99".
                        gli.setRate(obj.getString("rate") + " 折");
                        gli.setTitle(obj.getString("title"));
                        gli.setModel("型号：" + obj.getString("model"));
                        gli.setSalePrice("¥" + obj.getString("salePrice"));
                        gli.setSellerGoodsId(String.valueOf(obj.get("sellerGoodsId")));
                        saleList.add(gli);
                    }
                    result.put("goodsList", saleList);
                } else {
                    result.put("goodsList", null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            // Both a failed load and a missing total give 0. The list stays null in the same
            // cases, so the listener must accept a null list.
            int total = result != null && result.get("total") != null ?
                    Integer.parseInt(result.get("total").toString()) : 0;
            List<GoodsListItem> list = result != null && result.get("goodsList") != null ?
                    (List<GoodsListItem>) result.get("goodsList") : null;
            compListener.onCompletedSaleList(list, total);
        }

    }

}

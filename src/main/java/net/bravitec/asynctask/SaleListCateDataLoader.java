/*
 * Fetches the sale-activity categories for a numeric id string on a background AsyncTask and turns
 * them into display rows, each a map with "id" and a "name(count)" label. A leading "all
 * categories" row carries a null id and the sum of the counts, and the rows go to the listener on
 * the main thread.
 */
package net.bravitec.asynctask;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravitec.asynctask.listener.OnCompletedSaleListListener;
import net.bravitec.service.GoodsActivityI;
import net.bravitec.service.impl.GoodsActivityImpl;
import net.bravitec.util.LogApi;

public class SaleListCateDataLoader {

    private GoodsActivityI goodsActivityService = new GoodsActivityImpl();

    private OnCompletedSaleListListener compListener;

    /**
     * 开启数据加载处理
     * @param param
     */
    public void startLoading(String param) {
        // The string must be a decimal integer, parsed in doInBackground; a non-numeric value
        // gives an empty list.
        new LoadTask().execute(param);
    }

    /**
     * 传递数据
     * @param listener
     */
    public void setOnCompletedListerner(OnCompletedSaleListListener listener) {
        compListener = listener;
    }


    /**
     * 从网络读取需要数据的Task
     */
    private class LoadTask extends AsyncTask<String, Void, List<Map<String, String>>> {
        @Override
        protected List<Map<String, String>> doInBackground(String... params) {
            List<Map<String, String>> ret = new ArrayList<Map<String, String>>();

            try {
                String para = params[0];
                String response = goodsActivityService.findGoodsActivityCategory(Integer.parseInt(para));
                LogApi.DebugLog("test", "sale_response = " + response);
                JSONArray jsonArr = JSONObject.parseObject(response).getJSONArray(
                        "data");

                int total = 0;
                for (Object obj : jsonArr) {
                    Map<String, String> mapping = new HashMap<String, String>();
                    JSONObject jsonObj = (JSONObject) obj;
                    mapping.put("id", String.valueOf(jsonObj.get("id")));
                    String name = jsonObj.getString("name");
                    String count = String.valueOf(jsonObj.get("count"));
                    // Each count must parse as an int; a missing count becomes "null" and throws,
                    // keeping the rows already added but skipping the total row.
                    total += Integer.parseInt(count);
                    mapping.put("name", name + "("+count+")");
                    ret.add(mapping);
                }

                // 全部
                Map<String, String> mapping = new HashMap<String, String>();
                mapping.put("id", null);
                mapping.put("name", "全部分类(" + total + ")");
                // Inserted at index 0 after the loop, so it shows first; counts 3 and 5 give
                // "全部分类(8)".
                ret.add(0, mapping);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return ret;
        }

        @Override
        protected void onPostExecute(List<Map<String, String>> result) {
            super.onPostExecute(result);
            compListener.onCompletedSaleListCate(result);
        }
    }

}

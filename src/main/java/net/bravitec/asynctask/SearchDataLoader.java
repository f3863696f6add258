/*
 * Serves the search page's background loads. Each request carries a "type" code that selects
 * brands, news, or keyword goods. LoadTask's doInBackground calls one of three static loader
 * methods and returns a map holding the list and the type. onPostExecute reads the type back to
 * decide which listener gets the list. BRAND and NEWS results go to searchListener and KEYWORD
 * results to searchListListener, so only the listener for the requested types needs to be set.
 */
package net.bravitec.asynctask;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravitec.asynctask.listener.OnCompletedSearchListListener;
import net.bravitec.asynctask.listener.OnCompletedSearchListener;
import net.bravitec.model.Brand;
import net.bravitec.model.GoodsListItem;
import net.bravitec.model.Message;
import net.bravitec.service.BrandI;
import net.bravitec.service.GoodsI;
import net.bravitec.service.MessageI;
import net.bravitec.service.impl.BrandImpl;
import net.bravitec.service.impl.GoodsImpl;
import net.bravitec.service.impl.MessageImpl;
import net.bravitec.util.LogApi;

public class SearchDataLoader {

    /**
     * The services are static, so every SearchDataLoader instance shares them.
     */
    private static GoodsI goodsService = new GoodsImpl();
    private static BrandI brandService = new BrandImpl();
    private static MessageI messageService = new MessageImpl();
    private OnCompletedSearchListener searchListener;
    private OnCompletedSearchListListener searchListListener;

    /**
     * Request type codes read from the "type" parameter; both LoadTask methods switch on these
     * same values.
     */
    public static final int BRAND = 2;
    public static final int NEWS = 3;
    public static final int KEYWORD = 4;
    
    public void startLoading(Map<String, String> param) {
        // param must be non-null and hold a numeric "type" entry, because doInBackground parses it
        // outside any try block.
        new LoadTask().execute(param);
    }
    
    // 设置监听
    public void setOnSearchListListener(OnCompletedSearchListListener searchListListener) {
        this.searchListListener = searchListListener;
    }

    // 设置监听
    public void setOnSearchListener(OnCompletedSearchListener searchListener) {
        this.searchListener = searchListener;
    }
    
    /**
     * (方法描述) 搜索按关键字加载商品数据
     */
    private static List<Object> loadKeywordGoodsData(String keyword, int pageIndex, Integer cateId, Integer brandId) {
        // Every loader here catches all exceptions and returns what it has collected so far. A
        // failure therefore yields an empty or partial list, never null.
        List<Object> keywordList = new ArrayList<Object>(); 
        try {
            String response = goodsService.findBaseGoodsByKeyword(keyword, pageIndex, cateId, brandId);
            if (response != null) {
                LogApi.DebugLog("test", "loadKeywordGoodsData = " + response);
                JSONObject dataJSON = JSONObject.parseObject(response);
                // Goods are read from data.goodsList. A missing data object throws a
                // NullPointerException, which the catch turns into an empty list.
                JSONArray goodsData = dataJSON.getJSONObject("data").getJSONArray("goodsList");
                if (goodsData != null && !goodsData.isEmpty()) {
                    for (Object object : goodsData) {
                        GoodsListItem gli = new GoodsListItem();
                        JSONObject data = (JSONObject) object;
                        gli.setId(String.valueOf(data.get("id")));
                        gli.setImage(data.getString("image"));
                        gli.setTitle(data.getString("goodsName"));
                        // Display prefixes are added here, e.g. buyNo 123 becomes "订货号:123".
                        gli.setModel("型号:" + data.getString("model"));
                        gli.setMarketPrice("¥" + data.get("price"));
                        gli.setBuyNo("订货号:" + data.get("buyNo"));
                        keywordList.add(gli);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keywordList;
    }
    
    /**
     * (方法描述) 搜索页加载标品品牌数据
     */
    private static List<Object> loadBrandData(int markId) {
        List<Object> brandList = new ArrayList<Object>();
        try {
            String response = brandService.findBrandsByMark(markId);
            if (response != null) {
                JSONObject responseJSON = JSONObject.parseObject(response);
                JSONArray brandData = responseJSON.getJSONArray("data");
                if (brandData != null && !brandData.isEmpty()) {
                    // The double cast lets the loop treat each element as a JSONObject. A
                    // non-object element throws ClassCastException, which stops the loop and keeps
                    // the brands added before it.
                    for (JSONObject jobj : (Iterable<JSONObject>) (Iterable) brandData) {
                        Brand b = new Brand();
                        b.setBrandId(String.valueOf(jobj.get("id")));
                        b.setBrandName(jobj.getString("name"));
                        b.setBrandImage(jobj.getString("logo"));
                        brandList.add(b);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brandList;
    }
    
    /**
     * (方法描述) 搜索页加载新闻
     */
    private static List<Object> loadNewsData() {
        List<Object> newsList = new ArrayList<Object>();
        try {
            String response = messageService.findDataMessages();
            if (response != null) {
                JSONObject responseJSON = JSONObject.parseObject(response);
                // The reply's data field must be an array of message objects; an empty or absent
                // array returns an empty list.
                JSONArray messageData = responseJSON.getJSONArray("data");
                if (messageData != null && !messageData.isEmpty()) {
                    for (JSONObject jobj : (Iterable<JSONObject>) (Iterable) messageData) {
                        Message msg = new Message();
                        msg.setId(String.valueOf(jobj.get("id")));
                        msg.setTitle(jobj.getString("title"));
                        // createTime is kept as the string form of whatever value the server sent,
                        // with no date formatting.
                        msg.setCreateTime(String.valueOf(jobj.get("createTime")));
                        newsList.add(msg);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newsList;
    }
    
    /**
      * (类描述 - 搜索页获取服务器端数据异步任务)
      */
    private class LoadTask extends AsyncTask<Map<String, String>, Void, Map<String, Object>> {

        @Override
        protected Map<String, Object> doInBackground(Map<String, String>... params) {
            int type = 0;
            Map<String, Object> result = new HashMap<String, Object>();
            List<Object> list = null;
            // Brand lookups from the search page use mark 1.
            int markId = 1;
            Map<String, String> p = params[0];
            // A missing or non-numeric type throws here, in the background thread, since there is
            // no surrounding catch.
            type = Integer.parseInt(p.get("type"));
            switch (type) {
                // 品牌专区
                case BRAND:
                    list = loadBrandData(markId);
                    break;
                case NEWS:
                    list = loadNewsData();
                    break;
                case KEYWORD:
                    int pageIndex = Integer.parseInt(p.get("pageIndex"));
                    String keyword = p.get("keyword");
                    Integer cateId = null;
                    // cateId and brandId are optional: absent or the literal text "null" leaves
                    // them null. Other non-numeric text throws uncaught.
                    if (params[0].get("cateId") != null && !params[0].get("cateId").equals("null")) {
                        cateId = Integer.valueOf(params[0].get("cateId"));
                    }
                    Integer brandId = null;
                    if (params[0].get("brandId") != null && !params[0].get("brandId").equals("null")) {
                        brandId = Integer.valueOf(params[0].get("brandId"));
                    }
                    list = loadKeywordGoodsData(keyword, pageIndex, cateId, brandId);
                    break;
                // An unknown type leaves list null; onPostExecute then matches no case and calls
                // no listener.
                default:
                    break;
            }
            result.put("list", list);
            // The type travels back in the result because onPostExecute has no other record of
            // which request this was.
            result.put("type", type);
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Map<String, Object> result) {
            super.onPostExecute(result);
            // The type was stored as an Integer; it is read back through its string form.
            int type = Integer.parseInt(result.get("type").toString());
            List<Object> list = (List<Object>) result.get("list");
            switch (type) {
                case BRAND:
                    // BRAND and NEWS results both go to searchListener.
                    searchListener.onCompletedBrand(list);
                    break;
                case NEWS:
                    searchListener.onCompletedDataNews(list);
                    break;
                case KEYWORD:
                    // KEYWORD results go to the separate searchListListener.
                    searchListListener.onCompletedSearchList(list);
                    break;
                default:
                    break;
            }
        }
    }

}

/*
 * Loads the shop page's data in the background: slide images, brands, hot goods and
 * keyword-searched goods. A category loader is also defined. startLoading passes a parameter map
 * whose "type" code selects the loader in LoadTask's doInBackground. The list comes back with its
 * type, and onPostExecute routes it on the UI thread. Slides, brands and hot goods go to
 * shopListener, and keyword goods go to goodsListListener. The loaders share static services,
 * catch every exception themselves, and turn any failure into an empty or partial list.
 */
package net.bravitec.asynctask;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravitec.asynctask.listener.OnCompletedShopGoodsListListener;
import net.bravitec.asynctask.listener.OnCompletedShopListener;
import net.bravitec.model.Brand;
import net.bravitec.model.GoodsListItem;
import net.bravitec.service.AdverImageI;
import net.bravitec.service.BrandI;
import net.bravitec.service.GoodsI;
import net.bravitec.service.impl.AdverImageImpl;
import net.bravitec.service.impl.BrandImpl;
import net.bravitec.service.impl.GoodsImpl;
import net.bravitec.util.LogApi;

public class ShopDataLoader {

    // 服务
    private static GoodsI goodsService = new GoodsImpl();
    /**
     * The service instances are static and shared by all ShopDataLoader instances.
     */
    private static BrandI brandService = new BrandImpl();
    private static AdverImageI adverImageService = new AdverImageImpl();
    // 监听
    private OnCompletedShopListener shopListener;
    private OnCompletedShopGoodsListListener goodsListListener;

    // 消息类型
    public static final int SLIDE = 1; // 幻灯片
    /**
     * These codes must match the "type" value callers put in the parameter map.
     */
    public static final int BRAND = 2; // 品牌专区
    public static final int HOT = 3; // 热销商品
    public static final int KEYWORD = 4; // 按关键字搜索
    public static final int CATEGORY = 5; // 分类列表

    // 开始任务
    public void startLoading(Map<String, String> param) {
        // param must be non-null with a numeric "type"; it is parsed outside any try block.
        new LoadTask().execute(param);
    }

    // 设置监听
    public void setOnShopListener(OnCompletedShopListener shopListener) {
        // shopListener receives slide, brand and hot-goods results and must be set before those
        // loads finish.
        this.shopListener = shopListener;
    }

    // 设置监听
    public void setOnGoodsListListener(OnCompletedShopGoodsListListener goodsListListener) {
        // goodsListListener receives keyword-search results only.
        this.goodsListListener = goodsListListener;
    }

    /**
     * (方法描述) 工商加载热销商品数据方法
     */
    private static List<Object> loadHotGoodsData(int pageIndex) {
        // Any exception from the service call or the parsing lands in the catch, which returns the
        // items added so far.
        List<Object> hotGoodsList = new ArrayList<Object>();
        try {
            String response = goodsService.findHotGoods(pageIndex);
            // 调试信息
            LogApi.DebugLog("test", "response = " + response);
            // 解析JSON
            JSONObject responseJSON = JSONObject.parseObject(response);
            JSONArray hotGoodsData = responseJSON.getJSONArray("data");
            if (hotGoodsData != null && !hotGoodsData.isEmpty()) {
                for (Object object : hotGoodsData) {
                    GoodsListItem gli = new GoodsListItem();
                    JSONObject data = (JSONObject) object;
                    // Each hot item takes its id from goodsId and keeps sellerGoodsId separately.
                    // The keyword loader below fills both fields from the same id.
                    gli.setId(String.valueOf(data.get("goodsId")));
                    gli.setSellerGoodsId(String.valueOf(data.get("sellerGoodsId")));
                    gli.setImage(data.getString("image"));
                    gli.setTitle(data.getString("title"));
                    gli.setModel("型号:" + data.getString("model"));
                    gli.setBuyNo("订货号:" + data.getString("buyNo"));
                    // Price is read with get, so any JSON number or string is shown after the ¥
                    // sign, e.g. 12.5 gives "¥12.5".
                    gli.setSalePrice("¥" + data.get("price"));
                    hotGoodsList.add(gli);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hotGoodsList;
    }

    /**
     * (方法描述) 搜索按关键字加载商品数据
     */
    private static List<Object> loadKeywordGoodsData(String keyword, int pageIndex, Integer cateId, Integer brandId, String priceOrder, String stockOrder) {
        List<Object> keywordList = new ArrayList<Object>();
        try {
            String response = goodsService.findSellGoodsByKeyword(keyword, pageIndex, cateId, brandId, priceOrder, stockOrder);
            // 调试信息
            LogApi.DebugLog("test", "response = " + response);
            JSONObject dataJSON = JSONObject.parseObject(response);
            // Items come from data.goodsList. A missing data object throws, and the catch returns
            // an empty list.
            JSONArray goodsData = dataJSON.getJSONObject("data").getJSONArray("goodsList");
            if (goodsData != null && !goodsData.isEmpty()) {
                for (Object object : goodsData) {
                    GoodsListItem gli = new GoodsListItem();
                    JSONObject data = (JSONObject) object;
                    gli.setId(String.valueOf(data.get("id")));
                    gli.setSellerGoodsId(String.valueOf(data.get("id")));
                    gli.setImage(data.getString("image"));
                    gli.setTitle(data.getString("goodsName"));
                    gli.setModel("型号:" + data.getString("model"));
                    gli.setBuyNo("订货号:" + data.getString("buyNo"));
                    gli.setSalePrice("¥" + data.get("price"));
                    // Positive stock is shown as its number; zero or negative stock is replaced by
                    // 请咨询. For example, 5 gives "库存:5" and 0 gives "库存:请咨询". A missing or
                    // non-numeric stock makes parseInt throw, which ends the loop and keeps only
                    // the items added before it.
                    String stock = String.valueOf(data.get("stock"));
                    if (Integer.parseInt(stock) <= 0){
                        stock = "请咨询";
                    }
                    gli.setStock("库存:" + stock);
                    keywordList.add(gli);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keywordList;
    }

    /**
     * (方法描述) 工商主页加载品牌数据
     */
    private static List<Object> loadBrandData() {
        List<Object> brandList = new ArrayList<Object>();
        try {
            // The shop page requests brands for mark 3.
            String response = brandService.findBrandsByMark(3);
            JSONObject responseJSON = JSONObject.parseObject(response);
            JSONArray brandData = responseJSON.getJSONArray("data");
            if (brandData != null && !brandData.isEmpty()) {
                for (JSONObject jobj : (Iterable<JSONObject>) (Iterable) brandData) {
                    Brand b = new Brand();
                    b.setBrandId(String.valueOf(jobj.get("id")));
                    b.setBrandName(jobj.getString("name"));
                    b.setBrandImage(jobj.getString("logo"));
                    brandList.add(b);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brandList;
    }

    /**
     * (方法描述) 加载幻灯片数据
     */
    private static List<Object> loadSlideData(int position) {
        List<Object> slideList = new ArrayList<Object>();
        try {
            // position selects which slide set the service returns; LoadTask passes 2.
            String response = adverImageService.findAdverImages(position);
            JSONObject responseJSON = JSONObject.parseObject(response);
            JSONArray slideData = responseJSON.getJSONArray("data");
            if (slideData != null && !slideData.isEmpty()) {
                for (Object object : slideData) {
                    GoodsListItem gli = new GoodsListItem();
                    JSONObject data = (JSONObject) object;
                    gli.setId(String.valueOf(data.get("id")));
                    // The slide image comes from the mImage field, and targetUrl is kept for the
                    // item's link.
                    gli.setImage(data.getString("mImage"));
                    gli.setTitle(data.getString("title"));
                    gli.setTargetUrl(data.getString("targetUrl"));
                    slideList.add(gli);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return slideList;
    }

    /**
     * (方法描述) 加载商品分类数据，首项为全部分类及其总数
     */
    private static List<Object> loadGoodsCategoryData(String keyword, int pageIndex, Integer brandId) {
        // Builds one map per category with "id" and "name", where name shows the category's goods
        // count. An extra first entry with a null id sums all counts. For example, categories A
        // with count 3 and B with count 5 give "全部分类(8)", "A(3)", "B(5)".
        List<Object> cateList = new ArrayList<Object>();
        try {
            String response = goodsService.findSellGoodsCategory(keyword, pageIndex, brandId);
            // 调试信息
            LogApi.DebugLog("test", "response = " + response);
            JSONObject responseJSON = JSONObject.parseObject(response);
            JSONArray cateData = responseJSON.getJSONArray("data");
            if (cateData != null && !cateData.isEmpty()) {
                int total = 0;
                for (Object object : cateData) {
                    Map<String, Object> cate = new HashMap<String, Object>();
                    JSONObject data = (JSONObject) object;
                    cate.put("id", String.valueOf(data.get("id")));
                    String cateName = data.getString("name");
                    String count = String.valueOf(data.get("count"));
                    // Each count must parse as an int. A non-numeric count throws, and the catch
                    // returns the categories built so far without the summary entry.
                    total += Integer.parseInt(count);
                    cate.put("name", cateName + "(" + count + ")");
                    cateList.add(cate);
                }
                Map<String, Object> cate = new HashMap<String, Object>();
                cate.put("id", null);
                cate.put("name", "全部分类(" + total + ")");
                // The summary entry is inserted at index 0 only after the loop, since the total is
                // known only then. An empty or absent data array adds no summary entry.
                cateList.add(0, cate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cateList;
    }

    private class LoadTask extends AsyncTask<Map<String, String>, Void, Map<String, Object>> {

        @Override
        protected Map<String, Object> doInBackground(Map<String, String>... params) {
            int type = 0;
            Map<String, Object> result = new HashMap<String, Object>();
            List<Object> list = null;
            // 幻灯片的位置
            int slidePosition = 2;
            Map<String, String> p = params[0];
            // A missing or non-numeric type throws here, uncaught, on the background thread.
            type = Integer.parseInt(p.get("type"));
            switch (type) {
                case SLIDE:
                    // SLIDE and BRAND need no further parameters; their position and mark are
                    // fixed in code.
                    list = loadSlideData(slidePosition);
                    break;
                case BRAND:
                    list = loadBrandData();
                    break;
                case HOT:
                    // HOT needs a numeric pageIndex, or parseInt throws uncaught.
                    int po = Integer.parseInt(p.get("pageIndex"));
                    list = loadHotGoodsData(po);
                    break;
                case KEYWORD:
                    LogApi.DebugLog("test", "KEYWORD");
                    int pageIndex = Integer.parseInt(p.get("pageIndex"));
                    String keyword = p.get("keyword");
                    // The price and stock order values are passed through unchanged and may be
                    // null.
                    String priceOrder = params[0].get("priceOrder");
                    String stockOrder = params[0].get("stockOrder");
                    Integer cateId = null;
                    // cateId and brandId are optional: absent or the literal text "null" leaves
                    // them null.
                    if (params[0].get("cateId") != null && !params[0].get("cateId").equals("null")) {
                        cateId = Integer.valueOf(params[0].get("cateId"));
                    }
                    Integer brandId = null;
                    if (params[0].get("brandId") != null && !params[0].get("brandId").equals("null")) {
                        brandId = Integer.valueOf(params[0].get("brandId"));
                    }
                    list = loadKeywordGoodsData(keyword, pageIndex, cateId, brandId, priceOrder, stockOrder);
                    break;
                default:
                    // Any other type code leaves list null, and onPostExecute calls no listener
                    // for it.
                    break;
            }
            result.put("list", list);
            // The type is returned with the list so onPostExecute can route it.
            result.put("type", type);
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Map<String, Object> result) {
            super.onPostExecute(result);
            // The type is read back from the result map because the task keeps no other record of
            // the request.
            int type = Integer.parseInt(result.get("type").toString());
            List<Object> list = (List<Object>) result.get("list");
            switch (type) {
                case SLIDE:
                    // SLIDE, BRAND and HOT results all go to shopListener.
                    shopListener.onCompletedSlide(list);
                    break;
                case BRAND:
                    shopListener.onCompletedBrand(list);
                    break;
                case HOT:
                    shopListener.onCompletedHotGoods(list);
                    break;
                case KEYWORD:
                    // KEYWORD results go to goodsListListener instead.
                    goodsListListener.onCompletedKeywordGoods(list);
                    break;
                default:
                    break;
            }
        }
    }

}

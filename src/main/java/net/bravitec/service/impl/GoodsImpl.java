/*
 * Each method puts the page number or count in the path and adds to a parameter map only the
 * filters that are present. It then sends a GET through HttpServiceImpl. The map keys are the
 * names the server receives, and they do not always match the argument names.
 */
package net.bravitec.service.impl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import net.bravitec.service.GoodsI;
import net.bravitec.service.HttpServiceI;
import net.bravitec.util.LogApi;
import net.bravitec.util.StringUtil;

public class GoodsImpl implements GoodsI{


    private HttpServiceI httpService;

    public GoodsImpl() {
        this.httpService = new HttpServiceImpl();
    }

    @Override
    public String findHotGoods(int showNum) {
        // The int goes straight into the path; for example, 10 gives /goods/hot/10.
        String methodName = "/goods/hot/" + showNum;

        return httpService.executeGet(methodName, null);

    }

    @Override
    public String findSellGoodsByKeyword(String keyWords, int pageNo, Integer categoryId, Integer brandId, String
            priceOrder, String amountOrder) {

        LogApi.DebugLog("test", "findSellGoodsByKeyword");
        LogApi.DebugLog("test", "keyword=" + keyWords);

        // The page goes in the path, for example /goods/search/mob/2; the filters travel in the
        // query string.
        String methodName = "/goods/search/mob/" + pageNo ;

        Map<String, Object> parameterMap = new HashMap<String, Object>();
        // executeGet appends GET values as they are, so the keyword is URL-encoded as UTF-8 here;
        // for example, "red tea" becomes "red+tea". If encoding failed, the raw keyword would
        // still be added, but UTF-8 is always available in Java.
        if (StringUtil.valid(keyWords)) {
            try {
                keyWords = java.net.URLEncoder.encode(keyWords, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            parameterMap.put("keyword", keyWords);
        }
        if(categoryId != null)
        {
            // Sent under the key cateId.
            parameterMap.put("cateId", categoryId);
        }

        if(brandId != null)
        {

            parameterMap.put("brandId", brandId);
        }
        if(StringUtil.valid(priceOrder))
        {

            parameterMap.put("priceOrder", priceOrder);
        }

        if(StringUtil.valid(amountOrder))
        {
            // amountOrder goes out under the key stockOrder.
            parameterMap.put("stockOrder", amountOrder);
        }

        return httpService.executeGet(methodName, parameterMap);
    }

    @Override
    public String findBaseGoodsByKeyword(String keyWords, int pageNo, Integer cateId, Integer brandId) {

        String methodName = "/goods/searchPrice/mob/" + pageNo ;


        Map<String, Object> parameterMap = new HashMap<String, Object>();
        if (StringUtil.valid(keyWords)) {
            try {
                keyWords = URLEncoder.encode(keyWords, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            parameterMap.put("keyword", keyWords);
        }
        if(cateId!=null)
        {
            // This endpoint takes the category under categoryId, not under cateId as
            // findSellGoodsByKeyword does.
            parameterMap.put("categoryId", cateId);
        }

        if(brandId != null)
        {

            parameterMap.put("brandId", brandId);
        }


        return httpService.executeGet(methodName, parameterMap);
    }

    @Override
    public String findSellGoodsCategory(String keyWords, int pageNo, Integer brandId) {

        // Takes no category filter; only keyword and brandId can be sent.
        String methodName = "/goods/sellcate/" + pageNo ;

        Map<String, Object> parameterMap = new HashMap<String, Object>();
        if (StringUtil.valid(keyWords)) {
            try {
                keyWords = java.net.URLEncoder.encode(keyWords, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            parameterMap.put("keyword", keyWords);
        }

        if(brandId != null)
        {

            parameterMap.put("brandId", brandId);
        }

        return httpService.executeGet(methodName, parameterMap);
    }

    @Override
    public String findBaseGoodsCategory(String keyWords, int pageNo, Integer brandId) {

        // Same shape as findSellGoodsCategory, aimed at /goods/basecate/{pageNo}.
        String methodName = "/goods/basecate/" + pageNo ;

        Map<String, Object> parameterMap = new HashMap<String, Object>();
        if (StringUtil.valid(keyWords)) {
            parameterMap.put("keyword", keyWords);

        }

        if(brandId != null)
        {

            parameterMap.put("brandId", brandId);
        }

        return httpService.executeGet(methodName, parameterMap);
    }
}

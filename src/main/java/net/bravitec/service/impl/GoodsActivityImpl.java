/*
 * Wraps activity endpoints in GET calls through this instance's own HttpServiceImpl. Only
 * findGoodsActivitySales sends parameters. The other calls pass a null map, so their query holds
 * just the sign.
 */
package net.bravitec.service.impl;

import java.util.HashMap;
import java.util.Map;

import net.bravitec.service.GoodsActivityI;
import net.bravitec.service.HttpServiceI;

public class GoodsActivityImpl implements GoodsActivityI {

    private HttpServiceI httpService;

    public GoodsActivityImpl() {
        this.httpService = new HttpServiceImpl();
    }

    @Override
    public String findGoodsActivity() {
        String methodName = "/activity/getFloorGoodsActivity";
        return httpService.executeGet(methodName, null);
    }

    @Override
    public String findGoodsActivityNotices() {
        String methodName = "/activity/notice";
        return httpService.executeGet(methodName, null);
    }

    @Override
    public String findGoodsActivitySales(int pageNo, int showNum, Integer cateId, String priceOrder, String
            rateOrder) {
        // The page number and page size go in the path; for example, 1 and 20 give
        // /activity/sales/1/20.
        String methodName = "/activity/sales/" + pageNo + "/" + showNum;

        Map<String, Object> parameterMap = new HashMap<String, Object>();
        // Null filters are left out of the map. executeGet appends values without encoding them,
        // so priceOrder and rateOrder must already be URL-safe.
        if(cateId!=null){
            parameterMap.put("cateId",cateId);
        }
        if(priceOrder!=null){
            parameterMap.put("priceOrder",priceOrder);
        }
        if(rateOrder!=null){
            parameterMap.put("rateOrder",rateOrder);
        }

        return httpService.executeGet(methodName , parameterMap);
    }

    @Override
    public String findGoodsActivityCategory(int categoryId) {
        String methodName = "/activity/category/" + categoryId;

        return httpService.executeGet(methodName, null);
    }
}

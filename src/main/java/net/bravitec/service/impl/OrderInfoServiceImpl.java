/*
 * Fetches one page of a buyer's orders with a given status through a GET with no parameter map.
 */
package net.bravitec.service.impl;

import net.bravitec.service.HttpServiceI;
import net.bravitec.service.OrderInfoServiceI;

public class OrderInfoServiceImpl implements OrderInfoServiceI {

    private HttpServiceI httpService;

    public OrderInfoServiceImpl() {
        this.httpService = new HttpServiceImpl();
    }

    @Override
    public String findOrderInfoByStatus(Integer buyerId, String orderStatus, Integer pageNo) {

        // The buyer id, status and page number become path segments, for example
        // /order/list/5/{status}/1. A null id or page becomes the text "null".
        String methodName = "/order/list/" + buyerId  + "/" + orderStatus + "/" + pageNo;
        return httpService.executeGet(methodName, null);
    }
}

/*
 * Lists brands with a GET, either every brand or those under one first-level category id placed in
 * the path. Both calls send a null map, so the query carries only the sign.
 */
package net.bravitec.service.impl;

import net.bravitec.service.BrandI;
import net.bravitec.service.HttpServiceI;

public class BrandImpl implements BrandI {

    private HttpServiceI httpService;

    public BrandImpl() {
        this.httpService = new HttpServiceImpl();
    }

    @Override
    public String findBrands() {
        String methodName = "/brand" ;
        return httpService.executeGet(methodName , null);
    }

    @Override
    public String findBrandsByMark(int oneCategoryId) {
        String methodName = "/brand/mark/" + oneCategoryId;
        return httpService.executeGet(methodName , null);
    }
}

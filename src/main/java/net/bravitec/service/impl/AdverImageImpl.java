/*
 * Fetches one advert's images with a GET that carries advId as the last path segment; for example,
 * 3 gives /adver/image/3.
 */
package net.bravitec.service.impl;

import net.bravitec.service.AdverImageI;
import net.bravitec.service.HttpServiceI;

public class AdverImageImpl implements AdverImageI {

    private HttpServiceI httpService;

    public AdverImageImpl() {
        this.httpService = new HttpServiceImpl();
    }



    @Override
    public String findAdverImages(int advId) {
        String methodName = "/adver/image/" + advId;
        return httpService.executeGet(methodName, null);
    }
}

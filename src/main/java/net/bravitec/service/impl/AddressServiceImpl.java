/*
 * Maps address operations to backend paths, each call going through this instance's own
 * HttpServiceImpl. The address list is a GET with the buyer id in the path. Every change is a POST
 * whose form body is the caller's map; executePost copies the map and URL-encodes its values, so
 * the caller's map stays unchanged.
 */
package net.bravitec.service.impl;

import java.util.Map;

import net.bravitec.service.AddressServiceI;
import net.bravitec.service.HttpServiceI;

public class AddressServiceImpl implements AddressServiceI {

    private HttpServiceI httpService;

    public AddressServiceImpl() {
        this.httpService = new HttpServiceImpl();
    }

    @Override
    public String getAddressList(Integer buyerId) {
        // A null buyerId becomes the text "null" in the path.
        String methodName = "/consignaddress/buyerid/" + buyerId;
        return httpService.executeGet(methodName, null);
    }

    @Override
    public String setDefault(Map<String, Object> map) {
        // This path has no leading slash; getFullUrl adds one, so it resolves the same way as the
        // others.
        String methodName="consignaddress/mobile/setdefault";
        return httpService.executePost(methodName , map);
    }

    @Override
    public String addAddress(Map<String, Object> map) {
        String methodName="/consignaddress";
        return httpService.executePost(methodName , map);
    }

    @Override
    public String editAddress(Map<String, Object> map) {
        String methodName="/consignaddress/mobileEdit";
        return httpService.executePost(methodName , map);
    }

    @Override
    public String deleteAddress(Map<String, Object> map) {
        String methodName="/consignaddress/mobile/del";
        return httpService.executePost(methodName , map);
    }

}

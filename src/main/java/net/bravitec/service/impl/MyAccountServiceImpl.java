/*
 * Reads account info with a GET that puts the user id in the path. Changes the password with a
 * form POST carrying loginId, oldPassword and newPassword.
 */
package net.bravitec.service.impl;

import java.util.HashMap;
import java.util.Map;

import net.bravitec.service.HttpServiceI;
import net.bravitec.service.MyAccountServiceI;

public class MyAccountServiceImpl implements MyAccountServiceI {

    private HttpServiceI httpService;

    public MyAccountServiceImpl() {
        this.httpService = new HttpServiceImpl();
    }

    @Override
    public String findMyAccountInfo(Integer userId) {
        String methodName = "/user/account/" + userId;
        return httpService.executeGet(methodName, null);
    }

    @Override
    public String editPassword(String loginId, String newPassword, String oldPassword) {
        // getFullUrl keeps the trailing slash, because the path already starts with one.
        String methodName="/user/mobeditpwd/";

        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("loginId", loginId);
        parameterMap.put("oldPassword", oldPassword);
        parameterMap.put("newPassword", newPassword);

        // executePost copies this map and URL-encodes the three values into the body.
        return httpService.executePost(methodName , parameterMap);
    }
}

/*
 * Logs in with a single GET whose path carries the login id and the password after it has passed
 * through Encrypt.md5AndSha.
 */
package net.bravitec.service.impl;

import net.bravitec.service.HttpServiceI;
import net.bravitec.service.LoginServiceI;
import net.bravitec.util.Encrypt;

public class LoginServiceImpl implements LoginServiceI {

    private HttpServiceI httpService;

    public LoginServiceImpl() {
        this.httpService = new HttpServiceImpl();
    }


    /**
     * 密码经MD5+SHA加密后登录
     * @param loginId
     * @param password
     * @return
     */
    @Override
    public String login(String loginId, String password) {

        String md5AndSha = Encrypt.md5AndSha(password);
        // Neither path segment is URL-encoded, so loginId and the Encrypt.md5AndSha result must
        // both be valid in a path.
        String methodName = "/user/login/" + loginId + "/" + md5AndSha;

        return httpService.executeGet(methodName, null);


    }




}

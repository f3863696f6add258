package net.bravitec.service;

public interface MyAccountServiceI {

    public String findMyAccountInfo(Integer userId);

    /**
     * 修改密码
     * @param loginId
     * @param newPassword
     * @param oldPassword
     * @return
     */
    public String editPassword(String loginId, String newPassword, String oldPassword);

}

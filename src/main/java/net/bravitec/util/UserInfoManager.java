/*
 * Process-wide holder for the signed-in user's session and for the order data a WeChat payment
 * carries to its result page. Callers read and write the fields of the single instance from
 * getUserInfoManager; nothing is saved to disk, so the data is gone after the process restarts.
 * clearData resets both groups at once.
 */
package net.bravitec.util;

/**
 * 当前登录用户的会话信息（内存中），以及微信支付期间需要带到支付结果页的数据
 */
public class UserInfoManager {
    private static UserInfoManager userInfoManager;

    /**
     * The user fields start as "" so their getters return non-null text until a setter stores
     * null.
     */
    private boolean login;
    private String userName = "";
    private String dealerId = "";
    private String dealerName = "";
    private String checkStatus = "";
    private String password = "";

    // 微信支付：WXPayEntryActivity 读取
    private String wxPayAppId;
    /**
     * The payment fields start as null and stay null until set for a payment, so readers must
     * allow for null.
     */
    private String orderId;
    private String from;
    private String amount;
    private String payAmount;
    private String balanceDeduction;
    private String payType;

    private UserInfoManager() {
    }

    /**
     * Synchronized so that two threads calling first cannot each create an instance and split the
     * session between them.
     */
    public static synchronized UserInfoManager getUserInfoManager() {
        if (userInfoManager == null) {
            userInfoManager = new UserInfoManager();
        }
        return userInfoManager;
    }

    /**
     * 退出登录时清空
     */
    public void clearData() {
        // User fields go back to "" as at construction while payment fields go back to null, so
        // after logout getUserName still returns non-null empty text.
        login = false;
        userName = "";
        dealerId = "";
        dealerName = "";
        checkStatus = "";
        password = "";
        wxPayAppId = null;
        orderId = null;
        from = null;
        amount = null;
        payAmount = null;
        balanceDeduction = null;
        payType = null;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDealerId() {
        return dealerId;
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    public String getDealerName() {
        return dealerName;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    /**
     * Never null: callers call equals on it.
     */
    public String getCheckStatus() {
        return checkStatus == null ? "" : checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        // Stores null as given; only getCheckStatus maps it back to "".
        this.checkStatus = checkStatus;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getWxPayAppId() {
        return wxPayAppId;
    }

    public void setWxPayAppId(String wxPayAppId) {
        this.wxPayAppId = wxPayAppId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getBalanceDeduction() {
        return balanceDeduction;
    }

    public void setBalanceDeduction(String balanceDeduction) {
        this.balanceDeduction = balanceDeduction;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}

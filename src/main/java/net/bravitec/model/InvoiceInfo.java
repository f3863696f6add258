/*
 * Invoice details plus a receiving address. It holds title, title type, type, content and taxpayer
 * number; registered address and phone; bank and account; recipient name, mobile and region; and a
 * default flag, a remark and a use state. The no-argument constructor leaves every field at its
 * default. The sixteen-argument constructor fills every String field except invTitleType and
 * remark, so those two and useState must be set afterwards through their setters.
 */
package net.bravitec.model;

public class InvoiceInfo {
    private String recvCity;
    /**
     * The reg fields and the recv fields are separate groups. Nothing copies values from one group
     * to the other, so each must be filled on its own.
     */
    private String regTelphone;
    private String regAddress;
    private String taxpayeRno;
    private String id;
    private String recvArea;
    private String recvMobile;
    /**
     * invType, isDefault and the other codes are Strings, not ints or booleans, so comparisons are
     * on text and null means unset.
     */
    private String invType;
    private String isDefault;
    private String recvName;
    private String invContent;
    private String invTitle;
    private String bank;
    private String recvAddress;
    private String bankAccount;
    private String recvProvince;
    //发票中使用到
    private String invTitleType;
    private String remark;

    /**
     * Leaves all eighteen String fields null and useState at 0. Callers fill the object through
     * setters.
     */
    public InvoiceInfo() {
    }

    /**
     * The parameters follow the field declaration order and all sixteen are Strings, so swapped
     * arguments still compile. For example, passing recvName in the recvMobile position stores the
     * name as the mobile number without any error.
     */
    public InvoiceInfo(String recvCity, String regTelphone, String regAddress, String taxpayeRno, String id, String recvArea, String recvMobile, String invType, String isDefault, String recvName, String invContent, String invTitle, String bank, String recvAddress, String bankAccount, String recvProvince) {
        this.recvCity = recvCity;
        this.regTelphone = regTelphone;
        this.regAddress = regAddress;
        this.taxpayeRno = taxpayeRno;
        this.id = id;
        this.recvArea = recvArea;
        this.recvMobile = recvMobile;
        this.invType = invType;
        this.isDefault = isDefault;
        this.recvName = recvName;
        this.invContent = invContent;
        this.invTitle = invTitle;
        this.bank = bank;
        this.recvAddress = recvAddress;
        this.bankAccount = bankAccount;
        this.recvProvince = recvProvince;
    }

    public String getRecvCity() {
        return recvCity;
    }

    public void setRecvCity(String recvCity) {
        this.recvCity = recvCity;
    }

    public String getRegTelphone() {
        return regTelphone;
    }

    public void setRegTelphone(String regTelphone) {
        this.regTelphone = regTelphone;
    }

    public String getRegAddress() {
        return regAddress;
    }

    public void setRegAddress(String regAddress) {
        this.regAddress = regAddress;
    }

    public String getTaxpayeRno() {
        return taxpayeRno;
    }

    public void setTaxpayeRno(String taxpayeRno) {
        this.taxpayeRno = taxpayeRno;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRecvArea() {
        return recvArea;
    }

    public void setRecvArea(String recvArea) {
        this.recvArea = recvArea;
    }

    public String getRecvMobile() {
        return recvMobile;
    }

    public void setRecvMobile(String recvMobile) {
        this.recvMobile = recvMobile;
    }

    public String getInvType() {
        return invType;
    }

    public void setInvType(String invType) {
        this.invType = invType;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getRecvName() {
        return recvName;
    }

    public void setRecvName(String recvName) {
        this.recvName = recvName;
    }

    public String getInvContent() {
        return invContent;
    }

    public void setInvContent(String invContent) {
        this.invContent = invContent;
    }

    public String getInvTitle() {
        return invTitle;
    }

    public void setInvTitle(String invTitle) {
        this.invTitle = invTitle;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getRecvAddress() {
        return recvAddress;
    }

    public void setRecvAddress(String recvAddress) {
        this.recvAddress = recvAddress;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getRecvProvince() {
        return recvProvince;
    }

    public void setRecvProvince(String recvProvince) {
        this.recvProvince = recvProvince;
    }

    public String getInvTitleType() {
        return invTitleType;
    }

    public void setInvTitleType(String invTitleType) {
        this.invTitleType = invTitleType;
    }


    public int getUseState() {
        return useState;
    }

    public void setUseState(int useState) {
        this.useState = useState;
    }

    /**
     * Declared after its accessors but still an ordinary instance field. It starts at 0, and
     * neither constructor sets it, so only setUseState changes it.
     */
    private int useState;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}

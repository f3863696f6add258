/*
 * Write-only invoice profile. Setters fill the bank and bank account, invoice title and type,
 * default flag, receiver address, mobile and name, registered address and phone, and taxpayeRno.
 * The class has no getters, so Java code can read these fields only through reflection.
 */
package net.bravitec.model;

public class InvoiceItem {

    /**
     * The id is a boxed Integer, so it can be null; the int ids of other records cannot.
     */
    private Integer id;
    private String bank;
    private String bankAccount;
    private String invTitle;
    private String invType;
    /**
     * isDefault is a String, not a boolean, and this class does not fix which values it accepts.
     */
    private String isDefault;
    private String recvAddress;
    private String recvMobile;
    private String recvName;
    private String regAddress;
    private String taxpayeRno;
    private String regTelphone;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setInvTitle(String invTitle) {
        this.invTitle = invTitle;
    }

    public void setInvType(String invType) {
        this.invType = invType;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public void setRecvAddress(String recvAddress) {
        this.recvAddress = recvAddress;
    }

    public void setRecvMobile(String recvMobile) {
        this.recvMobile = recvMobile;
    }

    public void setRecvName(String recvName) {
        this.recvName = recvName;
    }

    public void setRegAddress(String regAddress) {
        this.regAddress = regAddress;
    }

    public void setTaxpayeRno(String taxpayeRno) {
        this.taxpayeRno = taxpayeRno;
    }

    public void setRegTelphone(String regTelphone) {
        this.regTelphone = regTelphone;
    }
}

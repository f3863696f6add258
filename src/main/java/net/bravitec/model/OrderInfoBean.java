/*
 * One order: id, company name, pay amount and status as Strings, plus its goods lines as
 * OrderItemInfoBean. companyName has a setter but no getter.
 */
package net.bravitec.model;

import java.util.List;

public class OrderInfoBean {

    private String orderId;
    private String companyName;
    private String payAmount;
    private String status;
    private List<OrderItemInfoBean> goods;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<OrderItemInfoBean> getGoods() {
        return goods;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getGoods.
     */
    public void setGoods(List<OrderItemInfoBean> goods) {
        this.goods = goods;
    }
}

/*
 * A mutable record with an id, a creation time, an int bean amount, status, remark, type and order
 * details. Most fields have both a getter and a setter, while id and type can only be set.
 */
package net.bravitec.model;

public class Bean {

    private String id;
    /**
     * createTime and consignTime are longs, so an unset time reads as 0.
     */
    private long createTime;
    private int bean;
    private String status;
    private String remark;
    private String type;
    /**
     * orderId starts as an empty string rather than null, so getOrderId() returns a non-null value
     * until setOrderId is called with null.
     */
    private String orderId = "";
    private long consignTime;
    private String orderStatus;

    public void setId(String id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getBean() {
        return bean;
    }

    public void setBean(int bean) {
        this.bean = bean;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public long getConsignTime() {
        return consignTime;
    }

    public void setConsignTime(long consignTime) {
        this.consignTime = consignTime;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }
}

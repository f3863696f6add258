/*
 * A read-only record of an order id, a double amount, a long creation time, an int type, a remark
 * and an int score. The numeric fields read 0 when never filled.
 */
package net.bravitec.model;

public class GrowthValue {

    private String orderInfoId;
    private double amount;
    private long createTime;
    private int type;
    private String remark;
    private int score;

    public String getOrderInfoId() {
        return orderInfoId;
    }

    public double getAmount() {
        return amount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getType() {
        return type;
    }

    public String getRemark() {
        return remark;
    }

    public int getScore() {
        return score;
    }
}

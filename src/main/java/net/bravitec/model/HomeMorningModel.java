/*
 * Holds one time-limited offer: current, start and end times, activity id and type, the goods'
 * seller id, image, name, buy number, model and stock, and the offer price next to the market
 * price and a discount. Every field has a getter and none has a setter.
 */
package net.bravitec.model;

public class HomeMorningModel {

    /**
     * The three times are longs whose unit is not fixed by this class, so compare them only with
     * each other.
     */
    private long currentTime;
    private long startTime;
    private long endTime;
    private String sellerGoodsId;
    private int activityType;
    private String activityId;
    private String image;
    private double morningPrice;
    private double marketPrice;
    /**
     * The discount is kept as text; nothing here derives it from morningPrice and marketPrice.
     */
    private String disCount;
    private String goodsName;
    private String buyNo;
    private String model;
    private int stock;

    public long getCurrentTime() {
        return currentTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getSellerGoodsId() {
        return sellerGoodsId;
    }

    public int getActivityType() {
        return activityType;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getImage() {
        return image;
    }

    public double getMorningPrice() {
        return morningPrice;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    public String getDisCount() {
        return disCount;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getBuyNo() {
        return buyNo;
    }

    public String getModel() {
        return model;
    }

    public int getStock() {
        return stock;
    }
}

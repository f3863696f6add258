/*
 * A read-only item record with seller goods id, title, buy number, price, banner image, two
 * activity status codes, order and batch quantities, stock and measure.
 */
package net.bravitec.model;

public class GroupDetailListItem {

    private String sellerGoodsId;
    private String title;
    private String buyNo;
    /**
     * price is a boxed Double, so it is null when never filled, unlike the int fields, which
     * default to 0. Unboxing a null price into a double throws NullPointerException.
     */
    private Double price;
    private String bannerImage;
    /**
     * activitySinkStatus and activityStatus are separate int codes, each reading 0 when never
     * filled.
     */
    private int activitySinkStatus;
    private int activityStatus;
    private int orderQuantity;
    private int batchQuantity;
    private int stock;
    private String measure;

    public String getSellerGoodsId() {
        return sellerGoodsId;
    }

    public String getTitle() {
        return title;
    }

    public String getBuyNo() {
        return buyNo;
    }

    public Double getPrice() {
        return price;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public int getActivitySinkStatus() {
        return activitySinkStatus;
    }

    public int getActivityStatus() {
        return activityStatus;
    }

    public int getOrderQuantity() {
        return orderQuantity;
    }

    public int getBatchQuantity() {
        return batchQuantity;
    }

    public int getStock() {
        return stock;
    }

    public String getMeasure() {
        return measure;
    }
}

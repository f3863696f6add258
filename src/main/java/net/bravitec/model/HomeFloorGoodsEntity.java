/*
 * Holds one goods item shown on a home floor: a numeric id, sale price, image, goods name and
 * seller goods id.
 */
package net.bravitec.model;

public class HomeFloorGoodsEntity {

    private int id;
    private double salePrice;
    private String image;
    private String goodsName;
    private String sellerGoodsId;

    public int getId() {
        return id;
    }

    public double getSalePrice() {
        return salePrice;
    }

    /**
     * Sale price is the only field with a setter; every other field keeps the value it was first
     * filled with.
     */
    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public String getImage() {
        return image;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getSellerGoodsId() {
        return sellerGoodsId;
    }
}

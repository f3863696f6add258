/*
 * Holds one hot goods item: goods id, sale price, image, goods name and seller goods id, like
 * HomeFloorGoodsEntity except that the id is a String.
 */
package net.bravitec.model;

public class HomeHotGoodsEntity {

    private String goodsId;
    private double salePrice;
    private String image;
    private String goodsName;
    private String sellerGoodsId;

    public String getGoodsId() {
        return goodsId;
    }

    public double getSalePrice() {
        return salePrice;
    }

    /**
     * This is the only setter in the class; the other fields are read-only here.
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

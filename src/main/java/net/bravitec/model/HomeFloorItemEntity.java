/*
 * One floor item able to carry product data and advert data. The product data covers identifiers,
 * name, image, and sale and market prices. The advert data covers left, right and mobil image,
 * link and brief text. It also holds a nested brand list and a layout type code. All fields are
 * private with getter and setter pairs and no logic, so nothing checks which group is filled or
 * that prices are positive.
 */
package net.bravitec.model;

import java.util.List;

public class HomeFloorItemEntity {
    private String id;
    private String model;
    private String sellerGoodsId;
    private String image;
    private String goodsName;
    private String buyNo;
    /**
     * Prices are doubles, so arithmetic on them is binary floating point and can show small
     * rounding errors. Unset prices read as 0.0, not null.
     */
    private double salePrice;
    private double marketPrice;

    /**
     * The left, right and mobil groups each hold an image, a URL and a brief text. The groups are
     * independent, so one may be filled while another stays null.
     */
    private String leftImg;
    private String leftUrl;
    private String rightImg;
    private String rightUrl;
    private String mobilImg;
    private String mobilUrl;
    /**
     * mobilStatus is an int code with no constants or checks in this class. It is 0 until set.
     */
    private int mobilStatus;
    private String leftBrief;
    private String rightBrief;
    private String mobilBrief;
    /**
     * The nested brand list is null until setHomeFloorBrands runs. The getter returns the stored
     * reference itself.
     */
    private List<Brands>homeFloorBrands;
    //布局类型0:正常,1:1乘1无文字, 2:隐藏广告商
    private int layoutType;
    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }


    public List<Brands> getHomeFloorBrands() {
        return homeFloorBrands;
    }

    public void setHomeFloorBrands(List<Brands> homeFloorBrands) {
        this.homeFloorBrands = homeFloorBrands;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSellerGoodsId() {
        return sellerGoodsId;
    }

    public void setSellerGoodsId(String sellerGoodsId) {
        this.sellerGoodsId = sellerGoodsId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getBuyNo() {
        return buyNo;
    }

    public void setBuyNo(String buyNo) {
        this.buyNo = buyNo;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public String getLeftImg() {
        return leftImg;
    }

    public void setLeftImg(String leftImg) {
        this.leftImg = leftImg;
    }

    public String getLeftUrl() {
        return leftUrl;
    }

    public void setLeftUrl(String leftUrl) {
        this.leftUrl = leftUrl;
    }

    public String getRightImg() {
        return rightImg;
    }

    public void setRightImg(String rightImg) {
        this.rightImg = rightImg;
    }

    public String getRightUrl() {
        return rightUrl;
    }

    public void setRightUrl(String rightUrl) {
        this.rightUrl = rightUrl;
    }


    public String getMobilImg() {
        return mobilImg;
    }

    public void setMobilImg(String mobilImg) {
        this.mobilImg = mobilImg;
    }

    public String getMobilUrl() {
        return mobilUrl;
    }

    public void setMobilUrl(String mobilUrl) {
        this.mobilUrl = mobilUrl;
    }

    public int getMobilStatus() {
        return mobilStatus;
    }

    public void setMobilStatus(int mobilStatus) {
        this.mobilStatus = mobilStatus;
    }


    public String getLeftBrief() {
        return leftBrief;
    }

    public void setLeftBrief(String leftBrief) {
        this.leftBrief = leftBrief;
    }

    public String getRightBrief() {
        return rightBrief;
    }

    public void setRightBrief(String rightBrief) {
        this.rightBrief = rightBrief;
    }

    public String getMobilBrief() {
        return mobilBrief;
    }

    public void setMobilBrief(String mobilBrief) {
        this.mobilBrief = mobilBrief;
    }

}

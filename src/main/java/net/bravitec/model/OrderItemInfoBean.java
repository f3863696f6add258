/*
 * One goods line of an order: buy number, goods id and name, image, model, quantity, name, unit
 * price, measure, goods type and seller goods id. Every field has a setter; goodId and
 * sellerGoodId have no getter.
 */
package net.bravitec.model;

public class OrderItemInfoBean {

    private String buyNo;
    private String goodId;
    private String goodName;
    private String image;
    private String model;
    /**
     * Quantity is an int while goodPrice is a String, so a line total needs the price parsed
     * first. For example, "12.5" with num 4 gives 50.0.
     */
    private int num;
    private String name;
    private String goodPrice;
    private String measure;
    /**
     * goodsType is a bare int, and this class does not define what its values mean.
     */
    private int goodsType;
    private String sellerGoodId;

    public String getBuyNo() {
        return buyNo;
    }

    public void setBuyNo(String buyNo) {
        this.buyNo = buyNo;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGoodPrice() {
        return goodPrice;
    }

    public void setGoodPrice(String goodPrice) {
        this.goodPrice = goodPrice;
    }

    public String getMeasure() {
        return measure;
    }

    public void setMeasure(String measure) {
        this.measure = measure;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public void setSellerGoodId(String sellerGoodId) {
        this.sellerGoodId = sellerGoodId;
    }
}

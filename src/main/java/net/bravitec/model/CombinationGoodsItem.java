/*
 * One item of a package: id, image, name, sale and market prices, buy number, model, num and
 * isMain, all read-only Strings, plus a choose flag.
 */
package net.bravitec.model;

public class CombinationGoodsItem {

    private String id;
    private String image;
    private String goodsName;
    private String salePrice;
    private String marketPrice;
    private String buyNo;
    private String model;
    private String num;
    private String isMain;
    /**
     * choose starts false and is the only field with a setter, so it is the one piece of item
     * state a caller can change.
     */
    private boolean choose;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public String getBuyNo() {
        return buyNo;
    }

    public String getModel() {
        return model;
    }

    public String getNum() {
        return num;
    }

    public String getIsMain() {
        return isMain;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}

/*
 * Holds one cart entry's data. It has ids, a name, quantities and a price as Strings, plus
 * activity and type codes. It has display flags such as title, bottom and ischeck, and a link to
 * another CartItem in fCi. It also holds stock, limit and ladder price data. Fields from stock
 * onward, plus goodsType and activityId, have getters only; the rest can also be set.
 */
package net.bravitec.model;

import java.util.List;

public class CartItem {

    private String id;
    private String sellerGoodsId;
    private String goodsName;
    /**
     * num and numOriginal are separate String fields, so a caller can change num while numOriginal
     * keeps an earlier value. Both need parsing before any arithmetic.
     */
    private String num;
    private String numOriginal;
    /**
     * salePrice is a String, so callers parse it before doing arithmetic with it.
     */
    private String salePrice;
    private int activityType;
    private String activityId;
    private int goodsType;
    private int type;
    private String typeName;
    private String titleName;
    private int itemType;
    private boolean title;
    private boolean bottom;
    /**
     * ischeck starts false and is read through ischeck(), not through an is-prefixed getter.
     */
    private boolean ischeck;
    /**
     * morningTitleCanSelect is the only boolean here that starts true, so it reads true until
     * setMorningTitleCanSelect(false) is called.
     */
    private boolean morningTitleCanSelect = true;
    /**
     * fCi holds a reference to another CartItem, not a copy, so changes made through either
     * reference are seen through both. It is null until setfCi is called.
     */
    private CartItem fCi;
    private String packageId;
    /**
     * orderQuantity and batchQuantity are ints that default to 0 and can be set, unlike stock and
     * perLimit, which are read-only.
     */
    private int orderQuantity;
    private int batchQuantity;
    private int stock;
    private int perLimit;
    private String status;
    /**
     * isLadder is an int, not a boolean, and ladderList is a separate field with no setter here.
     * Nothing in this class ties the two together, so ladderList can be null whatever isLadder
     * reads.
     */
    private int isLadder;
    private List<LadderEntity> ladderList;
    private int isZc;
    private String storeName;
    private String model;
    private String buyNo;
    private String image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSellerGoodsId() {
        return sellerGoodsId;
    }

    public void setSellerGoodsId(String sellerGoodsId) {
        this.sellerGoodsId = sellerGoodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getNumOriginal() {
        return numOriginal;
    }

    public void setNumOriginal(String numOriginal) {
        this.numOriginal = numOriginal;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public String getActivityId() {
        return activityId;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isTitle() {
        return title;
    }

    public void setTitle(boolean title) {
        this.title = title;
    }

    public boolean isBottom() {
        return bottom;
    }

    public void setBottom(boolean bottom) {
        this.bottom = bottom;
    }

    public boolean ischeck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    public boolean isMorningTitleCanSelect() {
        return morningTitleCanSelect;
    }

    public void setMorningTitleCanSelect(boolean morningTitleCanSelect) {
        this.morningTitleCanSelect = morningTitleCanSelect;
    }

    public CartItem getfCi() {
        return fCi;
    }

    public void setfCi(CartItem fCi) {
        this.fCi = fCi;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public int getOrderQuantity() {
        return orderQuantity;
    }

    public void setOrderQuantity(int orderQuantity) {
        this.orderQuantity = orderQuantity;
    }

    public int getBatchQuantity() {
        return batchQuantity;
    }

    public void setBatchQuantity(int batchQuantity) {
        this.batchQuantity = batchQuantity;
    }

    public int getStock() {
        return stock;
    }

    public int getPerLimit() {
        return perLimit;
    }

    public String getStatus() {
        return status;
    }

    public int getIsLadder() {
        return isLadder;
    }

    public List<LadderEntity> getLadderList() {
        return ladderList;
    }

    public int getIsZc() {
        return isZc;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getModel() {
        return model;
    }

    public String getBuyNo() {
        return buyNo;
    }

    public String getImage() {
        return image;
    }
}

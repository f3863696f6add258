/*
 * Holds one goods entry for a list: ids, title and name, image, model and buy number, several
 * prices and stock as Strings, and order and batch quantities. It also carries store and ladder
 * lists, many promotion flags, tag and link fields, timing fields and floor fields. The promotion
 * flags use two encodings: some are ints and others are Strings.
 */
package net.bravitec.model;

import java.util.List;

public class GoodsListItem {

    /**
     * id and sellerGoodsId are separate ids, both Strings and both settable.
     */
    private String id;
    private String sellerGoodsId;
    private String activityId;
    private String title;
    private String goodsName;
    private String image;
    private String model;
    private String buyNo;
    /**
     * marketPrice, salePrice and price are three separate String fields. price has no setter while
     * the other two do, and none of them is parsed here.
     */
    private String marketPrice;
    private String salePrice;
    private String price;
    private String rate;
    /**
     * stock is a String here, while CartItem and GroupDetailListItem keep stock as an int, so a
     * value moved between them needs converting.
     */
    private String stock;
    private String measure;
    private String packageNum;
    /**
     * orderQuantity and batchQuantity are read-only ints that read 0 when never filled.
     */
    private int orderQuantity;
    private int batchQuantity;
    /**
     * stores and ladderList have no setters and stay null unless filled from outside the class's
     * methods.
     */
    private List<WarehouseEntity> stores;
    /**
     * isLadder is an int flag and ladderList a separate list; nothing here ties them together.
     */
    private int isLadder;
    private List<LadderEntity> ladderList;
    /**
     * isZc, isSupportGroupon, isVipCustomer and isPromote are int flags that read 0 when never
     * filled.
     */
    private int isZc;
    private int isSupportGroupon;
    private int isVipCustomer;
    private int isPromote;
    /**
     * These eight promotion flags are Strings, unlike the int flags above, so a test against them
     * compares text rather than numbers, and an unset one is null rather than 0.
     */
    private String isGroupon;
    private String isSale;
    private String isRebates;
    private String isRate;
    private String isFullcut;
    private String isFullgive;
    private String isBean;
    private String isBigCustomer;
    /**
     * isShowTag is an int and tagText a separate String; the class does not link them.
     */
    private int isShowTag;
    private String tagText;
    /**
     * targetUrl and brief are plain Strings that can be read and set.
     */
    private String targetUrl;
    private String brief;
    /**
     * endTime is a String and diffTime a long, both settable. The class does not derive one from
     * the other, so a caller that changes one has to update the other if they should agree.
     */
    private String endTime;
    private long diffTime;
    /**
     * surplusDay, floor and floorName can be set, but this class gives no way to read them back.
     */
    private String surplusDay;
    private boolean floor;
    private String floorName;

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

    public String getActivityId() {
        return activityId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGoodsName() {
        return goodsName;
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

    public String getBuyNo() {
        return buyNo;
    }

    public void setBuyNo(String buyNo) {
        this.buyNo = buyNo;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getPrice() {
        return price;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getMeasure() {
        return measure;
    }

    public String getPackageNum() {
        return packageNum;
    }

    public int getOrderQuantity() {
        return orderQuantity;
    }

    public int getBatchQuantity() {
        return batchQuantity;
    }

    public List<WarehouseEntity> getStores() {
        return stores;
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

    public int getIsSupportGroupon() {
        return isSupportGroupon;
    }

    public int getIsVipCustomer() {
        return isVipCustomer;
    }

    public int getIsPromote() {
        return isPromote;
    }

    public String getIsGroupon() {
        return isGroupon;
    }

    public String getIsSale() {
        return isSale;
    }

    public String getIsRebates() {
        return isRebates;
    }

    public String getIsRate() {
        return isRate;
    }

    public String getIsFullcut() {
        return isFullcut;
    }

    public String getIsFullgive() {
        return isFullgive;
    }

    public String getIsBean() {
        return isBean;
    }

    public String getIsBigCustomer() {
        return isBigCustomer;
    }

    public int getIsShowTag() {
        return isShowTag;
    }

    public String getTagText() {
        return tagText;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public long getDiffTime() {
        return diffTime;
    }

    public void setDiffTime(long diffTime) {
        this.diffTime = diffTime;
    }

    public void setSurplusDay(String surplusDay) {
        this.surplusDay = surplusDay;
    }

    public void setFloor(boolean floor) {
        this.floor = floor;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }
}

/*
 * Describes a package of goods. It holds a name and id, a package price and a cut-down price as
 * Strings, a list of CombinationGoodsItem entries, and a chooseGoodsCount.
 */
package net.bravitec.model;

import java.util.ArrayList;

public class Combination {

    private String packageName;
    private String packageId;
    private String packagePrice;
    private String cutDownPrice;
    /**
     * setGoodsLists stores the given list itself, so later changes to that list show through
     * getGoodsLists.
     */
    private ArrayList<CombinationGoodsItem> goodsLists;
    /**
     * chooseGoodsCount is stored apart from goodsLists and is not updated when an item's choose
     * flag changes. A caller that changes choose flags has to update it too if the two are meant
     * to agree.
     */
    private int chooseGoodsCount;

    public String getPackageName() {
        return packageName;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPackagePrice() {
        return packagePrice;
    }

    public void setPackagePrice(String packagePrice) {
        this.packagePrice = packagePrice;
    }

    public String getCutDownPrice() {
        return cutDownPrice;
    }

    public ArrayList<CombinationGoodsItem> getGoodsLists() {
        return goodsLists;
    }

    public void setGoodsLists(ArrayList<CombinationGoodsItem> goodsLists) {
        this.goodsLists = goodsLists;
    }

    public int getChooseGoodsCount() {
        return chooseGoodsCount;
    }

    public void setChooseGoodsCount(int chooseGoodsCount) {
        this.chooseGoodsCount = chooseGoodsCount;
    }
}

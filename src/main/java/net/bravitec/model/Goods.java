/*
 * Groups a String total, a goods list, and lists of Advantage, Categorys, Brands and Attr, plus
 * two boolean flags. Every field but goodsList has both a getter and a setter.
 */
package net.bravitec.model;

import java.util.ArrayList;
import java.util.List;

public class Goods {

    /**
     * total is a String, so it has to be parsed before it can be used as a count.
     */
    private String total;
    /**
     * goodsList is typed List<Object>, so its elements carry no static type and whoever reads them
     * must cast each one. The class has a setter for it but no getter.
     */
    private List<Object> goodsList;
    private ArrayList<Advantage> advantages;
    private ArrayList<Categorys> categorys;
    private ArrayList<Brands> brands;
    private ArrayList<Attr> attrs;
    /**
     * brandNotChange and categoryNotChange start false and are plain flags; nothing in the class
     * consults them when brands or categorys are set.
     */
    private boolean brandNotChange;
    private boolean categoryNotChange;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setGoodsList(List<Object> goodsList) {
        this.goodsList = goodsList;
    }

    public ArrayList<Advantage> getAdvantages() {
        return advantages;
    }

    public void setAdvantages(ArrayList<Advantage> advantages) {
        this.advantages = advantages;
    }

    public ArrayList<Categorys> getCategorys() {
        return categorys;
    }

    public void setCategorys(ArrayList<Categorys> categorys) {
        this.categorys = categorys;
    }

    public ArrayList<Brands> getBrands() {
        return brands;
    }

    public void setBrands(ArrayList<Brands> brands) {
        this.brands = brands;
    }

    public ArrayList<Attr> getAttrs() {
        return attrs;
    }

    public void setAttrs(ArrayList<Attr> attrs) {
        this.attrs = attrs;
    }

    public boolean isBrandNotChange() {
        return brandNotChange;
    }

    public void setBrandNotChange(boolean brandNotChange) {
        this.brandNotChange = brandNotChange;
    }

    public boolean isCategoryNotChange() {
        return categoryNotChange;
    }

    public void setCategoryNotChange(boolean categoryNotChange) {
        this.categoryNotChange = categoryNotChange;
    }
}

/*
 * Category entry holding an id, a number, a name and three goods markers. All six fields are
 * Strings with getter and setter pairs.
 */
package net.bravitec.model;

public class HomeCategoryEntity {

    /**
     * categoryId and cateNo are separate fields. Nothing links them, so each must be set.
     */
    private String categoryId;
    private String cateNo;
    private String name;
    /**
     * hasGoods, hasMallGoods and hasInitialGoods are Strings rather than booleans, so callers
     * compare their text. Each stays null until set.
     */
    private String hasGoods;
    private String hasMallGoods;
    private String hasInitialGoods;

    public String getHasInitialGoods() {
        return hasInitialGoods;
    }

    public void setHasInitialGoods(String hasInitialGoods) {
        this.hasInitialGoods = hasInitialGoods;
    }

    public String getCateNo() {
        return cateNo;
    }

    public void setCateNo(String cateNo) {
        this.cateNo = cateNo;
    }

    public String getHasGoods() {
        return hasGoods;
    }

    public void setHasGoods(String hasGoods) {
        this.hasGoods = hasGoods;
    }

    public String getHasMallGoods() {
        return hasMallGoods;
    }

    public void setHasMallGoods(String hasMallGoods) {
        this.hasMallGoods = hasMallGoods;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

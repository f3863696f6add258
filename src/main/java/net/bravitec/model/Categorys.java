/*
 * A category name and id, both read-only, with a select flag that starts false and is the only
 * field callers can change.
 */
package net.bravitec.model;

public class Categorys {

    private String categoryName;
    private String categoryId;
    private boolean select;

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

/*
 * An id, a name and a parent id, all read-only, plus an isCheck selection flag that starts false
 * and that callers can toggle.
 */
package net.bravitec.model;

public class BusinessItem {

    private int id;
    private String name;
    private int parentId;
    private boolean isCheck;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getParentId() {
        return parentId;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}

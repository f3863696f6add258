/*
 * A cash entry with a long id, a creation time kept as a String, an int cash amount and a type. id
 * can be set, but this class offers no getter for it.
 */
package net.bravitec.model;

public class CashItem {

    private long id;
    private String createTime;
    private int cash;
    private String type;

    public void setId(long id) {
        this.id = id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getCash() {
        return cash;
    }

    public void setCash(int cash) {
        this.cash = cash;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

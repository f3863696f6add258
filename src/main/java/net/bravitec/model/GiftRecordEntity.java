/*
 * A gift record whose id, amount, gift type, creation time and remark are read-only Strings.
 * Amount and time are kept as text, so sorting or summing them needs parsing. selected starts
 * false and is the only field callers can change.
 */
package net.bravitec.model;

public class GiftRecordEntity {

    private String id;
    private String amount;
    private String giftType;
    private String createTime;
    private String remark;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getAmount() {
        return amount;
    }

    public String getGiftType() {
        return giftType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

/*
 * One message with id, messageMode, objId, content and creation time, plus two flags, read and
 * selected. Only the two flags have setters, so they are the only state that can change after
 * filling.
 */
package net.bravitec.model;

public class MsgEntity {

    private int id;
    private int messageMode;
    private String objId;
    private String content;
    /**
     * The creation time is a long here, unlike the String createTime of Message.
     */
    private long createTime;
    private boolean read;
    private boolean selected;

    public int getId() {
        return id;
    }

    public int getMessageMode() {
        return messageMode;
    }

    public String getObjId() {
        return objId;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

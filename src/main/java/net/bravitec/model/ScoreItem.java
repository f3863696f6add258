/*
 * One score record: id, creation time, type, name, remark, point value and a selected flag. name
 * and remark are read-only; the rest, including the flag, can be set.
 */
package net.bravitec.model;

public class ScoreItem {

    private long id;
    private String createTime;
    private String type;
    private String name;
    private String remark;
    /**
     * The score is an int with no sign check here, so both positive and negative values are stored
     * as given.
     */
    private int score;
    /**
     * Defaults to false until setSelected is called.
     */
    private boolean selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

/*
 * Group-buy record with nine private fields: a String id, name, banner image, amount and
 * opening-condition counts, an activity status code, and a start and end time. Each field has one
 * getter and setter pair. No value is validated or derived from another.
 */
package net.bravitec.model;

public class MyGroupon {

    /**
     * The id is a String here, unlike the int id in GroupList, so ids from the two classes need
     * conversion before they can be compared.
     */
    private String id;
    private String grouponName;
    private String bannerImage;
    private int grouponOpenCondition;
    /**
     * grouponAmount, grouponOpenCondition and needGroupAmount are independent ints. Nothing
     * relates them, so any combination can be stored.
     */
    private int grouponAmount;
    /**
     * startTime and endTime are longs with no check that the end follows the start.
     */
    private long startTime;
    private long endTime;
    /**
     * activityStatus is a raw int code with no constants or checks. It is 0 until set.
     */
    private int activityStatus;
    private int needGroupAmount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getGrouponOpenCondition() {
        return grouponOpenCondition;
    }

    public void setGrouponOpenCondition(int grouponOpenCondition) {
        this.grouponOpenCondition = grouponOpenCondition;
    }

    public int getNeedGroupAmount() {
        return needGroupAmount;
    }

    public void setNeedGroupAmount(int needGroupAmount) {
        this.needGroupAmount = needGroupAmount;
    }

    public int getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(int activityStatus) {
        this.activityStatus = activityStatus;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getGrouponAmount() {
        return grouponAmount;
    }

    public void setGrouponAmount(int grouponAmount) {
        this.grouponAmount = grouponAmount;
    }

    public String getGrouponName() {
        return grouponName;
    }

    public void setGrouponName(String grouponName) {
        this.grouponName = grouponName;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }
}

/*
 * Group-buy activity record with twelve private fields. They hold an int id, name, banner image
 * and link, description, amount and opening-condition counts, two status codes, and a start and
 * end time. Each field has one getter and setter pair, and none validates or derives any value.
 */
package net.bravitec.model;

public class GroupList {

    private int id;
    private String grouponName;
    private String bannerImage;
    /**
     * grouponOpenCondition, grouponAmount and needGroupAmount are independent ints. Nothing here
     * relates or bounds them, so for example needGroupAmount can exceed grouponAmount.
     */
    private int grouponOpenCondition;
    private int grouponAmount;
    private String bannerUrl;
    /**
     * startTime and endTime are longs, unlike the other numeric fields. Nothing checks that the
     * end comes after the start, and no unit is fixed in this class.
     */
    private long startTime;
    private long endTime;
    /**
     * activityStatus and activitySinkStatus are raw int codes with no constants or checks in this
     * class, so any value is accepted and 0 is the default.
     */
    private int activityStatus;
    private int needGroupAmount;
    private int activitySinkStatus;
    private String grouponDesc;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public int getGrouponOpenCondition() {
        return grouponOpenCondition;
    }

    public void setGrouponOpenCondition(int grouponOpenCondition) {
        this.grouponOpenCondition = grouponOpenCondition;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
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

    public int getActivitySinkStatus() {
        return activitySinkStatus;
    }

    public void setActivitySinkStatus(int activitySinkStatus) {
        this.activitySinkStatus = activitySinkStatus;
    }

    public String getGrouponDesc() {
        return grouponDesc;
    }

    public void setGrouponDesc(String grouponDesc) {
        this.grouponDesc = grouponDesc;
    }


}

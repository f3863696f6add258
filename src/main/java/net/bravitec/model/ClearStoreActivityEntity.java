/*
 * Holds an activity's id, name, banner image, and two times, endTime and nowTime. Banner and times
 * can be set, while id and name are read-only. Both times are Strings here, unlike the long times
 * in ClearStoreEntity, so comparing them needs parsing first.
 */
package net.bravitec.model;

public class ClearStoreActivityEntity {

    private String id;
    private String activityName;
    private String bannerImage;
    private String endTime;
    private String nowTime;

    public String getId() {
        return id;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getNowTime() {
        return nowTime;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }
}

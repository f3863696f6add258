/*
 * A list of goods rows plus a banner, an activity name and an int total, all read-only. endTime
 * and nowTime are longs, so the gap between them is a plain subtraction: 5000 minus 2000 gives
 * 3000, in whatever unit both share.
 */
package net.bravitec.model;

import java.util.List;

public class ClearStoreEntity {

    private String bannerImage;
    private long endTime;
    private long nowTime;
    private String activityName;
    private int total;
    private List<GoodsListItem> rows;

    public String getBannerImage() {
        return bannerImage;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getNowTime() {
        return nowTime;
    }

    public String getActivityName() {
        return activityName;
    }

    public int getTotal() {
        return total;
    }

    public List<GoodsListItem> getRows() {
        return rows;
    }
}

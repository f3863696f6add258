/*
 * Groups a list of recommended goods with a share URL, a title and a remark.
 */
package net.bravitec.model;

import java.util.List;

public class LiveRecommendEntity {

    private List<GoodsListItem> recommendList;
    private String shareUrl;
    private String title;
    private String remark;

    /**
     * Returns the stored list itself, so a caller's edits change this entity; it is null if it was
     * never filled.
     */
    public List<GoodsListItem> getRecommendList() {
        return recommendList;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getRemark() {
        return remark;
    }
}

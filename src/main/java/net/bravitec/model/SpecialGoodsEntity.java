/*
 * One row of a special-sale list. The boolean title field and the titleName text can both be set,
 * so rows can be marked and named in code. Id, brief, rate, price, banner image, end time and now
 * time are read-only Strings.
 */
package net.bravitec.model;

public class SpecialGoodsEntity {

    /**
     * title and titleName are the only fields with setters; all other fields keep the values they
     * were first filled with.
     */
    private boolean title;
    private String titleName;
    private String id;
    private String brief;
    private String rate;
    private String price;
    private String endTime;
    private String nowTime;
    private String bannerImage;

    public boolean isTitle() {
        return title;
    }

    public void setTitle(boolean title) {
        this.title = title;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getId() {
        return id;
    }

    public String getBrief() {
        return brief;
    }

    public String getRate() {
        return rate;
    }

    public String getPrice() {
        return price;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getNowTime() {
        return nowTime;
    }

    public String getBannerImage() {
        return bannerImage;
    }
}

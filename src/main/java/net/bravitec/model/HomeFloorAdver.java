/*
 * Advertisement slot holding an id, an image, a link, a brief text and a bottomStatus code. Each
 * field is behind a getter and setter pair.
 */
package net.bravitec.model;

public class HomeFloorAdver {
    private int id;
    private String mobilBrief;
    private String mobilUrl;
    /**
     * bottomStatus is an int code with no constants or checks here. It defaults to 0 and stores
     * any value as given.
     */
    private int bottomStatus;
    private String mobilImg;

    public String getMobilImg() {
        return mobilImg;
    }

    public void setMobilImg(String mobilImg) {
        this.mobilImg = mobilImg;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBottomStatus() {
        return bottomStatus;
    }

    public void setBottomStatus(int bottomStatus) {
        this.bottomStatus = bottomStatus;
    }

    public String getMobilUrl() {
        return mobilUrl;
    }

    public void setMobilUrl(String mobilUrl) {
        this.mobilUrl = mobilUrl;
    }

    public String getMobilBrief() {
        return mobilBrief;
    }

    public void setMobilBrief(String mobilBrief) {
        this.mobilBrief = mobilBrief;
    }

}

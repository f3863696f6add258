/*
 * Read-only goods record for display: image, title, model, buy number, market price, measure and
 * package number. Market price and package number are Strings, so any arithmetic on them needs
 * parsing first.
 */
package net.bravitec.model;

public class HotGood {

    private String image;
    private String title;
    private String model;
    private String buyNo;
    private String marketPrice;
    private String measure;
    private String packageNum;

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getModel() {
        return model;
    }

    public String getBuyNo() {
        return buyNo;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public String getMeasure() {
        return measure;
    }

    public String getPackageNum() {
        return packageNum;
    }
}

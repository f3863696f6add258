/*
 * Read-only brand record holding a brandId, the nameCn string and a logo.
 */
package net.bravitec.model;

public class PinpaiItem {

    private String brandId;
    private String nameCn;
    private String logo;

    public String getBrandId() {
        return brandId;
    }

    public String getNameCn() {
        return nameCn;
    }

    public String getLogo() {
        return logo;
    }
}

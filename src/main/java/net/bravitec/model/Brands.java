/*
 * A brand entry with id, name and logo. Only brandId can be changed after creation; the other two
 * fields are read-only.
 */
package net.bravitec.model;

public class Brands {

    private String brandId;
    private String brandName;
    private String logo;

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getLogo() {
        return logo;
    }
}

/*
 * Read-only pair of a brand id and a logo string, with getters only.
 */
package net.bravitec.model;

public class HomeFloorBrand {

    private String brandId;
    private String logo;

    public String getBrandId() {
        return brandId;
    }

    public String getLogo() {
        return logo;
    }
}

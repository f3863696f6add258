/*
 * Holds a brand's id, name and image. id and image have both accessors, while the name can be set
 * but is not readable through this class.
 */
package net.bravitec.model;

public class Brand {

    private String brandId;
    private String brandName;
    private String brandImage;

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandImage() {
        return brandImage;
    }

    public void setBrandImage(String brandImage) {
        this.brandImage = brandImage;
    }
}

/*
 * Holds one delivery address record, with a getter and a setter for every field. It is
 * Serializable so the whole object can be passed along, and Gson maps the JSON key "consignee"
 * onto consignName.
 */
package net.bravitec.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class AddressItem implements Serializable {

    /**
     * id is a boxed Integer, so it can be null, while buyerId is a primitive int that reads 0 when
     * never filled.
     */
    private Integer id;
    private int buyerId;
    /**
     * The annotation makes Gson use the name consignee for this field when reading and writing
     * JSON, so renaming the Java field does not change that name.
     */
    @SerializedName("consignee")
    private String consignName;
    private String mobile;
    private String address;
    /**
     * isDefault is kept as a String, not a boolean, and the class puts no limit on which values it
     * holds.
     */
    private String isDefault;
    /**
     * The three region ids are boxed Integers, so null means not set rather than 0.
     */
    private Integer provinceId;
    private Integer cityId;
    private Integer areaId;
    private String postCode;
    private String addressPre;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(int buyerId) {
        this.buyerId = buyerId;
    }

    public String getConsignName() {
        return consignName;
    }

    public void setConsignName(String consignName) {
        this.consignName = consignName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public Integer getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(Integer provinceId) {
        this.provinceId = provinceId;
    }

    public Integer getCityId() {
        return cityId;
    }

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public Integer getAreaId() {
        return areaId;
    }

    public void setAreaId(Integer areaId) {
        this.areaId = areaId;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getAddressPre() {
        return addressPre;
    }

    public void setAddressPre(String addressPre) {
        this.addressPre = addressPre;
    }
}

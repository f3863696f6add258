/*
 * Pairs one String of coupon record ids with an int coupon type.
 */
package net.bravitec.model;

public class ExchangeCouponEntity {

    public String couponRecordIds;
    public int couponType;

}

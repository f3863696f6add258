/*
 * A list of CouponEntity objects with a separate int count; both are read-only.
 */
package net.bravitec.model;

import java.util.List;

public class CouponMarketEntity {

    private List<CouponEntity> list;
    private int count;

    public List<CouponEntity> getList() {
        return list;
    }

    public int getCount() {
        return count;
    }
}

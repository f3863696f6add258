/*
 * A coupon list together with unused, used and overtime totals. The totals are stored as given;
 * nothing here counts them from the list.
 */
package net.bravitec.model;

import java.util.List;

public class MyCouponEntity {

    private List<CouponEntity> list;
    private int unusedCount;
    private int usedCount;
    private int overtimeCount;

    public List<CouponEntity> getList() {
        return list;
    }

    public int getUnusedCount() {
        return unusedCount;
    }

    public int getUsedCount() {
        return usedCount;
    }

    public int getOvertimeCount() {
        return overtimeCount;
    }
}

/*
 * A list of balance records with an int count held separately, so count need not equal the list's
 * size.
 */
package net.bravitec.model;

import java.util.List;

public class BalanceEntity {

    private List<BalanceListEntity> list;
    private int count;

    public List<BalanceListEntity> getList() {
        return list;
    }

    public int getCount() {
        return count;
    }
}

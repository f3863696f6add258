/*
 * One named floor of the special sale, holding its list of SpecialGoodsEntity rows.
 */
package net.bravitec.model;

import java.util.List;

public class SpecialSaleFloorEntity {

    private String floorName;
    private List<SpecialGoodsEntity> list;

    public String getFloorName() {
        return floorName;
    }

    public List<SpecialGoodsEntity> getList() {
        return list;
    }
}

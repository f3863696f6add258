/*
 * Read-only holder for a list of goods rows and a count; it has getters but no setters.
 */
package net.bravitec.util;

import net.bravitec.model.HomeMorningModel;

import java.util.List;

//早市商品列表数据
public class HomeMorningModelFather {

    private List<HomeMorningModel> list;
    private int count;

    public List<HomeMorningModel> getList() {
        return list;
    }

    public int getCount() {
        return count;
    }
}

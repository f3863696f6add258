/*
 * Middle level of the nesting: it sits in FenleiOne's list and holds its own list of FenleiThree.
 * name and the list can be read and set, while id, parentId, cateNo and hasGoods have setters
 * only.
 */
package net.bravitec.model;

import java.util.ArrayList;

public class FenleiTwo {

    private String id;
    private String parentId;
    private String cateNo;
    private String name;
    private String hasGoods;
    private ArrayList<FenleiThree> list;

    public void setId(String id) {
        this.id = id;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setCateNo(String cateNo) {
        this.cateNo = cateNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHasGoods(String hasGoods) {
        this.hasGoods = hasGoods;
    }

    public ArrayList<FenleiThree> getList() {
        return list;
    }

    public void setList(ArrayList<FenleiThree> list) {
        this.list = list;
    }
}

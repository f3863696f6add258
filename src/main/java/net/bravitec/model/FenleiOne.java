/*
 * Heads a three-level nesting: FenleiOne holds a list of FenleiTwo, and each FenleiTwo holds a
 * list of FenleiThree. Besides its list, only shortName can be read back here; id, parentId,
 * cateNo, name and hasGoods have setters only.
 */
package net.bravitec.model;

import java.util.ArrayList;

public class FenleiOne {

    private String id;
    private String parentId;
    private String cateNo;
    private String name;
    private String shortName;
    private String hasGoods;
    /**
     * The list is null until setList is called, and setList keeps the given list itself.
     */
    private ArrayList<FenleiTwo> list;

    public void setId(String id) {
        this.id = id;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setCateNo(String cateNo) {
        this.cateNo = cateNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setHasGoods(String hasGoods) {
        this.hasGoods = hasGoods;
    }

    public ArrayList<FenleiTwo> getList() {
        return list;
    }

    public void setList(ArrayList<FenleiTwo> list) {
        this.list = list;
    }
}

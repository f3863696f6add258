/*
 * One node of a region tree. Each Area has an id, a name and a list of child Area objects, so a
 * tree of any depth can be held. subAreas stays null when no list was supplied.
 */
package net.bravitec.model;

import java.util.List;

public class Area {

    private int id;
    private int pId;
    private String name;
    private List<Area> subAreas;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setpId(int pId) {
        this.pId = pId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Area> getSubAreas() {
        return subAreas;
    }
}

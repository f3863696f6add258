/*
 * A named attribute together with its list of AttrItem values, each of which carries a display
 * value and its id.
 */
package net.bravitec.model;

import java.util.ArrayList;

public class Attr {

    private String name;
    private ArrayList<AttrItem> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<AttrItem> getList() {
        return list;
    }

    public void setList(ArrayList<AttrItem> list) {
        this.list = list;
    }
}

/*
 * A mutable record for a named group of Combination entries. It holds an int id, an int type code,
 * a name, a description and the item list, each read and written through a getter and setter pair
 * with no checks or defaults.
 */
package net.bravitec.model;

import java.util.ArrayList;

public class CombinationList {
    private int     id;
    private String  combinationDesc;
    private int     combinationType;
    private String  combinationName;
    /**
     * Null until setItem is called. The setter keeps the caller's list reference, so later edits
     * to that list show through getItem.
     */
    private ArrayList<Combination> item;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCombinationDesc() {
        return combinationDesc;
    }

    public void setCombinationDesc(String combinationDesc) {
        this.combinationDesc = combinationDesc;
    }

    public int getCombinationType() {
        return combinationType;
    }

    public void setCombinationType(int combinationType) {
        this.combinationType = combinationType;
    }

    public String getCombinationName() {
        return combinationName;
    }

    public void setCombinationName(String combinationName) {
        this.combinationName = combinationName;
    }

    public ArrayList<Combination> getItem() {
        return item;
    }

    public void setItem(ArrayList<Combination> item) {
        this.item = item;
    }
}

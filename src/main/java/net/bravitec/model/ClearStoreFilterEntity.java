/*
 * A filter option with an int id, a name, an int count and a select flag. Every field has both a
 * getter and a setter; select starts false, and id and count start at 0.
 */
package net.bravitec.model;

public class ClearStoreFilterEntity {

    private int id;
    private String name;
    private int count;
    private boolean select;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

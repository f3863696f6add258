/*
 * A category entry with id, name, item count and a select flag, all settable. The flag lets a list
 * mark which category is chosen.
 */
package net.bravitec.model;

public class SaleCategory {

    private String id;
    private String name;
    private int count;
    /**
     * The flag defaults to false, so no category starts out selected.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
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

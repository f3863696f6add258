/*
 * One store option for a dealer: the dealer store id, name, stock and a String price, with a
 * select flag that is the only settable field.
 */
package net.bravitec.model;

public class WarehouseEntity {

    private String dealerStoreId;
    private String name;
    private int stock;
    private String price;
    private boolean select;

    public String getDealerStoreId() {
        return dealerStoreId;
    }

    public String getName() {
        return name;
    }

    public int getStock() {
        return stock;
    }

    public String getPrice() {
        return price;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

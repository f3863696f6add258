/*
 * Read-only line of a shipment: item name, item code and quantity, all kept as Strings.
 */
package net.bravitec.model;

public class LogisticGoodsItem {

    private String itemName;
    private String itemCode;
    private String quantity;

    public String getItemName() {
        return itemName;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getQuantity() {
        return quantity;
    }
}

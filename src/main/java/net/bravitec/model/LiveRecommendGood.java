/*
 * Read-only ordering data for one seller goods id: order quantity, batch quantity, measure and
 * stock. The int fields default to 0 when unset.
 */
package net.bravitec.model;

public class LiveRecommendGood {

    private String sellerGoodsId;
    private int orderQuantity;
    private int batchQuantity;
    private String measure;
    private int stock;

    public String getSellerGoodsId() {
        return sellerGoodsId;
    }

    public int getOrderQuantity() {
        return orderQuantity;
    }

    public int getBatchQuantity() {
        return batchQuantity;
    }

    public String getMeasure() {
        return measure;
    }

    public int getStock() {
        return stock;
    }
}

/*
 * One shipment record: com, nu, invoice id and state, the goods it carries (wmsInfo) and its
 * tracking records (items, each with a time and a context text). Only the items list and the
 * choose flag can be changed after filling, through their setters.
 */
package net.bravitec.model;

import java.util.ArrayList;

public class Logistics {

    private String com;
    private String nu;
    private String invoiceId;
    private String state;
    private ArrayList<LogisticGoodsItem> wmsInfo;
    /**
     * The tracking records can be replaced through setItems; wmsInfo cannot.
     */
    private ArrayList<Item> items;
    /**
     * Selection flag; it stays false until setChoose is called.
     */
    private boolean choose;

    public String getCom() {
        return com;
    }

    public String getNu() {
        return nu;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public String getState() {
        return state;
    }

    public ArrayList<LogisticGoodsItem> getWmsInfo() {
        return wmsInfo;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    //物流跟踪记录
    public static class Item {

        private String context;
        private String time;

        public String getContext() {
            return context;
        }

        public String getTime() {
            return time;
        }
    }
}

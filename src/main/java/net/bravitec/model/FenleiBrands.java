/*
 * Wraps one list of PinpaiItem entries behind a getter and setter, null until set.
 */
package net.bravitec.model;

import java.util.ArrayList;

public class FenleiBrands {
    private ArrayList<PinpaiItem> allBrands;

    public ArrayList<PinpaiItem> getAllBrands() {
        return allBrands;
    }

    public void setAllBrands(ArrayList<PinpaiItem> allBrands) {
        this.allBrands = allBrands;
    }
}

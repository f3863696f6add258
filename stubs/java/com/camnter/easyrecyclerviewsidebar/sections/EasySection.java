// Stand-in for EasyRecyclerViewSidebar's letter section (not served).
package com.camnter.easyrecyclerviewsidebar.sections;

public class EasySection {
    public String letter;

    public EasySection(String letter) {
        this.letter = letter;
    }
}

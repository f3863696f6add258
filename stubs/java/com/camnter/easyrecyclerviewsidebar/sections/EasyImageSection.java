// Stand-in for EasyRecyclerViewSidebar's image section (not served): a section shown as a drawable.
package com.camnter.easyrecyclerviewsidebar.sections;

public class EasyImageSection extends EasySection {
    public int resId;
    public int imageType;
    public int index;

    public EasyImageSection(int resId, int imageType, int index) {
        super("");
        this.resId = resId;
        this.imageType = imageType;
        this.index = index;
    }
}

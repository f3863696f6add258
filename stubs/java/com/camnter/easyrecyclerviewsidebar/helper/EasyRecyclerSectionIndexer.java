// Stand-in for EasyRecyclerViewSidebar's section indexer (not served): maps sections to list positions and back.
package com.camnter.easyrecyclerviewsidebar.helper;

import java.util.List;

public interface EasyRecyclerSectionIndexer<T> {
    List<T> getSections();

    int getPositionForSection(int sectionIndex);

    int getSectionForPosition(int position);
}

package net.bravitec.myview;

import android.content.Context;
import android.util.AttributeSet;

import net.bravitec.extend.gridview.NoScrollGridView;

/**
 * GridView that measures to the full height of its rows, so it can sit inside a ScrollView (the same
 * as NoScrollGridView, under the name these screens use).
 */
public class GridViewForScrollView extends NoScrollGridView {

    public GridViewForScrollView(Context context) {
        super(context);
    }

    public GridViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Subclasses ListView with only the constructor needed to inflate it from XML.
 */
package net.bravitec.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class OrderListView extends ListView {
    public OrderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

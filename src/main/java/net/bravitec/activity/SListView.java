/*
 * ListView subclass that only adds the XML inflation constructor, passing the attributes straight
 * through.
 */
package net.bravitec.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SListView extends ListView{

	public SListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}

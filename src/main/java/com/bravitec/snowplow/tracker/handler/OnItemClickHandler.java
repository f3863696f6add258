/*
 * Declares one callback that takes the adapter view, item view, position and id.
 */
package com.bravitec.snowplow.tracker.handler;

import android.view.View;
import android.widget.AdapterView;

/**
 * @hide
 */
public interface OnItemClickHandler {
    void click(AdapterView<?> parent, View v, int position, long id);
}

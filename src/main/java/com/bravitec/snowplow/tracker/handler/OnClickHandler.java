/*
 * Declares one callback, click, which receives a View.
 */
package com.bravitec.snowplow.tracker.handler;

import android.view.View;

/**
 * @hide
 */
public interface OnClickHandler {
    void click(View v);
}

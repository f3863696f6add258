/*
 * Declares accessors for a page title and a live Fragment.
 */
package com.bravitec.snowplow.tracker.annotation;

import android.support.v4.app.Fragment;

public interface IMutableFragmentStatus {
    CharSequence pageTitle();

    Fragment aliveFragment();
}

/*
 * A no-argument, no-result callback with one method, so a lambda can implement it.
 */
package com.bravitec.snowplow.tracker.annotation;

/**
 * 回调
 */
public interface Then {
    void run();
}

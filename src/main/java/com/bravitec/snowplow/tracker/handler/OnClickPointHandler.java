package com.bravitec.snowplow.tracker.handler;

/**
 * @hide
 */
public interface OnClickPointHandler {

    /**
     * 屏幕点击坐标，相对于屏幕左上角
     *
     * @param x dp
     * @param y dp
     */
    void point(float x, float y);

}

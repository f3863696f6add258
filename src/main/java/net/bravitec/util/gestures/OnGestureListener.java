/*
 * Declares callbacks for drag deltas, a fling's start point and velocity, and a scale factor
 * around a focus point.
 */
package net.bravitec.util.gestures;

/**
 * 这是手势监听回调接口，主要分为拖动、滑动和缩放
 */
public interface OnGestureListener {
     void onDrag(float dx, float dy);

     void onFling(float startX, float startY, float velocityX,
                  float velocityY);

     void onScale(float scaleFactor, float focusX, float focusY);
}

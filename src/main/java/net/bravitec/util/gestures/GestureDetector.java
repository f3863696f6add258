/*
 * Declares a touch-gesture detector that consumes motion events, reports to a registered listener,
 * and tells whether scaling is active.
 */
package net.bravitec.util.gestures;

import android.view.MotionEvent;

/**
 * 这是手势检测的接口
 */
public interface GestureDetector {
     boolean onTouchEvent(MotionEvent ev);

     boolean isScaling();

     void setOnGestureListener(OnGestureListener listener);
}

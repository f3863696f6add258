/*
 * ViewPager that catches IllegalArgumentException and ArrayIndexOutOfBoundsException thrown while
 * deciding whether to intercept a touch, and logs them as warnings.
 */
package net.bravitec.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lidroid.xutils.util.LogUtils;

public class PicViewPager extends ViewPager {
    public PicViewPager(Context context) {
        super(context);
    }

    public PicViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When either exception occurs the event is not intercepted, so child views still receive
        // it.
        try{return super.onInterceptTouchEvent(ev);}
        catch(IllegalArgumentException ex){LogUtils.w("PicViewPager" + ex);}
        catch (ArrayIndexOutOfBoundsException e) {LogUtils.w("PicViewPager" + e);}
        return false;
    }
}

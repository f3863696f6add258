/*
 * Full-size FrameLayout overlay that, on each touch-down, reports the point and finds the
 * clickable views under it. It replaces their click or item-click listeners with wrappers that run
 * the original listener and then the registered handler. Plain click listeners are swapped through
 * reflection on View's internal listener holder. The wrapper is also kept as a view tag so later
 * touches reuse it. Handlers are set through the register methods and cleared by unregister, after
 * which touches wrap nothing.
 */
package com.bravitec.snowplow.tracker.layout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.weex.ui.view.WXTextView;
import com.bravitec.snowplow.tracker.R;
import com.bravitec.snowplow.tracker.handler.OnClickHandler;
import com.bravitec.snowplow.tracker.handler.OnClickPointHandler;
import com.bravitec.snowplow.tracker.handler.OnItemClickHandler;
import com.bravitec.snowplow.tracker.utils.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TrackLayout extends FrameLayout {

    private static final String TAG = "TrackLayout";

    /**
     * Scratch rectangle that every hitPoint call overwrites.
     */
    private Rect rect = new Rect();
    private OnClickHandler clickHandler;
    private OnClickPointHandler pointHandler;
    private OnItemClickHandler itemClickHandler;

    public TrackLayout(Context context) {
        super(context);
    }

    public TrackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Wrapping happens on ACTION_DOWN, so the wrappers are in place before the click that ends
        // the gesture is delivered. The event then still goes to FrameLayout's own handling.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_DOWN:
                // The point handler is optional; LayoutManager.wrap registers none.
                if (pointHandler != null) {
                    pointHandler.point(event.getX(), event.getY());
                }
                List<View> views = findHitView((int) event.getX(), (int) event.getY());
                for (View v : views) {
                    if (v instanceof AdapterView) {
                        wrapItemClick((AdapterView) v);
                    } else {
                        wrapClick(v);
                    }
                }
                break;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    public void registerClickFunc(OnClickHandler clickHandler) {
        this.clickHandler = clickHandler;
    }

    public void registerClickPointFunc(OnClickPointHandler pointHandler) {
        this.pointHandler = pointHandler;
    }

    public void registerItemClickFunc(OnItemClickHandler itemClickHandler) {
        this.itemClickHandler = itemClickHandler;
    }

    /**
     * Compares the touch point with the view's visible rectangle in global coordinates.
     */
    private boolean hitPoint(View view, int x, int y) {
        view.getGlobalVisibleRect(rect);
        return rect.contains(x, y);
    }

    /**
     * find hit view
     * @param x touch x
     * @param y touch y
     * @return some view
     */
    private List<View> findHitView(int x, int y) {
        // Breadth-first walk from the root view. Views that are hidden or not under the point are
        // removed, and clickable views and AdapterViews are kept. len tracks the live list size,
        // and i advances only when the current entry stays in place.
        List<View> views = new ArrayList<>();
        views.add(getRootView());

        int finds = 0;
        for (int i = 0, len = views.size(); i < len; ) {
            finds++;
            View v = views.get(i);
            if (ignore(v, x, y)) {
                views.remove(i);
                len--;
                continue;
            }

            if (v instanceof AdapterView) {
                List<View> views0 = visibleViews((AdapterView<?>) v, x, y);
                views.addAll(views0);
                len += views0.size();

                // Keeping a hit view removes its parent from the list, so the innermost hit view
                // replaces it. The parent sits before index i, so after removing it the current
                // view shifts down and i already points at the next entry.
                if (views.remove((ViewGroup) views.get(i).getParent())) {
                    len--;
                } else {
                    i++;
                }
                continue;
            }
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                // A container that is not clickable is dropped, but its children under the point
                // are still queued.
                if (!v.isClickable()) {
                    views.remove(i);
                    len--;
                } else {
                    if (views.remove((ViewGroup) views.get(i).getParent())) {
                        len--;
                    } else {
                        i++;
                    }
                }
                List<View> views0 = visibleViews(vg, x, y);
                views.addAll(views0);
                len += views0.size();
                continue;
            }

            // A leaf view that is not clickable cannot take a click listener worth wrapping, so it
            // is dropped.
            if (!v.isClickable()) {
                views.remove(i);
                len--;
                continue;
            }

            if (views.remove((ViewGroup) views.get(i).getParent())) {
                len--;
            } else {
                i++;
            }

        }
        Logger.d(TAG, "%d views size: %d", finds, views.size());

        // With several candidates, the first TextView or WXTextView becomes the only result.
        // AdapterViews are taken out and appended at the end, and empty containers are removed.
        // Example: [Button, TextView] becomes [TextView].
        if (views.size() > 1) {
            View adapterView = null;
            for (int i = 0, len = views.size(); i < len; ) {
                View v = views.get(i);
                if (v instanceof AdapterView) {
                    adapterView = v;
                    views.remove(i);
                    len--;
                } else if (v instanceof TextView || v instanceof WXTextView) {
                    views.clear();
                    views.add(v);
                    break;
                } else if (v instanceof ViewGroup) {
                    ViewGroup vg = (ViewGroup) v;
                    if (vg.getChildCount() == 0) {
                        views.remove(i);
                        len--;
                    } else {
                        i++;
                    }
                } else {
                    i++;
                }
            }
            if (adapterView != null) {
                views.add(adapterView);
            }
        }

        return views;
    }

    private boolean ignore(View view, int x , int y) {
        return view.getVisibility() != View.VISIBLE || !hitPoint(view, x, y);
    }

    private List<View> visibleViews(ViewGroup view, int x, int y) {
        int childCount = view.getChildCount();
        List<View> children = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View v = view.getChildAt(i);
            if (ignore(v, x, y)) {
                continue;
            }
            children.add(v);
        }

        return children;
    }

    private void wrapClick(View view) {
        // Nothing to wrap without a handler or an existing listener; WebViews are skipped.
        if (clickHandler == null || !view.hasOnClickListeners() || view instanceof WebView) {
            return;
        }
        boolean success = true;
        try {
            // Reads View's listener holder and its click listener through reflection so the
            // listener can be swapped in place.
            Field mListenerInfo = View.class.getDeclaredField("mListenerInfo");
            mListenerInfo.setAccessible(true);
            Object listenerInfo = mListenerInfo.get(view);
            Field mOnClickListener = listenerInfo.getClass().getDeclaredField("mOnClickListener");
            Object onClickListener = mOnClickListener.get(listenerInfo);
            // Already wrapped on an earlier touch, so wrapping again would report the click twice.
            if (onClickListener instanceof OnClickListenerWrapper) {
                return;
            }
            OnClickListener onListener = (OnClickListener) onClickListener;
            // The wrapper is stored as a tag. If the app has since set a different listener, the
            // same wrapper is pointed at it instead of a new one being made.
            Object wrapped = view.getTag(R.id.android_tracker_click_listener);
            if (wrapped instanceof OnClickListenerWrapper) {
                OnClickListenerWrapper wrapper = (OnClickListenerWrapper) wrapped;
                if (wrapper.source != onListener) {
                    wrapper.source = onListener;
                }
            } else {
                wrapped = new OnClickListenerWrapper(onListener, clickHandler);
                view.setTag(R.id.android_tracker_click_listener, wrapped);
            }
            mOnClickListener.setAccessible(true);
            mOnClickListener.set(listenerInfo, wrapped);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            success = false;
            Logger.e(TAG, "View#mListenerInfo reflect error.");
        }

        // When reflection fails, no wrapper is installed, so the touch-down itself is reported as
        // the click.
        if (!success) {
            clickHandler.click(view);
        }
    }

    private void wrapItemClick(AdapterView<?> view) {
        if (itemClickHandler == null) {
            return;
        }
        AdapterView.OnItemClickListener onItemClickListener = view.getOnItemClickListener();
        // Views without an item listener are left alone, and an existing ItemClickWrapper prevents
        // double wrapping.
        if (onItemClickListener == null || onItemClickListener instanceof ItemClickWrapper) {
            return;
        }
        view.setOnItemClickListener(new ItemClickWrapper(onItemClickListener, itemClickHandler));
    }

    /**
     * Called by LayoutManager.unwrap. Later touches report and wrap nothing, but wrappers already
     * installed keep their own handler references.
     */
    void unregister() {
        this.clickHandler = null;
        this.itemClickHandler = null;
        this.pointHandler = null;

        Logger.d(TAG, "%s unregister TrackLayout.", getContext().getClass().getName());
    }

    private static class OnClickListenerWrapper implements OnClickListener {

        private OnClickListener source;
        private OnClickHandler clickHandler;

        public OnClickListenerWrapper(OnClickListener source, OnClickHandler clickHandler) {
            this.source = source;
            this.clickHandler = clickHandler;
        }

        /**
         * Runs the app's listener first, then reports the click to the handler.
         */
        @Override
        public void onClick(View v) {
            if (source != null) {
                source.onClick(v);
            }

            clickHandler.click(v);
        }
    }

    private static class ItemClickWrapper  implements AdapterView.OnItemClickListener {

        private AdapterView.OnItemClickListener source;
        private OnItemClickHandler itemClickHandler;

        ItemClickWrapper(AdapterView.OnItemClickListener source, OnItemClickHandler itemClickHandler) {
            this.source = source;
            this.itemClickHandler = itemClickHandler;
        }

        /**
         * Same order as for plain clicks: the app's item listener runs first, then the tracking
         * handler.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (source != null) {
                source.onItemClick(parent, view, position, id);
            }

            itemClickHandler.click(parent, view, position, id);
        }
    }
}

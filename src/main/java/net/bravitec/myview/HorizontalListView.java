/*
 * Lays out one child view per adapter item in a single left-to-right row, which the user scrolls
 * sideways by dragging. setAdapter and each data change go through fillChildren, which rebuilds
 * all the children. onMeasure then sizes the children and onLayout places them shifted left by
 * mScrollX. Touches go to the children first and then to a GestureDetector. Its drag callback
 * moves mScrollX, and its confirmed tap fires item clicks.
 */
package net.bravitec.myview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * AdapterView that lays its items out in one row, left to right, and scrolls them sideways by
 * dragging. Every item of the adapter gets a child view; the lists shown here are short (ladder
 * prices, a few goods).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /** How far the row is scrolled to the left, in pixels. */
    private int mScrollX;
    /**
     * Turns raw touches into drags and taps; dispatchTouchEvent feeds it.
     */
    private GestureDetector mGesture;

    /**
     * Any change or invalidation of the adapter data rebuilds every child from the adapter.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillChildren();
        }

        @Override
        public void onInvalidated() {
            fillChildren();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true for the down event lets the detector go on to report scrolls and
                // taps for this gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which increases mScrollX and
                // brings later items into view.
                scrollRowBy((int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Hit-tests the children by their laid-out rectangles. fillChildren adds the
                // children in adapter order, so child index i is adapter position i.
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering first stops the old adapter from rebuilding this view after it is
        // replaced.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        mScrollX = 0;
        fillChildren();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /** Rebuilds one child per adapter item, handing the old child at that place back as convertView. */
    private void fillChildren() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        // Saves the old children before they are removed, so each can be reused as convertView for
        // the same position. For example, with 3 old children and 5 items, positions 3 and 4 get
        // null.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        for (int i = 0; i < count; i++) {
            View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            // Passing true skips the layout request that each add would make; the single
            // requestLayout below covers them all.
            addViewInLayout(child, -1, lp, true);
        }
        requestLayout();
        invalidate();
    }

    private void scrollRowBy(int dx) {
        // Clamps the new offset between 0 and the width of the content beyond the visible area.
        // For example, children of 100, 150 and 200 px in a 300 px view with no padding give a max
        // of 150, so a drag of 80 from 100 stops at 150.
        int content = 0;
        for (int i = 0; i < getChildCount(); i++) {
            content += getChildAt(i).getMeasuredWidth();
        }
        int max = Math.max(0, content - (getWidth() - getPaddingLeft() - getPaddingRight()));
        mScrollX = Math.max(0, Math.min(max, mScrollX + dx));
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured as WRAP_CONTENT within the parent's height minus vertical padding,
        // unless they set a fixed height.
        int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
                getPaddingTop() + getPaddingBottom(), LayoutParams.WRAP_CONTENT);
        int width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // Width is unconstrained unless the child sets a fixed pixel width, so each item takes
            // its natural width and the row can be wider than the view.
            int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : childHeightSpec;
            child.measure(widthSpec, heightSpec);
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The wanted size is the sum of the child widths and the height of the tallest child, plus
        // padding; resolveSize then fits it to the parent's spec.
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Each child starts where the previous one ended, and the whole row is shifted left by
        // mScrollX.
        int x = getPaddingLeft() - mScrollX;
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The children get the event first, and the detector always sees it too; the event counts
        // as handled if either one handles it.
        boolean handled = super.dispatchTouchEvent(ev);
        return mGesture.onTouchEvent(ev) || handled;
    }
}

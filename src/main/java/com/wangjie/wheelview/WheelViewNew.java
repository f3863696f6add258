package com.wangjie.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import net.bravitec.model.Area;

import java.util.ArrayList;
import java.util.List;

/**
 * WheelView for areas: shows each Area by its name and hands back the Area itself as the selection.
 */
public class WheelViewNew extends FrameLayout {
    /** selectedIndex counts the offset blank rows above the first area; item is the area's name. */
    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }

    private final WheelView wheel;
    private final List<Area> areas = new ArrayList<>();

    public WheelViewNew(Context context) {
        this(context, null);
    }

    public WheelViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        wheel = new WheelView(context);
        addView(wheel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Takes the wheel's own height (its rows), as the wheel does, whatever height the parent offers. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    public void setOffset(int offset) {
        wheel.setOffset(offset);
    }

    public void setItems(List<Area> list) {
        // Copied, because callers refill the list they passed before calling setItems again.
        areas.clear();
        areas.addAll(list);
        List<String> names = new ArrayList<>();
        for (Area area : areas) {
            names.add(area.getName());
        }
        wheel.setItems(names);
    }

    public void setSeletion(int position) {
        wheel.setSeletion(position);
    }

    public int getSeletedIndex() {
        return wheel.getSeletedIndex();
    }

    public Area getSeletedItem() {
        return areas.get(wheel.getSeletedIndex());
    }

    public void setOnWheelViewListener(final OnWheelViewListener listener) {
        wheel.setOnWheelViewListener(listener == null ? null : new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                listener.onSelected(selectedIndex, item);
            }
        });
    }
}

// Stand-in for EasyRecyclerViewSidebar (not served): draws sections top to bottom; touching one shows the float view and reports it.
package com.camnter.easyrecyclerviewsidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.camnter.easyrecyclerviewsidebar.sections.EasyImageSection;
import com.camnter.easyrecyclerviewsidebar.sections.EasySection;

import java.util.ArrayList;
import java.util.List;

public class EasyRecyclerViewSidebar extends View {
    public interface OnTouchSectionListener {
        void onTouchImageSection(int sectionIndex, EasyImageSection imageSection);

        void onTouchLetterSection(int sectionIndex, EasySection letterSection);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float maxSectionHeight;
    private List<EasySection> sections = new ArrayList<>();
    private View floatView;
    private OnTouchSectionListener onTouchSectionListener;

    public EasyRecyclerViewSidebar(Context context) {
        this(context, null);
    }

    public EasyRecyclerViewSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        maxSectionHeight = 18 * density;
        paint.setColor(Color.GRAY);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setFloatView(View floatView) {
        this.floatView = floatView;
    }

    public void setOnTouchSectionListener(OnTouchSectionListener listener) {
        onTouchSectionListener = listener;
    }

    public void setSections(List<EasySection> sections) {
        this.sections = sections;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (maxSectionHeight * 1.5f), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    private float sectionHeight() {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        return sections.isEmpty() ? 0 : Math.min(maxSectionHeight, (float) height / sections.size());
    }

    private float top() {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        return getPaddingTop() + (height - sectionHeight() * sections.size()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = sectionHeight(), y = top(), cx = getWidth() / 2f;
        for (EasySection section : sections) {
            if (section instanceof EasyImageSection) {
                int resId = ((EasyImageSection) section).resId;
                Drawable d = resId == 0 ? null : getContext().getResources().getDrawable(resId);
                if (d != null) {
                    int half = (int) (h * 0.4f);
                    d.setBounds((int) cx - half, (int) (y + h / 2) - half, (int) cx + half, (int) (y + h / 2) + half);
                    d.draw(canvas);
                }
            } else if (section.letter != null) {
                canvas.drawText(section.letter, cx, y + h / 2 - (paint.ascent() + paint.descent()) / 2, paint);
            }
            y += h;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sections.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float h = sectionHeight();
                int index = h <= 0 ? 0 : (int) ((event.getY() - top()) / h);
                index = Math.max(0, Math.min(sections.size() - 1, index));
                if (floatView != null) {
                    floatView.setVisibility(VISIBLE);
                }
                if (onTouchSectionListener != null) {
                    EasySection section = sections.get(index);
                    if (section instanceof EasyImageSection) {
                        onTouchSectionListener.onTouchImageSection(index, (EasyImageSection) section);
                    } else {
                        onTouchSectionListener.onTouchLetterSection(index, section);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (floatView != null) {
                    floatView.setVisibility(INVISIBLE);
                }
                return true;
            default:
                return true;
        }
    }
}

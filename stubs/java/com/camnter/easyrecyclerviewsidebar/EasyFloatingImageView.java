// Stand-in for EasyRecyclerViewSidebar's floating image (not served): an ImageView clipped to a circle (2601) or a rounded square (2602).
package com.camnter.easyrecyclerviewsidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class EasyFloatingImageView extends ImageView {
    private final Path clip = new Path();
    private int imageType;

    public EasyFloatingImageView(Context context) {
        super(context);
    }

    public EasyFloatingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        if (imageType == 2601) {
            clip.addOval(bounds, Path.Direction.CW);
            canvas.clipPath(clip);
        } else if (imageType == 2602) {
            float r = Math.min(getWidth(), getHeight()) / 8f;
            clip.addRoundRect(bounds, r, r, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}

// Stand-in for SmartRefreshLayout 1.x's ClassicsFooter (not served): a progress image and a "loading" text, shown while loading more.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ClassicsFooter extends LinearLayout {
    private final ImageView progressView;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        progressView = new ImageView(context);
        addView(progressView);
        TextView text = new TextView(context);
        // In this stub the text never changes, while the library's footer switches its text as the
        // pull and load state changes.
        text.setText("正在加载...");
        text.setPadding(pad / 2, 0, 0, 0);
        addView(text);
    }

    public void setProgressResource(int resId) {
        progressView.setImageResource(resId);
        if (progressView.getDrawable() instanceof Animatable) {
            ((Animatable) progressView.getDrawable()).start();
        }
    }
}

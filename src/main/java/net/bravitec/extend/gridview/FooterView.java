/*
 * Built in code as a centered horizontal row holding a small spinner and a text, with 10dp
 * padding. setStatus keeps the raw value for getStatus and switches the spinner and text between
 * the two looks.
 */
package net.bravitec.extend.gridview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * "Load more" row at the end of a paged grid. Status 1: idle, tap to load more; status 2:
 * loading, a spinner is shown.
 */
public class FooterView extends LinearLayout {

    private ProgressBar progressBar;
    private TextView textView;
    private int status;

    public FooterView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // A dp value is turned into pixels; at density 2.0 the padding is 20px.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        textView = new TextView(context);
        // A left padding leaves a gap between the spinner and the text.
        textView.setPadding(padding, 0, 0, 0);
        addView(textView);
        // The footer starts in the idle look.
        setStatus(1);
    }

    public void setStatus(int status) {
        this.status = status;
        // Only 2 shows the loading look; any other value, such as 0 or 3, is stored as given but
        // shown as idle.
        if (status == 2) {
            progressBar.setVisibility(View.VISIBLE);
            textView.setText("正在加载...");
        } else {
            progressBar.setVisibility(View.GONE);
            textView.setText("点击加载更多");
        }
    }

    public int getStatus() {
        return status;
    }
}

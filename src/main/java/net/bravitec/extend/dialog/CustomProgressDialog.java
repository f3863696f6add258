package net.bravitec.extend.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.bravitec.activity.R;

/**
 * Loading dialog: the loading layout with an optional message under it. An empty message shows
 * the spinner alone. The back key closes it.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, String msg) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.item_loading);
        setCanceledOnTouchOutside(false);
        TextView txtLoading = (TextView) findViewById(R.id.loading_txt);
        if (msg == null || msg.isEmpty()) {
            txtLoading.setVisibility(View.GONE);
        } else {
            txtLoading.setText(msg);
            txtLoading.setVisibility(View.VISIBLE);
        }
    }
}

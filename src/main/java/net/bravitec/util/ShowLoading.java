/*
 * Shows one shared loading dialog built from R.layout.item_loading, with an optional line of text.
 * The static show overloads all lead to show(Context, String, boolean). That method reuses the
 * current dialog when called again with the same Context instance, and otherwise dismisses it and
 * builds a new one; dismiss hides whatever is showing. The boolean is kept in a static field that
 * every dialog's key listener reads, so the latest call decides how keys behave for the dialog on
 * screen.
 */
package net.bravitec.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import net.bravitec.activity.R;

/**
 * 显示加载中的对话框
 */
public class ShowLoading {

    /**
     * Static so that the listener of a reused dialog sees the value from the latest show call.
     */
    private static boolean cannotDismiss;
    private static String DEFAULT = "处理中...";
    /**
     * The single holder that every static method works on.
     */
    private static ShowLoading loading;
    private Context mContext;
    private AlertDialog dialog;

    /**
     * A null text hides the text line.
     */
    public static void showEmpty(Context context) {
        show(context, null, true);
    }

    public static void showEmpty(Context context,boolean cancelable) {
        show(context, null,cancelable);
    }
    public static void show(final Context context, final String s) {
        show(context, s, true);
    }

    public static void show(Context context) {
        show(context, DEFAULT, true);
    }

    public static void showNoText(Context context) {
        show(context, null, true);
    }

    public static void showNoTextCancelable(Context context) {
        show(context, null, false);
    }

    public static void show(Context context , boolean cancelable) {
        show(context, DEFAULT, cancelable);
    }

    /**
     * @param s           文字
     * @param cannotDismiss true 按返回键关闭当前页面 false 按键时消失
     */
    public static void show(Context context, final String s, final boolean cannotDismiss) {
        // Written before the reuse check, so a reused dialog also takes the new key behaviour.
        ShowLoading.cannotDismiss = cannotDismiss;
        // A dialog is reused only when the context is the same instance. Otherwise the old dialog
        // is dismissed and a new one is built.
        if (loading != null && loading.mContext != null && context != null) {
            if (loading.mContext == context) {
                // Shows the dialog again before replacing its text; a null s hides the text line.
                loading.show2();
                loading.setTxt(s);
            } else {
                loading.dismiss2();
                loading = new ShowLoading(context, s, cannotDismiss);
            }
        } else {
            // Also taken when context is null. The new object then has no dialog, and because its
            // mContext is null the next call builds afresh.
            loading = new ShowLoading(context, s, cannotDismiss);
        }//当loading为空或者context不同的时候，重新获取Loading对象
    }
    
    public static void dismiss(){
        // The holder is kept after dismissing, so a later show with the same Context reuses this
        // dialog.
        if(loading != null && loading.isShowing2()){
          loading.dismiss2();
        }
    }

    public ShowLoading(Context context, String msg, boolean cannotDismiss2) {
        mContext = context;
        init(msg,cannotDismiss2);
    }

    private void init(String msg,boolean cannotDismiss2) {
        if (mContext == null) {
            return;
        }
        dialog = new AlertDialog.Builder(mContext).create();
        // The system does not close the dialog on back; the key listener below decides instead.
        dialog.setCancelable(false);
        dialog.show();
        // Set after show so that the custom layout replaces the content the AlertDialog installs
        // when it is first shown.
        dialog.getWindow().setContentView(R.layout.item_loading);
        setTxt(msg);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // With the flag set, back finishes the host, which must then be an Activity or the
                // cast throws; other keys do nothing. With the flag clear, any key dismisses the
                // dialog.
                if (cannotDismiss) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // 不能取消，按返回键关闭当前页面
                        ((Activity) mContext).finish();
                    }
                } else {
                    dialog.dismiss();
                }
                // Returning false leaves the event unconsumed, so default key handling still runs.
                return false;
            }
        });
    }

    private void setTxt(String msg) {
        if (dialog == null) {
            return;
        }
        // The text view is looked up in the custom layout on every call.
        if (msg == null) {
            dialog.getWindow().findViewById(R.id.loading_txt).setVisibility(View.GONE);
        } else {
            TextView txt_loading = (TextView) dialog.getWindow().findViewById(R.id.loading_txt);
            if (txt_loading == null) {
                return;
            }
            txt_loading.setText(msg);
            txt_loading.setVisibility(View.VISIBLE);
        }
    }

    public boolean isShowing2(){
        if(dialog != null){
            return dialog.isShowing();
        }
        return false;
    }
    public AlertDialog getDialog() {
        return dialog;
    }

    public void show2(){
        if(dialog != null){
            dialog.show();
        }
    }
    /**
     * Any exception thrown by dismiss is printed and ignored.
     */
    public void dismiss2() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

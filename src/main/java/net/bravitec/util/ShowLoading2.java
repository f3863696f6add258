/*
 * Uses the same shared-holder scheme as ShowLoading, but the indicator is a KProgressHUD spinner
 * over a dimmed background with an optional label. A call with the same Context instance relabels
 * and re-shows the existing HUD; a different Context dismisses it and builds a new one. The
 * cancelable flag is fixed when the HUD is built, so a reused HUD keeps its first value.
 */
package net.bravitec.util;

import android.content.Context;

import com.kaopiz.kprogresshud.KProgressHUD;

public class ShowLoading2 {

    private static String DEFAULT = "处理中...";
    private static ShowLoading2 loading;
    private Context mContext;
    private KProgressHUD dialogBar;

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

    public static void show(Context context , boolean cancelable) {
        show(context, DEFAULT, cancelable);
    }

    /**
     * @param s           文字
     * @param cancelable true 可取消 false 不可取消
     */
    public static void show(Context context, final String s, final boolean cancelable) {
        if (loading != null && loading.mContext != null && context != null) {
            if (loading.mContext == context) {
                loading.show(s);
            } else {
                loading.dismiss2();
                loading = new ShowLoading2(context, s, cancelable);
            }
        } else {
            loading = new ShowLoading2(context, s, cancelable);
        }//当loading为空或者context不同的时候，重新获取Loading对象
    }
    
    public static void dismiss(){
        if(loading != null && loading.isShowing()){
          loading.dismiss2();
        }
    }

    public ShowLoading2(Context context, String msg, boolean cancelable) {
        mContext = context;
        init(msg,cancelable);
    }

    private void init(String msg,boolean cancelable) {
        if (mContext == null) {
            return;
        } 
        // Built and shown in one chain, so a ShowLoading2 created with a Context is already
        // visible when its constructor returns.
        dialogBar = KProgressHUD.create(mContext)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(msg)
                .setCancellable(cancelable)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }

    public boolean isShowing(){
        if(dialogBar != null){
            return dialogBar.isShowing();
        }
        return false;
    }

    public void show(String msg){
        if(dialogBar != null){
            // Changes the label before showing, reusing the same HUD.
            dialogBar.setLabel(msg).show();
        }
    }
    /**
     * Any exception thrown by dismiss is printed and ignored; the holder stays for later reuse.
     */
    public void dismiss2() {
        try {
            if (dialogBar != null) {
                dialogBar.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

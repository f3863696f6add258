/*
 * Shows the screen for a brand member who is not yet certified. It has a black-titled custom top
 * bar, a button that opens AuthActivity, a button that closes this screen, and a hotline text that
 * opens a bottom dialog offering to call the service number. onCreate reads the number into
 * goods_phone, and both the dialog's call button and onRequestPermissionsResult build a tel: URI
 * from it. On Android 6.0 (API 23) and later, a missing CALL_PHONE permission makes the call
 * button request it with CALL_PHONE_REQUEST_CODE_1 and return. The call is then placed from
 * onRequestPermissionsResult once the user grants it.
 */
package net.bravitec.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 品牌会员-尚未认证Activity页
 */
public class PinpaiWeiActivity extends BaseActivity {

    // 回退按钮
    private ImageView btnBackId ;
    // 联系客服电话
    private String goods_phone ;
    // 引入本次对话框文件
    private LayoutInflater inflater ;
    // 立即认证按钮
    private Button auth_button ;
    // 稍后再说按钮
    private Button later_button ;

    // 6.0 之后需要用户手动开启相关权限

    public static final int CALL_PHONE_REQUEST_CODE_1 = 12345 ;

    /**
     * The content layout is set first so the findViewById calls below can find its views, and the
     * custom top bar is installed before the title text is looked up and changed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinpai_wei);
        setActionBarLayout(R.layout.top_bar_layout);

        // Read once here and kept for the whole life of the screen, since the call is built from
        // it both in the dialog listener and later in onRequestPermissionsResult.
        goods_phone = getString(R.string.service_phone_number) ;

        TextView titlebar_tv_title = (TextView) findViewById(R.id.titlebar_tv_title);
        titlebar_tv_title.setText("认证");
        titlebar_tv_title.setTextColor(Color.BLACK) ;
        inflater = LayoutInflater.from(this) ;

        btnBackId = (ImageView)findViewById(R.id.topbar_btn_back_id_black) ;
        btnBackId.setVisibility(View.VISIBLE);

        auth_button = (Button)findViewById(R.id.auth_button) ;
        auth_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击立即认证按钮
                Intent intent = new Intent(PinpaiWeiActivity.this,AuthActivity.class) ;
                startActivity(intent);
            }
        });

        later_button = (Button)findViewById(R.id.later_button) ;
        later_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击稍后再说按钮，则退回到当前Activity 的上一层Activity
                PinpaiWeiActivity.this.finish();
            }
        });

        TextView hotline_text = (TextView)findViewById(R.id.hotline_text) ;
        hotline_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on every tap of the hotline text, and it is final so the
                // two inner button listeners can dismiss this same instance.
                final Dialog dialog = new AlertDialog.Builder(PinpaiWeiActivity.this).create() ;

                // Inflated with no parent because the layout is not attached to any view here; it
                // becomes the dialog window's content further down.
                LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.goods_phone_dialog,null) ;

                ((TextView)layout.findViewById(R.id.goods_phone_text)).setText(getString(R.string.goods_phone_number,goods_phone));

                ((Button)layout.findViewById(R.id.goods_no_button)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null){
                            dialog.dismiss();
                        }
                    }
                });
                ((Button)layout.findViewById(R.id.goods_yes_button)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Below API 23 the first test is false, so checkSelfPermission is skipped
                        // and the call goes straight ahead, since older systems grant permissions
                        // at install time.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                                ActivityCompat.checkSelfPermission(PinpaiWeiActivity.this,
                                        Manifest.permission.CALL_PHONE) !=
                                        PackageManager.PERMISSION_GRANTED) {
                            // The request is asynchronous, so the method returns and the dialog
                            // stays open; the call itself is made in onRequestPermissionsResult if
                            // the user allows it.
                            ActivityCompat.requestPermissions(PinpaiWeiActivity.this,
                                    new String[]{
                                            Manifest.permission.CALL_PHONE
                                    }, CALL_PHONE_REQUEST_CODE_1);
                            return;
                        }

                        // 当前系统版本号小于23，或者拥有权限
                        // 执行拨打电话操作
                        Intent intent = new Intent("android.intent.action.CALL",Uri.parse("tel:" + goods_phone));
                        // The action string is the value of Intent.ACTION_CALL, so this dials the
                        // number directly instead of opening the dialer for the user to confirm.
                        startActivity(intent);

                        // The dialog is closed only after a call has been started, so the
                        // permission path above leaves it on screen.
                        if (dialog != null){
                            dialog.dismiss();
                        }
                    }
                });

                // The window content is replaced after show(), so the AlertDialog's default
                // content, installed when it is first shown, gives way to the inflated layout.
                dialog.show();
                Window window = dialog.getWindow();
                window.setContentView(layout);
                // Pins the dialog to the bottom edge and stretches it to the full screen width;
                // for example, on a screen 1080 pixels wide lp.width becomes 1080.
                window.setGravity(Gravity.BOTTOM);

                DisplayMetrics dm = getResources().getDisplayMetrics();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = dm.widthPixels;
                window.setAttributes(lp);
            }
        });
    }

    /**
     * Acts only when the view passed in is the black back button and ignores every other id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_btn_back_id_black:
                // Calling overridePendingTransition(0, 0) right after finish() drops the default
                // exit animation, so the screen closes at once.
                this.finish();
                //替换动画
                this.overridePendingTransition(0, 0);
                break;
            default:
                break;
        }
    }

    //引用自定义的标题栏
    public void setActionBarLayout(int layoutId) {
        // Swaps the action bar's content for the given layout, stretched to fill it, with the home
        // icon hidden; if the theme gives no action bar, nothing is changed.
        android.app.ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(layoutId, null);
            android.app.ActionBar.LayoutParams lp = new android.app.ActionBar.LayoutParams(
                    android.app.ActionBar.LayoutParams.MATCH_PARENT,
                    android.app.ActionBar.LayoutParams.MATCH_PARENT);
            actionBar.setCustomView(v, lp);
        }
    }

    /**
     * Reacts only to CALL_PHONE_REQUEST_CODE_1; an empty grantResults, which the system passes
     * when the request is cancelled, or a denial leads to no call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CALL_PHONE_REQUEST_CODE_1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //这里已经获取到了电话的权限

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                            ActivityCompat.checkSelfPermission(this,
                                    Manifest.permission.CALL_PHONE) !=
                                    PackageManager.PERMISSION_GRANTED) {
                        // If the permission still reads as missing, it is requested again with the
                        // same code, which brings control back to this method.
                        ActivityCompat.requestPermissions(this,
                                new String[]{
                                        Manifest.permission.CALL_PHONE
                                }, CALL_PHONE_REQUEST_CODE_1);
                        return;
                    }

                    // 当前系统版本号小于23，或者拥有权限
                    // 执行拨打电话操作
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + goods_phone));
                    // The call is started here without going back through the dialog, using the
                    // number read in onCreate.
                    startActivity(intent);
                }
                break;
        }
    }
}

/*
 * Shows the result screen for a brand member who is already certified: a custom top bar titled in
 * black and a hotline text that opens a bottom-aligned dialog offering to call customer service.
 * onCreate reads the service number into goods_phone, which the dialog's call button and
 * onRequestPermissionsResult both turn into a tel: URI. On API 23 and later, the call button first
 * asks for CALL_PHONE with CALL_PHONE_REQUEST_CODE if it is not yet granted and returns, and the
 * callback places the call once the user agrees. This class extends Activity directly rather than
 * BaseActivity.
 */
package net.bravitec.activity;

import android.Manifest;
import android.app.Activity;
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
 * 品牌会员-已认证Activity页
 */
public class PinpaiYiActivity extends Activity {

    // 回退按钮
    private ImageView btnBackId ;
    // 联系客服电话
    private String goods_phone ;
    // 引入本次对话框文件
    private LayoutInflater inflater ;

    // 6.0 之后需要用户手动开启相关权限

    public static final int CALL_PHONE_REQUEST_CODE = 12345 ;

    /**
     * Content view first so its views can be found, then the custom top bar, then the title, back
     * button and hotline listener are set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinpai_yi);
        setActionBarLayout(R.layout.top_bar_layout);

        // Shared by the dialog's call button and the permission callback, so it must be set before
        // either can run.
        goods_phone = getString(R.string.service_phone_number) ;

        TextView titlebar_tv_title = (TextView) findViewById(R.id.titlebar_tv_title);
        titlebar_tv_title.setText("认证结果");
        titlebar_tv_title.setTextColor(Color.BLACK) ;

        btnBackId = (ImageView)findViewById(R.id.topbar_btn_back_id_black) ;
        btnBackId.setVisibility(View.VISIBLE);

        inflater = LayoutInflater.from(this) ;

        TextView hotline_text = (TextView)findViewById(R.id.hotline_text) ;
        hotline_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created anew on each tap of the hotline text; being final lets the yes and no
                // listeners dismiss this exact dialog.
                final Dialog dialog = new AlertDialog.Builder(PinpaiYiActivity.this).create() ;

                // No parent is given because the inflated layout is placed into the dialog window
                // directly after show().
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
                        // On systems before API 23 the version test fails first, so no runtime
                        // check is made and the call proceeds.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                                ActivityCompat.checkSelfPermission(PinpaiYiActivity.this,
                                        Manifest.permission.CALL_PHONE) !=
                                        PackageManager.PERMISSION_GRANTED) {
                            // Returning right after the request leaves the dialog open; the
                            // outcome arrives later in onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(PinpaiYiActivity.this,
                                    new String[]{
                                            Manifest.permission.CALL_PHONE
                                    }, CALL_PHONE_REQUEST_CODE);
                            return;
                        }

                        // 当前系统版本号小于23，或者拥有权限
                        // 执行拨打电话操作
                        Intent intent = new Intent("android.intent.action.CALL",Uri.parse("tel:" + goods_phone));
                        // This action string equals Intent.ACTION_CALL, which starts the call
                        // directly rather than showing the dialer.
                        startActivity(intent);

                        // Reached only when a call was started, so the dialog closes after
                        // dialling and stays open while permission is pending.
                        if (dialog != null){
                            dialog.dismiss();
                        }
                    }
                });

                // show() runs before setContentView so the AlertDialog's default content is in
                // place first and is then swapped for the custom layout.
                dialog.show();
                Window window = dialog.getWindow();
                window.setContentView(layout);
                window.setGravity(Gravity.BOTTOM);

                // Setting lp.width to the screen's pixel width makes the bottom dialog span edge
                // to edge, for instance 720 on a 720-pixel-wide display.
                DisplayMetrics dm = getResources().getDisplayMetrics();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = dm.widthPixels;
                window.setAttributes(lp);
            }
        });
    }

    /**
     * Closes the screen when passed the black back button; any other view id falls through to
     * default and does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_btn_back_id_black:
                // The zero arguments to overridePendingTransition remove the exit animation that
                // finish() would otherwise play.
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
        // If getActionBar returns null the method leaves the bar unchanged; otherwise the layout
        // fills the bar and the home icon is hidden.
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
     * Only CALL_PHONE_REQUEST_CODE is handled, and only a non-empty result whose first entry is
     * granted goes on to place the call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CALL_PHONE_REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //这里已经获取到了电话的权限

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                            ActivityCompat.checkSelfPermission(this,
                                    Manifest.permission.CALL_PHONE) !=
                                    PackageManager.PERMISSION_GRANTED) {
                        // Asks once more with the same code if the permission is still not
                        // granted, which routes the answer back here.
                        ActivityCompat.requestPermissions(this,
                                new String[]{
                                        Manifest.permission.CALL_PHONE
                                }, CALL_PHONE_REQUEST_CODE);
                        return;
                    }

                    // 当前系统版本号小于23，或者拥有权限
                    // 执行拨打电话操作
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + goods_phone));
                    // Dials the service number directly; the dialog that started the request is
                    // not touched here.
                    startActivity(intent);
                }
                break;
        }
    }
}

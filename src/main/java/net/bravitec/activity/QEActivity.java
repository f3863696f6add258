/*
 * Shows the qualification-under-review screen for a brand member. The title comes from a string
 * resource, and a button leaves for MainActivity. A hotline text opens a full-width dialog at the
 * bottom that offers to call customer service. onCreate reads the service number into goods_phone,
 * which the dialog and onRequestPermissionsResult use to build a tel: URI. On API 23 and later, a
 * missing CALL_PHONE permission is requested with CALL_PHONE_REQUEST_CODE before any call, and the
 * call is completed in the callback once it is granted.
 */
package net.bravitec.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 【品牌会员】资质审核中页面
 */
public class QEActivity extends Activity {

    // 联系客服电话
    private String goods_phone ;
    // 引入本次对话框文件
    private LayoutInflater inflater ;
    // 稍后再说按钮
    private Button later_button ;

    // 6.0 之后需要用户手动开启相关权限

    public static final int CALL_PHONE_REQUEST_CODE = 12345 ;

    /**
     * The content view must be set before the findViewById calls, and the top bar is installed
     * before the title text is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qe);

        setActionBarLayout(R.layout.top_bar_layout);
        // Read from resources once and reused by the dialog's call button and the permission
        // callback.
        goods_phone = getString(R.string.service_phone_number) ;

        TextView title = (TextView)findViewById(R.id.titlebar_tv_title) ;
        title.setText(getString(R.string.qualification_examination));

        later_button = (Button)findViewById(R.id.later_button) ;
        later_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, the
                // activities above it are closed and it is brought forward instead of stacking a
                // new copy; this screen then finishes itself too.
                Intent intent = new Intent(QEActivity.this,MainActivity.class) ;
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                QEActivity.this.finish();
            }
        });

        inflater = LayoutInflater.from(this) ;

        TextView hotline_text = (TextView)findViewById(R.id.hotline_text) ;
        hotline_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap makes a new dialog; it is final so the listeners below can dismiss it.
                final Dialog dialog = new AlertDialog.Builder(QEActivity.this).create() ;

                // Inflated without a parent since it is set as the dialog window's content after
                // show().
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
                        // Below API 23 the first condition is false and the call is made without a
                        // runtime check, as permissions are granted at install there.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                                ActivityCompat.checkSelfPermission(QEActivity.this,
                                        Manifest.permission.CALL_PHONE) !=
                                        PackageManager.PERMISSION_GRANTED) {
                            // The request returns at once and the dialog stays visible; the call
                            // waits for onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(QEActivity.this,
                                    new String[]{
                                            Manifest.permission.CALL_PHONE
                                    }, CALL_PHONE_REQUEST_CODE);
                            return;
                        }

                        // 当前系统版本号小于23，或者拥有权限
                        // 执行拨打电话操作
                        Intent intent = new Intent("android.intent.action.CALL",Uri.parse("tel:" + goods_phone));
                        // The action string is Intent.ACTION_CALL's value, so the number is
                        // dialled at once instead of opening the dialer.
                        startActivity(intent);

                        // Closing here happens only after a call has started.
                        if (dialog != null){
                            dialog.dismiss();
                        }
                    }
                });

                // show() comes first so the AlertDialog's own content exists before setContentView
                // replaces it with the custom layout.
                dialog.show();
                Window window = dialog.getWindow();
                window.setContentView(layout);
                window.setGravity(Gravity.BOTTOM);

                // Matching lp.width to the display width makes the bottom dialog as wide as the
                // screen, for example 1080 on a 1080-pixel display.
                DisplayMetrics dm = getResources().getDisplayMetrics();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = dm.widthPixels;
                window.setAttributes(lp);
            }
        });

    }

    //引用自定义的标题栏
    public void setActionBarLayout(int layoutId) {
        // When the theme supplies no action bar, getActionBar returns null and the custom layout
        // is not installed.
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
     * Only CALL_PHONE_REQUEST_CODE is handled; a cancelled request, which gives an empty
     * grantResults, or a denial makes no call.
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
                        // Requests again with the same code if the permission still reads as
                        // missing, sending the answer back to this method.
                        ActivityCompat.requestPermissions(this,
                                new String[]{
                                        Manifest.permission.CALL_PHONE
                                }, CALL_PHONE_REQUEST_CODE);
                        return;
                    }

                    // 当前系统版本号小于23，或者拥有权限
                    // 执行拨打电话操作
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + goods_phone));
                    // Dials the number read in onCreate directly from the callback.
                    startActivity(intent);
                }
                break;
        }
    }
}

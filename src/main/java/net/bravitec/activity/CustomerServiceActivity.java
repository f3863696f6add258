/*
 * Hosts a Weex page whose name comes from the "pageName" extra and gives it each entry of the
 * "param" JSON plus the staff name, phone and QQ number saved in preferences. While building those
 * options it registers a local receiver for action "customer-service". A broadcast of type "phone"
 * opens a bottom dialog offering to call the staff mobile, and type "qq" opens a QQ chat. Calling
 * needs CALL_PHONE on API 23 and later; if it is missing, the permission is requested and
 * onRequestPermissionsResult places the call once the user grants it.
 */
package net.bravitec.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import net.bravitec.R;
import net.bravitec.util.LogApi;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.StringUtil;
import net.bravitec.util.YDToast;

public class CustomerServiceActivity extends BaseWeexActivity {

    private Context context;
    /**
     * Launching intent's extras; getJsName and getDifferentialOptions both read it, so initView
     * must run before them.
     */
    private Bundle bundle;
    private IntentFilter intentFilter;
    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;
    private String name; //客服名称
    private String phone; //客服手机
    private String qq; //qq号码
    /**
     * Request code that links the permission prompt in phone() to onRequestPermissionsResult.
     */
    public static final int CALL_PHONE_REQUEST_CODE = 12346;

    private RelativeLayout cs_phone_layout;
    private RelativeLayout cs_qq_layout;


    private TextView phone_text;//手机号码
    private TextView phone_call_text;//拨打电话的按钮

    private TextView cs_staffName_text;//客服名称
    private TextView qq_phone_text;//qq号码
    private TextView cs_goqq_text;
    private ImageView topbar_btn_back_id; // 返回按钮
    private LayoutInflater inflater;


    @Override
    protected void initView() {
        // The staff values are read once here. The QQ and phone actions later read preferences
        // again, not these fields.
        context = this;
        bundle = getIntent().getExtras();
        name = PreferenceUtil.getString("staffName", "");
        phone = PreferenceUtil.getString("staffMobile", "");
        qq = PreferenceUtil.getString("qq", "");
    }

    @Override
    protected String getJsName() {
        // The page to load is chosen by the caller. Without a "pageName" extra this returns null.
        return bundle.getString("pageName");
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> option) {
        // Each key of the optional "param" JSON is copied as a string; for example {"id":5}
        // becomes option "id" = "5".
        String param = bundle.getString("param");
        if (StringUtil.valid(param, true)) {
            JSONObject obj = JSON.parseObject(param);
            for (String key : obj.keySet()) {
                String value = obj.getString(key);
                option.put(key, value);
                LogApi.DebugLog("test", "跳转传递的参数===" + key + "===:" + value);
            }
        }
        // These are put after the param entries, so they overwrite any param keys named name, qq
        // or phone.
        option.put("name", name);
        option.put("qq", qq);
        option.put("phone", phone);

        // The receiver is registered here rather than in initView, and it relies on the context
        // set there. onDestroy unregisters it.
        intentFilter = new IntentFilter();
        intentFilter.addAction("customer-service");
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
    }

    class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String params = intent.getStringExtra("params");
            if (StringUtil.valid(params, true)) {
                JSONObject jsonObject = JSON.parseObject(params);
                // "type" is a required key. Types other than "phone" and "qq" are ignored.
                if (jsonObject.getString("type").equals("phone")) {    // 拨打电话
                    phone();
                } else if (jsonObject.getString("type").equals("qq")) {// 进入qq聊天

                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + PreferenceUtil.getString("qq", "") + "&version=1";
                    // With no app registered for the mqqwpa scheme, startActivity throws
                    // ActivityNotFoundException and a toast is shown instead.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(CustomerServiceActivity.this,
                                "抱歉，您本机未安装QQ", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                YDToast.toastShort("数据出错");
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
    }

    /**
     * 弹出拨打客服电话的对话框
     */
    private void phone() {
        inflater = LayoutInflater.from(this);
        // The mobile number is read once when the dialog is built and captured for the call
        // button.
        final String goods_phone = PreferenceUtil.getString("staffMobile", "");
        final Dialog dialog = new AlertDialog.Builder(this).create();
        //重新绘制dialog界面
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.goods_phone_dialog, null);
        final TextView goods_phone_text = (TextView) linearLayout.findViewById(R.id.goods_phone_text);
        // The dialog text shows the staff name on one line and the mobile number on the next.
        goods_phone_text.setText("客服经理：" + PreferenceUtil.getString("staffName", "") + "\n" + PreferenceUtil.getString("staffMobile", ""));
        Button goods_no_button = (Button) linearLayout.findViewById(R.id.goods_no_button);
        goods_no_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭对话框
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        //拨打电话
        Button goods_yes_button = (Button) linearLayout.findViewById(R.id.goods_yes_button);
        goods_yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runtime permission checks apply only from API 23. Earlier versions call
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(CustomerServiceActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // The call is not placed here when permission is missing; the dialog stays
                        // open and onRequestPermissionsResult makes the call after a grant.
                        ActivityCompat.requestPermissions(CustomerServiceActivity.this, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_REQUEST_CODE);
                        return;
                    }
                }
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + goods_phone));
                startActivity(intent);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // The custom layout is set on the window after show(), replacing the dialog's default
        // content.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(linearLayout);
        // The dialog is pinned to the bottom of the screen and widened to the full screen width in
        // pixels.
        window.setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = dm.widthPixels;
        window.setAttributes(wl);

    }

    /**
     * Only the CALL_PHONE request is handled. A denial, or an empty result from a cancelled
     * prompt, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CALL_PHONE_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The permission is checked again right before the ACTION_CALL intent is
                        // started.
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_REQUEST_CODE);
                            return;
                        }
                    }
                    // Reads the staff mobile from preferences again instead of reusing the
                    // dialog's captured value.
                    String goods_phone = PreferenceUtil.getString("staffMobile", "");
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + goods_phone));
                    this.startActivity(intent);
                }
                break;
        }
    }
}

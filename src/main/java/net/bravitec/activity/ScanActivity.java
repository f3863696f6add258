/*
 * Reads a QR code either from the camera preview or from an image picked in the gallery, then
 * returns the decoded text to the calling activity. The result comes back with `RESULT_OK` under
 * the extra key "result", and the close button returns `RESULT_CANCELED`. The scanner view is tied
 * to the lifecycle: it starts in `onStart`, stops in `onStop` and is released in `onDestroy`.
 * While scanning, a brightness callback adds or removes a hint asking for the flash.
 */
package net.bravitec.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import net.bravitec.util.ImageUtil;
import net.bravitec.util.YDToast;

public class ScanActivity extends Activity implements QRCodeView.Delegate {
    private static final String TAG = ScanActivity.class.getSimpleName();
    private Context context;
    private ZXingView mZXingView;
    /**
     * Matched in `onActivityResult` to recognise the gallery pick.
     */
    private static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_scan);
        // Set up here because `onScanQRCodeOpenCameraError` shows its message through
        // `YDToast.toastShort`.
        YDToast.init(this);
        context=this;
        //关闭点击
        findViewById(R.id.titlebar_bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭
                setResult(RESULT_CANCELED);
                finish();

            }
        });
        // 相册点击
        findViewById(R.id.titlebar_txt_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent= new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY);
            }
        });
        mZXingView =findViewById(R.id.zxingview);
        mZXingView.setDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mZXingView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
        mZXingView.startSpotAndShowRect(); // 显示扫描框，并开始识别
    }

    //onStart调用 了要在此处记得还原
    @Override
    protected void onStop() {
        mZXingView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZXingView.onDestroy(); // 销毁二维码扫描控件
        super.onDestroy();
    }
    //调用系统震动器震动
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 milliseconds as feedback for a successful scan.
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i(TAG, "result:" + result);
        vibrate();
        //扫描成功后将扫描结果返回给调用页面
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        // The caller must read the decoded text under this exact key, "result".
        bundle.putString("result",result);  //将扫描结果放入intent
        intent.putExtras(bundle);
        setResult(RESULT_OK,intent);        //将由setResult()语句将意图返回给父类活动
        //关闭当前scan页面回到主页面
        finish();
        mZXingView.startSpot(); // 开始识别
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // The dark hint is appended at most once, guarded by `contains`. When light returns, the
        // text is cut at the first occurrence of the hint, which restores the tip that was there
        // before it was added.
        String tipText = mZXingView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                mZXingView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mZXingView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错");
        YDToast.toastShort("打开相机出错");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs on every return to this activity, whatever the request code or result, so scanning
        // resumes even when nothing was picked.
        mZXingView.startSpotAndShowRect(); // 显示扫描框，并开始识别
        // When `data` is null nothing is decoded, and the camera scan simply continues.
        if (data != null && requestCode == REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY) {

            Uri uri =data.getData();
            // The content Uri is turned into a file path by `ImageUtil` before decoding. The
            // decode result is delivered through the delegate, so a successful gallery decode is
            // returned to the caller the same way as a camera scan.
            mZXingView.decodeQRCode( ImageUtil.getImageAbsolutePath((Activity) ScanActivity.this,uri));

        }
    }
}

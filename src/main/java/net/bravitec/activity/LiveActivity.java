/*
 * Logs the dealer into the live-streaming service and opens its main screen. onCreate asks the
 * server for a sign using the stored dealer id and name, and the reply's dealerName and zbSign are
 * passed to TCLoginMgr.pwdLogin. The login result reaches this activity through the callback
 * registered in onResume, which is removed on success or in onDestroy. On success the user id is
 * set, then either a nickname dialog appears when bIsGuest is true, or TCMainActivity starts and
 * this screen finishes.
 */
package net.bravitec.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.qcloud.xiaozhibo.base.TCUtils;
import com.tencent.qcloud.xiaozhibo.logic.ITCUserInfoMgrListener;
import com.tencent.qcloud.xiaozhibo.logic.TCLoginMgr;
import com.tencent.qcloud.xiaozhibo.logic.TCUserInfoMgr;
import com.tencent.qcloud.xiaozhibo.ui.TCMainActivity;

import java.lang.reflect.Field;

import net.bravitec.http.Api;
import net.bravitec.util.LogApi;
import net.bravitec.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播
 */
public class LiveActivity extends Activity implements TCLoginMgr.TCLoginCallback{
    private ImageView topbar_btn_back_id;
    private TCLoginMgr mTCLoginMgr;
    /**
     * Chooses the path after login: true leads to the nickname dialog, false goes straight to the
     * main live screen.
     */
    private boolean bIsGuest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        mTCLoginMgr = TCLoginMgr.getInstance();

        topbar_btn_back_id = (ImageView) findViewById(R.id.topbar_btn_back_id);
        topbar_btn_back_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getData();
    }
    /**
     * Fetches the live list and only logs the reply; failures are ignored and nothing on screen
     * changes.
     */
    private void getLiveList(){
        new Api(this, new RequestCallBack<String>() {
            /**
             * 正确信息
             */
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test", "responseInfo = " + responseInfo.result);
            }

            /**
             * 错误信息
             */
            @Override
            public void onFailure(HttpException e, String s) {
            }
        }).get_liveList();

    }
    private void getData(){
        new Api(this, new RequestCallBack<String>() {
            /**
             * 正确信息
             */
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject jsonObj;
                // Both start empty, so a non-zero code or a parse error still reaches pwdLogin
                // with empty strings, and the outcome arrives through the login callbacks.
                String user = "";
                String pwd = "";
                try {
                    jsonObj = new JSONObject(responseInfo.result);
                    if (jsonObj.has("code") && jsonObj.getInt("code") == 0) {
                        user = jsonObj.getJSONObject("data").getString("dealerName");
                        pwd = jsonObj.getJSONObject("data").getString("zbSign");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.e("login===dealerName===", user);

                mTCLoginMgr.pwdLogin(user, pwd);
            }

            /**
             * 错误信息
             */
            @Override
            public void onFailure(HttpException e, String s) {
                // This is a failure of the sign request itself, so no login is attempted.
                Toast.makeText(getApplicationContext(), "登录失败" + s, Toast.LENGTH_SHORT).show();
            }
        }).get_live_sign(PreferenceUtil.getString("dealerId", ""),PreferenceUtil.getString("dealerName", ""));
    }

    /**
     * 登录成功
     */
    @Override
    public void onSuccess() {
        // 登录成功以后第一件事就是设置 UserId
        TCUserInfoMgr.getInstance().setUserId(mTCLoginMgr.getLastUserInfo().identifier, new ITCUserInfoMgrListener() {
            @Override
            public void OnSetUserInfo(int errCode, String errMsg) {
                if (errCode != 0) {
                    Toast.makeText(getApplicationContext(), "设置 User ID 失败" + errMsg, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void OnQueryUserInfo(int errCode, String errMsg) {
            }
        });

        // Setting the user id is asynchronous; the toast and navigation below do not wait for it,
        // and a failure is only reported by the toast in OnSetUserInfo.
        Toast.makeText(getApplicationContext(), "登陆成功", Toast.LENGTH_SHORT).show();
        // The callback is removed first so later login events do not reach this activity after it
        // navigates away.
        mTCLoginMgr.removeTCLoginCallback();
        if (bIsGuest) {
            showEditNicknameDia();
        } else {
            jumpToHomeActivity();
        }
    }

    /**
     * 登录失败
     * @param errCode
     * @param errInfo
     */
    @Override
    public void onFailure(int errCode, String errInfo) {
        // 6208: 账号在其他终端登录
        if (6208 == errCode) {
            // The kick-out dialog is shown, and the failure toast below still follows.
            TCUtils.showKickOutDialog(this);
        }
        Toast.makeText(getApplicationContext(), "登录失败" + errInfo, Toast.LENGTH_SHORT).show();
    }

    private void showEditNicknameDia() {
        final EditText et = new EditText(this);
        et.setText("游客");
        // The cursor is placed after the default text 游客 so typing appends to it.
        et.setSelection(et.getText().length());
        AlertDialog dia = new AlertDialog.Builder(this, R.style.NickNameDialog)
                .setCancelable(true)
                .setTitle("修改昵称").setView(et)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        String nickname = et.getText().toString();
                        if (TextUtils.isEmpty(nickname.trim())) {
                            Toast.makeText(LiveActivity.this, "昵称不能为空！" + nickname, Toast.LENGTH_LONG).show();
                            try {
                                // mShowing is declared on Dialog, the superclass of this
                                // AlertDialog; with it false, the automatic dismiss after the
                                // button click does nothing, so the dialog stays open for another
                                // try. If reflection throws, the dialog closes as usual.
                                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);
                                // 将mShowing变量设为false，表示对话框已关闭
                                field.set(dialog, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Navigation waits until OnSetUserInfo reports code 0; any other code
                            // only shows the error text.
                            TCUserInfoMgr.getInstance().setUserNickName(nickname, new ITCUserInfoMgrListener() {
                                @Override
                                public void OnQueryUserInfo(int errCode, String errMsg) {
                                    Toast.makeText(LiveActivity.this, errMsg, Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void OnSetUserInfo(int errCode, String errMsg) {
                                    if (errCode != 0) {
                                        Toast.makeText(LiveActivity.this, "昵称不合法，请更换 : " + errMsg, Toast.LENGTH_LONG).show();
                                    } else {
                                        jumpToHomeActivity();
                                    }
                                }
                            });
                        }
                    }
                }).create();
        // These calls come after the builder's setCancelable(true) and override it, so the back
        // key and outside taps cannot close the dialog.
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }

    public void jumpToHomeActivity() {
        Intent it = new Intent(LiveActivity.this, TCMainActivity.class);
        startActivity(it);
        // Finishing removes this screen from the back stack, so going back from the main live
        // screen does not return here.
        LiveActivity.this.finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The callback is registered on every resume, so the result of pwdLogin can reach
        // onSuccess or onFailure while the screen is in front.
        mTCLoginMgr.setTCLoginCallback(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callback here stops the shared TCLoginMgr singleton from calling a
        // destroyed activity.
        mTCLoginMgr.removeTCLoginCallback();
    }
}

package net.bravitec.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import net.bravitec.activity.AddressMananerActivity;
import net.bravitec.activity.AuthActivity;
import net.bravitec.activity.AuthResultActivity;
import net.bravitec.activity.BalanceDetailActivity;
import net.bravitec.activity.BeanActivity;
import net.bravitec.activity.CashActivity;
import net.bravitec.activity.CustomerServiceActivity;
import net.bravitec.activity.ExchangeActivity;
import net.bravitec.activity.MainActivity;
import net.bravitec.activity.MsgListActivity;
import net.bravitec.activity.MyCenterActivity;
import net.bravitec.activity.MyCouponActivity;
import net.bravitec.activity.MyGradeActivity;
import net.bravitec.activity.MyGroupActivity;
import net.bravitec.activity.MyInvoiceChooseActivity;
import net.bravitec.activity.MyWalletActivity;
import net.bravitec.activity.OrderManagerActivity;
import net.bravitec.activity.R;
import net.bravitec.activity.ScoreActivity;
import net.bravitec.activity.SignActivity;
import net.bravitec.http.Api;
import net.bravitec.util.LogApi;
import net.bravitec.util.MyLifecycleHandler;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.ResponseUtils;
import net.bravitec.util.StatusBarUtil;
import net.bravitec.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends BaseWeexFragment implements View.OnClickListener {

    public static final int REQUESTCODE = 5201;

    private Context context;

    private String mWeexUrl;

    private TextView txtMyCash;
    private TextView txtMyScore;
    private TextView txtUsername;
    private TextView txtMyCoupon;
    private ImageView topbar_btn_setup_id;
    private RelativeLayout user_btn_my_account;
    private RelativeLayout user_btn_my_address;
    private RelativeLayout user_btn_my_groupon;
    private RelativeLayout user_btn_my_grade;
    private RelativeLayout user_btn_my_customer_service;
    private ImageView my_head;
    private RelativeLayout user_btn_my_invoice;
    private RelativeLayout user_btn_my_receive_address;
    private RelativeLayout user_btn_my_score;
    private View myCostomServicedivider;
    private RelativeLayout my_order_layout;
    private RelativeLayout my_all_order_layout;
    private RelativeLayout my_obligations_layout;
    private RelativeLayout my_ship_layout;
    private RelativeLayout my_shipped_layout;
    private RelativeLayout my_complete_layout;
    private RelativeLayout msgContainerView;
    private RelativeLayout myWalletContainer;
    private TextView msgRedCircle;

    private TextView user_allorder;
    private TextView user_btn_unpay;
    private TextView user_btn_unsend;
    private TextView user_btn_unreceive;
    private TextView user_btn_complete;

    private ImageView v_image;
    private View view;
    private int width;
    private int height;
    private LinearLayout user_my_bean_layout;
    private TextView user_txt_my_bean;
    private LinearLayout renzheng_layout;
    private LinearLayout v_layout;
    private TextView v_text;
    private TextView wei_text;
    private LinearLayout shenhe_layout;
    private TextView shenhe_text;
    private LinearLayout no_layout;
    private TextView no_text;

    private LinearLayout user_my_cash_layout;
    private LinearLayout user_my_coupon_layout;
    private LinearLayout user_my_score_layout;
    private RelativeLayout user_btn_my_cash;
    private ImageView user_btn_tologin;
    private RelativeLayout user_btn_my_bean;

    private LinearLayout signGetMoneyLine;

    private LinearLayout myBalanceLayout;
    private TextView myBalanceText;


    //margin top status bar height
    private int statusHeight;

    public boolean isFragmentShow=false;

    @Override
    protected void initView(View view) {
        isFragmentShow=true;

        context = this.getActivity();

        statusHeight = StatusBarUtil.getStatusBarHeight(this.getActivity());

    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> WXOptions) {
        WXOptions.put("statusHeight", statusHeight);
    }


    public void tabSwitch(){
        HashMap<String, Object> params = new HashMap<>();
        if(mWXSDKInstance !=null){
            mWXSDKInstance.fireGlobalEventCallback("tabSwitch",params);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mWXSDKInstance != null && isFragmentShow == true) {
            if (MyLifecycleHandler.getmFinalCount() == 2) {
                HashMap<String, Object> params = new HashMap<>();
                mWXSDKInstance.fireGlobalEventCallback("viewAppear", params);
            }
            if (MyLifecycleHandler.getmFinalCount() == 1) {
                HashMap<String, Object> params = new HashMap<>();
                mWXSDKInstance.fireGlobalEventCallback("appEnterForeground", params);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        isFragmentShow = !hidden;
        LogApi.DebugLog("test111", "fenlei==="+hidden);
    }

    private void setStatusBarView(View view) {
        View statusBarHolderView = (View) view.findViewById(R.id.status_bar_holder_view);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) statusBarHolderView.getLayoutParams();
        linearParams.height = StatusBarUtil.getStatusBarHeight(this.getActivity());
        statusBarHolderView.setLayoutParams(linearParams);
    }


    public void isLogin() {
        LogApi.DebugLog("test","isLogin");
        //判断登陆还是未登陆
        if (!PreferenceUtil.getBoolean("isLogin", false)) {
            System.out.println("未登陆");
        } else if (view != null) {
            //获取登陆状态的值
            String userName = PreferenceUtil.getString("userName", "");
            String score = PreferenceUtil.getString("score", "");
            String balance = PreferenceUtil.getString("balance", "");
            String cash = PreferenceUtil.getString("cash", "");
            String bean = PreferenceUtil.getString("bean", "");


            user_btn_tologin.setOnClickListener(this);
            user_btn_tologin.setVisibility(View.GONE);
            signGetMoneyLine.setVisibility(View.VISIBLE);
            txtUsername = (TextView) view.findViewById(R.id.user_txt_username);
            txtMyCash = (TextView) view.findViewById(R.id.user_txt_my_cash);
            txtMyScore = (TextView) view.findViewById(R.id.user_txt_my_score);
            txtMyCoupon = (TextView) view.findViewById(R.id.user_txt_my_coupon);

            String s_new33 = String.format(txtUsername.getText().toString(), userName);
            txtUsername.setText(s_new33);
            txtUsername.setVisibility(View.VISIBLE);

            //我的余额分位显示
            if (StringUtil.valid(balance)) {
                DecimalFormat decimalFormat = new DecimalFormat("######0.00");
                String p = decimalFormat.format(Float.valueOf(balance));//format 返回的是字符串
                Spannable balanceSpan = new SpannableString(p);
                balanceSpan.setSpan(new RelativeSizeSpan(0.8f),
                        p.indexOf("."), p.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                myBalanceText.setText(balanceSpan);
            }

            txtMyCash.setText(cash);
            txtMyCash.setVisibility(View.VISIBLE);
            txtMyScore.setText(score);
            txtMyCoupon.setText(PreferenceUtil.getInt("couponNum") + "");
            txtMyScore.setVisibility(View.VISIBLE);
            user_txt_my_bean.setText(bean);
            user_txt_my_bean.setVisibility(View.VISIBLE);

            my_head.setVisibility(View.VISIBLE);

            //认证状态码
            String checkStatus = PreferenceUtil.getString("checkStatus", "0");
            LogApi.DebugLog("test", "===my====checkStatus===" + checkStatus);
            if ("0".equals(checkStatus)) {//未认证
                v_image.setVisibility(View.GONE);
                v_layout.setVisibility(View.GONE);
                no_text.setVisibility(View.GONE);
                no_layout.setVisibility(View.GONE);
                shenhe_text.setVisibility(View.GONE);
                shenhe_layout.setVisibility(View.GONE);

                wei_text.setVisibility(View.VISIBLE);
                renzheng_layout.setVisibility(View.VISIBLE);
                renzheng_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), AuthActivity.class);
                        startActivity(intent);
                    }
                });
            }
            if ("3".equals(checkStatus)) {//审核中
                v_image.setVisibility(View.GONE);
                v_layout.setVisibility(View.GONE);
                no_text.setVisibility(View.GONE);
                no_layout.setVisibility(View.GONE);
                wei_text.setVisibility(View.GONE);
                renzheng_layout.setVisibility(View.GONE);

                shenhe_text.setVisibility(View.VISIBLE);
                shenhe_layout.setVisibility(View.VISIBLE);
            }
            if ("2".equals(checkStatus)) {//审核失败
                v_image.setVisibility(View.GONE);
                v_layout.setVisibility(View.GONE);
                wei_text.setVisibility(View.GONE);
                renzheng_layout.setVisibility(View.GONE);
                shenhe_text.setVisibility(View.GONE);
                shenhe_layout.setVisibility(View.GONE);

                no_text.setVisibility(View.VISIBLE);
                no_layout.setVisibility(View.VISIBLE);
                no_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), AuthActivity.class);
                        startActivity(intent);
                    }
                });

            }
            if ("1".equals(checkStatus)) {//认证成功
                wei_text.setVisibility(View.GONE);
                renzheng_layout.setVisibility(View.GONE);
                shenhe_text.setVisibility(View.GONE);
                shenhe_layout.setVisibility(View.GONE);
                no_text.setVisibility(View.GONE);
                no_layout.setVisibility(View.GONE);
                v_image.setVisibility(View.VISIBLE);
                v_layout.setVisibility(View.VISIBLE);
                v_text.setText(PreferenceUtil.getString("dealerName", ""));
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case net.bravitec.activity.R.id.topbar_btn_setup_id:
                ((MainActivity) getActivity()).gotoSetting();
                break;
            case net.bravitec.activity.R.id.user_btn_tologin:
                ((MainActivity) getActivity()).gotoLogin();
                break;
            case net.bravitec.activity.R.id.user_my_wallet_layout:
                if (!checkNetworkState()) {
                    Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    return;
                }
                jumpPinpaiVerifyLogin(new Intent(getActivity(), MyWalletActivity.class));
                break;
            case R.id.user_my_bean_layout:
                if (!checkNetworkState()) {
                    Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    return;
                }
                jumpPinpaiVerifyLogin(new Intent(getActivity(), BeanActivity.class));
                break;
            case R.id.user_my_score_layout:
                if (!checkNetworkState()) {
                    Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    return;
                }
                jumpPinpaiVerifyLogin(new Intent(getActivity(), ScoreActivity.class));
                break;
            case R.id.user_my_coupon_layout:
                if (!checkNetworkState()) {
                    Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    return;
                }
                jumpPinpaiVerifyLogin(new Intent(getActivity(), MyCouponActivity.class));
                break;
            case R.id.user_my_cash_layout:
                if (!checkNetworkState()) {
                    Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    return;
                }
                jumpPinpaiVerifyLogin(new Intent(getActivity(), CashActivity.class));
                break;
            case R.id.user_btn_my_account:
                if (!checkNetworkState()) {
                    Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!PreferenceUtil.getBoolean("isLogin", false)) {
                    System.out.println("未登陆");
                    ((MainActivity) getActivity()).gotoLogin();
                } else {
                    Intent intent1 = new Intent(getActivity(), MyCenterActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.user_btn_my_address:
                if (!checkNetworkState()) {
                    Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(getActivity(), AddressMananerActivity.class);
                AddressMananerActivity.isChoose = false;
                intent.putExtra("isEdit", true);
                jumpPinpaiVerifyLogin(intent);
                break;
            case R.id.user_btn_my_invoice:
                if (!checkNetworkState()) {
                    Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    return;
                }
                jumpPinpaiVerifyLogin(new Intent(getActivity(), MyInvoiceChooseActivity.class));
                break;
            case R.id.user_btn_my_customer_service:
                if (!checkNetworkState()) {
                    Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    return;
                }
                jumpPinpaiVerifyLogin(new Intent(getActivity(), CustomerServiceActivity.class));
                break;
            case R.id.user_btn_my_grade:
                if (!checkNetworkState()) {
                    Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    return;
                }
                jumpPinpaiVerifyLogin(new Intent(getActivity(), MyGradeActivity.class));
                break;
            case R.id.user_btn_my_groupon:
                if (!checkNetworkState()) {
                    Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    return;
                }
                jumpPinpaiVerifyLogin(new Intent(getActivity(), MyGroupActivity.class));
                break;
            case R.id.user_btn_my_receive_address:
                if (!checkNetworkState()) {
                    Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    return;
                }
                jumpPinpaiVerifyLogin(new Intent(getActivity(), AddressMananerActivity.class));
                break;
            case R.id.user_btn_my_score:
                if (!checkNetworkState()) {
                    Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    return;
                }
                jumpPinpaiVerifyLogin(new Intent(getActivity(), ExchangeActivity.class));
                break;
            case R.id.msg_center_container_view:
                if (!checkNetworkState()) {
                    Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    return;
                }
                jumpPinpaiVerifyLogin(new Intent(getActivity(), MsgListActivity.class));
                break;
            case R.id.my_order_layout:

                if (!checkNetworkState()) {
                    Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent2 = new Intent(getActivity(), OrderManagerActivity.class);
                intent2.putExtra("status", "0");
                jumpPinpaiVerifyLogin(intent2);

                break;
            case R.id.my_obligations_layout:
                if (!checkNetworkState()) {
                    Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent3 = new Intent(getActivity(), OrderManagerActivity.class);
                intent3.putExtra("status", "1");
                jumpPinpaiVerifyLogin(intent3);
                break;
            case R.id.my_ship_layout:
                if (!checkNetworkState()) {
                    Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent4 = new Intent(getActivity(), OrderManagerActivity.class);
                intent4.putExtra("status", "2");
                jumpPinpaiVerifyLogin(intent4);
                break;
            case R.id.my_shipped_layout:
                if (!checkNetworkState()) {
                    Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent5 = new Intent(getActivity(), OrderManagerActivity.class);
                intent5.putExtra("status", "3");
                jumpPinpaiVerifyLogin(intent5);
                break;
            case R.id.my_complete_layout:
                if (!checkNetworkState()) {
                    Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent6 = new Intent(getActivity(), OrderManagerActivity.class);
                intent6.putExtra("status", "6");
                jumpPinpaiVerifyLogin(intent6);
                break;
            case R.id.sign_get_money_line:
                jumpPinpaiVerifyLogin(new Intent(getActivity(), SignActivity.class));
                break;
            case R.id.user_my_balance_layout:
                if (!checkNetworkState()) {
                    Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    return;
                }
                jumpPinpaiVerifyLogin(new Intent(getActivity(), BalanceDetailActivity.class));

                break;
        }
    }

    private void jumpPinpaiVerifyLogin(Intent intent) {

        //判断登陆还是未登陆
        //未认证用户返回认证结果
        if (!PreferenceUtil.getBoolean("isLogin", false)) {
            ((MainActivity) getActivity()).gotoLogin();
        } else {
            LogApi.DebugLog("test", "====jumpPinpaiVerifyLogin===checkStatus===" + PreferenceUtil.getString("checkStatus", "0"));
            //未认证
            if ("0".equals(PreferenceUtil.getString("checkStatus", "0"))) {//未认证
                startActivity(new Intent(getActivity(), AuthResultActivity.class));
                return;
            }
            //审核中
            if ("3".equals(PreferenceUtil.getString("checkStatus", "0"))) {//审核中
                startActivity(new Intent(getActivity(), AuthResultActivity.class));
                return;
            }
            //认证失败
            if ("2".equals(PreferenceUtil.getString("checkStatus", "0"))) {//认证失败
                startActivity(new Intent(getActivity(), AuthResultActivity.class));
                return;
            }

            startActivity(intent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //注册消息阅读状态广播
        registerMyReceiver();

    }

    RefreshMsgStatusReceiver refreshMsgStatusReceiver = new RefreshMsgStatusReceiver();
    private boolean isMyReceiverRegister;

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterMyReceiver();
    }

    private void unRegisterMyReceiver() {
        if (isMyReceiverRegister)
            getActivity().unregisterReceiver(refreshMsgStatusReceiver);
    }

    private void registerMyReceiver() {
        IntentFilter filter = new IntentFilter("android.intent.action.REFRESH_MSG");
        getActivity().registerReceiver(refreshMsgStatusReceiver, filter);
        isMyReceiverRegister = true;
    }


    public class RefreshMsgStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //刷新消息数字样式
            if (msgRedCircle != null) msgRedCircle.setVisibility(View.VISIBLE);
        }
    }

    private void getMsgReadStatus() {
        if (!StringUtil.valid(getUserId())) {
            //未登录,不能获取消息数
            return;
        }
        Api api = new Api(getActivity(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test", "getMsgReadStatus=====" + responseInfo.result);
                if (ResponseUtils.isSuccess(responseInfo.result)) {
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        JSONObject dataJson = json.getJSONObject("data");
                        int unReadNum = dataJson.getInt("total");

                        LogApi.DebugLog("test", "unReadNum=====================" + unReadNum);
                        if (unReadNum > 0) {
                            msgRedCircle.setVisibility(View.VISIBLE);
                        } else {
                            msgRedCircle.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtils.e("Json parse error!");
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
        api.get_unread_msg_num(getUserId(), "2");
    }

    private String getUserId() {
        return PreferenceUtil.getString("dealerId", "");
    }

    private void setOrderCount() {
        if (PreferenceUtil.getBoolean("isLogin", false)) {
            Api api = new Api(getActivity(), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogApi.DebugLog("test", "order_count_responseInfo = " + responseInfo.result);
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        if (jsonObject.has("code")) {
                            if (jsonObject.getInt("code") == 0) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                int length = jsonArray.length();
                                for (int i = 0; i < length; i++) {
                                    setCount(jsonArray.getJSONObject(i).getInt("status"), jsonArray.getJSONObject(i).getInt("count"));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(HttpException error, String s) {
                    LogApi.DebugLog("test", "s = " + s);

                }
            });
            api.get_order_count(PreferenceUtil.getString("dealerId", ""));
        }
    }

    private TextView my_obligations_mes_text;
    private TextView my_ship_mes_text;
    private TextView my_shipped_mes_text;
    private TextView my_complete_mes_text;
    private RelativeLayout my_obligations_mes_layout;
    private RelativeLayout my_ship_mes_layout;
    private RelativeLayout my_shipped_mes_layout;
    private RelativeLayout my_complete_mes_layout;

    private void setCount(int status, int count) {
        switch (status) {
            case 1:
                LogApi.DebugLog("test", "count = " + count);
                if (count > 0) {
                    my_obligations_mes_layout.setVisibility(View.VISIBLE);
                    my_obligations_mes_text.setText(count + "");
                } else {
                    my_obligations_mes_layout.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (count > 0) {
                    my_ship_mes_layout.setVisibility(View.VISIBLE);
                    my_ship_mes_text.setText(count + "");
                } else {
                    my_ship_mes_layout.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (count > 0) {
                    my_shipped_mes_layout.setVisibility(View.VISIBLE);
                    my_shipped_mes_text.setText(count + "");
                } else {
                    my_shipped_mes_layout.setVisibility(View.GONE);
                }
                break;
            case 6:
                if (count > 0) {
                    my_complete_mes_layout.setVisibility(View.VISIBLE);
                    my_complete_mes_text.setText(count + "");
                } else {
                    my_complete_mes_layout.setVisibility(View.GONE);
                }
                break;
        }
    }

    protected boolean checkNetworkState() {

        boolean isApnOk = false;

        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            isApnOk = networkInfo.isAvailable();
        }

        return isApnOk;
    }

    @Override
    protected String getJsName() {
        return "userprofile";
    }


}

/*
 * Lets a user choose discount coupons (couponType 1) and freight coupons (couponType 2) for an
 * order, redeem a coupon code, and hand the chosen couponRecordIds back. onCreate1 reads the order
 * extras, calls initView1 to wire the list-click and text rules, then calls initData, which
 * restores a redeem cooldown and loads the list through getCouponListData. Each confirm_cart
 * response rebuilds freightDatas with header rows of types 3 and 4. Selecting or clearing a
 * discount coupon sends getCouponIds back to the server. Failed-redeem counts and the cooldown
 * live in the "coupon" SharedPreferences; onDestroy saves them and the next entry reads them.
 */
package net.bravitec.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravitec.extend.SelectCouponForOrderListAdapter;
import net.bravitec.http.Api;
import net.bravitec.model.CouponEntity;
import net.bravitec.model.ExchangeCouponEntity;
import net.bravitec.util.LogApi;
import net.bravitec.util.ResponseUtils;
import net.bravitec.util.StringUtil;
import net.bravitec.util.UserInfoManager;
import net.bravitec.util.YDToast;
import net.bravitec.weex.JSCallbackManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择优惠券
 */

public class SelectCouponForOrderActivity extends BaseWeexActivity {

    /**
     * ButterKnife fills these views when onCreate1 calls ButterKnife.bind, so they are null before
     * that call.
     */
    @BindView(R.id.titlebar_tv_title)
    TextView titlebarTvTitle;
    @BindView(R.id.titlebar_bt_close)
    ImageButton titlebarBtClose;
    @BindView(R.id.freight_list_title)
    LinearLayout freightListTitle;
    @BindView(R.id.commit_order_freight_list)
    ListView commitOrderFreightList;
    @BindView(R.id.coupon_list_title)
    LinearLayout couponListTitle;
    @BindView(R.id.commit_order_exchange_edit)
    EditText commitOrderExchangeEdit;
    @BindView(R.id.commit_order_exchange_btn)
    Button commitOrderExchangeBtn;
    @BindView(R.id.commit_order_enter_btn)
    Button commitOrderEnterBtn;
    @BindView(R.id.no_coupon_view_container)
    LinearLayout noCouponViewContainer;
    @BindView(R.id.go_get_coupon_container)
    LinearLayout goGetCouponContainer;
    /**
     * This tip is visible only while a redeem cooldown runs. afterTextChanged uses its visibility
     * to tell whether the exchange button is locked.
     */
    @BindView(R.id.commit_order_exchange_tip)
    TextView exchangeTip;

    private Context context;
    /**
     * freightListAdapter is the adapter for the one list that shows both kinds of coupon; it is
     * built over freightDatas in initView1.
     */
    private SelectCouponForOrderListAdapter freightListAdapter;// 优惠券和运费券列表适配器
    private SelectCouponForOrderListAdapter couponListAdapter;// 优惠券和运费券列表适配器
    /**
     * This single backing list holds a type-3 header, the discount coupons, a type-4 header, then
     * the freight coupons. It is rebuilt on every successful list load.
     */
    private List<CouponEntity> freightDatas = new ArrayList<CouponEntity>();
    /**
     * Holds comma-separated ids from the "couponIds" extra. They are applied only when the first
     * list load comes back.
     */
    private String selectCouponRecordIds; //已选择的couponRecordId

    // 中间计算结果
    private String data;  //commit_order返回的data
    /**
     * Sent as-is to confirm_cart on every list load.
     */
    private String ids;  //商品id
    private CouponCountDownTimer downTimer;//优惠券计时
    /**
     * Updated on each tick of downTimer and written as remain_time in onDestroy, so the next visit
     * can resume the cooldown.
     */
    private long millisRemain = 0;//剩余时间
    /**
     * Read from leave_time in initData and rewritten with the exit time in onDestroy.
     */
    private long leaveTime = 0; //退出当前页面时间
    private long comeInTime = 0; //进入当前页面时间
    /**
     * The "coupon" preferences hold input_num, leave_time and remain_time, shared by every
     * instance of this screen.
     */
    private SharedPreferences shared;
    private SharedPreferences.Editor editor;
    private String isPreview = "0";//是否是预览：0，非；1，是
    /**
     * Sent to confirm_cart as 1 or 0.
     */
    private int isUseBean = 0;//是否使用积分

    /**
     * Copied from the "responseBody" extra in initView and forwarded by getDifferentialOptions.
     */
    private String responseBody = "";

    @Override
    protected void initView() {
        // Prepares the same preferences handle as onCreate1 and keeps the incoming responseBody so
        // getDifferentialOptions can forward it.
        this.context = this;
        shared = getSharedPreferences("coupon", context.MODE_PRIVATE);
        editor = shared.edit();
        responseBody = getIntent().getStringExtra("responseBody");
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {
        // The value stays "" if initView has not run, and is null if the intent carried no
        // "responseBody" extra.
        options.put("responseBody", responseBody);
    }

    /**
     * Reads the order context from the intent, binds views, then builds the list and starts
     * loading. initView1 must run before initData, because initData and the list response use the
     * buttons and the adapter prepared there.
     */
    protected void onCreate1(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_coupon_for_order);

        context = this;
        ButterKnife.bind(this);
        shared = getSharedPreferences("coupon", context.MODE_PRIVATE);
        editor = shared.edit();
        data = getIntent().getStringExtra("data");
        ids = getIntent().getStringExtra("ids");
        isUseBean = getIntent().getIntExtra("isUsebean", 0);
        // The boolean "isUsebean" extra decides the final value: 1 for true and 0 otherwise.
        isUseBean = getIntent().getBooleanExtra("isUsebean", false) ? 1 : 0;
        isPreview = getIntent().getBooleanExtra("isPreview", false) ? "1" : "0";
        selectCouponRecordIds = getIntent().getStringExtra("couponIds");
        LogApi.DebugLog("test", "=====data=====" + data);
        // Sets an empty OK result up front, so leaving by the close or confirm buttons still
        // reports RESULT_OK to the caller.
        setResult(RESULT_OK, new Intent());
        initView1();
        initData();
    }

    //初始视图
    private void initView1() {
        titlebarTvTitle.setText("使用优惠券");

        // The adapter reads freightDatas directly, so every change to that list is followed by
        // notifyDataSetChanged.
        freightListAdapter = new SelectCouponForOrderListAdapter(context, freightDatas);
        commitOrderFreightList.setAdapter(freightListAdapter);

        // Enforces the selection rules. Dynamic and static discount coupons exclude each other.
        // Only one static coupon and one freight coupon can be chosen, and several dynamic coupons
        // can be chosen together.
        commitOrderFreightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (freightDatas.get(position).couponType == 3 || freightDatas.get(position).couponType == 4) {
                    //如果点击的事优惠券或者运费券提示，什么也不做
                    return;
                }
                if (freightDatas.get(position).isUseful == 0) {
                    //点击的不是有效优惠券什么也不做
                    return;
                }
                if (freightDatas.get(position).isCannotUse) {
                    //点击的动态券和静态券中：此时处于无法使用状态的什么也不做
                    return;
                }
                if (freightDatas.get(position).isSelect) {
                    //此时为选中状态，点击之后变为未选中状态
                    if (freightDatas.get(position).couponType == 1) {
                        //如果点击的优惠券
                        if (freightDatas.get(position).isDynamic == 1) {
                            //点击的事动态券
                            freightDatas.get(position).isSelect = false;
                            /** 点击的动态券处于选中状态，需要判断下动态券列表中是否还有其他选中项，如果有不需要把其他项变成不可选中状态，
                             * 如果没有，需要把静态券列表中的所有未选中项变成可选择状态
                             */
                            boolean isAllNoSelected = true;//所有的动态券都是未选中状态
                            // Only useful dynamic discount coupons are checked, and the clicked
                            // one was already cleared, so it never counts. Example: with two
                            // dynamic coupons selected, clearing one leaves the other, and static
                            // coupons stay locked.
                            for (CouponEntity couponEntity : freightDatas) {
                                if (couponEntity.isUseful == 1 && couponEntity.couponType == 1 && couponEntity.isDynamic == 1) {
                                    //如果找到动态券中有选中的
                                    if (couponEntity.isSelect) {
                                        isAllNoSelected = false;
                                        break;
                                    }
                                }
                            }

                            if (isAllNoSelected) {
                                //如果isAllNoSelected是true把所有的静态券的状态改为可选中
                                for (CouponEntity couponEntity : freightDatas) {
                                    // Only useful static coupons are unlocked; entries with
                                    // isUseful 0 keep their flags.
                                    if (couponEntity.isUseful == 1 && couponEntity.couponType == 1 && couponEntity.isDynamic == 0) {
                                        couponEntity.isSelect = false;
                                        couponEntity.isCannotUse = false;
                                    }
                                }
                            }
                        } else {
                            //点击的是静态券,并且isSelect为true,动态券需要把动态券的状态设置为可选中
                            freightDatas.get(position).isSelect = false;
                            // Clearing the single static coupon unlocks and clears every useful
                            // dynamic coupon.
                            for (CouponEntity couponEntity : freightDatas) {
                                if (couponEntity.isUseful == 1 && couponEntity.couponType == 1 && couponEntity.isDynamic == 1) {
                                    couponEntity.isSelect = false;
                                    couponEntity.isCannotUse = false;
                                }
                            }
                        }
                        //点击之后调用确认接口，重点传入couponRecordIds
                        getCouponListData(false, getCouponIds());
                    } else {
                        //如果点击的运费券，直接取消选中
                        freightDatas.get(position).isSelect = false;
                    }
                } else {
                    //此时为未选中状态，点击之后变为选中状态
                    if (freightDatas.get(position).couponType == 1) {
                        //点击的是优惠券，需要判断动态券，静态券的逻辑，来判断哪个是可选中，哪个是不可选中
                        if (freightDatas.get(position).isDynamic == 1) {
                            //点击的动态券，需要将静态券置成不可选并且非选中状态
                            for (CouponEntity couponEntity : freightDatas) {
                                // Other dynamic coupons keep their state, which is what allows
                                // several dynamic coupons at once. Every static coupon is cleared
                                // and locked, whether useful or not.
                                if (couponEntity.couponType == 1 && couponEntity.isDynamic == 0) {
                                    couponEntity.isSelect = false;
                                    couponEntity.isCannotUse = true;
                                }
                            }
                        } else {
                            //点击的静态券，需要将动态券置成不可选并且非选中状态
                            for (CouponEntity couponEntity : freightDatas) {
                                if (couponEntity.couponType == 1 && couponEntity.isDynamic == 1) {
                                    couponEntity.isSelect = false;
                                    couponEntity.isCannotUse = true;
                                }
                                // This also clears the clicked coupon and any earlier static
                                // choice; the clicked one is set again after the loop, leaving
                                // exactly one static coupon selected.
                                if (couponEntity.couponType == 1) {
                                    //点击的优惠券设置为非选中
                                    couponEntity.isSelect = false;
                                }
                            }

                        }
                        // Must come after the loops above, which in the static case clear every
                        // discount coupon including this one. The following getCouponListData call
                        // replaces freightDatas with the server's list, so the selection shown
                        // afterwards is rebuilt from each entry's isCheck flag.
                        freightDatas.get(position).isSelect = true;
                        //点击之后调用确认接口，重点传入couponRecordIds
                        getCouponListData(false, getCouponIds());
                    } else if (freightDatas.get(position).couponType == 2) {
                        // Freight coupons are single-choice and handled locally only: no request
                        // is sent. The choice lasts until the next list reload rebuilds entries
                        // from isCheck.
                        for (CouponEntity couponEntity : freightDatas) {
                            if (couponEntity.couponType == 2) {
                                //点击的运费券其他运费券需置成非选中
                                couponEntity.isSelect = false;
                            }
                        }
                        freightDatas.get(position).isSelect = true;
                    }
                }
                // Redraws the list for the local flag changes; any reload started above redraws
                // again when its response arrives.
                freightListAdapter.notifyDataSetChanged();
            }
        });

        commitOrderExchangeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reacts only while no cooldown shows. During a cooldown the button stays grey and
                // disabled whatever is typed, until onFinish re-enables it.
                if (exchangeTip.getVisibility() == View.GONE) {
                    //如果提示优惠券不是隐藏，说明兑换按钮已经被置成不可点击的
                    if (StringUtil.valid(s.toString().trim(), true)) {
                        commitOrderExchangeBtn.setEnabled(true);
                        commitOrderExchangeBtn.setBackgroundResource(R.drawable.btn_red_solid_bg);
                    } else {
                        commitOrderExchangeBtn.setEnabled(false);
                        commitOrderExchangeBtn.setBackgroundResource(R.drawable.btn_gray_solid_bg);
                    }
                }
            }
        });
    }


    /**
     * Resumes a redeem cooldown from the last visit, then loads the list. Example: remain_time
     * 120000 saved when leaving 30000 ms ago gives diffTime 90000, so a 90-second timer starts.
     */
    private void initData() {

        comeInTime = System.currentTimeMillis();

        leaveTime = shared.getLong("leave_time", 0);
        millisRemain = shared.getLong("remain_time", 0);
        long diffTime = millisRemain - (comeInTime - leaveTime);
        LogApi.DebugLog("test", "=======diffTime===" + diffTime);
        // With no saved values, both longs are 0, so diffTime is minus the current time and this
        // branch clears the counters. A diffTime of exactly 0 takes the timer branch, where
        // CountDownTimer calls onFinish at once and that resets the same values.
        if (diffTime < 0) {
            millisRemain = 0;
            commitOrderExchangeBtn.setEnabled(true);
            exchangeTip.setVisibility(View.GONE);
            editor.putInt("input_num", 0);
            editor.putLong("leave_time", 0);
            editor.putLong("remain_time", 0);
            editor.commit();
        } else {
            //启动倒计时
            commitOrderExchangeBtn.setEnabled(false);
            commitOrderExchangeBtn.setBackgroundResource(R.drawable.btn_gray_solid_bg);
            exchangeTip.setVisibility(View.VISIBLE);
            // Ticks every 1000 ms to keep millisRemain current for onDestroy.
            downTimer = new CouponCountDownTimer(diffTime, 1000);
            downTimer.start();
        }

        //优惠券数据
        getCouponListData(true,selectCouponRecordIds);

    }

    /**
     * Close and confirm both hand the selected ids to the script callback registered under this
     * class's simple name, then finish. The two coupon-market entries open CouponMarketActivity
     * with request code 1000.
     */
    @OnClick({R.id.titlebar_bt_close, R.id.no_coupon_go_get_btn, R.id.commit_order_exchange_btn, R.id.commit_order_enter_btn, R.id.go_get_coupon_container})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.titlebar_bt_close:
                // invoke is called only when a callback is registered; otherwise the screen just
                // closes.
                if (JSCallbackManager.getInstance().getJsCallback(context.getClass().getSimpleName())!=null){
                    JSCallbackManager.getInstance().getJsCallback(context.getClass().getSimpleName()).invoke(getCouponIds());
                }
                finish();
                break;

            case R.id.commit_order_exchange_btn:

                exchangeCoupon();

                break;
            case R.id.commit_order_enter_btn:
                if (JSCallbackManager.getInstance().getJsCallback(context.getClass().getSimpleName())!=null){
                    JSCallbackManager.getInstance().getJsCallback(context.getClass().getSimpleName()).invoke(getCouponIds());
                }
                finish();
                break;
            case R.id.no_coupon_go_get_btn:
            case R.id.go_get_coupon_container:
                // The outcome of the market screen is handled in onActivityResult.
                Intent intent = new Intent(context, CouponMarketActivity.class);
                startActivityForResult(intent, 1000);
                break;
        }
    }

    /**
     * Returns the selected ids under "ids", plus "result" set to "ok", to a caller that started
     * this screen for a result.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("ids", getCouponIds());
        intent.putExtra("result", "ok");
        setResult(RESULT_OK, intent);
        this.finish();
        super.onBackPressed();
    }

    /**
     * Fires "getCouponSuccess" with an empty map for any returning activity, whatever the
     * requestCode or resultCode. The list itself is not reloaded here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogApi.DebugLog("test", "==============================onActivityResult");
        HashMap<String, Object> discountCode = new HashMap<>();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.fireGlobalEventCallback("getCouponSuccess", discountCode);
        }
    }

    /**
     * 获取选中的优惠券和运费券的couponRecordId信息
     *
     * @return
     */
    private String getCouponIds() {
        // Joins the couponRecordId of every selected type-1 or type-2 row; header rows never
        // match. Example: selected records 11 and 12 build ",11,12", and dropping the first
        // character gives "11,12"; no selection gives "".
        String couponIds = "";
        for (CouponEntity freightData : freightDatas) {
            if ((freightData.couponType == 1 || freightData.couponType == 2) && freightData.isSelect) {
                couponIds += "," + freightData.couponRecordId;
            }
        }
        couponIds = couponIds.length() > 0 ? couponIds.substring(1, couponIds.length()) : "";
        LogApi.DebugLog("test", "========getCouponIds==========" + couponIds);
        return couponIds;
    }

    /**
     * 优惠券兑换
     */
    private void exchangeCoupon() {
        // The code is trimmed first; if StringUtil.valid rejects it, a toast shows and nothing is
        // sent.
        String couponCode = commitOrderExchangeEdit.getText().toString().trim();
        if (!StringUtil.valid(couponCode)) {
            YDToast.toastShort("请输入优惠券码");
            return;
        }

        Api api = new Api(context, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test", "get_list=====" + responseInfo.result);
                if (ResponseUtils.isSuccess(responseInfo.result)) {
                    ExchangeCouponEntity exchangeCouponEntity = ResponseUtils.getData(responseInfo.result, ExchangeCouponEntity.class);
                    // A success response without couponRecordIds shows nothing and leaves the list
                    // unchanged.
                    if (StringUtil.valid(exchangeCouponEntity.couponRecordIds)) {
                        //提示
                        YDToast.toastShort("恭喜，兑换成功！");
                        // Reloads with only the redeemed ids as couponRecordIds, not the current
                        // selection from getCouponIds.
                        getCouponListData(false, exchangeCouponEntity.couponRecordIds);
                    }
                } else {
                    //提示错误信息
                    YDToast.toastShort(ResponseUtils.getMessage(responseInfo.result));
                    //记录输入次数
                    int num = shared.getInt("input_num", 0);
                    LogApi.DebugLog("test", "=======num===" + num);
                    if (num < 5) {
                        LogApi.DebugLog("test", "=======num++===" + (++num));
                        editor.putInt("input_num", num);
                        editor.commit();
                    } else {
                        LogApi.DebugLog("test", "=======downTimer===start");
                        //计时
                        commitOrderExchangeBtn.setEnabled(false);
                        commitOrderExchangeBtn.setBackgroundResource(R.drawable.btn_gray_solid_bg);
                        exchangeTip.setVisibility(View.VISIBLE);
                        // 1000 * 60 * 5 is 300000 ms, five minutes. input_num stays at 5 until
                        // onFinish or a later initData clears it.
                        downTimer = new CouponCountDownTimer(1000 * 60 * 5, 1000);
                        downTimer.start();
                    }
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network failures do not add to input_num.
                YDToast.toastShort("兑换失败，请检查网络连接");
            }
        });
        api.exchange_coupon(UserInfoManager.getUserInfoManager().getDealerId(), couponCode);

    }

    /**
     * 获取优惠券和运费券列表
     */
    private void getCouponListData(final boolean isFrist, final String couponRecordIds) {

        // Posts confirm_cart with the order ids, points flag, preview flag and chosen
        // couponRecordIds, then rebuilds freightDatas from the response. isFrist is true only for
        // the load from initData, which also applies selectCouponRecordIds.
        Api api = new Api(context, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test", "responseInfo = " + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Any other code shows the server's "msg". A body that is not JSON, or lacks a
                    // key read by getString, ends in the JSONException toast.
                    if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                        String data = jsonObject.getString("data");
                        //优惠券列表
                        List<CouponEntity> freightCoupons = ResponseUtils.getArrayData(data, "freightCouponList", CouponEntity.class);
                        List<CouponEntity> coupons = ResponseUtils.getArrayData(data, "couponList", CouponEntity.class);
                        // The previous rows, including any local selection, are dropped here.
                        freightDatas.clear();

                        for (CouponEntity couponEntity : coupons) {
                            // An isCheck of 1 from the server preselects the entry.
                            if (couponEntity.isCheck == 1) {
                                couponEntity.isSelect = true;
                            }
                        }
                        for (CouponEntity freightCoupon : freightCoupons) {
                            if (freightCoupon.isCheck == 1) {
                                freightCoupon.isSelect = true;
                            }
                        }

                        /**
                         * 需要把传进来的优惠券，运费券状态设置成选中的
                         */
                        if (isFrist && StringUtil.valid(selectCouponRecordIds, true)) {
                            // Runs on the first load only. Each passed id marks the first matching
                            // freight entry and the first matching discount entry.
                            String[] ids = selectCouponRecordIds.split(",");
                            boolean isNeedLimitDynamic = false;//是否需要禁用动态券
                            boolean isNeedLimitStatic = false;//是否需要禁用静态券
                            for(int i = 0;i<ids.length;i++){
                                LogApi.DebugLog("test","=========selectCouponRecordId============"+ids[i]);
                                for (CouponEntity freightCoupon : freightCoupons) {
                                    if(StringUtil.valid(freightCoupon.couponRecordId,true)&&freightCoupon.couponRecordId.equals(ids[i])){
                                        freightCoupon.isSelect=true;
                                        break;
                                    }
                                }

                                for (CouponEntity couponEntity : coupons) {
                                    if(StringUtil.valid(couponEntity.couponRecordId,true)&&couponEntity.couponRecordId.equals(ids[i])){
                                        couponEntity.isSelect=true;
                                        if(couponEntity.isDynamic==1){
                                            isNeedLimitDynamic = true;
                                        }
                                        if (couponEntity.isDynamic==0){
                                            isNeedLimitStatic = true;
                                        }
                                        break;
                                    }
                                }

                            }
                            // If the passed ids include both kinds, the dynamic rule wins: static
                            // coupons are cleared and locked, including any that were passed in.
                            if (isNeedLimitDynamic) {
                                for (CouponEntity couponEntity : coupons) {
                                    if (couponEntity.couponType == 1 && couponEntity.isDynamic == 0) {
                                        //已选动态券时，静态券置成不可选
                                        couponEntity.isSelect = false;
                                        couponEntity.isCannotUse = true;
                                    }
                                }
                            }else if(isNeedLimitStatic){
                                for (CouponEntity couponEntity : coupons) {
                                    if (couponEntity.couponType == 1 && couponEntity.isDynamic == 1) {
                                        //已选静态券时，动态券置成不可选
                                        couponEntity.isSelect = false;
                                        couponEntity.isCannotUse = true;
                                    }
                                }
                            }
                        }

                        // Headers are added only for non-empty lists, so an empty response leaves
                        // freightDatas empty and doNoData shows the empty view.
                        if (coupons != null && coupons.size() > 0) {
                            CouponEntity CouponLable = new CouponEntity();
                            CouponLable.couponType = 3;
                            CouponLable.couponName = "优惠券";
                            freightDatas.add(CouponLable);
                            freightDatas.addAll(coupons);
                        }

                        if (freightCoupons != null && freightCoupons.size() > 0) {
                            CouponEntity freightLable = new CouponEntity();
                            freightLable.couponType = 4;
                            freightLable.couponName = "运费券";
                            freightDatas.add(freightLable);
                            freightDatas.addAll(freightCoupons);
                        }

                        freightListAdapter.notifyDataSetChanged();

                        doNoData();

                    } else {
                        Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    YDToast.toastShort("优惠券数据加载失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                YDToast.toastShort("优惠券加载失败，请检查网络连接");
            }
        });
        api.confirm_cart(UserInfoManager.getUserInfoManager().getDealerId(), ids, isUseBean, null, couponRecordIds, isPreview);

    }

    /**
     * 处理无数据状态
     */
    private void doNoData() {
        //优惠券
        if (freightDatas.size() == 0) {
            // A header row counts as an entry, so the empty view hides whenever either list has at
            // least one coupon.
            noCouponViewContainer.setVisibility(View.VISIBLE);
        } else {
            noCouponViewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Runs a redeem cooldown: onTick records the remaining time, and onFinish unlocks the button
     * and clears all three stored values. Both initData and exchangeCoupon create it.
     */
    private class CouponCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CouponCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            commitOrderExchangeBtn.setBackgroundResource(R.drawable.btn_red_solid_bg);
            commitOrderExchangeBtn.setEnabled(true);
            exchangeTip.setVisibility(View.GONE);
            //重置值
            editor.putInt("input_num", 0);
            editor.putLong("leave_time", 0);
            editor.putLong("remain_time", 0);
            editor.commit();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            millisRemain = millisUntilFinished;
        }
    }

    /**
     * Cancels any running timer and saves the exit time and remaining cooldown, which initData
     * subtracts on the next entry. When no timer ran on this visit, millisRemain is 0, so
     * remain_time is saved as 0.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downTimer != null) {
            downTimer.cancel();
        }
        leaveTime = System.currentTimeMillis();
        editor.putLong("leave_time", leaveTime);
        editor.putLong("remain_time", millisRemain);
        editor.commit();
    }

    @Override
    protected String getJsName() {
        // Returns the fixed page name "order-coupon" to the base activity.
        return "order-coupon";
    }
}

/*
 * Shows the signed-in dealer's coupons in three tabs and pages them from the server into one
 * shared list. onCreate1 binds the views, sets up the adapter and pull-up listener, then loads the
 * first page of type 1. Tab clicks go through chooseTitle, which resets the page counter and
 * starts a fresh first load. getData appends each page to couponData, which the adapter reads, and
 * compares requestId so that only replies belonging to the latest first load touch the views.
 * Returning from the coupon market raises a global event on the Weex instance.
 */
package net.bravitec.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravitec.extend.MyCouponListAdapter;
import net.bravitec.http.Api;
import net.bravitec.model.CouponEntity;
import net.bravitec.model.MyCouponEntity;
import net.bravitec.util.LogApi;
import net.bravitec.util.ResponseUtils;
import net.bravitec.util.UserInfoManager;

public class MyCouponActivity extends BaseWeexActivity {

    @BindView(R.id.titlebar_tv_title)
    TextView titlebarTvTitle;
    @BindView(R.id.titlebar_bt_close)
    ImageButton titlebarBtClose;
    @BindView(R.id.my_coupon_no_use_txt)
    TextView myCouponNoUseTxt;
    @BindView(R.id.my_coupon_no_use_underline)
    View myCouponNoUseUnderline;
    @BindView(R.id.my_coupon_no_use_view)
    LinearLayout myCouponNoUseView;
    @BindView(R.id.my_coupon_has_use_txt)
    TextView myCouponHasUseTxt;
    @BindView(R.id.my_coupon_has_use_underline)
    View myCouponHasUseUnderline;
    @BindView(R.id.my_coupon_has_use_view)
    LinearLayout myCouponHasUseView;
    @BindView(R.id.my_coupon_over_date_txt)
    TextView myCouponOverDateTxt;
    @BindView(R.id.my_coupon_no_data_txt)
    TextView myCouponNoDateTxt;
    @BindView(R.id.my_coupon_over_date_underline)
    View myCouponOverDateUnderline;
    @BindView(R.id.my_coupon_over_date_view)
    LinearLayout myCouponOverDateView;
    @BindView(R.id.my_coupon_list)
    PullToRefreshListView myCouponList;
    /**
     * Reads couponData, which getData fills; it exists only after initCouponView, so no load may
     * start before that.
     */
    private MyCouponListAdapter myCouponAdapter;
    @BindView(R.id.my_coupon_no_data_view)
    LinearLayout myCouponNoDataView;
    @BindView(R.id.my_coupon_get_coupon_btn)
    LinearLayout myCouponGetCouponBtn;
    private Context context;

    /**
     * Next page to request; chooseTitle resets it to 1 before a first load, and it advances only
     * after a reply that held coupons, so a failed or empty request asks for the same page again.
     */
    private int page = 1;
    private List<CouponEntity> couponData = new ArrayList<>();
    /**
     * Selected tab: 0 until the first tab click, then 1, 2 or 3 for the no-use, has-use and
     * over-date tabs, which is also the type sent to the server.
     */
    private int flag;
    /**
     * Goes up with every first load, so that responses from an earlier tab are ignored.
     */
    private int requestId;

    // Native page setup; the page itself is rendered by Weex, so this is not an onCreate override.
    protected void onCreate1(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_coupon);
        context = this;
        // Binding has to follow setContentView because the views are looked up in that layout, and
        // initCouponView has to precede getData, which uses the adapter.
        ButterKnife.bind(this);

        initView();
        initCouponView();
        // Runs while flag is still 0, so a later click on the first tab is not skipped by
        // chooseTitle and loads it again.
        getData(1, true);
    }

    @Override
    protected void initView() {
    }

    private void initCouponView() {
        titlebarTvTitle.setText("优惠券");
        myCouponAdapter = new MyCouponListAdapter(context, couponData, 1);
        myCouponList.getRefreshableView().setAdapter(myCouponAdapter);
        // Both pull directions are off; paging is driven by the setLoadMore and removeLoadMore
        // calls in getData.
        myCouponList.setMode(PullToRefreshBase.Mode.DISABLED);
        myCouponList.setScrollingWhileRefreshingEnabled(true);

        myCouponList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Before any tab click flag is 0, so type 1 is requested, matching the first load
                // in onCreate1.
                getData(flag == 0 ? 1 : flag, false);
            }
        });
    }

    private void getData(final int type, final boolean isFirst) {
        // A first load empties the list at once so rows from the previous tab vanish before the
        // reply; page is not reset here, so callers set it first.
        if (isFirst) {
            requestId++;
            couponData.clear();
            myCouponAdapter.notifyDataSetChanged();
        }
        // Pull-up loads capture the current id without raising it; e.g. a pull-up on tab 1
        // captures 3, a switch to tab 2 makes requestId 4, and the tab 1 reply is then dropped.
        final int id = requestId;

        new Api(context, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (id != requestId) {
                    return;
                }
                LogApi.DebugLog("test", "get_list=====" + responseInfo.result);
                MyCouponEntity result = ResponseUtils.getData(responseInfo.result, MyCouponEntity.class);
                if (result != null && result.getList() != null && result.getList().size() > 0) {
                    page++;
                    // Only the no-use label carries a count; the other two labels get their plain
                    // text back on every non-empty reply.
                    myCouponNoUseTxt.setText("未使用(" + result.getUnusedCount() + ")");
                    myCouponHasUseTxt.setText("已使用");
                    myCouponOverDateTxt.setText("已过期");
                    couponData.addAll(result.getList());
                    myCouponAdapter.notifyDataSetChanged();

                    if (isFirst && couponData.size() > 0) {
                        myCouponNoDataView.setVisibility(View.GONE);
                        myCouponList.setVisibility(View.VISIBLE);
                    }
                    // && binds tighter than ||, so each type is compared with its own server
                    // count; e.g. type 2 with usedCount 25 keeps load more after the first 10
                    // coupons and drops it once 25 are held.
                    if (type == 1 && couponData.size() < result.getUnusedCount() || type == 2 && couponData.size() < result.getUsedCount() || type == 3 && couponData.size() < result.getOvertimeCount()) {
                        myCouponList.setLoadMore();
                    } else {
                        myCouponList.removeLoadMore();
                    }
                    myCouponList.onRefreshComplete();
                } else {
                    myCouponList.removeLoadMore();
                    myCouponList.onRefreshComplete();
                    if (isFirst) {
                        myCouponList.setVisibility(View.GONE);
                        if (type == 1) {
                            myCouponNoDateTxt.setText("你还没有领取优惠券哦!");
                        } else {
                            myCouponNoDateTxt.setText("暂无优惠券!");
                        }
                        myCouponNoDataView.setVisibility(View.VISIBLE);
                        myCouponGetCouponBtn.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A current failure leaves page unchanged, so the next pull-up retries the same
                // page.
                if (id != requestId) {
                    return;
                }
                myCouponList.removeLoadMore();
                myCouponList.onRefreshComplete();
            }
        }).get_my_coupon(page, type, UserInfoManager.getUserInfoManager().getDealerId());
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> mAppOptions) {

    }

    @Override
    protected String getJsName() {
        return "my-coupon";
    }

    /**
     * Every id listed here is also given a listener in MyCouponActivity_ViewBinding, which
     * forwards the click to this method.
     */
    @OnClick({R.id.titlebar_bt_close, R.id.my_coupon_no_use_view, R.id.my_coupon_has_use_view, R.id.my_coupon_over_date_view, R.id.my_coupon_get_coupon_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.titlebar_bt_close:
                finish();
                break;
            case R.id.my_coupon_no_use_view:
                chooseTitle(1);
                break;
            case R.id.my_coupon_has_use_view:
                chooseTitle(2);
                break;
            case R.id.my_coupon_over_date_view:
                chooseTitle(3);
                break;
            case R.id.my_coupon_get_coupon_btn:
                Intent intent = new Intent(context, CouponMarketActivity.class);
                startActivityForResult(intent, 1000);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogApi.DebugLog("test", "==============================onActivityResult");
        // Runs for any returning activity, whatever its codes or data, and raises getCouponSuccess
        // with an empty map; nothing is sent while no Weex instance exists.
        HashMap<String, Object> map = new HashMap<>();
        if (null != mWXSDKInstance)
            mWXSDKInstance.fireGlobalEventCallback("getCouponSuccess", map);
    }

    private void chooseTitle(int num) {
        // Tapping the selected tab neither clears nor reloads the list.
        if (flag == num) {
            return;
        }
        flag = num;
        // The adapter gets the new flag before getData clears and notifies it, so that redraw
        // already sees the new tab.
        myCouponAdapter.setFlag(flag);

        page = 1;
        getData(flag, true);

        // The chosen tab shows its underline and #D63F41 text; the other two hide their underlines
        // and use #666666.
        switch (num) {
            case 1:
                myCouponHasUseUnderline.setVisibility(View.INVISIBLE);
                myCouponOverDateUnderline.setVisibility(View.INVISIBLE);
                myCouponNoUseUnderline.setVisibility(View.VISIBLE);
                myCouponNoUseTxt.setTextColor(Color.parseColor("#D63F41"));
                myCouponHasUseTxt.setTextColor(Color.parseColor("#666666"));
                myCouponOverDateTxt.setTextColor(Color.parseColor("#666666"));
                break;
            case 2:
                myCouponOverDateUnderline.setVisibility(View.INVISIBLE);
                myCouponNoUseUnderline.setVisibility(View.INVISIBLE);
                myCouponHasUseUnderline.setVisibility(View.VISIBLE);
                myCouponNoUseTxt.setTextColor(Color.parseColor("#666666"));
                myCouponHasUseTxt.setTextColor(Color.parseColor("#D63F41"));
                myCouponOverDateTxt.setTextColor(Color.parseColor("#666666"));
                break;
            case 3:
                myCouponHasUseUnderline.setVisibility(View.INVISIBLE);
                myCouponNoUseUnderline.setVisibility(View.INVISIBLE);
                myCouponOverDateUnderline.setVisibility(View.VISIBLE);
                myCouponNoUseTxt.setTextColor(Color.parseColor("#666666"));
                myCouponHasUseTxt.setTextColor(Color.parseColor("#666666"));
                myCouponOverDateTxt.setTextColor(Color.parseColor("#D63F41"));
                break;
        }
    }
}

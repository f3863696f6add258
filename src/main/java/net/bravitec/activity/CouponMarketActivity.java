/*
 * Shows the dealer's coupon market in two sections, 1 and 2, lets the user switch between them and
 * claim coupons, and pages through each section's list. onCreate binds views, sets up the list,
 * then getTitleData probes page 1 of both sections to decide which tabs to show and which section
 * to load. getData appends pages into couponData, the list shared with CouponMarketListAdapter,
 * while page, flag and requestId track the next page, the current section and the latest request.
 * Leaving by back or by the close button sets RESULT_OK.
 */
package net.bravitec.activity;

import android.app.Activity;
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
import java.util.List;

import net.bravitec.extend.CouponMarketListAdapter;
import net.bravitec.http.Api;
import net.bravitec.model.CouponEntity;
import net.bravitec.model.CouponMarketEntity;
import net.bravitec.util.LogApi;
import net.bravitec.util.ResponseUtils;
import net.bravitec.util.UserInfoManager;
import net.bravitec.util.YDToast;
import net.bravitec.weex.JSCallbackManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponMarketActivity extends Activity {

    @BindView(R.id.titlebar_bt_close)
    ImageButton titlebarBtClose;
    @BindView(R.id.titlebar_tv_title)
    TextView titlebarTvTitle;
    @BindView(R.id.coupon_market_special_txt)
    TextView couponMarketSpecialTxt;
    @BindView(R.id.coupon_market_square_txt)
    TextView couponMarketSquareTxt;
    @BindView(R.id.coupon_market_list)
    PullToRefreshListView couponMarketList;
    /**
     * Next page to request for the current section; reset to 1 on a fresh load and advanced only
     * after a non-empty page arrives.
     */
    private int page = 1;
    private Context context;
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<CouponEntity> couponData = new ArrayList<>();
    private CouponMarketListAdapter couponMarketListAdapter;
    private int flag = 1;//标识现在进入的页面 1 特价区 2 精品区
    /**
     * Incremented by each getData call; a response whose number no longer matches is dropped, so a
     * slow reply for the previous tab cannot mix into the current list.
     */
    private int requestId = 0;
    @BindView(R.id.title_view)
    LinearLayout titleView;
    @BindView(R.id.no_data_view)
    LinearLayout noDataView;
    @BindView(R.id.coupon_market_special_view)
    LinearLayout couponMarketSpecialView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_coupon_market);
        context = this;
        // Binding must happen before initView, which uses the bound views.
        ButterKnife.bind(this);
        initView();
        getTitleData();
    }

    private void initView() {
        titlebarTvTitle.setText("优惠券");
        // The adapter starts with flag 1, matching the field's default section.
        couponMarketListAdapter = new CouponMarketListAdapter(context, couponData, 1);
        couponMarketList.getRefreshableView().setAdapter(couponMarketListAdapter);
        // Pulling starts disabled; getData calls setLoadMore or removeLoadMore after each page
        // depending on how many rows remain.
        couponMarketList.setMode(PullToRefreshBase.Mode.DISABLED);
        couponMarketList.setScrollingWhileRefreshingEnabled(true);
        couponMarketList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up fetches the next page of whichever section flag currently names and
                // appends it.
                getData(flag, false);
            }
        });
    }

    /**
     * 领取优惠券！！！
     *
     * @param couponEntity 优惠券对象！！！
     */
    public void receiveCoupon(final CouponEntity couponEntity) {
        // A response code of 0 counts as success; any other code shows the message ResponseUtils
        // extracts, and a body that is not JSON only prints a stack trace.
        Api api = new Api(context, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test", "get_list=====" + responseInfo.result);

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                        YDToast.toastShort("领取成功");
                        //领取成功后通知JS端
                        if (JSCallbackManager.getInstance().getJsCallback(context.getClass().getSimpleName()) != null) {
                            JSCallbackManager.getInstance().getJsCallback(context.getClass().getSimpleName()).invoke("call back ok!");
                        }
                        // Reloads the current section from page 1 so the list reflects the claim.
                        getData(flag, true);
                    } else {
                        YDToast.toastShort(ResponseUtils.getMessage(responseInfo.result));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                YDToast.toastShort("领取失败，请检查网络连接");
            }
        });
        // couponId is turned into a string by concatenation with an empty string.
        api.get_coupon(UserInfoManager.getUserInfoManager().getDealerId(), couponEntity.couponId + "");
    }

    /**
     * 加载两个分区的首页数据，决定显示哪些标题和默认分区
     */
    private void getTitleData() {
        // Section 1 is fetched first, and section 2 is requested only from its success callback.
        // If the first request fails, the second is never sent; only the empty view and a toast
        // are shown.
        Api api = new Api(context, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test", "get_list=====" + responseInfo.result);
                CouponMarketEntity couponMarketEntity = ResponseUtils.getData(responseInfo.result, CouponMarketEntity.class);
                // The section 1 tab and the title bar become visible only when section 1's first
                // page has at least one coupon.
                if (couponMarketEntity != null && couponMarketEntity.getList() != null && couponMarketEntity.getList().size() > 0) {
                    couponMarketSpecialView.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.VISIBLE);

                }
                // The section 2 probe is sent from here, so it only runs after section 1 has
                // answered successfully.
                Api api = new Api(context, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogApi.DebugLog("test", "get_list=====" + responseInfo.result);
                        CouponMarketEntity couponMarketEntity1 = ResponseUtils.getData(responseInfo.result, CouponMarketEntity.class);
                        if (couponMarketEntity1 != null && couponMarketEntity1.getList() != null && couponMarketEntity1.getList().size() > 0) {
                            couponMarketSquareTxt.setVisibility(View.VISIBLE);
                            titleView.setVisibility(View.VISIBLE);
                        }

                        // If titleView is still GONE, neither probe made it visible, so the empty
                        // view is shown and no list is loaded.
                        if (titleView.getVisibility() == View.GONE) {
                            noDataView.setVisibility(View.VISIBLE);
                        }
                        // With both sections present, section 1 gets the highlight colours and
                        // flag keeps its default of 1.
                        if (couponMarketSpecialView.getVisibility() == View.VISIBLE && couponMarketSquareTxt.getVisibility() == View.VISIBLE) {
                            couponMarketSpecialView.setBackgroundColor(Color.parseColor("#FBE0E7"));
                            couponMarketSpecialTxt.setTextColor(Color.parseColor("#D63F41"));
                        }
                        // Worked case: section 1's first page is empty and section 2 has coupons;
                        // flag and the adapter switch to 2 and the call below loads section 2.
                        if (couponMarketSpecialView.getVisibility() == View.GONE && couponMarketSquareTxt.getVisibility() == View.VISIBLE) {
                            flag = 2;
                            couponMarketListAdapter.setFlag(2);
                        }
                        // Section 1 is preferred whenever its tab is visible; with neither visible
                        // nothing is loaded.
                        if (couponMarketSpecialView.getVisibility() == View.VISIBLE) {
                            getData(1, true);
                        } else if (couponMarketSquareTxt.getVisibility() == View.VISIBLE) {
                            getData(2, true);
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        YDToast.toastShort("加载失败，请检查网络连接");
                        // If the section 2 probe fails, section 1 is still loaded when its probe
                        // found coupons; otherwise the empty view is shown.
                        if (couponMarketSpecialView.getVisibility() == View.VISIBLE) {
                            getData(1, true);
                        } else {
                            noDataView.setVisibility(View.VISIBLE);
                        }
                    }
                });
                api.get_coupon_market(1, 2, UserInfoManager.getUserInfoManager().getDealerId());

            }

            @Override
            public void onFailure(HttpException e, String s) {
                YDToast.toastShort("加载失败，请检查网络连接");
                noDataView.setVisibility(View.VISIBLE);
            }
        });
        api.get_coupon_market(1, 1, UserInfoManager.getUserInfoManager().getDealerId());
    }

    /**
     * 加载优惠券列表数据
     *
     * @param type 1 特价区 2 精品区
     */
    private void getData(final int type, final boolean isFirst) {
        // Taking a new number before the request goes out makes any earlier in-flight request
        // stale.
        final int requestNo = ++requestId;
        // A fresh load clears the list at once, before any response, and resets page so the
        // request below asks for page 1.
        if (isFirst) {
            couponData.clear();
            couponMarketListAdapter.notifyDataSetChanged();
            page = 1;
        }
        Api api = new Api(context, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test", "get_list=====" + responseInfo.result);
                // A stale response is ignored entirely, including its refresh-complete call.
                if (requestNo != requestId) {
                    return;
                }
                CouponMarketEntity couponMarketEntity = ResponseUtils.getData(responseInfo.result, CouponMarketEntity.class);
                if (couponMarketEntity != null && couponMarketEntity.getList() != null && couponMarketEntity.getList().size() > 0) {
                    // Worked example: with getCount() 25 and 10 coupons per page, the first two
                    // pages leave 10 and 20 below 25, so load-more stays on; the third brings the
                    // total to 25 and removes it.
                    page += 1;
                    couponData.addAll(couponMarketEntity.getList());
                    couponMarketListAdapter.notifyDataSetChanged();
                    // Both known sections follow the same rule; any other type removes load-more.
                    if (type == 1) {
                        if (couponData.size() < couponMarketEntity.getCount()) {
                            couponMarketList.setLoadMore();
                        } else {
                            couponMarketList.removeLoadMore();
                        }
                    } else if (type == 2) {
                        if (couponData.size() < couponMarketEntity.getCount()) {
                            couponMarketList.setLoadMore();
                        } else {
                            couponMarketList.removeLoadMore();
                        }
                    } else {
                        couponMarketList.removeLoadMore();
                    }
                    couponMarketList.onRefreshComplete();
                } else {
                    // An empty or unparsable page ends paging for this section without advancing
                    // page.
                    couponMarketList.removeLoadMore();
                    couponMarketList.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (requestNo != requestId) {
                    return;
                }
                // page is not advanced on failure, so the next pull-up asks for the same page
                // again.
                couponMarketList.onRefreshComplete();
                YDToast.toastShort("加载失败，请检查网络连接");
            }
        });
        // page is read here, after any reset above.
        api.get_coupon_market(page, type, UserInfoManager.getUserInfoManager().getDealerId());
    }

    @Override
    public void onBackPressed() {
        Intent goLogin = new Intent();
        // An empty intent with RESULT_OK is handed back, the same as the close button does.
        this.setResult(RESULT_OK, goLogin);
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // The adapter's cancelTimers runs before super.onDestroy so its timers are stopped along
        // with the activity.
        couponMarketListAdapter.cancelTimers();
        super.onDestroy();
    }


    @OnClick({R.id.titlebar_bt_close, R.id.coupon_market_special_view, R.id.coupon_market_square_txt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.titlebar_bt_close:
                Intent goLogin = new Intent();
                this.setResult(RESULT_OK, goLogin);
                finish();
                break;
            case R.id.coupon_market_special_view:
                // Tapping the already selected tab returns early, so the list is not reloaded.
                if (flag == 1) {
                    return;
                }
                // The chosen tab gets the highlight colours and the other is reset to white and
                // grey, then the section reloads from page 1.
                couponMarketSpecialView.setBackgroundColor(Color.parseColor("#FBE0E7"));
                couponMarketSpecialTxt.setTextColor(Color.parseColor("#D63F41"));
                couponMarketSquareTxt.setBackgroundColor(Color.parseColor("#ffffff"));
                couponMarketSquareTxt.setTextColor(Color.parseColor("#333333"));
                flag = 1;
                couponMarketListAdapter.setFlag(flag);
                getData(flag, true);
                break;
            case R.id.coupon_market_square_txt:
                if (flag == 2) {
                    return;
                }
                couponMarketSpecialView.setBackgroundColor(Color.parseColor("#ffffff"));
                couponMarketSpecialTxt.setTextColor(Color.parseColor("#333333"));
                couponMarketSquareTxt.setBackgroundColor(Color.parseColor("#FBE0E7"));
                couponMarketSquareTxt.setTextColor(Color.parseColor("#D63F41"));
                flag = 2;
                couponMarketListAdapter.setFlag(flag);
                getData(flag, true);
                break;
        }
    }

}

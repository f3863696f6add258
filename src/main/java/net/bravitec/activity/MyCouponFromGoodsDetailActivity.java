/*
 * Shows a goods item's coupons in two lists, those the dealer can still claim and those already
 * claimed, and lets the dealer claim one. onCreate builds an adapter on each backing list and
 * calls reFreshData. reFreshData fetches the goods detail and sorts its couponsList by isGet.
 * getCoupon sends a claim and, on success, moves the matching entry between the lists locally.
 * Both paths end in doNoData, which decides which titles, lists and empty views are visible.
 * Returning from the coupon market screen triggers another refresh.
 */
package net.bravitec.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

import net.bravitec.R;
import net.bravitec.extend.MyCouponForGoodsDetailListAdapter;
import net.bravitec.http.Api;
import net.bravitec.model.CouponEntity;
import net.bravitec.myview.ListViewForScrollView;
import net.bravitec.util.LogApi;
import net.bravitec.util.ResponseUtils;
import net.bravitec.util.UserInfoManager;
import net.bravitec.util.YDToast;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponFromGoodsDetailActivity extends BaseActivity {


    private Context context;

    @BindView(R.id.titlebar_tv_title)
    TextView titlebarTvTitle;
    @BindView(R.id.titlebar_bt_close)
    ImageButton titlebarBtClose;
    @BindView(R.id.can_get_coupon_list)
    ListViewForScrollView canGetCouponList;
    @BindView(R.id.can_not_get_coupon_list)
    ListViewForScrollView canNotGetCouponList;


    private List<CouponEntity> couponEntities;

    /**
     * Backing lists for the two adapters, split by isGet. Each adapter is built on one of these
     * objects, so they are only cleared, added to or removed from and then followed by
     * notifyDataSetChanged, never reassigned.
     */
    private List<CouponEntity> couponCanGetDatas = new ArrayList<>();
    private List<CouponEntity> couponCannotGetDatas = new ArrayList<>();

    private MyCouponForGoodsDetailListAdapter canGetListAdapter;
    private MyCouponForGoodsDetailListAdapter cannotGetListAdapter;
    @BindView(R.id.can_get_coupon_list_title)
    LinearLayout canGetCouponListTitle;
    @BindView(R.id.can_not_get_coupon_list_title)
    LinearLayout canNotGetCouponListTitle;
    @BindView(R.id.coupon_market_get_coupon_btn1)
    LinearLayout couponMarketGetCouponBtn1;
    @BindView(R.id.my_coupon_no_data_view1)
    LinearLayout myCouponNoDataView1;
    @BindView(R.id.coupon_market_get_coupon_btn2)
    LinearLayout couponMarketGetCouponBtn2;
    @BindView(R.id.my_coupon_no_data_view2)
    LinearLayout myCouponNoDataView2;
    /**
     * Goods id, activity type and activity id come from the launching intent, and reFreshData
     * sends them with the dealer id on every fetch.
     */
    private String sellerGoodsId;

    private String activityType;
    private String activityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, because Android requires window features to be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_coupon_from_goods_detail);
        context = this;
        // Binding must follow setContentView, because the bound views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        titlebarTvTitle.setText("优惠券");
        couponEntities = (List<CouponEntity>) getIntent().getSerializableExtra("list");
        sellerGoodsId = getIntent().getStringExtra("sellerGoodsId");

        activityType = getIntent().getStringExtra("activityType");
        activityId = getIntent().getStringExtra("activityId");

        // Both adapters start on empty lists, so rows appear only after reFreshData fills them.
        canGetListAdapter = new MyCouponForGoodsDetailListAdapter(context, couponCanGetDatas);
        cannotGetListAdapter = new MyCouponForGoodsDetailListAdapter(context, couponCannotGetDatas);
        canGetCouponList.setAdapter(canGetListAdapter);
        canNotGetCouponList.setAdapter(cannotGetListAdapter);

        reFreshData();
    }

    /**
     * Claims one coupon for the current dealer by sending the coupon id as a string, for example
     * couponId 42 is sent as "42".
     */
    public void getCoupon(final CouponEntity couponEntity) {
        new Api(context, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test", "get_list=====" + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // A body with no code, or with a non-zero code, is treated as a refusal and
                    // the server's message is toasted.
                    if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                        // The local entry is found by the couponId that was sent.
                        for (CouponEntity couponEntity1 : couponCanGetDatas) {
                            if (couponEntity1.couponId == couponEntity.couponId) {
                                // Marks the entry claimed and moves it to the second list. For
                                // example, three claimable and none claimed becomes two and one,
                                // and doNoData then shows both lists.
                                couponEntity1.isGet = 1;
                                couponCannotGetDatas.add(couponEntity1);
                                couponCanGetDatas.remove(couponEntity1);
                                // Stops right after remove, because continuing the for-each over a
                                // list that was just changed would throw
                                // ConcurrentModificationException.
                                break;
                            }
                        }
                        canGetListAdapter.notifyDataSetChanged();
                        cannotGetListAdapter.notifyDataSetChanged();
                        doNoData();
                        YDToast.toastShort("领取成功");
                    } else {
                        YDToast.toastShort(ResponseUtils.getMessage(responseInfo.result));

                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed, so the lists and views stay as they were and
                    // no toast appears.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                YDToast.toastShort("领取失败，请检查网络连接");
            }
        }).get_coupon(UserInfoManager.getUserInfoManager().getDealerId(), couponEntity.couponId + "");

    }


    @OnClick(R.id.titlebar_bt_close)
    public void onViewClicked() {
        finish();
    }

    @OnClick({R.id.coupon_market_get_coupon_btn1, R.id.coupon_market_get_coupon_btn2})
    public void onViewClicked(View view) {
        // Both market buttons do the same thing: open CouponMarketActivity for a result under
        // request code 1000.
        switch (view.getId()) {
            case R.id.coupon_market_get_coupon_btn1:
            case R.id.coupon_market_get_coupon_btn2:
                Intent intent2 = new Intent(context, CouponMarketActivity.class);
                startActivityForResult(intent2, 1000);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes on any return, whatever the request or result code, so coupons claimed in the
        // market show up here as claimed.
        super.onActivityResult(requestCode, resultCode, data);
        LogApi.DebugLog("test", "==============================onActivityResult");
        reFreshData();
    }

    /**
     * Fetches the goods detail and rebuilds both lists from its couponsList.
     */
    private void reFreshData() {
        new Api(context, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test", "responseInfo = " + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // The lists change only when code is 0, data holds couponsList and that array
                    // is non-empty. Otherwise both lists and all visibility stay as they were,
                    // including the layout's initial state on the first load.
                    if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        if (jsonObject1.has("couponsList")) {
                            if (jsonObject1.getJSONArray("couponsList").length() > 0) {
                                // The data object is reparsed from its string form. If that yields
                                // null or an empty list, the old lists are kept, but the adapters
                                // are still notified and doNoData still runs.
                                List<CouponEntity> couponEntities = ResponseUtils.getArrayData(jsonObject.getString("data"), "couponsList", CouponEntity.class);
                                if (couponEntities != null && couponEntities.size() > 0) {
                                    couponCanGetDatas.clear();
                                    couponCannotGetDatas.clear();
                                    for (CouponEntity couponEntity : couponEntities) {
                                        // isGet 0 goes to the claimable list, and any other value,
                                        // including the 1 set by getCoupon, counts as claimed.
                                        if (couponEntity.isGet == 0) {
                                            couponCanGetDatas.add(couponEntity);
                                        } else {
                                            couponCannotGetDatas.add(couponEntity);
                                        }
                                    }
                                }
                                canGetListAdapter.notifyDataSetChanged();
                                cannotGetListAdapter.notifyDataSetChanged();
                                doNoData();
                            }
                        }
                    }
                } catch (JSONException e) {
                    LogApi.DebugLog("test", "e = " + e.getMessage());
                }
            }

            // A network failure is silent and leaves the current lists on screen.
            @Override
            public void onFailure(HttpException error, String msg) {

            }
        }).get_goods_detail(UserInfoManager.getUserInfoManager().getDealerId(), sellerGoodsId, activityId, activityType);
    }

    /**
     * Sets visibility according to which of the two lists are empty, and the four branches cover
     * every combination.
     */
    private void doNoData() {
        // With no coupons at all, both titles and both lists hide and only myCouponNoDataView2
        // shows.
        if (couponCanGetDatas.size() == 0 && couponCannotGetDatas.size() == 0) {
            myCouponNoDataView1.setVisibility(View.GONE);
            canGetCouponListTitle.setVisibility(View.GONE);
            canNotGetCouponListTitle.setVisibility(View.GONE);
            myCouponNoDataView2.setVisibility(View.VISIBLE);
            canGetCouponList.setVisibility(View.GONE);
            canNotGetCouponList.setVisibility(View.GONE);
        } else if (couponCanGetDatas.size() == 0 && couponCannotGetDatas.size() > 0) {
            myCouponNoDataView2.setVisibility(View.GONE);
            canGetCouponListTitle.setVisibility(View.VISIBLE);
            canNotGetCouponListTitle.setVisibility(View.VISIBLE);
            myCouponNoDataView1.setVisibility(View.VISIBLE);
            canGetCouponList.setVisibility(View.GONE);
            canNotGetCouponList.setVisibility(View.VISIBLE);
        } else if (couponCanGetDatas.size() > 0 && couponCannotGetDatas.size() == 0) {
            myCouponNoDataView1.setVisibility(View.GONE);
            canGetCouponListTitle.setVisibility(View.VISIBLE);
            canNotGetCouponListTitle.setVisibility(View.VISIBLE);
            myCouponNoDataView2.setVisibility(View.VISIBLE);
            canGetCouponList.setVisibility(View.VISIBLE);
            canNotGetCouponList.setVisibility(View.GONE);
        } else {
            // With both lists non-empty, both titles and lists show and neither empty view does.
            myCouponNoDataView1.setVisibility(View.GONE);
            myCouponNoDataView2.setVisibility(View.GONE);
            canGetCouponListTitle.setVisibility(View.VISIBLE);
            canNotGetCouponListTitle.setVisibility(View.VISIBLE);
            canGetCouponList.setVisibility(View.VISIBLE);
            canNotGetCouponList.setVisibility(View.VISIBLE);
        }
    }


}

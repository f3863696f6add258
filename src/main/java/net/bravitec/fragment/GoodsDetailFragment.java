/*
 * Shows one goods item's detail page inside GoodsDetailActivity. onCreateView reads the goods id
 * and activity arguments, binds the views and wires the tab and navigation clicks, then calls
 * init. init requests the detail JSON, and its success callback fills the image pager, prices,
 * stock, promotions, coupons, group-buy and attribute sections. The callback also writes purchase
 * data into fields of the host activity and changes that activity's buttons, so the cast to
 * GoodsDetailActivity requires that host. The same callback starts a second request for brand
 * certificate images, and it drives time-limited states through two CountDownTimer subclasses and
 * a Handler runnable, which onDestroyView stops.
 */
package net.bravitec.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.bravitec.activity.GoodsCombinationActivity;
import net.bravitec.activity.GoodsDetailActivity;
import net.bravitec.activity.GroupDetailActivity;
import net.bravitec.activity.MyCouponFromGoodsDetailActivity;
import net.bravitec.activity.R;
import net.bravitec.extend.dialog.CustomProgressDialog;
import net.bravitec.http.Api;
import net.bravitec.model.CouponEntity;
import net.bravitec.model.LadderEntity;
import net.bravitec.model.WarehouseEntity;
import net.bravitec.util.BitmapHelp;
import net.bravitec.util.LogApi;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.ResponseUtils;
import net.bravitec.util.ShowLoading;
import net.bravitec.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情页
 */
public class GoodsDetailFragment extends Fragment {
    /**
     * Set from getActivity() in onCreateView. The clearance-area click and logBuriedPoint use it
     * as the Context for starting activities and sending requests.
     */
    private Context context;
    private TextView goods_title;
    private TextView goods_model;
    private TextView goods_price;
    private TextView goods_marketPrice;
    private TextView goods_stock;
    private TextView goods_order_id;
    private TextView goods_brand_name;
    private ScrollView goods_scrollView;
    private LinearLayout goods_image_layout;
    private ImageView combination_right_layout;
    private RelativeLayout combination_layout;
    private View combination_line;
    private ImageView goods_image;
    private LinearLayout goods_detail_layout;
    private LinearLayout attrs_item_layout;
    private LinearLayout attrs_layout;
    private WebView attrs_web;
    private LinearLayout brandCertificate_layout;
    private TextView product_image_text;
    private TextView product_intro_text;
    private TextView agent_certificate_text;
    /**
     * Resized main image URL produced by getImage from the response. It stays null until the
     * detail response has been handled, and the picture tab reads it when tapped.
     */
    private String product_image;
    /**
     * Only assigned when the response carries proxyCertificate, so it keeps its previous value,
     * initially null, otherwise.
     */
    private String agent_certificate;
    private String brandId;
    /**
     * The response's "attrs" array. setInfo turns it into rows, so it must be assigned before
     * setInfo runs, as the success callback does.
     */
    private JSONArray jsonarray;
    /**
     * Goods id from the "id" argument. It is sent with the detail request and passed to every
     * screen this fragment opens.
     */
    private String sellerGoodsId;
    /**
     * activityType and activityId are normalised to "" in onCreateView when the arguments are
     * missing or invalid, so later intents and the request never receive null for them.
     */
    private String activityType;
    private String activityId;
    /**
     * Created in init. The pager pages, activity rows, the dialog and the certificate images are
     * inflated with it, so those paths need init to have run first.
     */
    private LayoutInflater mInflater;
    /**
     * Taken from the system LAYOUT_INFLATER_SERVICE in onCreateView; only setInfo uses it to
     * inflate attribute rows.
     */
    private LayoutInflater inflator;
    private LinearLayout vip_price_line;
    private LinearLayout couponContainer;
    private LinearLayout couponMoreView;
    /**
     * Stays null until a response has a non-empty couponsList. The coupon row click attaches it to
     * the intent only when it is non-null.
     */
    private List<CouponEntity> couponEntities;
    private LinearLayout no_vip_price_line;
    private LinearLayout activity_layout;
    private ImageView right_layout;
    private TextView vip_price;
    private TextView market_price;
    private TextView original_price;
    private TextView goods_orderQuantity;
    private TextView goods_batchQuantity;
    private TextView goods_package_num;
    private TextView goods_weight;
    private LinearLayout goods_package_line;
    private LinearLayout goods_weight_line;
    private ImageView goodsImage;
    private String from;
    private RelativeLayout group_show_layout;
    private Button go_group_button;
    private TextView group_time_text;
    private RelativeLayout promotion_layout;
    private View couponView;
    // 清仓信息
    private LinearLayout clearStorePriceView;
    private ViewPager image_viewPager;
    private TextView num_images_text;
    private TextView total_images_text;
    private PagerAdapter pagerAdapter;
    /**
     * Backing list for the image ViewPager. It is only appended to in init's success callback,
     * which then calls notifyDataSetChanged so the adapter's count follows the list size.
     */
    private ArrayList<View> viewList = new ArrayList<View>();
    private TextView clearStoreCurrentPrice;
    private TextView clearStoreDiscount;
    private TextView clearStoreShuaiMai;
    private TextView clearStoreMarketPrice;
    private LinearLayout clearStoreLookContainer;
    private TextView clearStoreLookTip;
    /**
     * Activity id of the first clearingList entry. The clearance-area click opens a new detail
     * screen only when this holds a valid string.
     */
    private String clearActivityId;
    private TextView clearStoreLookBtn;
    /**
     * The server's "currentTime" value. It is the reference "now" for the activity-type-4
     * countdowns, so those timers depend on server time rather than the device clock.
     */
    private long serverCurrentTime;
    private LinearLayout morningViewGroup;
    private RelativeLayout morningPriceContainer;
    private LinearLayout timeCountDownLine;
    private LinearLayout timeContainer;
    private TextView morningGoodsNameTxt;
    private TextView morningGoodsNowPrice;
    private TextView morningGoodsOriginalPrice;
    private TextView morningGoodsStokeTxt;
    private TextView morningGoodsTimeDiffTip;
    private TextView morningGoodsHour;
    private TextView morningGoodsMin;
    private TextView morningGoodsSec;
    /**
     * Length of the activity-type-4 selling window, endTime minus startTime. It stays 0 when
     * either time is invalid, and MorningStartCountDownTimer.onFinish uses it for the end
     * countdown.
     */
    private long endDiffTime = 0;
    private MorningStatusListener morningStatusListener;
    /**
     * Holds whichever countdown is running so onDestroyView can cancel it. Starting a new timer
     * through this field replaces the reference without cancelling the old one.
     */
    private CountDownTimer morningTimer;
    /**
     * A single handler shared by the group-buy countdown, so onDestroyView can drop all of its
     * pending runnables with one call.
     */
    private final Handler groupHandler = new Handler();

    /**
     * Receives the buy-button state for activity type 4. In every call in this class, a true flag
     * comes only with the label "加入购物车", and the other labels come with false.
     */
    public interface MorningStatusListener {
        public void morningStatus(boolean flag, String status);
    }

    /**
     * Binds every view and click handler before calling init. init's callback writes into these
     * views, so the order of binding first and requesting second must be kept.
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        this.context = getActivity();
        View v = layoutInflater.inflate(R.layout.fragment_goods_detail, viewGroup, false);
        inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getArguments() must not be null here. The host has to pass a Bundle with "id", because
        // getString is called on it directly.
        sellerGoodsId = this.getArguments().getString("id");
        activityType = this.getArguments().getString("activity_type");
        activityId = this.getArguments().getString("activity_id");
        // An invalid or missing value becomes "". The request and the coupon intent then always
        // get a non-null string.
        if (!StringUtil.valid(activityType, true)) {
            activityType = "";
        }
        if (!StringUtil.valid(activityId, true)) {
            activityId = "";
        }
        from = this.getArguments().getString("from");
        couponView = v.findViewById(R.id.coupon_layout);
        vip_price_line = (LinearLayout) v.findViewById(R.id.vip_price_line);
        couponMoreView = (LinearLayout) v.findViewById(R.id.coupon_right_layout);
        couponContainer = (LinearLayout) v.findViewById(R.id.coupon_activity_layout);
        no_vip_price_line = (LinearLayout) v.findViewById(R.id.no_vip_price_line);
        vip_price = (TextView) v.findViewById(R.id.vip_price);
        original_price = (TextView) v.findViewById(R.id.original_price);
        market_price = (TextView) v.findViewById(R.id.market_price);
        activity_layout = (LinearLayout) v.findViewById(R.id.activity_layout);
        goodsImage = (ImageView) v.findViewById(com.czp.library.R.id.image);
        goods_title = (TextView) v.findViewById(R.id.goods_title);
        goods_model = (TextView) v.findViewById(R.id.goods_model);
        goods_brand_name = (TextView) v.findViewById(R.id.goods_brand_name);
        goods_price = (TextView) v.findViewById(R.id.goods_price);
        goods_marketPrice = (TextView) v.findViewById(R.id.goods_marketPrice);
        goods_stock = (TextView) v.findViewById(R.id.goods_stock);
        goods_order_id = (TextView) v.findViewById(R.id.goods_order_id);
        goods_scrollView = (ScrollView) v.findViewById(R.id.goods_scrollView);
        goods_image_layout = (LinearLayout) v.findViewById(R.id.goods_image_layout);//商品图片布局
        combination_line = v.findViewById(R.id.combination_line);
        combination_right_layout = (ImageView) v.findViewById(R.id.combination_right_layout);//组合商品剪头
        right_layout = (ImageView) v.findViewById(R.id.right_layout);//优惠信息剪头
        // 早晨活动
        morningViewGroup = (LinearLayout) v.findViewById(R.id.morning_detail_container);
        timeCountDownLine = (LinearLayout) v.findViewById(R.id.goods_detail_time_line);
        timeContainer = (LinearLayout) v.findViewById(R.id.morning_time_container);
        morningPriceContainer = (RelativeLayout) v.findViewById(R.id.morning_price_container);
        morningGoodsNameTxt = (TextView) v.findViewById(R.id.goods_detail_name);
        morningGoodsNowPrice = (TextView) v.findViewById(R.id.goods_detail_now_price);
        morningGoodsOriginalPrice = (TextView) v.findViewById(R.id.goods_detail_original_price);
        morningGoodsStokeTxt = (TextView) v.findViewById(R.id.goods_detail_stoke);
        morningGoodsTimeDiffTip = (TextView) v.findViewById(R.id.goods_detail_diff_tip);
        morningGoodsHour = (TextView) v.findViewById(R.id.goods_detail_time_hour);
        morningGoodsMin = (TextView) v.findViewById(R.id.goods_detail_time_min);
        morningGoodsSec = (TextView) v.findViewById(R.id.goods_detail_time_sec);
        // 清仓
        clearStorePriceView = (LinearLayout) v.findViewById(R.id.clear_store_price_line);
        clearStoreCurrentPrice = (TextView) v.findViewById(R.id.clear_store_goods_price);
        clearStoreDiscount = (TextView) v.findViewById(R.id.clear_store_goods_discount);
        clearStoreShuaiMai = (TextView) v.findViewById(R.id.clear_store_goods_shuaimai);
        clearStoreMarketPrice = (TextView) v.findViewById(R.id.clear_store_goods_marketPrice);
        clearStoreLookContainer = (LinearLayout) v.findViewById(R.id.clear_store_look_container);
        clearStoreLookTip = (TextView) v.findViewById(R.id.clear_store_look_tip);
        clearStoreLookBtn = (TextView) v.findViewById(R.id.clear_store_look_btn);
        // Opens the coupon screen. The list extra is attached only after a response has filled
        // couponEntities; an earlier tap sends just the ids.
        couponView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), MyCouponFromGoodsDetailActivity.class);
                if (couponEntities != null) {
                    intent.putExtra("list", (Serializable) couponEntities);
                }
                intent.putExtra("sellerGoodsId", sellerGoodsId);
                intent.putExtra("activityId", activityId);
                intent.putExtra("activityType", activityType);
                startActivity(intent);
            }
        });
        // The whole combination row opens GoodsCombinationActivity. The row stays hidden until the
        // response reports isCombination == 1.
        combination_layout = (RelativeLayout) v.findViewById(R.id.combination_layout);
        combination_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), GoodsCombinationActivity.class);
                intent.putExtra("sellerGoodsId", sellerGoodsId);
                startActivity(intent);
            }
        });
        // Uses the display width for both sides so the image area is square; for example, a
        // 1080-px-wide screen gives a 1080 x 1080 area.
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) goods_image_layout.getLayoutParams();
        param.width = width;
        param.height = width;
        goods_image_layout.setLayoutParams(param);//设置图片显示宽高都为屏幕宽度 
        goods_detail_layout = (LinearLayout) v.findViewById(R.id.goods_detail_layout);//商品描述布局
        attrs_layout = (LinearLayout) v.findViewById(R.id.attrs_layout);//中间描述按钮布局
        line_one = v.findViewById(R.id.line_one);//中间分割线
        line_two = v.findViewById(R.id.line_two);//中间分割线
        goods_image = (ImageView) v.findViewById(R.id.goods_image);//带图片的imageview 参数
        attrs_item_layout = (LinearLayout) v.findViewById(R.id.attrs_item_layout);//商品描述参数布局
        attrs_web = (WebView) v.findViewById(R.id.attrs_web);//商品自组合HTML5网页布局
        brandCertificate_layout = (LinearLayout) v.findViewById(R.id.brandCertificate_layout);//商品代理展示布局
        num_images_text = (TextView) v.findViewById(R.id.num_images_text);
        total_images_text = (TextView) v.findViewById(R.id.total_images_text);
        product_intro_text = (TextView) v.findViewById(R.id.product_intro_text);//商品简介按钮布局
        // The intro tab highlights itself, greys the other two tabs, shows the HTML detail and the
        // attribute rows, and hides the single image and the certificate list.
        product_intro_text.setOnClickListener(new View.OnClickListener() {//商品简介点击方法

            @Override
            public void onClick(View v) {
                product_intro_text.setTextColor(getResources().getColor(R.color.color_button_red));//简要布局颜色变换
                product_image_text.setTextColor(getResources().getColor(R.color.color_order_gray));//商品图布局颜色变换
                agent_certificate_text.setTextColor(getResources().getColor(R.color.color_order_gray));//代理证布局颜色变换
                attrs_web.setVisibility(View.VISIBLE);
                attrs_item_layout.setVisibility(View.VISIBLE);
                goods_image.setVisibility(View.GONE);
                brandCertificate_layout.setVisibility(View.GONE);
            }
        });
        product_image_text = (TextView) v.findViewById(R.id.product_image_text);//商品描述图片布局
        // The picture tab loads product_image into goods_image and puts that view into
        // attrs_layout.
        product_image_text.setOnClickListener(new View.OnClickListener() {//图片点击方法

            @Override
            public void onClick(View v) {
                product_image_text.setTextColor(getResources().getColor(R.color.color_button_red));
                product_intro_text.setTextColor(getResources().getColor(R.color.color_order_gray));
                agent_certificate_text.setTextColor(getResources().getColor(R.color.color_order_gray));
                // Every child of attrs_layout is detached before goods_image is added, so
                // afterwards goods_image is its only child. The intro and certificate tabs only
                // change visibility and do not add the removed children back.
                attrs_layout.removeAllViews();
                new BitmapUtils(getActivity()).display(goods_image, product_image);//在utils类中返回显示
                goods_image.setVisibility(View.VISIBLE);
                attrs_layout.addView(goods_image);

            }
        });
        agent_certificate_text = (TextView) v.findViewById(R.id.agent_certificate_text);//商品图片代理显示
        // The certificate tab shows brandCertificate_layout, which getBrandCertificate fills with
        // one image per certificate URL. It hides the web detail, the attribute rows and
        // goods_image.
        agent_certificate_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {// 设置点击后点击文字颜色发生改变，并展示代理证
                agent_certificate_text.setTextColor(getResources().getColor(R.color.color_button_red));
                product_intro_text.setTextColor(getResources().getColor(R.color.color_order_gray));
                product_image_text.setTextColor(getResources().getColor(R.color.color_order_gray));
                attrs_web.setVisibility(View.GONE);
                BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
                bitmapUtils.display(goods_image, agent_certificate);
                goods_image.setVisibility(View.GONE);
                attrs_item_layout.setVisibility(View.GONE);
                brandCertificate_layout.setVisibility(View.VISIBLE);
            }
        });
        goods_orderQuantity = (TextView) v.findViewById(R.id.goods_orderQuantity);
        goods_batchQuantity = (TextView) v.findViewById(R.id.goods_batchQuantity);
        goods_package_num = (TextView) v.findViewById(R.id.goods_package_num);
        goods_weight = (TextView) v.findViewById(R.id.goods_weight);
        goods_package_line = (LinearLayout) v.findViewById(R.id.goods_package_line);
        goods_weight_line = (LinearLayout) v.findViewById(R.id.goods_weight_line);
        group_show_layout = (RelativeLayout) v.findViewById(R.id.group_show_layout);
        go_group_button = (Button) v.findViewById(R.id.go_group_button);
        group_time_text = (TextView) v.findViewById(R.id.group_time_text);
        promotion_layout = (RelativeLayout) v.findViewById(R.id.promotion_layout);
        image_viewPager = (ViewPager) v.findViewById(R.id.image_viewPager);
        // Adapter over viewList, where each page is a prebuilt view and the page object is the
        // view itself. isViewFromObject therefore compares the two by identity.
        pagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            // Pages are not removed from the container here, so a page stays attached to the
            // ViewPager once it has been added.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A page that is still attached can be instantiated again, and addView throws when
                // the view already has a parent. The exception is swallowed and the same view is
                // returned in that case.
                try {
                    container.addView(viewList.get(position));
                } catch (Exception e) {

                }
                return viewList.get(position);
            }
        };
        image_viewPager.setAdapter(pagerAdapter);
        // Shows the 1-based page number, so position 0 displays "1", matching the "1" set when the
        // images load.
        image_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                LogApi.DebugLog("test", "position = " + position);
                num_images_text.setText("" + (position + 1));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Visible only after the response has a non-empty clearingList. The click opens another
        // GoodsDetailActivity for the same goods with activityType "8" and the clearing activity
        // id, then records the click.
        clearStoreLookContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (StringUtil.valid(clearActivityId, true)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("sellerGoodsId", sellerGoodsId);
                    bundle.putString("activityType", "8");
                    bundle.putString("activityId", clearActivityId);
                    Intent intent = new Intent();
                    intent.setClass(context, GoodsDetailActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    logBuriedPoint();
                }
            }
        });
        init();
        return v;
    }


    /**
     * Sends a single tracking event for the clearance-area click. Success only logs the returned
     * status, and failure is ignored, so tracking never affects the UI.
     */
    private void logBuriedPoint() {
        new Api(context, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test", "========onSuccess=====code===" + ResponseUtils.getStatus(responseInfo.result));
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        }).logBuriedPoint("detail_inventory_app", "点击app商品详情的清仓说明区域");
    }

    /**
     * Separator views bound in onCreateView; scrollViewMoveUp hides them together with the image
     * and detail sections.
     */
    private View line_one;
    private View line_two;

    /**
     * Creates mInflater, then requests the goods detail with the stored dealerId, goods id and
     * activity ids. All rendering happens in the success callback below; the loading indicator is
     * shown on start and dismissed on success or failure.
     */
    private void init() {
        mInflater = LayoutInflater.from(getActivity());
        new Api(getActivity(), new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                ShowLoading.showNoText(getActivity());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ShowLoading.dismiss();
                LogApi.DebugLog("test", "responseInfo = " + responseInfo.result);
                try {
                    // The host must be a GoodsDetailActivity. Otherwise the cast throws, the
                    // generic catch logs it, and nothing is rendered.
                    final GoodsDetailActivity goodsDetailActivity = (GoodsDetailActivity) getActivity();
                    JSONObject json = new JSONObject(responseInfo.result);
                    // Only code 0 is rendered. Any other code, or a missing code, shows the
                    // server's msg as a toast instead.
                    if (json.has("code") && 0 == json.getInt("code")) {
                        JSONObject data = json.getJSONObject("data");
                        // The response can arrive after the fragment has been detached. In that
                        // case getActivity() is null and the whole rendering is skipped.
                        if (getActivity() != null) {
                            data.has("telephone");
                            // Builds one pager page per entry in "images". When "images" is
                            // missing or empty, a single page is built from the main "image" field
                            // instead.
                            if (data.has("images")) {
                                JSONArray imagesJSONArray = data.getJSONArray("images");
                                if (imagesJSONArray.length() > 0) {
                                    int imagesSize = imagesJSONArray.length();
                                    for (int i = 0; i < imagesSize; i++) {
                                        View photoExView = mInflater.inflate(R.layout.goods_detail_images_item_layout, null);
                                        ImageView photoIv = (ImageView) photoExView.findViewById(com.czp.library.R.id.image);
                                        BitmapHelp.display(getActivity(), getImage(imagesJSONArray.getString(i)), photoIv);
                                        viewList.add(photoExView);
                                    }
                                    num_images_text.setText("1");
                                    total_images_text.setText("" + viewList.size());
                                } else {
                                    View photoExView = mInflater.inflate(R.layout.goods_detail_images_item_layout, null);
                                    ImageView photoIv = (ImageView) photoExView.findViewById(com.czp.library.R.id.image);
                                    BitmapHelp.display(getActivity(), getImage(data.getString("image")), photoIv);
                                    viewList.add(photoExView);
                                }
                            } else {
                                View photoExView = mInflater.inflate(R.layout.goods_detail_images_item_layout, null);
                                ImageView photoIv = (ImageView) photoExView.findViewById(com.czp.library.R.id.image);
                                BitmapHelp.display(getActivity(), getImage(data.getString("image")), photoIv);
                                viewList.add(photoExView);
                            }

                            // Must follow the appends so that the ViewPager re-reads getCount and
                            // shows the new pages.
                            pagerAdapter.notifyDataSetChanged();
                            // The brand certificate request starts here, in parallel with the rest
                            // of the rendering, and fills brandCertificate_layout when it returns.
                            brandId = data.getString("brandId");
                            getBrandCertificate(brandId);
                            BitmapHelp.display(getActivity(), getImage(data.getString("image")), goodsImage);
                            final String title = data.getString("title");
                            // At most two activities are listed inline (n is capped at 2). Tapping
                            // the promotion row opens showActivityDialog with the full array.
                            if (data.has("activityList") && data.getJSONArray("activityList").length() > 0) {
                                final JSONArray jsonArray = data.getJSONArray("activityList");
                                int n = jsonArray.length();
                                if (n > 1) {
                                    n = 2;
                                }
                                promotion_layout.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            showActivityDialog(jsonArray);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                // Activity type codes "0" through "9" each choose an icon. Any
                                // other code leaves the layout's default image, and the row text
                                // comes from "desc".
                                for (int i = 0; i < n; i++) {
                                    final JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    View activity_view = mInflater.inflate(R.layout.activity_list_item, null);
                                    ImageView activity_image = (ImageView) activity_view.findViewById(R.id.activity_image);
                                    if ("0".equals(jsonObject.getString("activityType"))) {
                                        activity_image.setImageDrawable(getResources().getDrawable(R.drawable.activity_te));
                                    }
                                    if ("1".equals(jsonObject.getString("activityType"))) {
                                        activity_image.setImageDrawable(getResources().getDrawable(R.drawable.activity_quan));
                                    }
                                    if ("2".equals(jsonObject.getString("activityType"))) {
                                        activity_image.setImageDrawable(getResources().getDrawable(R.drawable.activity_jian));
                                    }
                                    if ("3".equals(jsonObject.getString("activityType"))) {
                                        activity_image.setImageDrawable(getResources().getDrawable(R.drawable.activity_fan));
                                    }
                                    if ("4".equals(jsonObject.getString("activityType"))) {
                                        activity_image.setImageDrawable(getResources().getDrawable(R.drawable.activity_zen));
                                    }
                                    if ("5".equals(jsonObject.getString("activityType"))) {
                                        activity_image.setImageDrawable(getResources().getDrawable(R.drawable.activity_tuan));
                                    }
                                    if ("6".equals(jsonObject.getString("activityType"))) {
                                        activity_image.setImageDrawable(getResources().getDrawable(R.drawable.activity_bean));
                                    }
                                    if ("7".equals(jsonObject.getString("activityType"))) {
                                        activity_image.setImageDrawable(getResources().getDrawable(R.drawable.icon_detail_cy_promotion));
                                    }
                                    if ("8".equals(jsonObject.getString("activityType"))) {
                                        activity_image.setImageDrawable(getResources().getDrawable(R.drawable.activity_clear_store));
                                    }
                                    if ("9".equals(jsonObject.getString("activityType"))) {
                                        activity_image.setImageDrawable(getResources().getDrawable(R.drawable.icon_ladder_goods_detail));
                                    }
                                    TextView activity_title = (TextView) activity_view.findViewById(R.id.activity_title);
                                    activity_title.setText(jsonObject.getString("desc"));
                                    activity_layout.addView(activity_view);
                                }

                            } else {
                                activity_layout.setVisibility(View.GONE);//隐藏
                                promotion_layout.setVisibility(View.GONE);//隐藏
                            }
                            if (data.has("isPromote") && 1 == data.getInt("isPromote") && data.has("activityType")) {
                                data.getInt("activityType");
                            }
                            // The combination row and its separator appear only when isCombination
                            // == 1. The arrow then gets the same action as the row.
                            if (data.has("isCombination") && 1 == data.getInt("isCombination")) {
                                combination_layout.setVisibility(View.VISIBLE);
                                combination_line.setVisibility(View.VISIBLE);
                                combination_right_layout.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), GoodsCombinationActivity.class);
                                        intent.putExtra("sellerGoodsId", sellerGoodsId);
                                        startActivity(intent);
                                    }
                                });
                            }
                            goods_title.setText(title);
                            goods_model.setText(data.getString("model"));
                            goods_brand_name.setText(data.getString("brandName"));
                            goods_order_id.setText(data.getString("buyNo"));
                            // "stock" must parse as an int. Otherwise NumberFormatException
                            // reaches the generic catch and the remaining sections are left
                            // unfilled.
                            int tempStock = Integer.parseInt(data.getString("stock"));
                            String temp_stock = "";
                            if (tempStock < 1) {
                                temp_stock = "库存：请咨询";
                                // With no stock and isZc == 1, the host's add-to-cart button is
                                // disabled and relabelled.
                                if (data.has("isZc") && data.getInt("isZc") == 1) {
                                    ((GoodsDetailActivity) getActivity()).join_cart_button.setText("等待补货");
                                    ((GoodsDetailActivity) getActivity()).join_cart_button.setEnabled(false);
                                    ((GoodsDetailActivity) getActivity()).join_cart_button.setBackgroundResource(R.color.exchange_button_no);
                                }
                            } else {
                                temp_stock = getString(R.string.goods_stock, data.getString("stock"), data.getString("measure"));
                            }
                            boolean isLadder = false;
                            // When a non-empty "stores" array is present, the host gets the
                            // warehouse list, the stock line asks for a warehouse choice, and
                            // isLadder becomes true. From then on, prices are shown with the
                            // trailing "起" form.
                            if (data.has("stores") && data.getJSONArray("stores") != null && data.getJSONArray("stores").length() > 0) {//选择库存显示
                                goodsDetailActivity.storeLit = ResponseUtils.getArrayData(json.getString("data"), "stores", WarehouseEntity.class);
                                goods_stock.setText("库存：请选择仓库");
                                isLadder = true;
                            } else {
                                goods_stock.setText(temp_stock);
                            }

                            // priceDf always gives two decimals and discountDf one; for example,
                            // 12.5 formats to "12.50" and a rate of "8" to "8.0".
                            DecimalFormat priceDf = new DecimalFormat("######0.00");
                            DecimalFormat discountDf = new DecimalFormat("######0.0");
                            double tempMarketpPrice = data.getDouble("marketPrice");
                            double tempSalePrice = data.getDouble("salePrice");

                            String rate = data.getString("rate");
                            // VIP customers see the exclusive and original prices on
                            // vip_price_line, with the raw double concatenated (12.5 prints as
                            // "12.5"). Others see goods_price on no_vip_price_line, formatted with
                            // priceDf.
                            if (data.has("isVipCustomer") && data.getInt("isVipCustomer") == 1) {
                                // isZc == 1 together with a sale price of 0 shows "暂无" prices and
                                // disables the host's add-to-cart button.
                                if (data.has("isZc") && data.getInt("isZc") == 1 && tempSalePrice == 0) {
                                    vip_price.setText("专享价：暂无");
                                    original_price.setText("原价：暂无");
                                    ((GoodsDetailActivity) getActivity()).join_cart_button.setText("即将上线");
                                    ((GoodsDetailActivity) getActivity()).join_cart_button.setEnabled(false);
                                    ((GoodsDetailActivity) getActivity()).join_cart_button.setBackgroundResource(R.color.exchange_button_no);
                                } else {
                                    vip_price.setText("专享价：\u00A5" + tempSalePrice);
                                    if (isLadder) {
                                        String tempOriginalPrice = "原价：\u00A5" + data.getDouble("originalPrice") + "起";
                                        SpannableString spannableString = new SpannableString(tempOriginalPrice);
                                        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
                                        // Shrinks only the final character, the appended "起", to
                                        // 70 % size; in "原价：¥12.5起", only "起" is scaled.
                                        spannableString.setSpan(sizeSpan, tempOriginalPrice.length() - 1, tempOriginalPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        original_price.setText(spannableString);
                                    } else {
                                        original_price.setText("原价：\u00A5" + data.getDouble("originalPrice"));
                                    }
                                }
                                market_price.setText("市场价：\u00A5" + tempMarketpPrice);
                                market_price.getPaint().setFlags(market_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                vip_price_line.setVisibility(View.VISIBLE);
                            } else {
                                if (data.has("isZc") && data.getInt("isZc") == 1 && tempSalePrice == 0) {
                                    goods_price.setText("暂无");
                                } else {
                                    // Without stores, the "起" suffix is used only when isLadder ==
                                    // 1. With stores, it is used in every case.
                                    if (!isLadder) {
                                        if (data.has("isLadder") && 1 == data.getInt("isLadder")) {
                                            String tempPrice = getString(R.string.goods_price, priceDf.format(tempSalePrice)) + "起";
                                            SpannableString spannableString = new SpannableString(tempPrice);
                                            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
                                            spannableString.setSpan(sizeSpan, tempPrice.length() - 1, tempPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            goods_price.setText(spannableString);
                                        } else {
                                            goods_price.setText(getString(R.string.goods_price, priceDf.format(tempSalePrice)));
                                        }
                                    } else {
                                        String tempPrice = getString(R.string.goods_price, priceDf.format(tempSalePrice)) + "起";
                                        SpannableString spannableString = new SpannableString(tempPrice);
                                        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
                                        spannableString.setSpan(sizeSpan, tempPrice.length() - 1, tempPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        goods_price.setText(spannableString);
                                    }
                                }
                                // Strike-through is added by OR-ing STRIKE_THRU_TEXT_FLAG into the
                                // current paint flags, so the other flags on the paint are kept.
                                goods_marketPrice.setText("市场价：" + getString(R.string.goods_price, "" + priceDf.format(tempMarketpPrice)));
                                goods_marketPrice.getPaint().setFlags(goods_marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                no_vip_price_line.setVisibility(View.VISIBLE);
                            }
                            // Activity type 4 fills the countdown panel. The state is chosen
                            // against the server's currentTime: not started, running, or ended.
                            if (data.has("activityType") && 4 == data.getInt("activityType")) {
                                morningGoodsNameTxt.setText(title);
                                morningGoodsOriginalPrice.setText(getString(R.string.goods_price, "" + priceDf.format(tempMarketpPrice)));
                                morningGoodsOriginalPrice.getPaint().setFlags(morningGoodsOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                morningGoodsNowPrice.setText(getString(R.string.goods_price, priceDf.format(tempSalePrice)));
                                morningGoodsStokeTxt.setText("库存：" + tempStock + data.getString("measure"));
                                // 服务器现在时间
                                serverCurrentTime = data.getLong("currentTime");
                                // Start in the future begins the start countdown. For example,
                                // currentTime 1,000 and startTime 61,000 give a 60,000 ms timer,
                                // after which the end countdown runs for endDiffTime.
                                if (StringUtil.valid(data.getString("startTime"), true) && (Long.valueOf(data.getString("startTime")) - serverCurrentTime > 0)) {
                                    if (StringUtil.valid(data.getString("startTime"), true) && StringUtil.valid(data.getString("endTime"), true)) {
                                        endDiffTime = Long.valueOf(data.getString("endTime")) - Long.valueOf(data.getString("startTime"));
                                    }
                                    // 未开始
                                    morningGoodsStokeTxt.setVisibility(View.GONE);
                                    morningGoodsTimeDiffTip.setText("距开始");
                                    // morningStatusListener must have been set before this
                                    // response is handled. Otherwise this call throws, the generic
                                    // catch logs it, and the later sections stay unfilled.
                                    morningStatusListener.morningStatus(false, "等待开市");
                                    morningTimer = new MorningStartCountDownTimer(Long.valueOf(data.getString("startTime")) - serverCurrentTime, 1000).start();
                                } else if (StringUtil.valid(data.getString("endTime"), true) && (Long.valueOf(data.getString("endTime")) - serverCurrentTime > 0)) {
                                    String perLimit = data.getString("perLimit");
                                    if (tempStock <= 0) {
                                        morningStatusListener.morningStatus(false, "抢光啦");
                                        morningGoodsTimeDiffTip.setText("抢光啦");
                                        timeCountDownLine.setVisibility(View.GONE);
                                        timeContainer.setBackgroundColor(Color.parseColor("#ECECEC"));
                                        morningPriceContainer.setBackgroundColor(Color.parseColor("#999999"));
                                    } else if (StringUtil.valid(perLimit, true) && Integer.valueOf(perLimit) <= 0) { // 达到上限
                                        morningStatusListener.morningStatus(false, "达到购买上限");
                                        morningGoodsTimeDiffTip.setText("距结束");
                                        morningTimer = new MorningEndCountDownTimer(Long.valueOf(data.getString("endTime")) - serverCurrentTime, 1000).start();
                                    } else {
                                        morningGoodsTimeDiffTip.setText("距结束");
                                        morningStatusListener.morningStatus(true, "加入购物车");
                                        morningTimer = new MorningEndCountDownTimer(Long.valueOf(data.getString("endTime")) - serverCurrentTime, 1000).start();
                                    }
                                } else { // 已结束
                                    morningGoodsTimeDiffTip.setText("活动已结束");
                                    morningStatusListener.morningStatus(false, "已结束");
                                    timeCountDownLine.setVisibility(View.GONE);
                                    timeContainer.setBackgroundColor(Color.parseColor("#ECECEC"));
                                    morningPriceContainer.setBackgroundColor(Color.parseColor("#999999"));
                                    morningGoodsStokeTxt.setVisibility(View.GONE);
                                }
                                morningViewGroup.setVisibility(View.VISIBLE);
                            } else if (data.has("activityType") && 8 == data.getInt("activityType")) {
                                vip_price_line.setVisibility(View.GONE);
                                no_vip_price_line.setVisibility(View.GONE);
                                clearStoreCurrentPrice.setText(getString(R.string.goods_price, priceDf.format(tempSalePrice)));
                                clearStoreMarketPrice.setText("市场价：" + getString(R.string.goods_price, "" + priceDf.format(tempMarketpPrice)));
                                clearStoreDiscount.setText(discountDf.format(Double.valueOf(rate)) + "折");
                                // A rate of 0 hides the discount label and switches the
                                // neighbouring view to the full-circle background. A non-zero rate
                                // uses the half-circle background.
                                if (Double.valueOf(rate) == 0) {
                                    clearStoreDiscount.setVisibility(View.GONE);
                                    clearStoreShuaiMai.setBackgroundResource(R.drawable.yellow_stroke_circle);
                                } else {
                                    clearStoreDiscount.setVisibility(View.VISIBLE);
                                    clearStoreShuaiMai.setBackgroundResource(R.drawable.yellow_half_stroke_circle);
                                }
                                clearStoreMarketPrice.getPaint().setFlags(clearStoreMarketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                clearStorePriceView.setVisibility(View.VISIBLE);

                                clearStorePriceView.setVisibility(View.VISIBLE);
                                long endTime = data.getLong("endTime");
                                long currentTime = data.getLong("currentTime");
                                long diff = endTime - currentTime;
                                ((GoodsDetailActivity) getActivity()).setTitleCountDownTime(diff);
                            } else {
                                // Only goods without activity type 4 or 8 show
                                // goods_detail_layout.
                                goods_detail_layout.setVisibility(View.VISIBLE);
                            }
                            // getString requires the "perLimit" key to exist. When its value is
                            // valid, it becomes the host's per-buyer limit.
                            if (StringUtil.valid(data.getString("perLimit"), true)) {
                                goodsDetailActivity.morningLimitBuyNum = Integer.valueOf(data.getString("perLimit"));
                            }
                            // Only the first clearingList entry is used. Its id enables the
                            // clearance-area click and its remark becomes the tip text.
                            if (data.has("clearingList") && StringUtil.valid(data.getString("clearingList"), true) && data.getJSONArray("clearingList") != null && data.getJSONArray("clearingList").length() > 0) {
                                JSONArray clearArray = data.getJSONArray("clearingList");
                                JSONObject clearObject = clearArray.getJSONObject(0);
                                clearActivityId = clearObject.getString("activityId");
                                clearStoreLookTip.setText(clearObject.getString("remark"));
                                clearStoreLookContainer.setVisibility(View.VISIBLE);
                            }
                            // A response without isLadder counts as 0.
                            goodsDetailActivity.isLadder = data.optInt("isLadder");
                            // 阶梯价
                            if (data.has("ladderList") && StringUtil.valid(data.getString("ladderList"), true)) {
                                // The ladder list is parsed from the raw "data" string rather than
                                // from the JSONObject already in hand.
                                goodsDetailActivity.ladderPriceList = ResponseUtils.getArrayData(json.getString("data"), "ladderList", LadderEntity.class);
                            }
                            // Hands the values the host's buying flow uses to GoodsDetailActivity.
                            // goods_stock receives the stock text, not the number.
                            goodsDetailActivity.salePrice = tempSalePrice;
                            goodsDetailActivity.goods_stock = temp_stock;
                            goodsDetailActivity.measure = data.getString("measure");
                            goodsDetailActivity.orderQuantity = data.getInt("orderQuantity");
                            goodsDetailActivity.batchQuantity = data.getInt("batchQuantity");
                            goods_orderQuantity.setText(goodsDetailActivity.orderQuantity + goodsDetailActivity.measure);
                            goods_batchQuantity.setText(goodsDetailActivity.batchQuantity + goodsDetailActivity.measure);
                            LogApi.DebugLog("numtest", "============" + data.optString("packageNum") + data.getString("measure"));
                            // The package and weight lines stay hidden unless a valid packageNum,
                            // or a non-null weight, is present.
                            if (data.has("packageNum") && StringUtil.valid(data.getString("packageNum"))) {
                                goods_package_num.setText(data.getString("packageNum"));
                                goods_package_line.setVisibility(View.VISIBLE);
                            }
                            if (data.has("weight") && !data.isNull("weight")) {
                                goods_weight.setText(data.getString("weight"));
                                goods_weight_line.setVisibility(View.VISIBLE);
                            }
                            if (data.has("proxyCertificate")) {
                                agent_certificate = data.getString("proxyCertificate");
                            }
                            // Keeps the resized main image URL for the picture tab. getImage
                            // returns "" when the URL has neither ".jpg" nor ".png".
                            product_image = getImage(data.getString("image"));//商品图片地址
                            jsonarray = data.getJSONArray("attrs");//商品属性列表
                            String goodsDetail = data.getString("detail");//商品详情HTML
                            LogApi.DebugLog("detail===", "===" + goodsDetail);
                            // The detail HTML is loaded with a null base URL. JavaScript is
                            // enabled, file access is disabled, and zoom and wide-viewport fitting
                            // are turned on.
                            attrs_web.loadDataWithBaseURL(null, goodsDetail, "text/html", "UTF-8", null);//加载详情html
                            attrs_web.getSettings().setJavaScriptEnabled(true);//设置js支持js代码
                            //不允许使用file协议访问本地资源
                            attrs_web.getSettings().setAllowFileAccess(false);
                            //允许缩放
                            attrs_web.getSettings().setSupportZoom(true);
                            attrs_web.getSettings().setBuiltInZoomControls(true);
                            //自适应屏幕
                            attrs_web.getSettings().setUseWideViewPort(true);
                            attrs_web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                            attrs_web.getSettings().setLoadWithOverviewMode(true);
                            // Must run after jsonarray is assigned above; each call appends one
                            // row per attribute to attrs_item_layout.
                            setInfo();//设置商品属性描述
                            // Group-buy goods depend on isSignUp. With 0, the group entry row and
                            // the countdown show and both the row and its button open
                            // GroupDetailActivity with grouponId; with 1, the host shows one of
                            // its two group buy layouts.
                            if (data.has("isGroupon") && 1 == data.getInt("isGroupon")) { // 判断是否是拼团
                                final String id = data.getString("grouponId");
                                if (data.has("isSignUp") && data.getInt("isSignUp") == 0) {
                                    group_show_layout.setVisibility(View.VISIBLE);
                                    group_show_layout.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getActivity(), GroupDetailActivity.class);
                                            intent.putExtra("id", id);
                                            startActivity(intent);
                                        }
                                    });
                                    go_group_button.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getActivity(), GroupDetailActivity.class);
                                            intent.putExtra("id", id);
                                            startActivity(intent);
                                        }
                                    });

                                    // groupEndTime is read as epoch milliseconds and compared with
                                    // System.currentTimeMillis() in the runnable.
                                    final Long endTime = data.getLong("groupEndTime");
                                    final Handler handler = groupHandler;
                                    Runnable run = new Runnable() {

                                        @Override
                                        public void run() {
                                            // Counts down to the server's groupEndTime using the
                                            // device clock, so a wrong device time shifts the
                                            // display. For example, 90,061,000 ms left splits into
                                            // 1 day, 1 hour, 1 minute and 1 second. The runnable
                                            // re-posts itself every second until the end time,
                                            // before updating the text.
                                            Long currenTime = System.currentTimeMillis();
                                            // Clamps a passed end time to 0. The text then reads
                                            // all zeros and the runnable stops re-posting.
                                            Long serverMill = Math.max(0, endTime - currenTime);
                                            long day = serverMill / 1000 / 60 / 60 / 24;
                                            Long serverHours = serverMill - 1000 * 60 * 60 * 24 * day;
                                            long hours = serverHours / 1000 / 60 / 60;
                                            Long serverMin = serverHours - 1000 * 60 * 60 * hours;
                                            long mim = serverMin / 1000 / 60;
                                            Long serverSec = serverMin - 1000 * 60 * mim;
                                            long ss = serverSec / 1000;
                                            if (serverMill > 0) {
                                                handler.postDelayed(this, 1000);
                                            }
                                            group_time_text.setText("距离结束仅剩" + day + "天" + hours + "时" + mim + "分" + ss + "秒");
                                        }
                                    };
                                    // The first update is shown one second after the response, so
                                    // group_time_text keeps its layout text until then.
                                    handler.postDelayed(run, 1000);
                                }

                                if (data.has("isSignUp") && 1 == data.getInt("isSignUp")) {
                                    // isSupportGroupon 0 shows the host's group_no_buy_layout and
                                    // 1 shows group_buy_layout; other values, or a missing key,
                                    // show neither.
                                    if (data.has("isSupportGroupon")) {
                                        if (data.getInt("isSupportGroupon") == 0) {
                                            ((GoodsDetailActivity) getActivity()).group_no_buy_layout.setVisibility(View.VISIBLE);
                                        }
                                        if (1 == data.getInt("isSupportGroupon")) {
                                            ((GoodsDetailActivity) getActivity()).group_buy_layout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                            // Shows up to three coupon chips and the coupon row. A missing or
                            // empty couponsList hides the row.
                            if (data.has("couponsList") && data.getJSONArray("couponsList").length() > 0) {
                                couponEntities = ResponseUtils.getArrayData(json.getString("data"), "couponsList", CouponEntity.class);
                                int len = couponEntities.size() < 3 ? couponEntities.size() : 3;
                                for (int i = 0; i < len; i++) {
                                    TextView tv = new TextView(getActivity());
                                    String tv_text;
                                    // intValue truncates, so minimumAmount 100 with couponAmount
                                    // 20 reads "满100减20", and 99.9 would show as 99.
                                    if (couponEntities.get(i).minimumAmount > 0) {
                                        tv_text = "满" + new Double(couponEntities.get(i).minimumAmount).intValue();
                                    } else {
                                        tv_text = "满任意金额";
                                    }
                                    if (couponEntities.get(i).couponAmount > 0) {
                                        tv_text = tv_text + "减" + new Double(couponEntities.get(i).couponAmount).intValue();
                                    } else {
                                        // A coupon without an amount shows couponRate × 10 with
                                        // one decimal and a trailing ".0" dropped: 0.85 gives
                                        // "8.5" and 0.8 gives "8".
                                        String rate_str = new DecimalFormat("######0.0").format(couponEntities.get(i).couponRate * 10);
                                        if (rate_str.endsWith(".0")) {
                                            rate_str = rate_str.substring(0, rate_str.indexOf("."));
                                        }
                                        tv_text = tv_text + "享" + rate_str + "折";
                                    }
                                    tv.setText(tv_text);
                                    tv.setTextColor(Color.parseColor("#ff0000"));
                                    tv.setBackgroundResource(R.drawable.icon_goods_detail_coupon_bg);
                                    // Padding and margins are in raw pixels, while setTextSize(10)
                                    // is in sp.
                                    tv.setPadding(10, 3, 10, 3);
                                    tv.setMaxLines(1);
                                    tv.setTextSize(10);
                                    tv.setGravity(Gravity.CENTER);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    params.setMargins(5, 2, 5, 2);
                                    tv.setLayoutParams(params);
                                    couponContainer.addView(tv);
                                }
                                couponView.setVisibility(View.VISIBLE);
                            } else {
                                couponView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A missing key or type mismatch aborts the rest of the callback. Sections
                    // handled before the failure keep their content, and the later ones stay at
                    // their layout defaults.
                    LogApi.DebugLog("test", "e = " + e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    LogApi.DebugLog("test", "e = " + e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Failure only hides the loading indicator and leaves the page unfilled.
                ShowLoading.dismiss();
            }
        }).get_goods_detail(PreferenceUtil.getString("dealerId", ""), sellerGoodsId, activityId, activityType);
    }

    /**
     * Builds a bottom sheet listing every activity in the array, with the same type-to-icon
     * mapping as the inline list. Rows come from more_activity_list_item, and the close button
     * dismisses it.
     */
    private void showActivityDialog(JSONArray jsonArray) throws JSONException {
        final Dialog dialog = new Dialog(getActivity());
        // The dialog is shown first so that its window exists. The content, gravity, padding,
        // background and width are applied to that window afterwards.
        dialog.show();
        Window window = dialog.getWindow();
        LinearLayout ll = (LinearLayout) mInflater.inflate(R.layout.more_activity_dialog, null);
        ImageButton cancelBtn = (ImageButton) ll.findViewById(R.id.more_activity_close);
        //取消按钮
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayout body_layout = (LinearLayout) ll.findViewById(R.id.body_layout);
        int n = jsonArray.length();
        for (int i = 0; i < n; i++) {
            final JSONObject jsonObject = jsonArray.getJSONObject(i);
            View activity_view = mInflater.inflate(R.layout.more_activity_list_item, null);
            ImageView activity_image = (ImageView) activity_view.findViewById(R.id.activity_image);
            if ("0".equals(jsonObject.getString("activityType"))) {
                activity_image.setImageDrawable(getResources().getDrawable(R.drawable.activity_te));
            }
            if ("1".equals(jsonObject.getString("activityType"))) {
                activity_image.setImageDrawable(getResources().getDrawable(R.drawable.activity_quan));
            }
            if ("2".equals(jsonObject.getString("activityType"))) {
                activity_image.setImageDrawable(getResources().getDrawable(R.drawable.activity_jian));
            }
            if ("3".equals(jsonObject.getString("activityType"))) {
                activity_image.setImageDrawable(getResources().getDrawable(R.drawable.activity_fan));
            }
            if ("4".equals(jsonObject.getString("activityType"))) {
                activity_image.setImageDrawable(getResources().getDrawable(R.drawable.activity_zen));
            }
            if ("5".equals(jsonObject.getString("activityType"))) {
                activity_image.setImageDrawable(getResources().getDrawable(R.drawable.activity_tuan));
            }
            if ("6".equals(jsonObject.getString("activityType"))) {
                activity_image.setImageDrawable(getResources().getDrawable(R.drawable.activity_bean));
            }
            if ("7".equals(jsonObject.getString("activityType"))) {
                activity_image.setImageDrawable(getResources().getDrawable(R.drawable.icon_detail_cy_promotion));
            }
            if ("8".equals(jsonObject.getString("activityType"))) {
                activity_image.setImageDrawable(getResources().getDrawable(R.drawable.activity_clear_store));
            }
            if ("9".equals(jsonObject.getString("activityType"))) {
                activity_image.setImageDrawable(getResources().getDrawable(R.drawable.icon_ladder_goods_detail));
            }
            TextView activity_title = (TextView) activity_view.findViewById(R.id.activity_title);
            activity_title.setText(jsonObject.getString("desc"));
            body_layout.addView(activity_view);
        }
        window.setContentView(ll);
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Sets the window width to the full screen width in pixels. Together with the zero decor
        // padding and bottom gravity, the sheet spans edge to edge at the bottom.
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (displayMetrics.widthPixels);
        window.setAttributes(lp);
    }

    /**
     * 获取图片
     *
     * @param imageUrl
     * @return
     */
    private String getImage(String imageUrl) {
        // Inserts "!800800" before the extension: "a/b.jpg" becomes "a/b!800800.jpg". Only the
        // text before the first ".jpg" is kept, a URL containing both extensions ends with the
        // ".png" form, and a URL with neither returns "".
        String url = "";
        if (imageUrl.contains(".jpg")) {
            url = imageUrl.split("\\.jpg")[0] + "!800800.jpg";
        }
        if (imageUrl.contains(".png")) {
            url = imageUrl.split("\\.png")[0] + "!800800.png";
        }
        return url;
    }

    /**
     * 介绍信息
     *
     * @throws JSONException
     */
    private void setInfo() throws JSONException {
        // Appends one key/value row per attribute, adding "：" after the name. Calling it again
        // duplicates the rows, and a null jsonarray adds nothing.
        if (jsonarray != null) {
            int jsonlenght = jsonarray.length();
            for (int i = 0; i < jsonlenght; i++) {
                View view = inflator.inflate(R.layout.goods_detail_attrs, null);
                TextView key = (TextView) view.findViewById(R.id.key);
                key.setText(jsonarray.getJSONObject(i).getString("attrName") + "：");
                TextView value = (TextView) view.findViewById(R.id.value);
                value.setText(jsonarray.getJSONObject(i).getString("attrValue"));
                attrs_item_layout.addView(view);//动态加载属性行
            }
        }
    }

    /**
     * 获取品牌代理证
     *
     * @param brandId
     */
    private void getBrandCertificate(String brandId) {
        // Returns early once the fragment has no activity. Otherwise it requests the certificate
        // URLs for the brand and appends one image view per URL to brandCertificate_layout.
        if (getActivity() == null) {
            return;
        }
        new Api(getActivity(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test", "responseInfo = " + responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if (json.has("code") && 0 == json.getInt("code")) {
                        JSONArray jsonArray = json.getJSONArray("data");
                        int imagesSize = jsonArray.length();
                        for (int i = 0; i < imagesSize; i++) {
                            View photoExView = mInflater.inflate(R.layout.goods_detail_certificate_images_item_layout, null);
                            ImageView photoIv = (ImageView) photoExView.findViewById(com.czp.library.R.id.image);
                            // The view is still added when the context is gone, but no image is
                            // loaded into it.
                            if (getContext() != null) {
                                BitmapHelp.display(getContext(), jsonArray.getString(i), photoIv);
                            }
                            brandCertificate_layout.addView(photoExView);
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        }).get_brandCertificate(PreferenceUtil.getString("dealerId", ""), brandId);
    }


    /**
     * Progress dialog created and shown by loadProgress.
     */
    private CustomProgressDialog dialog = null;


    /**
     * Hides the image area, the detail section and both separators, so the content below moves up
     * in the scroll view.
     */
    private void scrollViewMoveUp() {
        goods_image_layout.setVisibility(View.GONE);
        line_one.setVisibility(View.GONE);
        goods_detail_layout.setVisibility(View.GONE);
        line_two.setVisibility(View.GONE);
    }

    /**
     * Creates a new CustomProgressDialog with an empty message each time and keeps only the latest
     * one in dialog.
     */
    private void loadProgress() {
        dialog = new CustomProgressDialog(getActivity(), "");
        dialog.show();
    }

    private float start_y = -1;

    /**
     * Counts down to the end of the activity-type-4 window and shows hours, minutes and seconds in
     * three two-digit fields.
     */
    class MorningEndCountDownTimer extends CountDownTimer {

        public MorningEndCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * When the window ends, the buy state becomes "已结束" and the panel greys out, as in the
         * ended branch of init.
         */
        @Override
        public void onFinish() {
            morningGoodsTimeDiffTip.setText("活动已结束");
            morningStatusListener.morningStatus(false, "已结束");
            timeCountDownLine.setVisibility(View.GONE);
            timeContainer.setBackgroundColor(Color.parseColor("#ECECEC"));
            morningPriceContainer.setBackgroundColor(Color.parseColor("#999999"));
        }

        @Override
        public void onTick(long arg0) {
            // diffMin holds whole hours and seconds holds whole minutes. For 3,723,000 ms, the
            // split is 1 hour, 2 minutes and 3 seconds, shown as "01", "02" and "03".
            long diffMin = arg0 / 1000 / 60 / 60;
            long tmp = 60 * 60 * 1000 * diffMin;
            long seconds = (arg0 - tmp) / 1000 / 60;
            long tmpSe = seconds * 1000 * 60;
            long seSe = (arg0 - tmp - tmpSe) / 1000;
            // Single-digit values get a leading "0". Hours are not capped at 24, so 100 hours
            // shows as "100".
            if (String.valueOf(diffMin).length() == 1) {
                morningGoodsHour.setText("0" + String.valueOf(diffMin));
            } else {
                morningGoodsHour.setText(String.valueOf(diffMin));
            }
            if (String.valueOf(seconds).length() == 1) {
                morningGoodsMin.setText("0" + String.valueOf(seconds));
            } else {
                morningGoodsMin.setText(String.valueOf(seconds));
            }
            if (String.valueOf(seSe).length() == 1) {
                morningGoodsSec.setText("0" + String.valueOf(seSe));
            } else {
                morningGoodsSec.setText(String.valueOf(seSe));
            }
        }
    }

    /**
     * Counts down to the start of the activity-type-4 window, using the same field layout and
     * arithmetic as MorningEndCountDownTimer.
     */
    class MorningStartCountDownTimer extends CountDownTimer {

        public MorningStartCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // At the start time, the buy button is enabled and an end countdown of endDiffTime
            // replaces this timer in morningTimer. If endDiffTime stayed 0, that countdown ends
            // almost at once.
            morningGoodsTimeDiffTip.setText("距结束");
            morningStatusListener.morningStatus(true, "加入购物车");
            morningTimer = new MorningEndCountDownTimer(endDiffTime, 1000).start();
        }

        @Override
        public void onTick(long arg0) {
            long diffMin = arg0 / 1000 / 60 / 60;
            long tmp = 60 * 60 * 1000 * diffMin;
            long seconds = (arg0 - tmp) / 1000 / 60;
            long tmpSe = seconds * 1000 * 60;
            long seSe = (arg0 - tmp - tmpSe) / 1000;
            if (String.valueOf(diffMin).length() == 1) {
                morningGoodsHour.setText("0" + String.valueOf(diffMin));
            } else {
                morningGoodsHour.setText(String.valueOf(diffMin));
            }
            if (String.valueOf(seconds).length() == 1) {
                morningGoodsMin.setText("0" + String.valueOf(seconds));
            } else {
                morningGoodsMin.setText(String.valueOf(seconds));
            }
            if (String.valueOf(seSe).length() == 1) {
                morningGoodsSec.setText("0" + String.valueOf(seSe));
            } else {
                morningGoodsSec.setText(String.valueOf(seSe));
            }
        }
    }

    /**
     * Should be called before init's response arrives, because activity-type-4 handling calls the
     * listener without a null check.
     */
    public void setMorningStatusListener(MorningStatusListener morningStatusListener) {
        this.morningStatusListener = morningStatusListener;
    }

    @Override
    public void onDestroyView() {
        // Cancels the running countdown and removes every pending group-buy runnable, so no tick
        // updates views after they are destroyed.
        if (morningTimer != null) {
            morningTimer.cancel();
            morningTimer = null;
        }
        groupHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}

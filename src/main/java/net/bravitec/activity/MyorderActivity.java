/*
 * Shows one order's details. The screen's Weex page is named by getJsName and given the order id,
 * while a native path fills layout views from the order JSON in the "data" extra. initView1 binds
 * views and click handlers, then init parses that JSON into address, goods rows, gifts, invoice,
 * payment, totals and a status that decides which buttons appear. init writes orderId, amount and
 * the status_str label, and the bottom-button handler reads them to pick its action. Server
 * actions go through Api callbacks that toast the outcome and report deletions to the caller with
 * setResult, and a local broadcast receiver lets the Weex side close or refresh the page.
 */
package net.bravitec.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.bravitec.extend.listview.GiftListAdapter;
import net.bravitec.http.Api;
import net.bravitec.model.CartItem;
import net.bravitec.model.GiftEntity;
import net.bravitec.myview.CommonDialog;
import net.bravitec.myview.ListViewForScrollView;
import net.bravitec.util.JSONUtils;
import net.bravitec.util.LogApi;
import net.bravitec.util.ResponseUtils;
import net.bravitec.util.ShowLoading;
import net.bravitec.util.StringUtil;
import net.bravitec.util.YDToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyorderActivity extends BaseWeexActivity {
    private static final String TAG = "test";
    /**
     * Raw order JSON from the "data" extra, or from refreshData; init parses it, and the fullGive
     * gifts are read again from this text rather than from the parsed object.
     */
    private String data;
    /**
     * Taken from the intent in initView, then overwritten by the orderId field of the parsed
     * order; every server call and the broadcast check use it.
     */
    private String orderId;
    /**
     * Payable total as the server's text; init stores it and the pay branch of the bottom button
     * embeds it unquoted in a JSON string.
     */
    private String amount;
    private ProgressDialog loadingDialog;
    private LinearLayout cancel_layout, order_status, order_logistics, order_commit, body_layout, attrs_layout, bottom_layout, bottom_layout_two;
    private TextView order_id, order_consignee, order_phone, order_address, order_total_price, status_str, status_text, payType_text;
    private TextView order_invoice, order_total_freight, order_total_real_price, cancel_str, orderTime_text, payTime_text, order_invoice_type;
    private TextView order_invoice_title, order_remark, order_detail_del_order, pay_count_time, order_status_text;
    private ImageView topbar_btn_back_id;

    private RelativeLayout invoice_title_layout, invoice_type_layout;

    /**
     * Preferences that supply dealerId and password for Api calls; each read falls back to an
     * empty string.
     */
    private SharedPreferences shared;
    private LayoutInflater mInflater;
    private Context context;
    private ListViewForScrollView giftList;
    private LinearLayout deleteGiftContainer, giftListContainer;


    @Override
    protected void initView() {
        context = this;
        // The id from the launching intent is what getDifferentialOptions hands on, until init
        // replaces it with the id inside the order JSON.
        orderId = getIntent().getStringExtra("orderId");
        intentFilter = new IntentFilter();
        intentFilter.addAction("orderDetail");
        intentFilter.addAction("order_refresh");
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // Listens for the "orderDetail" and "order_refresh" actions on the app-local broadcast
        // bus; onDestroy unregisters through the same manager.
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
    }

    @Override
    protected void getDifferentialOptions(Map<String,Object> options){
        // Puts whatever initView stored under "orderId" into the base class's options map, or null
        // if initView has not run yet.
        options.put("orderId",orderId);
    }

    /**
     * Looks up every native view and wires its click handler, reading the "data" extra first,
     * before calling init, since init writes into these views.
     */
    private void initView1() {
        data = getIntent().getStringExtra("data");
        pay_count_time = (TextView) findViewById(R.id.pay_count_time);
        order_detail_del_order = (TextView) findViewById(R.id.order_detail_del_order);
        attrs_layout = (LinearLayout) findViewById(R.id.attrs_layout);
        order_id = (TextView) findViewById(R.id.order_id_text);
        order_consignee = (TextView) findViewById(R.id.order_consignee);
        order_phone = (TextView) findViewById(R.id.order_phone);
        order_address = (TextView) findViewById(R.id.order_address);
        body_layout = (LinearLayout) findViewById(R.id.body_layout);
        order_total_price = (TextView) findViewById(R.id.order_total_price);
        order_remark = (TextView) findViewById(R.id.order_remark);
        order_total_freight = (TextView) findViewById(R.id.order_total_freight);
        order_logistics = (LinearLayout) findViewById(R.id.order_logistics);
        giftList = (ListViewForScrollView) findViewById(R.id.gift_list);
        giftListContainer = (LinearLayout) findViewById(R.id.gift_list_container);
        deleteGiftContainer = (LinearLayout) findViewById(R.id.delete_container);
        // The logistics row opens LogisticsActivity with only the order id as extra.
        order_logistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyorderActivity.this, LogisticsActivity.class);
                Bundle extras = new Bundle();
                extras.putString("orderId", orderId);
                intent.putExtras(extras);
                startActivity(intent);
            }
        });
        order_commit = (LinearLayout) findViewById(R.id.order_commit);
        order_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button keeps no state of its own: its action follows the label that init or
                // goodsReceipt left in status_str. "确认收货" (status 3) asks to confirm receipt,
                // "再次购买" (status 6 or 8) starts buy-again, and any other text goes to payment.
                if ("确认收货".equals(status_str.getText().toString().trim())) {
                    LogApi.DebugLog(TAG, "确认收货");
                    ShowReceiptOrderDialog();
                } else if ("再次购买".equals(status_str.getText().toString().trim())) {
                    ShowBuyAgainDialog();
                } else {
                    // Built by concatenation without quotes, so amount "99.00" and orderId "123"
                    // give {"orderAmount":99.00,"orderId":123}; both must be numeric text for this
                    // to read as JSON numbers.
                    String data = "{\"orderAmount\":" + amount + ",\"orderId\":" + orderId + "}";
                    Intent intent = new Intent(MyorderActivity.this, OrderSuccessActivity.class);//确认支付跳转页面
                    Bundle bundle = new Bundle();
                    bundle.putString("data", data);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        cancel_layout = (LinearLayout) findViewById(R.id.cancel_layout);
        cancel_str = (TextView) findViewById(R.id.cancel_str);
        // cancel_str cancels the order through delOrder, while order_detail_del_order deletes it
        // through deleteOrder; the two use different Api endpoints.
        cancel_str.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowdelOrderDialog();//取消订单对话框
            }

        });

        // Top-bar back goes through myfinish, as the hardware back key does, so a confirmed
        // receipt is reported to the caller either way.
        topbar_btn_back_id = (ImageView) findViewById(R.id.topbar_btn_back_id);
        topbar_btn_back_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myfinish();
            }
        });
        order_total_real_price = (TextView) findViewById(R.id.order_total_real_price);//实际支付
        order_invoice_type = (TextView) findViewById(R.id.order_invoice_type);
        order_invoice_title = (TextView) findViewById(R.id.order_invoice_title);
        bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
        status_text = (TextView) findViewById(R.id.status_text);
        status_str = (TextView) findViewById(R.id.status_str);
        orderTime_text = (TextView) findViewById(R.id.orderTime_text);//创建时间
        payTime_text = (TextView) findViewById(R.id.payTime_text);// 支付时间
        order_invoice = (TextView) findViewById(R.id.order_invoice);

        invoice_type_layout = (RelativeLayout) findViewById(R.id.invoice_type_layout);
        invoice_title_layout = (RelativeLayout) findViewById(R.id.invoice_title_layout);
        order_status_text = (TextView) findViewById(R.id.order_status_text);
        payType_text = (TextView) findViewById(R.id.payType_text);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("处理中，请稍候...");
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(true);

        // init has to run after every findViewById above it because it writes into those views;
        // the two listeners after it need only their own views bound.
        init();

        order_detail_del_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ShowDelOrderDialog();
            }
        });

        // Gift deletion asks for confirmation first; only the positive button dismisses the dialog
        // and calls deleteGift.
        deleteGiftContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CommonDialog commonDialog = new CommonDialog(context);
                commonDialog.setMessage("确定删除赠品信息吗?");
                commonDialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        commonDialog.dismiss();
                        deleteGift();
                    }
                });
                commonDialog.show();
            }
        });
    }

    /**
     * Shows a loading overlay with no text, calls deleteGift for this order and dismisses the
     * overlay on both success and failure. On success the gift section is hidden without reloading
     * the order.
     */
    private void deleteGift() {
        ShowLoading.showNoText(context);
        new Api(context, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                // ResponseUtils judges success from the raw body; when the server refuses, its
                // message is toasted.
                if (ResponseUtils.isSuccess(info.result)) {
                    YDToast.toastShort("删除成功");
                    giftListContainer.setVisibility(View.GONE);
                } else {
                    YDToast.toastShort(ResponseUtils.getMessage(info.result));
                }
                ShowLoading.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ShowLoading.dismiss();
                YDToast.toastShort("删除失败，请检查网络连接");
            }
        }).deleteGift(orderId);
    }

    //    删除订单对话框
    public void ShowDelOrderDialog() {
        // Confirmation for permanent deletion. The positive button is relabelled, and it dismisses
        // the dialog before deleteOrder starts the request.
        final CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.setMessage("订单删除后无法恢复，您将无法再查看该订单信息，请谨慎操作。");
        commonDialog.setPositiveBtnTxt("删除");
        commonDialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                commonDialog.dismiss();
                deleteOrder();
            }
        });
        commonDialog.show();
    }

    private void deleteOrder() {
        // Deletes the order on the server with dealerId and orderId. Code 0 returns result code
        // 1001 with the id under "id" and closes the page; any other code toasts the server's msg,
        // and a body that is not JSON is only printed.
        new Api(MyorderActivity.this, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog(TAG, "del_responseInfo = " + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.has("code") && 0 == jsonObject.getInt("code")) {
                        Toast.makeText(MyorderActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.putExtra("id", orderId);
                        // 1001 is the same result code the order_del broadcast uses, so the caller
                        // sees both deletion paths alike.
                        setResult(1001, intent);
                        finish();

                    } else {
                        Toast.makeText(MyorderActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogApi.DebugLog(TAG, "del_s = " + s);
                Toast.makeText(MyorderActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
            }
        }).deleteOrder(shared.getString("dealerId", ""), orderId);
    }

    /**
     * Parses data and fills every native section in order. Any JSONException ends the filling
     * silently, leaving the sections set so far. Goods and attribute rows are appended to
     * attrs_layout and body_layout as they are found.
     */
    @SuppressLint("NewApi")
    private void init() {
        mInflater = LayoutInflater.from(this);
        try {
            JSONObject jsonObject = new JSONObject(data);
            // The id inside the order JSON replaces the intent value, so later calls use the id of
            // the order actually shown.
            orderId = jsonObject.getString("orderId");
            order_id.setText(jsonObject.getString("orderId"));
            order_consignee.setText(jsonObject.getString("consignee"));
            order_phone.setText(jsonObject.getString("mobile"));
            //判断本地区域缓存Json数据是否存在
            JSONArray jsonArrayarea = MainActivity.areaArray;
            LogApi.DebugLog("area===", "1===" + jsonArrayarea);
            if (jsonArrayarea == null) {
                jsonArrayarea = readArea();
                LogApi.DebugLog("area===", "2===" + jsonArrayarea);
            }
            if (jsonArrayarea != null) {
                int len = jsonArrayarea.length();
                String provinceName = "";
                String cityName = "";
                String areaName = "";
                // Scans every entry and compares its id with all three ids, so a later entry with
                // the same id overwrites an earlier name and an id with no match contributes "".
                // Names join in province, city, area order before the street address.
                for (int i = 0; i < len; i++) {
                    // The try is per entry: a malformed entry, or a missing id key in the order,
                    // skips the remaining comparisons for that entry and the loop moves on.
                    try {
                        if (jsonObject.getInt("provinceId") == jsonArrayarea.getJSONObject(i).getInt("id")) {
                            provinceName = jsonArrayarea.getJSONObject(i).getString("name");
                        }
                        if (jsonObject.getInt("cityId") == jsonArrayarea.getJSONObject(i).getInt("id")) {
                            cityName = jsonArrayarea.getJSONObject(i).getString("name");
                        }
                        if (jsonObject.getInt("areaId") == jsonArrayarea.getJSONObject(i).getInt("id")) {
                            areaName = jsonArrayarea.getJSONObject(i).getString("name");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                order_address.setText(provinceName + cityName + areaName + jsonObject.getString("address"));
            }
            // attrsList is an array of groups; each group renders one name/value row per entry and
            // then a divider, so [[A,B],[C]] yields A, B, divider, C, divider.
            if (jsonObject.has("attrsList")) {
                JSONArray attrsList = jsonObject.getJSONArray("attrsList");
                int attr_row = attrsList.length();
                for (int i = 0; i < attr_row; i++) {
                    JSONArray attr = attrsList.getJSONArray(i);
                    int attr_len = attr.length();
                    for (int j = 0; j < attr_len; j++) {
                        JSONObject attrs = attr.getJSONObject(j);
                        View view = mInflater.inflate(R.layout.order_attrs_item, null);
                        TextView attrs_name = (TextView) view.findViewById(R.id.attrs_name);
                        attrs_name.setText(attrs.getString("name"));
                        TextView attrs_value = (TextView) view.findViewById(R.id.attrs_value);
                        attrs_value.setText(attrs.getString("value"));
                        attrs_layout.addView(view);
                    }
                    View line = mInflater.inflate(R.layout.unline_layout, null);
                    attrs_layout.addView(line);
                }

            }
            // Each orderGoods group gets a header row followed by its "list" items in order. The
            // header shows the group's name, except that a "团购" group gets a fixed title and its
            // group tag made visible.
            if (jsonObject.has("orderGoods")) {
                final JSONArray orderGoods = jsonObject.getJSONArray("orderGoods");
                int orderGoodsNum = orderGoods.length();
                for (int i = 0; i < orderGoodsNum; i++) {
                    final JSONObject orderGood = orderGoods.getJSONObject(i);
                    View orderTitle = mInflater.inflate(R.layout.order_title, null);
                    TextView titleText = (TextView) orderTitle.findViewById(R.id.title_text);
                    if ("团购".equals(orderGood.getString("name"))) {
                        titleText.setText("京满仓");
                        TextView groupText = (TextView) orderTitle.findViewById(R.id.order_group_text);
                        groupText.setVisibility(View.VISIBLE);
                    } else {
                        titleText.setText(orderGood.getString("name"));
                    }

                    body_layout.addView(orderTitle);
                    final JSONArray goodsArray = orderGood.getJSONArray("list");
                    int goodsNum = goodsArray.length();
                    for (int j = 0; j < goodsNum; j++) {
                        final JSONObject goodsObject = goodsArray.getJSONObject(j);
                        // activityType counts as 0 when absent. 3 renders a package (title row,
                        // member rows, package footer); any other value renders a single goods
                        // row.
                        final int activityType = goodsObject.has("activityType") ? goodsObject.getInt("activityType") : 0;
                        if (activityType == 3) {//套餐
                            View view = mInflater.inflate(R.layout.cart_title_item, null);
                            ImageView chooseButton = (ImageView) view.findViewById(R.id.choose_button);
                            chooseButton.setVisibility(View.GONE);
                            TextView title_name = (TextView) view.findViewById(R.id.title_name);
                            final String packageName = goodsObject.getString("packageName");
                            title_name.setText(packageName);
                            body_layout.addView(view);
                            JSONArray packageList = goodsObject.getJSONArray("goodsList");
                            final int packageListLength = packageList.length();
                            for (int p = 0; p < packageListLength; p++) {
                                // Each package member is parsed twice from the same goodsList
                                // entry p: as a CartItem for the click target and as a JSONObject
                                // for display.
                                final CartItem ci = JSONUtils.fromJson(goodsArray.getJSONObject(j).getJSONArray("goodsList").getString(p), CartItem.class);
                                JSONObject packageObject = packageList.getJSONObject(p);
                                View packageItemView = mInflater.inflate(R.layout.order_body_item, null);
                                if (packageObject.has("image")) {
                                    final ImageView image = (ImageView) packageItemView.findViewById(R.id.order_body_image);
                                    BitmapUtils bitmap = new BitmapUtils(MyorderActivity.this);
                                    // A new BitmapUtils per row; on success the bitmap is set and
                                    // the view's background cleared, on failure the layout's own
                                    // image stays.
                                    bitmap.display(image, getImage(packageObject.getString("image")), new BitmapLoadCallBack<ImageView>() {
                                        @SuppressLint("NewApi")
                                        @Override
                                        public void onLoadCompleted(ImageView container, String uri,
                                                                    Bitmap bitmap, BitmapDisplayConfig config,
                                                                    BitmapLoadFrom from) {
                                            container.setImageBitmap(bitmap);
                                            container.setBackground(null);
                                        }

                                        @Override
                                        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {

                                        }
                                    });
                                }
                                if (packageObject.has("buyNo")) {
                                    final TextView buyNo = (TextView) packageItemView.findViewById(R.id.order_body_buyNo);
                                    buyNo.setText("订货号:" + packageObject.getString("buyNo"));
                                }
                                if (packageObject.has("title")) {
                                    TextView packageTitle = (TextView) packageItemView.findViewById(R.id.order_body_title);
                                    packageTitle.setText(packageObject.getString("title"));
                                }
                                if (packageObject.has("salePrice")) {
                                    // Prices show at least one integer digit and exactly two
                                    // decimals, e.g. 5 becomes "5.00" and 12.5 becomes "12.50".
                                    DecimalFormat df = new DecimalFormat("######0.00");
                                    double price = packageObject.getDouble("salePrice");
                                    TextView order_body_price = (TextView) packageItemView.findViewById(R.id.order_body_price);
                                    order_body_price.setText(getResources().getString(R.string.goods_price, df.format(price)));
                                }
                                if (packageObject.has("num")) {
                                    TextView num = (TextView) packageItemView.findViewById(R.id.order_body_num);
                                    num.setText("x " + packageObject.getString("num"));
                                }
                                packageItemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("sellerGoodsId", ci.getSellerGoodsId() + "");
                                        bundle.putString("activityType", ci.getGoodsType() + "");
                                        bundle.putString("activityId", ci.getActivityId() + "");
                                        // Package members open goods detail with an empty "from",
                                        // unlike single goods rows, which may pass "morning".
                                        bundle.putString("from", "");
                                        Intent intent = new Intent();
                                        intent.setClass(context, GoodsDetailActivity.class);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                });
                                body_layout.addView(packageItemView);
                            }
                            // The package footer hides the quantity controls and shows the package
                            // price and count as plain text, taken unformatted from the package
                            // object itself.
                            View packageBottomView = mInflater.inflate(R.layout.package_bottom, null);
                            LinearLayout goodsNumLayout = (LinearLayout) packageBottomView.findViewById(R.id.goods_num_layout);
                            goodsNumLayout.setVisibility(View.GONE);
                            TextView packagePrice = (TextView) packageBottomView.findViewById(R.id.package_price_text);
                            packagePrice.setText("套餐价:" + getResources().getString(R.string.goods_price, goodsObject.getString("price")));
                            TextView packageNumText = (TextView) packageBottomView.findViewById(R.id.package_num_text);
                            packageNumText.setText("x " + goodsObject.getString("num"));
                            packageNumText.setVisibility(View.VISIBLE);
                            body_layout.addView(packageBottomView);
                        } else {
                            // For plain goods the CartItem carries the group name as its type
                            // name, which the click handler uses to pick the "from" value.
                            final CartItem ci = JSONUtils.fromJson(goodsArray.getString(j), CartItem.class);
                            ci.setTypeName(orderGood.getString("name"));
                            View goodsView = mInflater.inflate(R.layout.order_body_item, null);
                            // Any exception from the image lookup or URL building is swallowed, so
                            // a bad image field never stops the row from being built.
                            try {
                                if (goodsObject.has("image")) {
                                    final ImageView image = (ImageView) goodsView.findViewById(R.id.order_body_image);
                                    BitmapUtils bitmap = new BitmapUtils(MyorderActivity.this);
                                    bitmap.display(image, getImage(goodsObject.getString("image")), new BitmapLoadCallBack<ImageView>() {
                                        @SuppressLint("NewApi")
                                        @Override
                                        public void onLoadCompleted(ImageView container, String uri,
                                                                    Bitmap bitmap, BitmapDisplayConfig config,
                                                                    BitmapLoadFrom from) {
                                            container.setImageBitmap(bitmap);
                                            container.setBackground(null);
                                        }

                                        @Override
                                        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {

                                        }
                                    });
                                }
                            } catch (Exception e) {

                            }
                            if (goodsObject.has("activityType")) {
                                // activityType 8 only makes the clearance tag visible; the row is
                                // otherwise built like any other.
                                if (8 == goodsObject.getInt("activityType")) {
                                    TextView clearStoreText = (TextView) goodsView.findViewById(R.id.clear_store_goods_tag_txt);
                                    clearStoreText.setVisibility(View.VISIBLE);
                                }
                            }
                            if (goodsObject.has("buyNo")) {
                                final TextView buyNo = (TextView) goodsView.findViewById(R.id.order_body_buyNo);
                                buyNo.setText("订货号:" + goodsObject.getString("buyNo"));
                            }
                            if (goodsObject.has("title")) {
                                TextView title = (TextView) goodsView.findViewById(R.id.order_body_title);
                                title.setText(goodsObject.getString("title"));
                            }
                            if (goodsObject.has("salePrice")) {
                                DecimalFormat df = new DecimalFormat("######0.00");
                                double price = goodsObject.getDouble("salePrice");
                                TextView order_body_price = (TextView) goodsView.findViewById(R.id.order_body_price);
                                order_body_price.setText(getResources().getString(R.string.goods_price, df.format(price)));
                            }
                            if (goodsObject.has("num")) {
                                TextView num = (TextView) goodsView.findViewById(R.id.order_body_num);
                                num.setText("x " + goodsObject.getString("num"));
                            }
                            // The warehouse line appears only when "name" is present and passes
                            // StringUtil.valid with true.
                            if (goodsObject.has("name") && StringUtil.valid(goodsObject.getString("name"), true)) {
                                TextView stroke = (TextView) goodsView.findViewById(R.id.order_body_stroke);
                                stroke.setText("仓库：" + goodsObject.getString("name"));
                                stroke.setVisibility(View.VISIBLE);
                            }
                            goodsView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("sellerGoodsId", ci.getSellerGoodsId() + "");
                                    bundle.putString("activityType", ci.getGoodsType() + "");
                                    bundle.putString("activityId", ci.getActivityId() + "");
                                    // Items from a group named "早市" open the detail page with from
                                    // "morning"; all others pass an empty string.
                                    if (StringUtil.valid(ci.getTypeName()) && ci.getTypeName().equals("早市")) {
                                        bundle.putString("from", "morning");
                                    } else {
                                        bundle.putString("from", "");
                                    }
                                    Intent intent = new Intent();
                                    intent.setClass(context, GoodsDetailActivity.class);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });
                            body_layout.addView(goodsView);
                        }
                    }
                }
            }

            // The gift list is shown only for a non-empty fullGive array; the entities come from
            // ResponseUtils parsing the raw data text again.
            if (jsonObject.has("fullGive") && jsonObject.getJSONArray("fullGive") != null && jsonObject.getJSONArray("fullGive").length() > 0) {
                ArrayList<GiftEntity> giftList = ResponseUtils.getArrayData(data, "fullGive", GiftEntity.class);
                GiftListAdapter adapter = new GiftListAdapter(giftList, context);
                this.giftList.setAdapter(adapter);
                giftListContainer.setVisibility(View.VISIBLE);
            }

            // org.json returns the text "null" for a JSON null, hence the string comparison; a
            // null title leaves the view's existing text.
            if (jsonObject.has("invTitle") && jsonObject.getString("invTitle") != null && !"null".equals(jsonObject.getString("invTitle"))) {
                order_invoice_title.setText(jsonObject.getString("invTitle"));

            }
            // invType 1 and 2 pick the two VAT invoice labels, and other numbers leave the type
            // text unchanged; a missing or null invType shows the no-invoice label and hides both
            // invoice rows.
            if (jsonObject.has("invType")) {
                if (!"null".equals(jsonObject.getString("invType"))) {
                    int invoice_type = jsonObject.getInt("invType");
                    if (1 == invoice_type) {
                        order_invoice_type.setText("增值税普通发票");
                    }
                    if (2 == invoice_type) {
                        order_invoice_type.setText("增值税专用发票");
                    }
                } else {
                    order_invoice.setText("不开票");
                    invoice_type_layout.setVisibility(View.GONE);
                    invoice_title_layout.setVisibility(View.GONE);
                }
            } else {
                order_invoice.setText("不开票");
                invoice_type_layout.setVisibility(View.GONE);
                invoice_title_layout.setVisibility(View.GONE);

            }
            if (jsonObject.has("buyerRemark")) {
                LogApi.DebugLog(TAG, "123");
                order_remark.setText(jsonObject.getString("buyerRemark"));
            }
            // orderTime is epoch milliseconds formatted in the device's default time zone, e.g. 0
            // gives "1970-01-01 00:00" on a UTC device; the round trip through a string and back
            // to Long keeps the same value.
            if (jsonObject.has("orderTime")) {
                SimpleDateFormat DateLong = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String time = jsonObject.getLong("orderTime") + "";
                long lt = new Long(time);
                Date date = new Date(lt);
                String res = DateLong.format(date);
                orderTime_text.setText(res);
            }
            if (jsonObject.has("payTime")) {
                LogApi.DebugLog(TAG, "payTime");
                String payTime = jsonObject.getString("payTime");
                // A null or empty payTime shows the awaiting-payment label; otherwise it is
                // formatted like orderTime.
                if (!"null".equals(payTime) && !payTime.isEmpty()) {
                    SimpleDateFormat DateLong = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String time = jsonObject.getLong("payTime") + "";
                    long lt = new Long(time);
                    Date date = new Date(lt);
                    String res = DateLong.format(date);
                    payTime_text.setText(res);
                } else {
                    payTime_text.setText("待支付");
                }
            }
            // Default payment label, kept when payType is absent, null, or a code not listed below
            // (3, for example). Codes 1, 2, 4, 5, 6, 7 and 8 each overwrite it with their own
            // label.
            payType_text.setText("支付宝");
            if (jsonObject.has("payType")) {
                if (!"null".equals(jsonObject.getString("payType"))) {
                    if (1 == jsonObject.getInt("payType")) {
                        payType_text.setText("银联支付");
                    }
                    if (2 == jsonObject.getInt("payType")) {
                        payType_text.setText("线下支付");
                    }
                    if (4 == jsonObject.getInt("payType")) {
                        payType_text.setText("余额抵扣");
                    }
                    if (5 == jsonObject.getInt("payType")) {
                        payType_text.setText("B2B");
                    }
                    if (6 == jsonObject.getInt("payType")) {
                        payType_text.setText("微信支付");
                    }
                    if (7 == jsonObject.getInt("payType")) {
                        payType_text.setText("1贷通支付");
                    }
                    if (8 == jsonObject.getInt("payType")) {
                        payType_text.setText("工豆抵扣");
                    }
                }
            }
            // goodsAmount and freightAmount are shown as sent; only amount is parsed and
            // reformatted, so "88.5" appears as 88.50 inside the goods_price string.
            order_total_price.setText(getResources().getString(R.string.goods_price, jsonObject.getString("goodsAmount")));
            amount = jsonObject.getString("amount");
            LogApi.DebugLog(TAG, "amount = " + amount);
            order_total_freight.setText("+" + getResources().getString(R.string.goods_price, jsonObject.getString("freightAmount")));
            DecimalFormat df = new DecimalFormat("######0.00");
            double totalPrice = Double.parseDouble(amount);
            order_total_real_price.setText(getResources().getString(R.string.goods_price, df.format(totalPrice)));
            // Status sets labels and buttons. 1 is awaiting payment, 3 is shipped with
            // confirm-receipt, 6 (completed) and 8 (cancelled) get buy-again plus delete. Any
            // other status hides the bottom bar and button and only sets labels.
            int status = jsonObject.getInt("status");
            LogApi.DebugLog(TAG, "status = " + status);
            if (1 == status) {
                order_status_text.setText("待付款");
                // The countdown starts only when expireTime is positive and orderType is 5 or 8;
                // otherwise the method returns, and since this branch is last nothing after it is
                // skipped.
                if (!(jsonObject.has("expireTime") && jsonObject.getLong("expireTime") > 0 && (jsonObject.getInt("orderType") == 5 || jsonObject.getInt("orderType") == 8))) {
                    return;
                } else {
                    // expireTime is used directly as the remaining milliseconds, with a tick every
                    // second.
                    MyOrderCountDownTimer orderCountDownTimer = new MyOrderCountDownTimer(jsonObject.getLong("expireTime"), 1000);
                    orderCountDownTimer.start();
                    pay_count_time.setVisibility(View.VISIBLE);
                }

            } else if (3 == status) {
                order_status_text.setText("已发货");
                status_str.setText("确认收货");
                cancel_layout.setVisibility(View.GONE);
                order_logistics.setVisibility(View.VISIBLE);

            } else if (6 == status) {
                status_text.setText("交易完成");
                order_status_text.setText("交易完成");
                status_str.setText("再次购买");
                order_detail_del_order.setVisibility(View.VISIBLE);
                cancel_layout.setVisibility(View.GONE);
                order_logistics.setVisibility(View.VISIBLE);
            } else if (8 == status) {
                status_text.setText("已取消");
                order_status_text.setText("已取消");
                status_str.setText("再次购买");
                order_detail_del_order.setVisibility(View.VISIBLE);
                cancel_layout.setVisibility(View.GONE);

            } else {
                order_commit.setVisibility(View.GONE);
                order_commit.setEnabled(false);
                bottom_layout.setVisibility(View.GONE);
                order_status = (LinearLayout) findViewById(R.id.order_status);
                LogApi.DebugLog(TAG, "status = " + status);
                switch (status) {
                    case 2:
                        status_text.setText("待发货");
                        order_status_text.setText("待发货");
                        break;
                    case 3:
                        status_text.setText("待收货");
                        order_status_text.setText("已发货");
                        break;
                    case 6:
                        status_text.setText("交易完成");
                        order_status_text.setText("交易完成");
                        break;
                    case 7:
                        status_text.setText("退货中");
                        order_status_text.setText("退货中");
                        break;
                    case 8:
                        status_text.setText("已取消");
                        order_status_text.setText("已取消");
                        break;
                    case 9:
                        status_text.setText("待确认付款");
                        order_status_text.setText("待确认付款");
                        break;

                }
            }


        } catch (JSONException e) {
        }

    }

    /**
     * Loads the bundled area list from assets as UTF-8 JSON. It returns null when the asset cannot
     * be read or parsed, which init treats as no area data.
     */
    private JSONArray readArea() {
        try {
            InputStream is = getAssets().open("area.json");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            String text = new String(buffer, "utf-8");
            return new JSONArray(text);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    //    刷新页面
    private void refreshData() {
        // Fetches the order detail again and, only for code 0, replaces data and reruns init;
        // failures are only logged, and non-JSON bodies are ignored.
        new Api(MyorderActivity.this, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog(TAG, "responseInfo = " + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.has("code") && 0 == jsonObject.getInt("code")) {
                        data = jsonObject.getString("data");
                        init();
                    }
                } catch (JSONException e) {
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogApi.DebugLog(TAG, "s = " + s);
            }
        }).order_detail(shared.getString("dealerId", ""), orderId);
    }

    //    友盟配置

    public void onResume() {
        // Analytics session tracking, paired with the call in onPause.
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in initView, so the receiver does not outlive the activity.
        if (null != localBroadcastManager) {
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
    }

    /**
     * Order id to report on close. Only a successful goodsReceipt sets it; otherwise it stays
     * empty.
     */
    private String result = "";

    /**
     * After a confirmed receipt, returns RESULT_OK with the id under "id" so the caller can update
     * that order; otherwise it finishes with no result set.
     */
    private void myfinish() {
        if (!result.isEmpty()) {
            Intent intent = new Intent();
            intent.putExtra("id", result);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back event (repeat count 0) is handled and consumed; repeats from a held
        // key fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

            myfinish();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the image URL by inserting "!400400" before the extension, so "a/b.jpg" becomes
     * "a/b!400400.jpg". Only the text before the first ".jpg" or ".png" is kept. When both appear
     * the png result wins, and with neither the result is "".
     */
    private String getImage(String image) {

        String imageUrl = "";
        if (image.contains(".jpg")) {
            String[] jpgs = image.split("\\.jpg");
            imageUrl = jpgs[0] + "!400400.jpg";
        }
        if (image.contains(".png")) {
            String[] pngs = image.split("\\.png");
            imageUrl = pngs[0] + "!400400.png";
        }

        return imageUrl;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Returning from payment with RESULT_OK and pay_result "success" opens the order manager
        // with status "0" and closes this page; any other outcome leaves it open.
        if (requestCode == REQUEST_CODE_PAYMENT) {// 支付成功加载订单管理
            if (resultCode == RESULT_OK) {
                String str = data.getExtras().getString("pay_result");
                if ("success".equals(str)) {
                    // 加载订单管理
                    Intent intent = new Intent(MyorderActivity.this,
                            OrderManagerActivity.class);
                    intent.putExtra("status", "0");
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    /**
     * Request code checked in onActivityResult; it has the same value, 1001, as the result code
     * sent back after deletion.
     */
    private final int REQUEST_CODE_PAYMENT = 1001;

    /**
     * Confirmation for receipt; only the positive button calls goodsReceipt.
     */
    public void ShowReceiptOrderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否确认收货？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                goodsReceipt();
            }

        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        builder.create().show();

    }

    private void goodsReceipt() {
        // Confirms receipt with dealerId, orderId and the stored password. On code 0 the page
        // switches to completed in place, without a reload, and result is set so myfinish reports
        // the order. Other codes toast the server msg, and network failure is only logged.
        new Api(MyorderActivity.this, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog(TAG, "receipt_responseInfo = " + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.has("code") && 0 == jsonObject.getInt("code")) {
                        Toast.makeText(MyorderActivity.this, "已确认收货",
                                Toast.LENGTH_SHORT).show();
                        order_commit.setVisibility(View.GONE);
                        order_commit.setEnabled(false);
                        order_status = (LinearLayout) findViewById(R.id.order_status);
                        order_status.setVisibility(View.VISIBLE);
                        status_text.setText("交易完成");
                        bottom_layout.setVisibility(View.GONE);
                        order_status_text.setText("交易完成");
                        result = orderId;
                    } else {
                        Toast.makeText(MyorderActivity.this,
                                jsonObject.getString("msg"), Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {

                LogApi.DebugLog(TAG, "receipt_s = " + s);
            }
        }).goodsReceipt(shared.getString("dealerId", ""), orderId, shared.getString("password", ""));
    }

    public void ShowdelOrderDialog() {
        // Confirmation for cancelling, not deleting, the order; the positive button calls
        // delOrder.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认取消？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                delOrder();
            }

        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        builder.create().show();

    }

    private void delOrder() {
        // Cancels the order on the server. Success hides the bottom bar and relabels the status
        // but keeps the page open and sets no result. Other codes toast msg, and network failure
        // toasts a fixed message.
        new Api(MyorderActivity.this, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog(TAG, "del_responseInfo = " + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.has("code") && 0 == jsonObject.getInt("code")) {
                        Toast.makeText(MyorderActivity.this, "取消成功",
                                Toast.LENGTH_SHORT).show();
                        bottom_layout.setVisibility(View.GONE);
                        order_status_text.setText("已取消");

                    } else {
                        Toast.makeText(MyorderActivity.this,
                                jsonObject.getString("msg"), Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogApi.DebugLog(TAG, "del_s = " + s);
                Toast.makeText(MyorderActivity.this, "取消失败",
                        Toast.LENGTH_SHORT).show();
            }
        }).delOrder(shared.getString("dealerId", ""), orderId);
    }

    public void ShowBuyAgainDialog() {
        // Shows no dialog up front: it asks buyJudge whether the order can be bought again. Code 0
        // rebuys at once, 1 toasts msg, and 2 shows msg in a dialog whose continue button rebuys.
        // Other codes, bad JSON and network failures produce nothing visible.
        new Api(MyorderActivity.this, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.has("code")) {
                        if (0 == jsonObject.getInt("code")) {
                            buyAgain();
                        }
                        if (1 == jsonObject.getInt("code")) {
                            Toast.makeText(MyorderActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                        if (2 == jsonObject.getInt("code")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MyorderActivity.this);
                            builder.setMessage(jsonObject.getString("msg"));
                            builder.setTitle("提示");
                            builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    buyAgain();
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                    }
                } catch (JSONException e) {
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        }).buyJudge(shared.getString("dealerId", ""), orderId);
    }

    private void buyAgain() {
        // Re-adds the order's goods through the buyAgain endpoint and, on code 0, opens
        // CartActivity without closing this page; errors and failures toast a message.
        new Api(MyorderActivity.this, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.has("code") && 0 == jsonObject.getInt("code")) {
                        Intent intent = new Intent(MyorderActivity.this, CartActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(MyorderActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(MyorderActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(MyorderActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }).buyAgain(shared.getString("dealerId", ""), orderId);
    }

    //    订单支付倒计时
    class MyOrderCountDownTimer extends CountDownTimer {

        /**
         * Counts down the payment deadline in pay_count_time and hides that text when it reaches
         * zero.
         */
        public MyOrderCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            LogApi.DebugLog("counttime===", "===============================================");
            pay_count_time.setVisibility(View.GONE);

        }

        @Override
        public void onTick(long millisUntilFinsished) {
            /**
             * millisUntilFinsished 为剩余时间
             */
            long hour = millisUntilFinsished / 1000 / 60 / 60;
            // Splits the remaining time: 3,725,000 ms gives hour 1, minute (3,725,000 − 3,600,000)
            // / 60,000 = 2, second (125,000 − 120,000) / 1000 = 5.
            long minute = (millisUntilFinsished - (hour * 1000 * 60 * 60)) / 1000 / 60;
            long second = (millisUntilFinsished - hour * 1000 * 60 * 60 - minute * 1000 * 60) / 1000;

            // Pads single digits with a zero, so the example reads 01时02分05秒; when hour is 0 the
            // hour part is dropped and only minutes and seconds show.
            String shour = String.valueOf(hour).length() == 1 ? "0" + String.valueOf(hour) : String.valueOf(hour);
            String sminute = String.valueOf(minute).length() == 1 ? "0" + String.valueOf(minute) : String.valueOf(minute);
            String ssecond = String.valueOf(second).length() == 1 ? "0" + String.valueOf(second) : String.valueOf(second);
            if (hour > 0) {
                pay_count_time.setText("支付剩余时间" + shour + "时" + sminute + "分" + ssecond + "秒");
            } else {
                pay_count_time.setText("支付剩余时间" + sminute + "分" + ssecond + "秒");
            }

        }

    }

    @Override
    protected String getJsName() {
        // Name returned to the base class for this screen's Weex page, whose instance the receiver
        // below fires refresh events into.
        return "order-detail";
    }

    private IntentFilter intentFilter;
    private LocalReceiver localReceiver;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Handles the local broadcasts registered in initView; their "params" extra is parsed with
     * fastjson rather than org.json.
     */
    private class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String params = intent.getStringExtra("params");
            LogApi.DebugLog("LocalReceiver===", "===broad receive====order_detail======" + params);
            // Missing or invalid params toast a data-error message and are otherwise ignored.
            if (!StringUtil.valid(params, true)) {
                YDToast.toastShort("数据出错");
                return;
            }
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(params);

            // "order_del" closes the page with result code 1001 and the message's orderId,
            // matching deleteOrder's result; that id is not compared with this page's order.
            if (jsonObject.getString("type").equals("order_del")) {
                Intent intent1 = new Intent();
                intent1.putExtra("id", jsonObject.getString("orderId"));
                MyorderActivity.this.setResult(1001, intent1);
                MyorderActivity.this.finish();
            } else {
                // "pay_success" and "order_refresh" act only for this page's order, firing a
                // global "refresh_data" event with an empty map into the Weex instance; other
                // types are ignored.
                if (jsonObject.getString("type").equals("pay_success") || jsonObject.getString("type").equals("order_refresh")) {
                    if (orderId.equals(jsonObject.getString("orderId"))) {
                        HashMap<String, Object> map = new HashMap<>();
                        mWXSDKInstance.fireGlobalEventCallback("refresh_data", map);
                    }
                }
            }
        }
    }
}

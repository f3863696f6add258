/*
 * Lists a dealer's orders under five status tabs and lets the user confirm receipt, cancel,
 * reorder, pay or track each order, while also hosting a Weex page named "order-list". A local
 * broadcast refreshes the Weex page through a "refresh_data" event. The starting status and search
 * keyword from the launch extras reach that page as options and as a "switchTab" event. On the
 * native side, switchTitle resets paging and calls getData, which fetches pages from Api into
 * orderInfoList, the list the adapter draws. The order actions and onActivityResult then edit that
 * same list by position or order id and notify the adapter, so any position they receive must
 * still index the list being shown.
 */
package net.bravitec.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravitec.R;
import net.bravitec.asynctask.OrderInfoListDataLoader;
import net.bravitec.asynctask.listener.OnCompletedOrderInfoListener;
import net.bravitec.http.Api;
import net.bravitec.model.OrderInfoBean;
import net.bravitec.model.OrderItemInfoBean;
import net.bravitec.myview.CommonDialog;
import net.bravitec.util.LogApi;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.ShowLoading;
import net.bravitec.util.StringUtil;
import net.bravitec.util.YDToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself in initView as the Weex refresh-success callback. It also serves as the
 * OnCompletedOrderInfoListener, whose result can replace the whole content view with an
 * empty-state layout.
 */
public class OrderManagerActivity extends BaseWeexActivity implements View.OnClickListener, OnCompletedOrderInfoListener, BaseWeexActivity.ViewRefreshSuccess {

    private static final String TAG = "test";

    /**
     * Pull-to-refresh wrapper around listView; after each page its load-more footer is switched on
     * or off by comparing the loaded row count with the server total.
     */
    private PullToRefreshListView ptrl;
    private ListView listView;
    /**
     * Zero-based page number sent with the next order-list request. switchTitle resets it to 0 and
     * each successful page adds one, so a value of 0 also means the next response replaces the
     * list instead of appending to it.
     */
    private int pageIndex = 0;
    private Context context;
    private ImageButton titlebar_bt_close;
    /**
     * Its text later decides whether receipt, cancellation and detail results mark an order in
     * place or remove it from the list.
     */
    private TextView titleText;
    private ImageLoader mImageLoader;
    /**
     * Built over orderInfoList, so in-place edits to that list show once notifyDataSetChanged is
     * called.
     */
    private OrderListAdapter adapter;
    /**
     * Orders in display order; the positions passed to the action methods index into this list.
     */
    private ArrayList<OrderInfoBean> orderInfoList = new ArrayList<>();
    private LinearLayout no_roupon_layout;
    private OrderInfoListDataLoader loader;
    /**
     * Index of the order most recently handed to payment by pay.
     */
    private int paycount;
    /**
     * Request code for the order-detail screen opened by onMyClick, checked again in
     * onActivityResult.
     */
    private final int REQUEST_CODE = 1002;

    private IntentFilter intentFilter;
    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;

    /**
     * Forwards order-changing broadcasts to the Weex page. The broadcast carries a JSON string in
     * the "params" extra; when its "type" is "pay_success" or "order_refresh", a "refresh_data"
     * global event with an empty argument map is fired on the Weex instance, and any other type is
     * ignored.
     */
    private class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String result = intent.getStringExtra("params");
            LogApi.DebugLog("LocalReceiver===", "===broad receive=====order_list=====" + result);
            // An empty or missing payload shows an error toast and returns before any JSON
            // parsing.
            if (!StringUtil.valid(result, true)) {
                YDToast.toastShort("数据出错");
                return;
            }

            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
            if (jsonObject.getString("type").equals("pay_success") || jsonObject.getString("type").equals("order_refresh")) {

                HashMap<String, Object> params = new HashMap<>();
                mWXSDKInstance.fireGlobalEventCallback("refresh_data", params);
            }
        }
    }

    /**
     * Each tab has a label and an underline view; switchTitle colours the selected label red and
     * shows only that tab's underline.
     */
    @BindView(R.id.order_list_all_name_txt)
    TextView orderListAllNameTxt;
    @BindView(R.id.order_list_all_line)
    View orderListAllLine;
    @BindView(R.id.order_list_wait_pay_txt)
    TextView orderListWaitPayTxt;
    @BindView(R.id.order_list_wait_pay_line)
    View orderListWaitPayLine;
    @BindView(R.id.order_list_wait_send_txt)
    TextView orderListWaitSendTxt;
    @BindView(R.id.order_list_wait_send_line)
    View orderListWaitSendLine;
    @BindView(R.id.order_list_wait_goods_txt)
    TextView orderListWaitGoodsTxt;
    @BindView(R.id.order_list_wait_goods_line)
    View orderListWaitGoodsLine;
    @BindView(R.id.order_list_complete_txt)
    TextView orderListCompleteTxt;
    @BindView(R.id.order_list_complete_line)
    View orderListCompleteLine;

    /**
     * Status code of the tab currently loaded. It starts empty so that the first switchTitle call,
     * whatever code it gets, passes the same-status check and loads data.
     */
    private String status = "";
    /**
     * Tab status requested by the launching screen; the default "0" selects the all-orders tab.
     */
    private String statusFirst = "0";
    /**
     * Search keyword from the launch extras; when it is valid, the Weex page is told it is in
     * search mode.
     */
    private String keyWord = "";

    /**
     * Reads the launch extras and registers the broadcast receiver. Bundle.getString returns null
     * for an absent key, so statusFirst and keyWord can become null here; getDifferentialOptions
     * restores the "0" default when the status is invalid.
     */
    @Override
    protected void initView() {
        context = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            statusFirst = bundle.getString("status");
            keyWord = bundle.getString("keyWord");
        }

        // Registers this activity so that viewRefreshSuccess runs once the Weex view reports a
        // successful refresh.
        setViewRefreshSuccess(this);


        // Only the "order_refresh" action is delivered; LocalReceiver then checks the payload's
        // own "type" field as a second filter.
        intentFilter = new IntentFilter();
        intentFilter.addAction("order_refresh");
        localReceiver = new LocalReceiver();


        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // This registration is undone in onDestroy; without that, the receiver would stay
        // registered after the activity is gone.
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
    }

    /**
     * Fills the option map for the Weex page. Example: extras with status "2" and no keyword give
     * {status: "2", isSearch: false}. A keyword "abc" would instead add keyWord: "abc" and set
     * isSearch to true.
     */
    @Override
    protected void getDifferentialOptions(Map<String, Object> map) {

        if (!StringUtil.valid(statusFirst, true)) {
            statusFirst = "0";
        }


        map.put("status", statusFirst);

        if (StringUtil.valid(keyWord, true)) {
            map.put("keyWord", keyWord);
            map.put("isSearch", true);
        } else {
            map.put("isSearch", false);
        }
    }

    /**
     * Tells the Weex page which tab to select, using statusFirst as a numeric index; for example,
     * "3" becomes a switchTab event with index 3. statusFirst must be a numeric string here,
     * because Integer.parseInt throws otherwise.
     */
    @Override
    public void viewRefreshSuccess() {
        if (StringUtil.valid(statusFirst, true)) {
            HashMap<String, Object> fParams = new HashMap<>();
            fParams.put("index", Integer.parseInt(statusFirst));
            mWXSDKInstance.fireGlobalEventCallback("switchTab", fParams);
        }
    }


    /**
     * Binds the native list, title bar and empty-state layout. The adapter is given orderInfoList
     * itself. switchTitle(statusFirst) triggers the first page load because status still holds its
     * initial empty value.
     */
    private void initViews() {
        titlebar_bt_close = (ImageButton) findViewById(R.id.titlebar_bt_close);
        titlebar_bt_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ptrl = (PullToRefreshListView) findViewById(R.id.ac_order_listview);
        listView = ptrl.getRefreshableView();
        mImageLoader = ImageLoader.getInstance();
        adapter = new OrderListAdapter(OrderManagerActivity.this, orderInfoList, 0);
        listView.setAdapter(adapter);

        no_roupon_layout = (LinearLayout) findViewById(R.id.no_roupon_layout);
        titleText = (TextView) findViewById(R.id.titlebar_tv_title);

        switchTitle(statusFirst);

        // Pull gestures are disabled. Further pages come through the refresh listener below, which
        // reuses the current status and pageIndex and so fetches the next page rather than
        // starting over.
        ptrl.setMode(PullToRefreshBase.Mode.DISABLED);
        ptrl.setScrollingWhileRefreshingEnabled(true);
        ptrl.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(status);
            }

        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where initView never reached the registration step.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
    }

    /**
     * Requests page pageIndex of orders with the given status for the dealer id stored in
     * preferences. On a response with code 0, each row becomes an OrderInfoBean and is appended,
     * except that the first page replaces the list. Example: with total 25 and ten rows per page,
     * the size goes 10, 20, 25; the load-more footer stays for the first two pages and is removed
     * on the third. pageIndex advances only on code 0, so a failed or rejected page is requested
     * again on the next load.
     */
    private void getData(String orderStatus) {
        // The blocking spinner is shown only for the first page; later pages rely on the list's
        // footer.
        if (pageIndex == 0) {
            ShowLoading.showNoText(context);
        }

        new Api(
                OrderManagerActivity.this,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Dismissed before parsing, so the spinner also goes away when the JSON is
                        // malformed or the code is not 0.
                        ShowLoading.dismiss();
                        LogApi.DebugLog(TAG, "responseInfo = " + responseInfo.result);
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            if (json.has("code")) {
                                int code = json.getInt("code");
                                if (code == 0) {
                                    if (pageIndex == 0) {
                                        // The list is cleared only after a successful response, so
                                        // a failed reload keeps showing the previous orders.
                                        orderInfoList.clear();
                                    }
                                    JSONObject dataObject = json.getJSONObject("data");
                                    JSONArray rowsArray = dataObject.getJSONArray("rows");
                                    int len = rowsArray.length();
                                    for (int i = 0; i < len; i++) {
                                        OrderInfoBean bean = new OrderInfoBean();

                                        JSONObject object = rowsArray.getJSONObject(i);
                                        JSONArray array = object.getJSONArray("orderGoods");

                                        List<OrderItemInfoBean> mList = new ArrayList<OrderItemInfoBean>();

                                        // orderGoods holds groups, each with its own "list" of
                                        // goods; these two loops flatten all groups into a single
                                        // item list per order.
                                        int orderGoodsCount = array.length();
                                        for (int k = 0; k < orderGoodsCount; k++) {
                                            JSONArray listArray = array.getJSONObject(k).getJSONArray("list");
                                            int listCount = listArray.length();
                                            for (int m = 0; m < listCount; m++) {
                                                JSONObject goodInfo = listArray.getJSONObject(m);
                                                OrderItemInfoBean itemBean = new OrderItemInfoBean();
                                                itemBean.setBuyNo(goodInfo.getString("buyNo"));
                                                itemBean.setGoodId(goodInfo.getString("id"));
                                                itemBean.setGoodName(goodInfo.getString("title"));
                                                itemBean.setImage(goodInfo.getString("image"));
                                                itemBean.setModel(goodInfo.getString("model"));
                                                itemBean.setNum(goodInfo.getInt("num"));
                                                itemBean.setName(goodInfo.getString("name"));
                                                itemBean.setGoodPrice(goodInfo.getString("saleUnitPrice"));
                                                itemBean.setMeasure(goodInfo.getString("measure"));
                                                itemBean.setGoodsType(goodInfo.getInt("goodsType"));
                                                mList.add(itemBean);
                                            }

                                        }
                                        bean.setOrderId(object.getString("orderId"));
                                        // Every order is given the same fixed company name.
                                        bean.setCompanyName("示例公司");
                                        bean.setPayAmount(object.getString("payAmount"));
                                        bean.setStatus(object.getString("status"));
                                        bean.setGoods(mList);
                                        orderInfoList.add(bean);
                                    }
                                    LogApi.DebugLog(TAG, "orderInfoList = " + orderInfoList.size());
                                    // The adapter is notified first, then the footer is decided:
                                    // more rows remain while the loaded count is below data.total.
                                    adapter.notifyDataSetChanged();
                                    //加载下一页
                                    if (orderInfoList.size() < dataObject.getInt("total")) {
                                        ptrl.setLoadMore();
                                    } else {
                                        ptrl.removeLoadMore();
                                    }

                                    ptrl.onRefreshComplete();
                                    // pageIndex still holds the page just loaded, so the empty
                                    // layout appears only when the first page came back with no
                                    // rows.
                                    if (orderInfoList.size() == 0 && pageIndex == 0) {
                                        no_roupon_layout.setVisibility(View.VISIBLE);
                                    } else {
                                        no_roupon_layout.setVisibility(View.GONE);
                                    }
                                    // Advanced last, so the checks above all see the page that was
                                    // just handled.
                                    pageIndex++;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogApi.DebugLog(TAG, "s = " + msg);
                        ptrl.removeLoadMore();
                        ptrl.onRefreshComplete();
                        ShowLoading.dismiss();
                    }

                }).get_order_list(pageIndex, PreferenceUtil.getString("dealerId", ""), orderStatus, "");
    }

    /**
     * Shows a confirmation dialog; its positive button dismisses the dialog and calls goodsReceipt
     * for the same position.
     */
    public void ShowReceiptOrderDialog(final int position) {
        final CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.setMessage("是否确认收货？");
        commonDialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                commonDialog.dismiss();
                goodsReceipt(position);
            }
        });
        commonDialog.show();
    }

    /**
     * Confirms receipt of the order at position with the server, sending the dealer id and
     * password from preferences. The order id is read when the request is built, so position must
     * be valid at that moment. On code 0, if the title equals "我的订单" the order stays and gets
     * status "6"; otherwise it is removed from the list.
     */
    private void goodsReceipt(final int position) {
        new Api(OrderManagerActivity.this, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog(TAG, "receipt_responseInfo = " + responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if (json.has("code") && json.getInt("code") == 0) {
                        Toast.makeText(OrderManagerActivity.this, "已确认收货", Toast.LENGTH_SHORT).show();
                        if ("我的订单".equals(titleText.getText().toString())) {
                            // The size check guards against the list having shrunk or been
                            // reloaded while the request was in flight.
                            if (orderInfoList.size() > position) {
                                orderInfoList.get(position).setStatus("6");
                            }
                        } else {
                            if (orderInfoList.size() > position) {
                                orderInfoList.remove(position);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // Any other code shows the server's msg text.
                        Toast.makeText(OrderManagerActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogApi.DebugLog(TAG, "receipt_s = " + msg);
            }
        }).goodsReceipt(PreferenceUtil.getString("dealerId", ""),
                orderInfoList.get(position).getOrderId(), PreferenceUtil.getString("password", ""));
    }

    /**
     * Checks with buyJudge before reordering. Code 0 goes straight to buyAgain, and code 1 shows
     * the server message. Code 2 shows that message in a dialog whose "继续" button proceeds to
     * buyAgain, and any other code does nothing. The three checks are separate ifs, each reading
     * code again.
     */
    public void ShowBuyAgainDialog(final int position) {
        new Api(OrderManagerActivity.this, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if (json.has("code")) {
                        if (json.getInt("code") == 0) {
                            buyAgain(position);
                        }
                        if (1 == json.getInt("code")) {
                            Toast.makeText(OrderManagerActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                        if (2 == json.getInt("code")) {
                            final CommonDialog commonDialog = new CommonDialog(context);
                            commonDialog.setMessage(json.getString("msg"));
                            commonDialog.setPositiveBtnTxt("继续");
                            commonDialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    commonDialog.dismiss();
                                    buyAgain(position);
                                }
                            });
                            commonDialog.show();
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(OrderManagerActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        }).buyJudge(PreferenceUtil.getString("dealerId", ""), orderInfoList.get(position).getOrderId());
    }

    /**
     * Asks the server to reorder the order at position and opens CartActivity on code 0; otherwise
     * it shows the server msg, or a retry message on a parse error or network failure.
     */
    private void buyAgain(final int position) {
        new Api(OrderManagerActivity.this, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if (json.has("code") && json.getInt("code") == 0) {
                        Intent intent = new Intent(OrderManagerActivity.this, CartActivity.class);
                        OrderManagerActivity.this.startActivity(intent);
                    } else {
                        Toast.makeText(OrderManagerActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(OrderManagerActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(OrderManagerActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }).buyAgain(PreferenceUtil.getString("dealerId", ""), orderInfoList.get(position).getOrderId());
    }

    /**
     * Follows the same confirmation pattern as ShowReceiptOrderDialog and leads to delOrder.
     */
    public void ShowdelOrderDialog(final int position) {
        final CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.setMessage("确认取消？");
        commonDialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                commonDialog.dismiss();
                delOrder(position);
            }
        });
        commonDialog.show();
    }

    /**
     * Cancels the order at position. On success it updates the list the same way goodsReceipt
     * does, except that a kept order gets status "8". A network failure shows a cancel-failed
     * toast, while a non-zero code shows the server message.
     */
    private void delOrder(final int position) {
        new Api(OrderManagerActivity.this, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog(TAG, "del_responseInfo = " + responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if (json.has("code") && json.getInt("code") == 0) {
                        Toast.makeText(OrderManagerActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                        if ("我的订单".equals(titleText.getText().toString())) {
                            if (orderInfoList.size() > position) {
                                orderInfoList.get(position).setStatus("8");
                            }
                        } else {
                            if (orderInfoList.size() > position) {
                                orderInfoList.remove(position);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(OrderManagerActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogApi.DebugLog(TAG, "del_s = " + msg);
                Toast.makeText(OrderManagerActivity.this, "取消失败", Toast.LENGTH_SHORT).show();
            }
        }).delOrder(PreferenceUtil.getString("dealerId", ""),
                orderInfoList.get(position).getOrderId());
    }

    /**
     * Opens the order detail screen for a result. onActivityResult matches that result by order id
     * rather than by position.
     */
    public void onMyClick(int position) {
        Intent intent = new Intent(getApplicationContext(),
                MyorderActivity.class);
        Bundle data = new Bundle();
        data.putString("orderId", orderInfoList.get(position).getOrderId());
        intent.putExtras(data);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Replaces the orderInfoList reference with the loader's list, which must be an ArrayList for
     * the cast to succeed. A null or empty result swaps the whole content view for the empty-order
     * layout, so that layout's close button and title are wired again here.
     */
    @Override
    public void onCompletedDealerCashList(List<OrderInfoBean> lists, int type) {
        orderInfoList = (ArrayList<OrderInfoBean>) lists;
        if ((orderInfoList == null || orderInfoList.size() == 0)) {
            setContentView(R.layout.activity_order_null);
            ImageButton titlebar_bt_close = (ImageButton) findViewById(R.id.titlebar_bt_close);
            titlebar_bt_close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            TextView text = (TextView) findViewById(R.id.titlebar_tv_title);
            text.setText("订单列表");
        }
        // The spinner is dismissed in both cases.
        ShowLoading.dismiss();
    }

    /**
     * Paired with the matching call in onPause, so the analytics agent records each period the
     * screen is visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }

    /**
     * Name of the Weex script this activity supplies to its base class.
     */
    @Override
    protected String getJsName() {
        return "order-list";
    }

    /**
     * Applies the detail screen's result to the list, using the order id from the "id" extra.
     * RESULT_OK updates the list the same way goodsReceipt does: the "我的订单" title keeps the order
     * with status "6", and other titles drop it. Result code 1001 drops the matching order
     * whatever the title. Only the first matching order is changed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            LogApi.DebugLog(TAG, "REQUEST_CODE");
            if (resultCode == RESULT_OK) {
                // data must be non-null and carry extras here, since getExtras() is dereferenced
                // directly.
                String result = data.getExtras().getString("id");
                LogApi.DebugLog(TAG, "result = " + result);
                if ("我的订单".equals(titleText.getText().toString())) {
                    int len = orderInfoList.size();
                    for (int i = 0; i < len; i++) {
                        if (result.equals(orderInfoList.get(i).getOrderId())) {
                            orderInfoList.get(i).setStatus("6");
                            adapter.notifyDataSetChanged();
                            // Returning after the first match skips the notify below. Reaching the
                            // end of both loops means no order matched, and the adapter is
                            // notified anyway.
                            return;
                        }
                    }
                } else {
                    LogApi.DebugLog(TAG, "orderInfoList.size()=" + orderInfoList.size());
                    int len = orderInfoList.size();
                    for (int i = 0; i < len; i++) {
                        if (result.equals(orderInfoList.get(i).getOrderId())) {
                            // Returning right after the removal keeps the loop from reading past
                            // the shortened list.
                            orderInfoList.remove(i);
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            } else if (resultCode == 1001) {
                String result = data.getExtras().getString("id");
                int len = orderInfoList.size();
                for (int i = 0; i < len; i++) {
                    if (result.equals(orderInfoList.get(i).getOrderId())) {
                        // The break likewise stops the loop before len exceeds the shortened list.
                        orderInfoList.remove(i);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Records the index in paycount and passes the order to OrderSuccessActivity as a JSON string
     * in the "data" extra. Example: payAmount "12.50" and orderId "1001" give
     * {"orderAmount":12.5,"orderId":1001}; the order id is inserted without quotes. payAmount must
     * parse as a double, or parseDouble throws.
     */
    public void pay(int i) {
        paycount = i;
        double payFee = Double.parseDouble(orderInfoList.get(i).getPayAmount());

        String param = "{\"orderAmount\":" + payFee + ",\"orderId\":" + orderInfoList.get(i).getOrderId() + "}";

        Intent mLoanIntent = new Intent(this, OrderSuccessActivity.class);
        Bundle mLoanBundle = new Bundle();
        mLoanBundle.putString("data", param);
        mLoanIntent.putExtras(mLoanBundle);
        startActivity(mLoanIntent);
    }

    /**
     * Opens the logistics screen for the order at position, passing only its id.
     */
    public void goToLogisticsActivity(int position) {
        Intent intent = new Intent(this, LogisticsActivity.class);
        Bundle data = new Bundle();
        data.putString("orderId", orderInfoList.get(position).getOrderId());
        intent.putExtras(data);
        startActivity(intent);
    }

    /**
     * Maps each tab view to the status code sent to the server: all 0, wait-pay 1, wait-send 2,
     * wait-goods 3, complete 6. The search entry opens OrderSearchActivity instead.
     */
    @OnClick({R.id.order_list_all_view, R.id.order_list_wait_pay_view, R.id.order_list_wait_send_view, R.id.order_list_wait_goods_view, R.id.order_list_complete_view, R.id.order_search_txt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.order_list_all_view:
                switchTitle("0");
                break;
            case R.id.order_list_wait_pay_view:
                switchTitle("1");
                break;
            case R.id.order_list_wait_send_view:
                switchTitle("2");
                break;
            case R.id.order_list_wait_goods_view:
                switchTitle("3");
                break;
            case R.id.order_list_complete_view:
                switchTitle("6");
                break;
            case R.id.order_search_txt:
                startActivity(new Intent(context, OrderSearchActivity.class));
                break;
        }
    }

    /**
     * Selects a status tab. A repeat of the current status is ignored; otherwise the status is
     * stored, pageIndex is reset so getData replaces the list, the load starts, and the tabs are
     * restyled. Example: moving from "0" to wait-pay sets status "1", shows only the wait-pay
     * underline, makes its label red and the others public_333333. A code outside 0, 1, 2, 3 and 6
     * still loads data but leaves the tab styling unchanged.
     */
    private void switchTitle(String orderStatus) {
        if (orderStatus.equals(status)) {
            return;
        }
        status = orderStatus;
        // Must come before getData, which reads pageIndex both to decide on the spinner and to
        // decide whether to clear the list.
        pageIndex = 0;
        getData(status);
        if ("0".equals(status)) {
            orderListAllLine.setVisibility(View.VISIBLE);
            orderListAllNameTxt.setTextColor(getResources().getColor(R.color.color_red));
            orderListWaitPayLine.setVisibility(View.INVISIBLE);
            orderListWaitPayTxt.setTextColor(getResources().getColor(R.color.public_333333));
            orderListWaitSendLine.setVisibility(View.INVISIBLE);
            orderListWaitSendTxt.setTextColor(getResources().getColor(R.color.public_333333));
            orderListWaitGoodsLine.setVisibility(View.INVISIBLE);
            orderListWaitGoodsTxt.setTextColor(getResources().getColor(R.color.public_333333));
            orderListCompleteLine.setVisibility(View.INVISIBLE);
            orderListCompleteTxt.setTextColor(getResources().getColor(R.color.public_333333));
        } else if ("1".equals(status)) {
            orderListAllLine.setVisibility(View.INVISIBLE);
            orderListAllNameTxt.setTextColor(getResources().getColor(R.color.public_333333));
            orderListWaitPayLine.setVisibility(View.VISIBLE);
            orderListWaitPayTxt.setTextColor(getResources().getColor(R.color.color_red));
            orderListWaitSendLine.setVisibility(View.INVISIBLE);
            orderListWaitSendTxt.setTextColor(getResources().getColor(R.color.public_333333));
            orderListWaitGoodsLine.setVisibility(View.INVISIBLE);
            orderListWaitGoodsTxt.setTextColor(getResources().getColor(R.color.public_333333));
            orderListCompleteLine.setVisibility(View.INVISIBLE);
            orderListCompleteTxt.setTextColor(getResources().getColor(R.color.public_333333));
        } else if ("2".equals(status)) {
            orderListAllLine.setVisibility(View.INVISIBLE);
            orderListAllNameTxt.setTextColor(getResources().getColor(R.color.public_333333));
            orderListWaitPayLine.setVisibility(View.INVISIBLE);
            orderListWaitPayTxt.setTextColor(getResources().getColor(R.color.public_333333));
            orderListWaitSendLine.setVisibility(View.VISIBLE);
            orderListWaitSendTxt.setTextColor(getResources().getColor(R.color.color_red));
            orderListWaitGoodsLine.setVisibility(View.INVISIBLE);
            orderListWaitGoodsTxt.setTextColor(getResources().getColor(R.color.public_333333));
            orderListCompleteLine.setVisibility(View.INVISIBLE);
            orderListCompleteTxt.setTextColor(getResources().getColor(R.color.public_333333));
        } else if ("3".equals(status)) {
            orderListAllLine.setVisibility(View.INVISIBLE);
            orderListAllNameTxt.setTextColor(getResources().getColor(R.color.public_333333));
            orderListWaitPayLine.setVisibility(View.INVISIBLE);
            orderListWaitPayTxt.setTextColor(getResources().getColor(R.color.public_333333));
            orderListWaitSendLine.setVisibility(View.INVISIBLE);
            orderListWaitSendTxt.setTextColor(getResources().getColor(R.color.public_333333));
            orderListWaitGoodsLine.setVisibility(View.VISIBLE);
            orderListWaitGoodsTxt.setTextColor(getResources().getColor(R.color.color_red));
            orderListCompleteLine.setVisibility(View.INVISIBLE);
            orderListCompleteTxt.setTextColor(getResources().getColor(R.color.public_333333));
        } else if ("6".equals(status)) {
            orderListAllLine.setVisibility(View.INVISIBLE);
            orderListAllNameTxt.setTextColor(getResources().getColor(R.color.public_333333));
            orderListWaitPayLine.setVisibility(View.INVISIBLE);
            orderListWaitPayTxt.setTextColor(getResources().getColor(R.color.public_333333));
            orderListWaitSendLine.setVisibility(View.INVISIBLE);
            orderListWaitSendTxt.setTextColor(getResources().getColor(R.color.public_333333));
            orderListWaitGoodsLine.setVisibility(View.INVISIBLE);
            orderListWaitGoodsTxt.setTextColor(getResources().getColor(R.color.public_333333));
            orderListCompleteLine.setVisibility(View.VISIBLE);
            orderListCompleteTxt.setTextColor(getResources().getColor(R.color.color_red));
        }
    }
}

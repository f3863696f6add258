/*
 * Lets the user search orders by keyword. A typed term or a tapped history entry is saved to the
 * "order_keywords" preference, and OrderManagerActivity opens with status "0" and that term. The
 * history is one string joined by ",#!" with the newest term last; addHistoryKeyword writes it,
 * and onResume reads it back newest first into history_keywords, which the history adapter shares.
 * The class also provides the row callbacks that OrderListAdapter calls when its from is not 0.
 * Each callback takes an adapter position into orderInfoList, calls the server through Api where
 * needed, and changes or removes that order before notifying adapter.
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

import net.bravitec.extend.HistoryKeywordListAdapter;
import net.bravitec.http.Api;
import net.bravitec.model.Keyword;
import net.bravitec.model.OrderInfoBean;
import net.bravitec.myview.CommonDialog;
import net.bravitec.util.LogApi;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.StringUtil;
import net.bravitec.util.YDToast;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderSearchActivity extends BaseActivity {

    /**
     * Set to this in onCreate. It is used as the Context for intents, dialogs, toasts and Api
     * calls, including inside asynchronous callbacks.
     */
    private Context context;

    @BindView(R.id.order_search_etx)
    EditText orderSearchEtx;

    @BindView(R.id.order_search_history_list)
    ListView orderSearchHistoryList;

    @BindView(R.id.order_search_history_view)
    LinearLayout orderSearchHistoryView;

    @BindView(R.id.no_data_view)
    LinearLayout noDataView;

    private HistoryKeywordListAdapter hkwl;

    private LocalReceiver localReceiver;

    private IntentFilter intentFilter;

    private LocalBroadcastManager localBroadcastManager;

    private ListView listView;

    private OrderListAdapter adapter;

    private ArrayList<Keyword> keywords = new ArrayList<Keyword>();

    /**
     * Shared with hkwl. It holds the saved search terms newest first, is rebuilt in onResume and
     * is emptied by the clear action.
     */
    private ArrayList<String> history_keywords = new ArrayList<String>();

    /**
     * Orders addressed by the adapter positions passed to pay, ShowBuyAgainDialog, delOrder and
     * the other row callbacks. Status changes made here appear after adapter.notifyDataSetChanged.
     */
    private ArrayList<OrderInfoBean> orderInfoList = new ArrayList<OrderInfoBean>();

    private String keyWord = "";

    /**
     * Reset to 0 on a history search and when the receiver sees a payment or refresh event.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_search);
        context = this;
        // Binding must follow setContentView so that the annotated views exist, and must precede
        // initData, which uses orderSearchHistoryList.
        ButterKnife.bind(this);

        initData();
    }

    private void initData() {
        // Prepares a filter for the "order_refresh" action together with its receiver and the
        // local broadcast manager.
        intentFilter = new IntentFilter();
        intentFilter.addAction("order_refresh");
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(context);

        hkwl = new HistoryKeywordListAdapter(this, history_keywords);
        orderSearchHistoryList.setAdapter(hkwl);
        orderSearchHistoryList.setDivider(null);
        orderSearchHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped history term runs like a typed search. It is moved to the newest end of
                // the saved history, and OrderManagerActivity opens with status "0" and the term.
                if (StringUtil.valid(history_keywords.get(position))) {
                    pageIndex = 0;
                    keyWord = history_keywords.get(position);
                    orderSearchEtx.setText(keyWord);
                    addHistoryKeyword(keyWord);
                    Intent intent = new Intent(context, OrderManagerActivity.class);
                    intent.putExtra("status", "0");
                    intent.putExtra("keyWord", keyWord);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        String keywords = PreferenceUtil.getString("order_keywords", "");
        // Saved terms are stored oldest first, so they are read back in reverse; for example,
        // "a,#!b,#!c" yields the list c, b, a. The separator has no regex metacharacters, so split
        // matches it literally. With nothing saved, the list and the history panel's visibility
        // stay as they were.
        if (StringUtil.valid(keywords, true) && keywords.length() > 0) {
            history_keywords.clear();
            String[] keywordsstr = keywords.split(",#!");
            for (int i = keywordsstr.length - 1; i >= 0; i--) {
                history_keywords.add(keywordsstr[i]);
            }
            orderSearchHistoryView.setVisibility(View.VISIBLE);
        }
        hkwl.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reacts to broadcasts whose "params" extra is JSON text. That JSON must carry a "type" key,
     * because its value is compared directly without a check.
     */
    private class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String params = intent.getStringExtra("params");
            LogApi.DebugLog("LocalReceiver===", "===broad receive=====order_list=====" + params);
            if (!StringUtil.valid(params, true)) {
                YDToast.toastShort("数据出错");
                return;
            }

            com.alibaba.fastjson.JSONObject jobj = JSON.parseObject(params);
            if (jobj.getString("type").equals("pay_success") || jobj.getString("type").equals("order_refresh")) {
                pageIndex = 0;
            }
        }
    }

    /**
     * Moves keywords to the newest (last) position of the ",#!"-joined preference string, removing
     * an earlier copy first so that each term appears once. Example: saved "a,#!b,#!c" plus "b"
     * gives a, c, b, stored as "a,#!c,#!b". With nothing saved, the term alone is stored. The
     * history grows without a limit.
     */
    private void addHistoryKeyword(String keywords) {
        String pref_keywords = PreferenceUtil.getString("order_keywords", "");
        String keywords_result = keywords;
        if (pref_keywords.length() != 0) {
            String[] pref_keywordsStr = pref_keywords.split(",#!");
            ArrayList<String> list = new ArrayList<String>();
            for (String str : pref_keywordsStr) {
                list.add(str);
            }
            if (list.contains(keywords)) {
                list.remove(keywords);
            }
            list.add(keywords);

            keywords_result = "";
            for (int i = 0, len = list.size(); i < len; i++) {
                keywords_result += list.get(i);
                if (i < len - 1) {
                    keywords_result += ",#!";
                }
            }
        }
        PreferenceUtil.putString("order_keywords", keywords_result);
    }

    @OnClick({R.id.order_search_txt, R.id.titlebar_bt_close, R.id.order_search_clear_history_txt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.titlebar_bt_close:
                finish();
                break;
            // Clearing wipes the stored string and the in-memory list and hides the panel, so
            // onResume finds nothing to reload.
            case R.id.order_search_clear_history_txt:
                PreferenceUtil.putString("order_keywords", "");
                history_keywords.clear();
                hkwl.notifyDataSetChanged();
                orderSearchHistoryView.setVisibility(View.GONE);
                break;
            case R.id.order_search_txt:
                // The trimmed text must pass StringUtil.valid. Otherwise a toast asks for a
                // product title or order number, and nothing is saved or opened.
                keyWord = orderSearchEtx.getText().toString().trim();
                if (!StringUtil.valid(keyWord)) {
                    YDToast.toastShort("请输入商品标题或者订单号");
                    return;
                }

                addHistoryKeyword(keyWord);
                Intent intent = new Intent(context, OrderManagerActivity.class);
                intent.putExtra("status", "0");
                intent.putExtra("keyWord", keyWord);
                startActivity(intent);
                break;
        }
    }

    /**
     * Builds the payment data as JSON text by concatenation and passes it to OrderSuccessActivity
     * under "data". Example: amount "12.5" and id "1001" give {"orderAmount":12.5,"orderId":1001}.
     * The amount goes through Double, so "3" becomes 3.0.
     */
    public void pay(int position) {
        String params = "{\"orderAmount\":" + Double.parseDouble(orderInfoList.get(position).getPayAmount()) + ","
                + "\"orderId\":" + orderInfoList.get(position).getOrderId() + "}";
        Intent intent = new Intent(context, OrderSuccessActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("data", params);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Asks the server, through buyJudge with the stored dealerId, whether the order can be bought
     * again. Code 0 proceeds to buyAgain at once, and code 1 shows the server's msg. Code 2 shows
     * that msg in a dialog whose 继续 (continue) button proceeds. Other codes, a missing code,
     * unparseable JSON and HTTP failures do nothing.
     */
    public void ShowBuyAgainDialog(final int position) {
        Api api = new Api(OrderSearchActivity.this, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if (json.has("code")) {
                        if (0 == json.getInt("code")) {
                            buyAgain(position);
                        }
                        if (1 == json.getInt("code")) {
                            Toast.makeText(context, json.getString("msg"), Toast.LENGTH_SHORT).show();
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
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
        api.buyJudge(PreferenceUtil.getString("dealerId", ""),
                orderInfoList.get(position).getOrderId());
    }

    /**
     * Asks the server to add the order's goods again; code 0 opens CartActivity. An HTTP failure,
     * a non-zero or missing code, or bad JSON all show the same retry toast.
     */
    private void buyAgain(int position) {

        Api api = new Api(OrderSearchActivity.this, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(context, "操作失败，请重试", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if (json.has("code")) {
                        if (0 != json.getInt("code")) {
                            Toast.makeText(context, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(context, CartActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(context, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(context, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                }

            }

        });
        api.buyAgain(PreferenceUtil.getString("dealerId", ""),
                orderInfoList.get(position).getOrderId());

    }

    /**
     * Asks the user to confirm the cancellation before delOrder sends it.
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
     * On code 0 the order's status is set to "8" locally, so its row redraws as cancelled with
     * only buy again; other replies show the server's msg. position is read again when the reply
     * arrives, so orderInfoList must keep its order until then.
     */
    private void delOrder(final int position) {
        Api api = new Api(OrderSearchActivity.this, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                LogApi.DebugLog("test", "del_s = " + arg1);
                Toast.makeText(context, "取消失败", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test", "del_responseInfo = " + responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if (json.has("code") && 0 == json.getInt("code")) {
                        Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();
                        orderInfoList.get(position).setStatus("8");
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
        api.delOrder(PreferenceUtil.getString("dealerId", ""),
                orderInfoList.get(position).getOrderId());
    }

    /**
     * Asks the user to confirm receipt before goodsReceipt sends it.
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
     * On code 0 the status becomes "6", so the row redraws as completed with logistics and buy
     * again. Other replies show the server's msg, and an HTTP failure is only logged.
     */
    private void goodsReceipt(final int position) {
        Api api = new Api(OrderSearchActivity.this, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                LogApi.DebugLog("test", "receipt_s = " + arg1);

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test", "receipt_responseInfo = " + responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if (json.has("code") && 0 == json.getInt("code")) {
                        Toast.makeText(context, "已确认收货", Toast.LENGTH_SHORT).show();
                        orderInfoList.get(position).setStatus("6");
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
        api.goodsReceipt(PreferenceUtil.getString("dealerId", ""),
                orderInfoList.get(position).getOrderId(), "");
    }

    /**
     * Opens LogisticsActivity with the order's id under "orderId".
     */
    public void goToLogisticsActivity(int position) {
        Intent intent = new Intent(context, LogisticsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderInfoList.get(position).getOrderId());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Opens the order detail screen with request code 1002; onActivityResult applies what that
     * screen reports back.
     */
    public void onMyClick(int position) {
        Intent intent = new Intent(getApplicationContext(), MyorderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderInfoList.get(position).getOrderId());
        intent.putExtras(bundle);
        startActivityForResult(intent, 1002);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 1002, RESULT_OK marks the order named by the "id" extra completed (status
        // "6"), and result code 1001 removes that order from the list. data must be non-null and
        // carry "id" in both cases. Example: removing the second of five orders shifts the later
        // three down by one position.
        if (requestCode == 1002) {
            LogApi.DebugLog("test", "REQUEST_CODE");
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                String result = bundle.getString("id");
                LogApi.DebugLog("test", "result = " + result);
                // Only the first order with a matching id is changed; notify still runs when none
                // matches.
                for (int i = 0, len = orderInfoList.size(); i < len; i++) {
                    if (result.equals(orderInfoList.get(i).getOrderId())) {
                        orderInfoList.get(i).setStatus("6");
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
                adapter.notifyDataSetChanged();

            } else if (resultCode == 1001) {
                Bundle bundle = data.getExtras();
                String result = bundle.getString("id");
                for (int i = 0, len = orderInfoList.size(); i < len; i++) {
                    if (result.equals(orderInfoList.get(i).getOrderId())) {
                        orderInfoList.remove(i);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }


}

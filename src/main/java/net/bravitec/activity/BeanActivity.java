/*
 * Shows a dealer's bean records under two tabs, available and frozen, in one pull-to-refresh list
 * that both tabs share. Tapping a tab header recolours both headers, empties the list and starts a
 * fresh page-1 load from that tab's loader. Pulling up asks the active loader for the next page.
 * Both loaders share pageIndex and loadSeq, so a response still in flight from before a tab switch
 * is dropped. A row's order screen can be opened for a result, and a successful return updates
 * that row's order status locally.
 */
package net.bravitec.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.bravitec.extend.BeanListAdapter;
import net.bravitec.http.Api;
import net.bravitec.model.Bean;
import net.bravitec.model.CashItem;
import net.bravitec.util.LogApi;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.ShowLoading;
import net.bravitec.util.YDToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工豆
 */
public class BeanActivity extends BaseActivity {

    /**
     * Serves as the available tab's button and as its count label; only the available loader
     * rewrites its text.
     */
    private TextView user_bean_text;
    /**
     * Serves as the frozen tab's button and as its count label. Its text is also set only by the
     * available loader, from the response's freeze field.
     */
    private TextView bean_freeze_text;
    /**
     * Empty-state view: shown when a fresh load returns no rows, and hidden again on every tab
     * switch.
     */
    private LinearLayout no_roupon_layout;
    private PullToRefreshListView prList;
    private ListView list;
    private BeanListAdapter bla;
    /**
     * Next page to request: set to 1 by a fresh load and advanced only when a page comes back with
     * rows, so an empty or failed page is asked for again on the next pull-up.
     */
    private int pageIndex;
    private ArrayList<CashItem> cashItemlist = new ArrayList<CashItem>();
    /**
     * Both tabs fill this one list. Each change is followed by notifyDataSetChanged on the adapter
     * built from it.
     */
    private ArrayList<Bean> beanArrayList = new ArrayList<Bean>();
    private TextView bean_rule_text;
    private ImageView topbar_btn_back_id;
    /**
     * True while the available tab is selected; the pull-up listener uses it to pick which loader
     * fetches the next page.
     */
    private boolean isAvailable = true;
    /**
     * Incremented by every fresh load. Callbacks compare their captured copy against it to drop
     * responses that belong to an earlier load.
     */
    private int loadSeq;

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bean_new);
        user_bean_text = (TextView) findViewById(R.id.user_bean_text);
        bean_freeze_text = (TextView) findViewById(R.id.bean_freeze_text);

        prList = (PullToRefreshListView) findViewById(R.id.body_list);
        // The pull mode starts disabled. Paging then depends on the loaders calling setLoadMore or
        // removeLoadMore, according to whether rows remain.
        prList.setMode(PullToRefreshBase.Mode.DISABLED);
        list = prList.getRefreshableView();
        prList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

            }

            // Fetches the next page for the active tab. Passing false keeps pageIndex and loadSeq
            // as they are, so the new rows are appended.
            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if (isAvailable) {
                    LoadBeanData(false);
                } else {
                    LoadFreezeData(false);
                }
            }
        });
        bla = new BeanListAdapter(this, beanArrayList);
        list.setAdapter(bla);
        list.setDivider(null);

        LayoutInflater mInflater = LayoutInflater.from(this);
        LinearLayout headerLayout = (LinearLayout) mInflater.inflate(R.layout.header_cash_list, null);// 公用头布局
        no_roupon_layout = (LinearLayout) findViewById(R.id.no_roupon_layout);
        bean_rule_text = (TextView) findViewById(R.id.bean_rule_text);
        bean_rule_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BeanActivity.this, BeanRuleActivity.class);
                startActivity(intent);
            }
        });
        initData();
        topbar_btn_back_id = (ImageView) findViewById(R.id.topbar_btn_back_id);
        topbar_btn_back_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        user_bean_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already active does nothing, so the list is not reloaded
                // twice.
                if (!isAvailable) {
                    isAvailable = true;
                    user_bean_text.setBackground(getResources().getDrawable(R.drawable.my_bean_title_left_white_bg));
                    user_bean_text.setTextColor(getResources().getColor(R.color.bean_red));
                    bean_freeze_text.setBackground(getResources().getDrawable(R.drawable.my_bean_title_right_red_bg));
                    bean_freeze_text.setTextColor(getResources().getColor(R.color.color_white));
                    // The old tab's rows are removed before the request goes out, so they never
                    // show under the new tab's header. The empty view stays hidden until the new
                    // response decides.
                    beanArrayList.clear();
                    bla.notifyDataSetChanged();
                    no_roupon_layout.setVisibility(View.GONE);
                    LoadBeanData(true);
                }
            }
        });

        bean_freeze_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the available-tab handler: switches to the frozen tab only if it is
                // not already active.
                if (isAvailable) {
                    isAvailable = false;
                    bean_freeze_text.setBackground(getResources().getDrawable(R.drawable.my_bean_title_right_white_bg));
                    bean_freeze_text.setTextColor(getResources().getColor(R.color.bean_red));
                    user_bean_text.setBackground(getResources().getDrawable(R.drawable.my_bean_title_left_red_bg));
                    user_bean_text.setTextColor(getResources().getColor(R.color.color_white));
                    beanArrayList.clear();
                    bla.notifyDataSetChanged();
                    no_roupon_layout.setVisibility(View.GONE);
                    LoadFreezeData(true);
                }
            }
        });
    }

    private void initData() {
        // Only LoadBeanData's callbacks dismiss this spinner, and the first load always goes
        // through that loader.
        ShowLoading.showNoText(BeanActivity.this);
        LoadBeanData(true);
    }

    /**
     * 加载可用工豆列表
     */
    private void LoadBeanData(final boolean isPullDownRefresh) {

        // A fresh load restarts at page 1 and takes a new sequence number. Any response still
        // pending from an earlier fresh load then fails the seq check.
        if (isPullDownRefresh) {
            pageIndex = 1;
            loadSeq++;
        }
        // Example: loadSeq is 1 while page 1 of the available tab is in flight, and a switch to
        // the frozen tab raises it to 2. When the old response arrives it compares 1 with 2 and
        // returns without touching the list. Load-more requests reuse the current number.
        final int seq = loadSeq;
        Api ydapi = new Api(BeanActivity.this, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Dismissal happens before the seq check, so the spinner is hidden even when the
                // response is then dropped.
                ShowLoading.dismiss();
                if (seq != loadSeq) {
                    return;
                }
                LogApi.DebugLog("test",
                        "cash_responseInfo = " + responseInfo.result);
                try {
                    JSONObject jObject = new JSONObject(
                            responseInfo.result);
                    // A response without code 0 only completes the refresh. The list, labels and
                    // paging stay unchanged.
                    if (jObject.has("code") && jObject.getInt("code") == 0) {
                        JSONObject dataJSONObject = jObject
                                .getJSONObject("data");
                        // The header counts come only from this response. They are refreshed on
                        // each successful available-tab page but not on frozen-tab loads.
                        int user_bean = dataJSONObject
                                .getInt("available");
                        user_bean_text.setText("可用工豆" + user_bean + "个");
                        int bean_freeze = dataJSONObject
                                .getInt("freeze");
                        bean_freeze_text.setText("冻结工豆" + bean_freeze + "个");
                        JSONArray jlist = dataJSONObject
                                .getJSONArray("list");
                        if (jlist != null && jlist.length() > 0) {
                            // Paging trace: a fresh load requests page 1 and 10 rows come back, so
                            // pageIndex becomes 2. The next pull-up then requests page 2.
                            pageIndex++;
                            // On a fresh load the list is cleared only once rows have actually
                            // arrived. Until then the existing contents stay on screen.
                            if (isPullDownRefresh) {
                                beanArrayList.clear();
                            }
                            int listlenth = jlist.length();
                            for (int i = 0; i < listlenth; ++i) {
                                Bean bean = new Bean();
                                JSONObject jcashItem = jlist.getJSONObject(i);
                                // 缺少 status 时抛出异常
                                jcashItem.getInt("status");

                                if (jcashItem.has("id")) {
                                    bean.setId(jcashItem.getString("id"));
                                }
                                if (jcashItem.has("createTime")) {
                                    bean.setCreateTime(jcashItem.getLong("createTime"));
                                }
                                if (jcashItem.has("bean")) {
                                    bean.setBean(jcashItem.getInt("bean"));
                                }
                                if (jcashItem.has("status")) {
                                    bean.setStatus(jcashItem.getString("status"));
                                }
                                if (jcashItem.has("remark")) {
                                    bean.setRemark(jcashItem.getString("remark"));
                                }
                                if (jcashItem.has("type")) {
                                    bean.setType(jcashItem.getString("type"));
                                }
                                if (jcashItem.has("orderId")) {
                                    bean.setOrderId(jcashItem.getString("orderId"));
                                }
                                beanArrayList.add(bean);
                            }
                            bla.notifyDataSetChanged();
                            // count is the server's total. Example: count 25 with 20 rows held
                            // keeps load-more on; a further page of 5 makes 25, which is not below
                            // 25, so load-more is removed.
                            if (beanArrayList.size() < dataJSONObject
                                    .getInt("count")) {
                                prList.setLoadMore();
                            } else {
                                prList.removeLoadMore();
                            }
                            prList.onRefreshComplete();
                        } else {
                            // An empty page means different things by mode: on a fresh load
                            // nothing exists, so the empty view is shown; on a pull-up it only
                            // means the end was reached, so a toast is shown instead.
                            if (isPullDownRefresh) {
                                no_roupon_layout.setVisibility(View.VISIBLE);
                            } else {
                                YDToast.toastShort("没有更多了");
                            }
                            prList.onRefreshComplete();
                            prList.removeLoadMore();
                        }
                    } else {
                        prList.onRefreshComplete();
                    }
                } catch (JSONException e) {
                    // If an item fails partway through a page, rows added before it stay in the
                    // list and pageIndex has already advanced. The refresh shows those rows and
                    // stops further paging.
                    LogApi.DebugLog("test", "e=" + e.getMessage());
                    bla.notifyDataSetChanged();
                    prList.onRefreshComplete();
                    prList.removeLoadMore();
                    YDToast.toastShort("加载失败");
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure has no seq check. It only hides the spinner and completes the
                // refresh, leaving the list and pageIndex unchanged, so a later pull-up retries
                // the same page.
                ShowLoading.dismiss();
                LogApi.DebugLog("test", "cash_s = " + msg);
                prList.onRefreshComplete();
            }
        });
        String dealerId = PreferenceUtil
                .getString("dealerId", "");
        // The dealerId preference is read again on each request rather than cached.
        ydapi.get_bean_list(pageIndex, dealerId);
    }

    /**
     * 加载冻结工豆列表
     */
    private void LoadFreezeData(final boolean isPullDownRefresh) {

        // Uses the same paging and sequence rules as the available loader. It requests the frozen
        // list instead, reads two extra fields and leaves the header counts alone.
        if (isPullDownRefresh) {
            pageIndex = 1;
            loadSeq++;
        }
        final int seq = loadSeq;
        Api ydapi = new Api(BeanActivity.this, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // No spinner dismissal here, because switching to the frozen tab never shows one.
                if (seq != loadSeq) {
                    return;
                }
                LogApi.DebugLog("test",
                        "cash_responseInfo = " + responseInfo.result);
                try {
                    JSONObject jObject = new JSONObject(
                            responseInfo.result);
                    if (jObject.has("code") && jObject.getInt("code") == 0) {
                        JSONObject dataJSONObject = jObject
                                .getJSONObject("data");
                        JSONArray jlist = dataJSONObject
                                .getJSONArray("list");
                        if (jlist != null && jlist.length() > 0) {
                            pageIndex++;
                            if (isPullDownRefresh) {
                                beanArrayList.clear();
                            }
                            int listlenth = jlist.length();
                            for (int i = 0; i < listlenth; ++i) {
                                Bean bean = new Bean();
                                JSONObject jcashItem = jlist.getJSONObject(i);
                                // 缺少 status 时抛出异常
                                jcashItem.getInt("status");

                                if (jcashItem.has("id")) {
                                    bean.setId(jcashItem.getString("id"));
                                }
                                // A JSON null reads back as the text "null" from getString, and
                                // getLong would throw on it. A null createTime is therefore left
                                // unset instead of failing the whole page.
                                if (jcashItem.has("createTime") && !"null".equals(jcashItem.getString("createTime"))) {
                                    bean.setCreateTime(jcashItem.getLong("createTime"));
                                }
                                if (jcashItem.has("bean")) {
                                    bean.setBean(jcashItem.getInt("bean"));
                                }
                                if (jcashItem.has("status")) {
                                    bean.setStatus(jcashItem.getString("status"));
                                }
                                if (jcashItem.has("remark")) {
                                    bean.setRemark(jcashItem.getString("remark"));
                                }
                                if (jcashItem.has("type")) {
                                    bean.setType(jcashItem.getString("type"));
                                }
                                if (jcashItem.has("orderId")) {
                                    bean.setOrderId(jcashItem.getString("orderId"));
                                }
                                // consignTime and orderStatus are read only for frozen rows.
                                // consignTime gets the same null guard as createTime.
                                if (jcashItem.has("consignTime") && !"null".equals(jcashItem.getString("consignTime"))) {
                                    bean.setConsignTime(jcashItem.getLong("consignTime"));
                                }
                                if (jcashItem.has("orderStatus")) {
                                    bean.setOrderStatus(jcashItem.getString("orderStatus"));
                                }

                                beanArrayList.add(bean);
                            }
                            bla.notifyDataSetChanged();
                            if (beanArrayList.size() < dataJSONObject
                                    .getInt("count")) {
                                prList.setLoadMore();
                            } else {
                                prList.removeLoadMore();
                            }
                            prList.onRefreshComplete();
                        } else {
                            if (isPullDownRefresh) {
                                no_roupon_layout.setVisibility(View.VISIBLE);
                            } else {
                                YDToast.toastShort("没有更多了");
                            }
                            prList.onRefreshComplete();
                            prList.removeLoadMore();
                        }
                    } else {
                        prList.onRefreshComplete();
                    }
                } catch (JSONException e) {
                    LogApi.DebugLog("test", "e=" + e.getMessage());
                    // Same partial-page handling as the available loader: rows already parsed
                    // remain, and paging stops.
                    bla.notifyDataSetChanged();
                    prList.onRefreshComplete();
                    prList.removeLoadMore();
                    YDToast.toastShort("加载失败");
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogApi.DebugLog("test", "cash_s = " + msg);
                // Leaves pageIndex and the list as they were, so the next pull-up repeats the same
                // page.
                prList.onRefreshComplete();
            }
        });
        String dealerId = PreferenceUtil
                .getString("dealerId", "");
        ydapi.get_bean_freeze_list_new(pageIndex, dealerId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); // 友盟统计数据开始onResume
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this); // 友盟统计数据onPause
    }

    /**
     * Identifies the result coming back from the order screen in onActivityResult.
     */
    private final int REQUEST_CODE = 1002;
    /**
     * Row index saved by onMyClick, so the result can be applied to the same row later.
     */
    private int position;

    /**
     * Public so it can be invoked from outside this class. Opens the order screen for the row's
     * orderId, and the position must be a valid index into the current list.
     */
    public void onMyClick(int position) {
        this.position = position;
        Intent intent = new Intent(getApplicationContext(), MyorderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderId", beanArrayList.get(position).getOrderId());
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a RESULT_OK reply to this request changes anything. The stored row's orderStatus is
        // set to "6" and redrawn without reloading from the server. The list must still hold that
        // index, or get throws IndexOutOfBoundsException.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            beanArrayList.get(position).setOrderStatus("6");
            bla.notifyDataSetChanged();
        }
    }
}

/*
 * Shows a paged balance history in a pull-to-refresh list under a header view, with the stored
 * balance formatted to two decimals. LoadMsgData fetches one page per call through
 * Api.get_balance_list using the stored dealerId. A reload resets pageIndex to 1 and replaces
 * balanceData, a load-more appends to it, and the adapter shares balanceData so
 * notifyDataSetChanged shows the change. getJsName names the page "balance-detail"; initView and
 * getDifferentialOptions add nothing.
 */
package net.bravitec.activity;

import android.content.Context;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.bravitec.extend.listview.BalanceDetailAdapter;
import net.bravitec.http.Api;
import net.bravitec.model.BalanceEntity;
import net.bravitec.model.BalanceListEntity;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.ResponseUtils;
import net.bravitec.util.ShowLoading;
import net.bravitec.util.StringUtil;
import net.bravitec.util.YDToast;

/**
 * 余额明细
 */
public class BalanceDetailActivity extends BaseWeexActivity {
    private Context context;

    // 头部View
    private TextView balanceTxt;// 我的余额

    private BalanceDetailAdapter balanceDetailAdapter;
    private List<BalanceListEntity> balanceData = new ArrayList<BalanceListEntity>();
    /**
     * Next page to request; it is reset to 1 on a reload and advances only after a non-empty page
     * arrives.
     */
    private int pageIndex;
    /**
     * Decides whether an empty response shows the no-data view or a "no more" toast.
     */
    private boolean isFirstIn = true;

    private ImageView topbar_btn_back_id;
    private PullToRefreshListView balanceList;
    private LinearLayout noDataView;

    private void init1() {
        context = this;
        // Balance saved in preferences as text; when it is empty the balance label keeps its
        // layout text.
        String balance = PreferenceUtil.getString("balance", "");
        balanceTxt = (TextView) findViewById(R.id.txt_use_balance);
        balanceList = (PullToRefreshListView) findViewById(R.id.balance_list);
        noDataView = (LinearLayout) findViewById(R.id.no_roupon_layout);

        balanceDetailAdapter = new BalanceDetailAdapter(context, balanceData);
        balanceList.getRefreshableView().setAdapter(balanceDetailAdapter);

        LinearLayout weexContainer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.header_cash_list, null);
        balanceList.getRefreshableView().addHeaderView(weexContainer);


        if (StringUtil.valid(balance)) {
            // 设置保留2位小数
            DecimalFormat df = new DecimalFormat("######0.00");
            balance = df.format(Float.valueOf(balance));
            balanceTxt.setText(balance + "元");
        }
        // The list starts with pulling disabled; the listener maps a pull-down to a reload and a
        // pull-up to the next page.
        balanceList.setMode(PullToRefreshBase.Mode.DISABLED);
        balanceList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                LoadMsgData(true);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // 上拉加载下一页数据
                LoadMsgData(false);
            }
        });


        topbar_btn_back_id = (ImageView) findViewById(R.id.topbar_btn_back_id);
        topbar_btn_back_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        initData();
    }

    private void initData() {
        // The loading indicator opened here is closed in both the success and the failure
        // callback.
        ShowLoading.showNoText(context);
        LoadMsgData(true);
    }

    private void LoadMsgData(final boolean isPullDownRefresh) {
        if (isPullDownRefresh) {
            pageIndex = 1;
        }
        Api api = new Api(context, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ShowLoading.dismiss();
                String result = responseInfo.result;
                if (ResponseUtils.isSuccess(result)) {

                    BalanceEntity balanceEntity = ResponseUtils.getData(result, BalanceEntity.class);

                    // A null body, a null list or an empty list all count as no data for this
                    // page.
                    if (balanceEntity != null && balanceEntity.getList() != null
                            && balanceEntity.getList().size() > 0) {
                        pageIndex += 1;
                        if (isPullDownRefresh) {
                            balanceData.clear();
                            balanceData.addAll(balanceEntity.getList());
                        } else {
                            balanceData.addAll(balanceEntity.getList());
                        }
                        balanceDetailAdapter.notifyDataSetChanged();
                        // More pages remain while fewer rows are held than the server's total
                        // count, e.g. 20 of 45 keeps load-more on.
                        if (balanceData.size() < balanceEntity.getCount()) {
                            // 有更多数据
                            balanceList.setLoadMore();
                        } else {
                            // 没有更多数据了
                            balanceList.removeLoadMore();
                        }
                        balanceList.onRefreshComplete();
                    } else {
                        if (isFirstIn) {
                            isFirstIn = false;
                            noDataView.setVisibility(View.VISIBLE);
                        } else {
                            YDToast.toastShort("没有更多了");
                        }
                        balanceList.onRefreshComplete();
                        balanceList.removeLoadMore();
                    }
                } else {
                    // A response that is not successful shows the server message; pageIndex and
                    // the list are left as they were.
                    YDToast.toastShort(ResponseUtils.getMessage(result));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On network failure pageIndex is unchanged, so the next call asks for the same
                // page again.
                ShowLoading.dismiss();
                YDToast.toastShort("请检查网络连接");
            }

        });
        api.get_balance_list(pageIndex, PreferenceUtil.getString("dealerId", ""));
    }

    @Override
    protected void initView() {

    }

    @Override
    protected String getJsName() {
        return "balance-detail";
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> map) {

    }
}

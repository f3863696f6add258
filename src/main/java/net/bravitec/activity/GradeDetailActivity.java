/*
 * Lists the dealer's growth-value records a page at a time, shows the current total at the top,
 * and filters by period and by income or spending. LoadData(true) restarts at page 1 and replaces
 * the list when the reply arrives, while LoadData(false) from the refresh listener appends the
 * next page. Both send the current dateFilter and inComeFilter with the request, and requestSeq
 * lets only the latest request touch the screen. Tapping a filter header opens the dropdown
 * through showFilterDialog; choosing an option stores the filter, reloads and closes the dropdown.
 */
package net.bravitec.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.bravitec.extend.GradeDetailListAdapter;
import net.bravitec.http.Api;
import net.bravitec.model.GrowthValue;
import net.bravitec.util.JSONUtils;
import net.bravitec.util.LogApi;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.ShowLoading;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GradeDetailActivity extends BaseActivity {

    @BindView(R.id.filter_one_year_txt)
    TextView filterOneYearTxt;
    @BindView(R.id.filter_date_title_txt)
    TextView filterDateTitleTxt;

    @BindView(R.id.filter_income_and_pay_txt)
    TextView filterIncomeAndPayTxt;
    @BindView(R.id.filter_income_txt)
    TextView filterIncomeTxt;
    @BindView(R.id.filter_pay_txt)
    TextView filterPayTxt;
    @BindView(R.id.filter_income_title_txt)
    TextView filterIncomeTitleTxt;
    @BindView(R.id.filter_title_container)
    LinearLayout filterTitleContainer;
    @BindView(R.id.filter_half_year_txt)
    TextView filterHalfYearTxt;
    @BindView(R.id.filter_three_month_txt)
    TextView filterThreeMonthTxt;
    @BindView(R.id.date_select_container)
    LinearLayout dateSelectContainer;
    @BindView(R.id.income_select_container)
    LinearLayout incomeSelectContainer;
    @BindView(R.id.filter_dialog_container)
    LinearLayout filterDialogContainer;
    private PullToRefreshListView prList;
    private ListView list;
    /**
     * Next page to request. A first load resets it to 1, and it advances only when a page with
     * records arrives.
     */
    private int page = 1;
    /**
     * Incremented by every LoadData call. A callback whose captured seq differs from it belongs to
     * a superseded request and is ignored.
     */
    private int requestSeq = 0;
    /**
     * Empty-state view, shown when a first load returns no records.
     */
    private LinearLayout no_roupon_layout;
    private ImageView topbar_btn_back_id;

    private GradeDetailListAdapter gdla;

    private TextView value_text;

    /**
     * Backing list shared with gdla; changes here reach the screen only after
     * notifyDataSetChanged.
     */
    private ArrayList<GrowthValue> growthValues = new ArrayList<GrowthValue>();

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade_detail);
        ButterKnife.bind(this);
        prList = (PullToRefreshListView) findViewById(R.id.body_list);
        prList.setMode(PullToRefreshBase.Mode.DISABLED);
        list = prList.getRefreshableView();

        // Refreshing requests the following page and keeps the existing rows, never page 1.
        prList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                LoadData(false);
            }
        });

        gdla = new GradeDetailListAdapter(this, growthValues);

        list.setAdapter(gdla);

        list.setDivider(null);

        value_text = (TextView) findViewById(R.id.value_text);

        no_roupon_layout = (LinearLayout) findViewById(R.id.no_roupon_layout);

        topbar_btn_back_id = (ImageView) findViewById(R.id.topbar_btn_back_id);
        topbar_btn_back_id.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LoadData(true);
    }

    /**
     * isFirstIn separates a fresh query, which shows the loading dialog and resets page, from a
     * next-page request. The request uses the page, dateFilter and inComeFilter values at call
     * time.
     */
    private void LoadData(final boolean isFirstIn) {

        // The existing rows stay visible until the response arrives; a first page replaces them.
        if (isFirstIn) {
            ShowLoading.showNoText(this);
            page = 1;
        }
        // Captured per request. If requestSeq is 4 and two quick filter changes send requests 5
        // and 6, the reply to 5 is dropped, including its dialog dismissal. Old-filter records
        // therefore never mix into the new list, and the reply to 6 dismisses the dialog.
        final int seq = ++requestSeq;

        new Api(this, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (seq != requestSeq)
                    return;
                ShowLoading.dismiss();
                LogApi.DebugLog("test", "gv_responseInfo = " + responseInfo.result);

                try {
                    JSONObject obj = new JSONObject(responseInfo.result);

                    if (obj.has("code") && obj.getInt("code") == 0) {
                        JSONObject data = obj.getJSONObject("data");

                        if (data.has("nowGrowthValue"))
                            value_text.setText(data.getInt("nowGrowthValue") > 0 ? data.getString("nowGrowthValue") : "0");

                        // A missing GrowthValue key throws here and is handled by the catch below.
                        JSONArray array = data.getJSONArray("GrowthValue");
                        if (array != null && array.length() > 0) {
                            // page advances only on a non-empty reply, so the next request after
                            // an empty reply asks for the same page again.
                            ++page;
                            if (isFirstIn) {
                                growthValues.clear();
                                no_roupon_layout.setVisibility(View.GONE);
                            }

                            int length = array.length();
                            for (int i = 0; i < length; i++) {
                                GrowthValue gle = JSONUtils.fromJson(array.getString(i), GrowthValue.class);
                                growthValues.add(gle);
                            }

                            gdla.notifyDataSetChanged();
                            // Compares held rows with the server's count. With count 25, holding
                            // 20 rows calls setLoadMore; the next 5 rows bring the total to 25,
                            // which calls removeLoadMore.
                            if (growthValues.size() < data.getInt("count")) {
                                prList.setLoadMore();
                            } else {
                                prList.removeLoadMore();
                            }

                            prList.onRefreshComplete();
                        } else {
                            // An empty first page clears the old rows and shows the empty view; an
                            // empty later page leaves the rows as they are.
                            if (isFirstIn) {
                                growthValues.clear();
                                gdla.notifyDataSetChanged();
                                no_roupon_layout.setVisibility(View.VISIBLE);
                            }
                            prList.removeLoadMore();
                            prList.onRefreshComplete();
                        }
                    } else {
                        // A non-zero code changes no data; only the refresh state is ended.
                        prList.onRefreshComplete();
                    }
                } catch (JSONException e) {
                    LogApi.DebugLog("test", "gv_parse_error = " + e.getMessage());
                    prList.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A stale failure is ignored just like a stale success.
                if (seq != requestSeq)
                    return;
                ShowLoading.dismiss();
                // A failure ends load-more the same way an empty page does.
                prList.removeLoadMore();
                prList.onRefreshComplete();

                LogApi.DebugLog("test", "gv_s = " + msg);
            }
        }).get_groeth_value(page + "", PreferenceUtil.getString("dealerId", ""), dateFilter, inComeFilter);

    }


    /**
     * Months of history requested: 3, 6 or 12, set by the date options; 3 is the initial choice.
     */
    private String dateFilter = "3";
    /**
     * Record filter sent with each request: 0 for both, 1 for income only and 2 for spending only,
     * matching the labels set in onViewClicked.
     */
    private String inComeFilter = "0";


    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session calls are paired, with onResume here and onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Each option click stores its filter value, reloads from page 1, updates the header label and
     * closes the dropdown. The two header containers only open the dropdown.
     */
    @OnClick({R.id.filter_one_year_txt, R.id.filter_date_title_container, R.id.filter_half_year_txt,
            R.id.filter_three_month_txt, R.id.filter_pay_txt,
            R.id.filter_income_title_container, R.id.filter_income_and_pay_txt,
            R.id.filter_income_txt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.filter_one_year_txt:

                // LoadData reads dateFilter when it sends the request, so this assignment must
                // come before the call.
                dateFilter = "12";
                LoadData(true);
                filterDateTitleTxt.setText("近一年");
                filterDialogContainer.setVisibility(View.GONE);

                break;
            case R.id.filter_half_year_txt:

                dateFilter = "6";
                LoadData(true);
                filterDateTitleTxt.setText("近半年");
                filterDialogContainer.setVisibility(View.GONE);

                break;
            case R.id.filter_three_month_txt:

                dateFilter = "3";
                LoadData(true);
                filterDateTitleTxt.setText("近三个月");
                filterDialogContainer.setVisibility(View.GONE);

                break;
            case R.id.filter_income_txt:

                inComeFilter = "1";
                LoadData(true);
                filterIncomeTitleTxt.setText("只看收入");
                filterDialogContainer.setVisibility(View.GONE);

                break;
            case R.id.filter_pay_txt:

                inComeFilter = "2";
                LoadData(true);
                filterIncomeTitleTxt.setText("只看支出");
                filterDialogContainer.setVisibility(View.GONE);
                break;
            case R.id.filter_income_and_pay_txt:

                inComeFilter = "0";
                LoadData(true);
                filterIncomeTitleTxt.setText("收入/支出");
                filterDialogContainer.setVisibility(View.GONE);
                break;
            case R.id.filter_date_title_container:

                showFilterDialog(true);
                break;
            case R.id.filter_income_title_container:
                showFilterDialog(false);
                break;
            default:
                break;
        }
    }

    /**
     * Paints all three options of the chosen group white, then paints the option matching the
     * current filter grey, so the dropdown marks the active choice. Any dateFilter other than 3 or
     * 6 marks the one-year option, and any inComeFilter other than 1 or 2 marks the combined
     * option. The other group is set INVISIBLE rather than GONE, so it keeps its space in the
     * layout.
     */
    private void showFilterDialog(boolean isDateDialog) {
        if (isDateDialog) {
            filterThreeMonthTxt.setBackgroundColor(Color.parseColor("#ffffff"));
            filterHalfYearTxt.setBackgroundColor(Color.parseColor("#ffffff"));
            filterOneYearTxt.setBackgroundColor(Color.parseColor("#ffffff"));

            if (dateFilter.equals("3"))
                filterThreeMonthTxt.setBackgroundColor(Color.parseColor("#F5F5F5"));
            else if (dateFilter.equals("6"))
                filterHalfYearTxt.setBackgroundColor(Color.parseColor("#F5F5F5"));
            else
                filterOneYearTxt.setBackgroundColor(Color.parseColor("#F5F5F5"));

            dateSelectContainer.setVisibility(View.VISIBLE);
            incomeSelectContainer.setVisibility(View.INVISIBLE);
        } else {
            filterIncomeTxt.setBackgroundColor(Color.parseColor("#ffffff"));
            filterPayTxt.setBackgroundColor(Color.parseColor("#ffffff"));
            filterIncomeAndPayTxt.setBackgroundColor(Color.parseColor("#ffffff"));

            if (inComeFilter.equals("1"))
                filterIncomeTxt.setBackgroundColor(Color.parseColor("#F5F5F5"));
            else if (inComeFilter.equals("2"))
                filterPayTxt.setBackgroundColor(Color.parseColor("#F5F5F5"));
            else
                filterIncomeAndPayTxt.setBackgroundColor(Color.parseColor("#F5F5F5"));

            dateSelectContainer.setVisibility(View.INVISIBLE);
            incomeSelectContainer.setVisibility(View.VISIBLE);

        }
        filterDialogContainer.setVisibility(View.VISIBLE);
    }

}

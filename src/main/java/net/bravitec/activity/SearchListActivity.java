/*
 * Runs a paged goods search: loadData resets the list and asks SearchDataLoader for page 0, onLoad
 * from the LoadMoreListView asks for the next page, and onCompletedSearchList appends each
 * returned page to goodsList, which backs the adapter. A page shorter than PAGE_SIZE marks the
 * list complete, and an empty first page shows the no-data text. Launched with a brandId, the
 * first search runs at once; otherwise the soft keyboard is opened after a delay and searching
 * waits for the search button.
 */
package net.bravitec.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.bravitec.asynctask.SearchDataLoader;
import net.bravitec.asynctask.listener.OnCompletedSearchListListener;
import net.bravitec.extend.listview.LoadMoreListView;
import net.bravitec.extend.listview.SearchGoodsListAdapter;

public class SearchListActivity extends BaseActivity implements View.OnClickListener,
        LoadMoreListView.IloadMoreListener,OnCompletedSearchListListener {
    private ImageView topbarBtnBackId;
    private TextView btSearch; // 搜索按钮
    private EditText topbarQueryId;
    private ImageLoader mImageLoader;
    private LoadMoreListView listviewGoodsList;
    private InputMethodManager inputManager;
    private TextView noData; // 没数据时提示
    private SearchDataLoader loader; // 数据加载器
    private List<Object> goodsList;
    /**
     * A returned page shorter than this is taken as the last one; the value itself is not sent in
     * the request parameters.
     */
    public static final int PAGE_SIZE = 10;
    /**
     * Zero-based page counter, reset to 0 by loadData and pre-incremented by onLoad.
     */
    private int pageIndex = 0;
    private String cateId;
    private String brandId;
    private String keyword;
    private SearchGoodsListAdapter searchGoodsListAdapter;
    /**
     * Set by loadData and cleared after the next completion, so every later completion counts as
     * an appended page.
     */
    private boolean isFirstLoadData; // 是否是第一页加载实际
    private Map<String, String> params;

    private ProgressDialog dialog;// 数据加载进度条

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        goodsList = new ArrayList<Object>();
        topbarBtnBackId = (ImageView) findViewById(R.id.topbar_btn_back_id);
        topbarBtnBackId.setOnClickListener(this);
        btSearch = (TextView) findViewById(R.id.bt_search);
        btSearch.setOnClickListener(this);
        topbarQueryId = (EditText) findViewById(R.id.topbar_query_id);
        noData = (TextView) findViewById(R.id.txt_nodata);
        listviewGoodsList = (LoadMoreListView) findViewById(R.id.listview_goods_list);
        mImageLoader = ImageLoader.getInstance();
        loader = new SearchDataLoader();
        loader.setOnSearchListListener(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            brandId = bundle.getString("brandId");
        }

        // Without a brand the user has to type a keyword, so the keyboard is shown 500 ms later on
        // the timer's thread, and the timer cancels itself after that single run.
        if (brandId == null) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    // 显示键盘
                    inputManager = (InputMethodManager) topbarQueryId.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(topbarQueryId, 0);
                    timer.cancel();

                }
            }, 500);
        } else {
            loadData();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_btn_back_id:
                this.finish();
                break;
            case R.id.bt_search:
                // The keyword is read only here, so a search started from a brandId runs with a
                // null keyword.
                keyword = topbarQueryId.getText().toString();
                loadData();
                break;
        }
    }

    private void loadProgress() {
        // 数据加载前初始化进度条等界面显示
        dialog = new ProgressDialog(this);
        dialog.setTitle("");
        dialog.setMessage("数据加载中...");
        dialog.show();
    }

    /**
     * 根据搜索条件加载商品数据
     */
    private void loadData() {

        // inputManager is set only by the keyboard timer, so after a brandId launch it stays null
        // and this step is skipped.
        if (inputManager != null) {
            if (inputManager.isActive()) {//如果开启
                inputManager.hideSoftInputFromWindow(topbarQueryId.getWindowToken(), 0);//关闭键盘
            }
        }

        // A single dialog is created on first use and shown again for later searches.
        if (dialog != null) {
            dialog.show();
        } else {
            loadProgress();
        }

        // Clearing before the request removes the previous search's results at once;
        // isFirstLoadData then tells the completion handler to invalidate rather than just
        // refresh.
        goodsList.clear();
        if (searchGoodsListAdapter != null) {
            searchGoodsListAdapter.notifyDataSetChanged();
        }
        noData.setVisibility(View.GONE);
        isFirstLoadData = true;
        // Reopens load-more, which a previous short page may have closed.
        listviewGoodsList.setComplete(false);
        pageIndex = 0;
        params = new HashMap<String, String>();
        params.put("type", "4");
        params.put("pageIndex", "" + pageIndex);

        // Values are put even when null; unlike onLoad, no cateId key is added for the first page.
        params.put("keyword", keyword);
        params.put("brandId", brandId);
        loader.startLoading(params);
    }

    @Override
    public void onLoad() {
        params = new HashMap<String, String>();
        params.put("type", "4");
        // Pre-increment: after loadData's page 0 the first call sends pageIndex 1, the next 2, and
        // so on.
        params.put("pageIndex", "" + ++pageIndex);

        params.put("keyword", keyword);
        params.put("cateId", cateId);
        params.put("brandId", brandId);
        loader.startLoading(params);
    }

    @Override
    public void onCompletedSearchList(List<Object> list) {
        // 加载完成的数据
        goodsList.addAll(list);
        // The adapter and the load-more listener are set only on the first completion, so
        // load-more cannot fire before a first page has arrived.
        if (searchGoodsListAdapter == null) {
            searchGoodsListAdapter = new SearchGoodsListAdapter(goodsList, this,
                    mImageLoader);
            listviewGoodsList.setLoadListener(this); // 加载更多监听器
            listviewGoodsList.setAdapter(searchGoodsListAdapter);
        } else {
            // A new search's first page invalidates the data set, while appended pages only report
            // a change.
            if (isFirstLoadData) {
                searchGoodsListAdapter.notifyDataSetInvalidated();
            } else {
                searchGoodsListAdapter.notifyDataSetChanged();
            }
        }

        int dataCount = list.size();
        // Example: with PAGE_SIZE 10, a page of 7 items ends paging; a first page of 0 items also
        // shows the no-data text, whereas a later empty page only ends paging.
        if (dataCount < PAGE_SIZE) { // 当前加载的数据少于一页数据时则改变其完成状态
            listviewGoodsList.setComplete(true);
            if (isFirstLoadData) {
                if (dataCount == 0) {
                    noData.setVisibility(View.VISIBLE);
                    noData.setText("没有查找到匹配的数据！");
                }
            }

        }
        isFirstLoadData = false;
        listviewGoodsList.hiddenProgressBar();
        // The dialog is dismissed rather than discarded, so loadData can show it again.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onCompletedFailed(String msg) {

    }

    @Override
    public void getCount() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics agent sees each visit to this screen
        // begin and end.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

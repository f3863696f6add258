/*
 * Shows a dealer's bean balance (available, frozen and their sum) above a list of bean records
 * fetched one page at a time for the dealerId kept in preferences. onCreate builds the views and
 * requests page 1. Each time the last row becomes visible, page is advanced and the next page is
 * requested. The callback in getData(int) parses the reply, appends Bean rows to beanArrayList
 * behind BeanListAdapter, and steps page back when the request fails. A separate cash-list path
 * keeps its own state in cashItemlist, listItem, pageIndex, isFirst and isLoadFinished, and is
 * driven by the loader listener callbacks, the scroll listener and mHandler.
 */
package net.bravitec.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravitec.asynctask.DealerCashDataLoader;
import net.bravitec.asynctask.listener.OnCompletedDealerCashAndScoreListener;
import net.bravitec.extend.BeanListAdapter;
import net.bravitec.extend.CashListAdapter;
import net.bravitec.extend.dialog.CustomProgressDialog;
import net.bravitec.http.Api;
import net.bravitec.model.Bean;
import net.bravitec.model.CashItem;
import net.bravitec.model.MyAccountItem;
import net.bravitec.model.ScoreItem;
import net.bravitec.util.LogApi;
import net.bravitec.util.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeanFreezeActivity extends BaseActivity implements OnCompletedDealerCashAndScoreListener, AbsListView.OnScrollListener {

	private CustomProgressDialog dialog;
	private PullToRefreshListView prList;
	private ListView list;
	private TextView txtCanUseCash;
	private TextView txtValidDate;
	private TextView txtDetail;
	private View moreView;
	private DealerCashDataLoader loader;
	/**
	 * Request parameters handed to loader; the same map is reused, with pageIndex and id
	 * overwritten on every loadMoreData call.
	 */
	private HashMap<String, String> loaderMap = new HashMap<String, String>();
	/**
	 * Set by onCompletedDealerCashList once the cash items held reach total; while true,
	 * onScrollStateChanged removes the footer instead of loading more.
	 */
	private boolean isLoadFinished;
	/**
	 * Cash-list page counter starting at 0; loadMoreData increments it before sending, so its
	 * first request carries 1.
	 */
	private int pageIndex = 0;
	private ArrayList<CashItem> cashItemlist = new ArrayList<CashItem>();
	private int total;
	/**
	 * When true, the next onCompletedDealerCashList installs a new SimpleAdapter instead of
	 * notifying the existing one; initGridView sets it and each delivery clears it.
	 */
	private boolean isFirst = false;
	private CashListAdapter cla;
	List<Map<String, String>> listItem = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	/**
	 * 1-based page of the bean list, shared by the last-item listener, which raises it, and the
	 * request callbacks, which lower it on failure.
	 */
	private int page = 1;
	private ImageView topbar_btn_back_id;
	private ImageView bean_question_image;

	private TextView bean_rule_text;
	private TextView user_bean_text;
	private TextView bean_freeze_text;
	private TextView bean_total_text;
	private LinearLayout no_roupon_layout;
	private TextView bean_freeze_title;
	private BeanListAdapter bla;
	private ArrayList<Bean> beanArrayList = new ArrayList<Bean>();

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bean_freeze);
		user_bean_text = (TextView) findViewById(R.id.user_bean_text);
		bean_freeze_text = (TextView) findViewById(R.id.bean_freeze_text);
		bean_total_text = (TextView) findViewById(R.id.bean_total_text);
		bean_question_image = (ImageView) findViewById(R.id.bean_question_image);
		String cash = PreferenceUtil.getString("cash", "");
		txtCanUseCash = (TextView) findViewById(R.id.txt_use_cash);
		txtCanUseCash.setText(getResources().getString(R.string.txt_can_use_cash, cash));
		txtCanUseCash.setTextColor(getResources().getColor(R.color.color_white));
		// Formats only the four-digit year of the current time; appending "-12-31" makes the
		// valid-until text the last day of the current year.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		Date date = new Date();
		String year = sdf.format(date);
		String validDate = year + "-12-31";
		txtValidDate = (TextView) findViewById(R.id.txt_date);
		txtValidDate.setText(getResources().getString(R.string.txt_valid_date, validDate));
		txtValidDate.setTextColor(getResources().getColor(R.color.color_white));
		txtCanUseCash.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		txtDetail = (TextView) findViewById(R.id.txt_use_detail);
		txtDetail.setText(getResources().getString(R.string.cash_detail));
		moreView = getLayoutInflater().inflate(R.layout.load, null);
		prList = (PullToRefreshListView) findViewById(R.id.body_list);
		list = prList.getRefreshableView();

		prList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Incremented before the request; getData steps it back when that request fails.
				page++;
				getData(page);
			}
		});
		// cla wraps cashItemlist, but the list is bound to bla, so the rows shown come from
		// beanArrayList.
		cla = new CashListAdapter(this, cashItemlist);
		bla = new BeanListAdapter(this, beanArrayList);
		list.setAdapter(bla);
		list.setDivider(null);
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout top = (LinearLayout) inflater.inflate(R.layout.header_bean_freeze_list, null);
		bean_freeze_title = (TextView) top.findViewById(R.id.bean_freeze_title);
		list.addHeaderView(top);
		no_roupon_layout = (LinearLayout) findViewById(R.id.no_roupon_layout);
		// The empty-state view shows from the start and is hidden only after a reply adds at least
		// one record; nothing shows it again.
		no_roupon_layout.setVisibility(View.VISIBLE);
		bean_rule_text = (TextView) findViewById(R.id.bean_rule_text);
		bean_rule_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BeanFreezeActivity.this, BeanRuleActivity.class);
				startActivity(intent);
			}
		});
		bean_question_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});
		getData(page);

		topbar_btn_back_id = (ImageView) findViewById(R.id.topbar_btn_back_id);
		topbar_btn_back_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BeanFreezeActivity.this.finish();
			}
		});

	}

	/**
	 * Requests one page of bean records for the stored dealerId, or "" if none is stored. On
	 * failure or a nonzero code, page is stepped back so the same page is requested again.
	 */
	private void getData(int page) {
		Api api = new Api(BeanFreezeActivity.this, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String s) {
				LogApi.DebugLog("test", "cash_s = " + s);
				// Undoes the increment from onLastItemVisible so the next scroll asks for the same
				// page; a failed first request takes page from 1 to 0, and the next scroll then
				// requests page 1 again.
				BeanFreezeActivity.this.page--;

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogApi.DebugLog("test", "cash_responseInfo = " + responseInfo.result);
				try {

					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if (jsonObject.has("code")) {
						// Only code 0 is parsed; any other code steps page back, while a reply
						// without a code key leaves page advanced.
						if (0 == jsonObject.getInt("code")) {
							JSONObject object = jsonObject.getJSONObject("data");

							// getInt throws when "available" or "freeze" is missing or not
							// numeric, which lands in the empty catch below with page left
							// advanced.
							int available_bean = object.getInt("available");
							user_bean_text.setText("" + available_bean);
							int freeze_bean = object.getInt("freeze");
							bean_freeze_text.setText(freeze_bean + "个");
							bean_freeze_title.setText("当前冻结工豆：" + freeze_bean + "个");
							// The total is the sum of the two counts, so 30 available and 5 frozen
							// show 35; every page overwrites all three labels with its own
							// figures.
							bean_total_text.setText((available_bean + freeze_bean) + "个");
							JSONArray jsonArrays = object.getJSONArray("list");
							int count = jsonArrays.length();
							for (int j = 0; j < count; j++) {
								Bean bean = new Bean();
								JSONObject bean_jsonObject = jsonArrays.getJSONObject(j);
								if (bean_jsonObject.has("id")) {
									String id = bean_jsonObject.getString("id");
									bean.setId(id);
								}
								if (bean_jsonObject.has("createTime")) {
									long createTime = bean_jsonObject.getLong("createTime");
									bean.setCreateTime(createTime);
								}
								if (bean_jsonObject.has("bean")) {

									int beans = bean_jsonObject.getInt("bean");
									bean.setBean(beans);
								}
								if (bean_jsonObject.has("status")) {

									String status = bean_jsonObject.getString("status");
									bean.setStatus(status);
								}
								if (bean_jsonObject.has("remark")) {

									String remark = bean_jsonObject.getString("remark");
									bean.setRemark(remark);
								}
								if (bean_jsonObject.has("type")) {

									String type = bean_jsonObject.getString("type");
									bean.setType(type);
								}
								if (bean_jsonObject.has("orderId")) {

									String orderId = bean_jsonObject.getString("orderId");
									bean.setOrderId(orderId);
								}
								beanArrayList.add(bean);
							}
							bla.notifyDataSetChanged();
							// A page with zero records leaves the empty state as it was and page
							// advanced, so the next scroll asks for the following page.
							if (beanArrayList.size() > 0) {
								no_roupon_layout.setVisibility(View.GONE);
							}
						} else {
							BeanFreezeActivity.this.page--;
						}
					}
				} catch (JSONException e) {
				}

			}
		});
		api.get_bean_freeze_list(page, PreferenceUtil.getString("dealerId", ""));

	}

	/**
	 * Rebinds the list to a SimpleAdapter over listItem, mapping the four keys to the four cash
	 * row views, and sets isFirst so the next cash delivery rebinds again.
	 */
	private void initGridView() {
		isFirst = true;
		adapter = new SimpleAdapter(this.getApplicationContext(), listItem, // 数据源
				R.layout.list_cash, // ListItem的XML实现
				new String[] { "type", "cash", "status", "date" },
				new int[] { R.id.cash_type, R.id.cash_cash, R.id.cash_status, R.id.cash_date });

		list.setAdapter(adapter);
	}

	/**
	 * Adds one map per CashItem to listItem and returns that same list; null or empty input
	 * returns it unchanged. The status value is a fixed text, not read from the item.
	 */
	@SuppressLint("SimpleDateFormat")
	private List<Map<String, String>> getData(List<CashItem> cashList) {
		if (null != cashList && 0 < cashList.size()) {
			for (CashItem cashItem : cashList) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("type", cashItem.getType());
				map.put("cash", String.valueOf(cashItem.getCash()));
				map.put("status", "交易成功");
				map.put("date", cashItem.getCreateTime());
				listItem.add(map);
			}
		}
		return listItem;
	}

	@Override
	public void onCompletedMyAccountInfo(MyAccountItem myAccountItem) {

	}

	@Override
	public void onCompletedDealerCashList(List<CashItem> cashItemList, int total) {
		this.total = total;
		// A null list is ignored apart from total, leaving the flags, rows and dialog untouched.
		if (null != cashItemList) {
			// Compares before addAll: with 20 items held, 10 received and total 40, 30 < 40 keeps
			// loading open; with total 30 it is finished.
			if ((cashItemList.size() + cashItemlist.size()) < total) {
				isLoadFinished = false;
			} else {
				isLoadFinished = true;
			}
			cashItemlist.addAll(cashItemList);
			listItem = getData(cashItemList);
			if (isFirst) {
				adapter = new SimpleAdapter(this.getApplicationContext(), listItem, // 数据源
						R.layout.list_cash, // ListItem的XML实现
						new String[] { "type", "cash", "status", "date" },
						new int[] { R.id.cash_type, R.id.cash_cash, R.id.cash_status, R.id.cash_date });

				list.setAdapter(adapter);
			}
			if (!isFirst) {
				adapter.notifyDataSetChanged();
			}
			// Later deliveries only notify, since isFirst stays false until initGridView sets it
			// again.
			isFirst = false;
			if (null != dialog) {
				dialog.dismiss();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {

		if (arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// getCount includes header and footer rows, so the test is whether the very last row
			// of any kind is visible.
			if (arg0.getLastVisiblePosition() == arg0.getCount() - 1 && !isLoadFinished) {
				moreView.setVisibility(View.VISIBLE);
				mHandler.sendEmptyMessage(0);
			} else {
				list.removeFooterView(moreView);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Message 0 sleeps one second on the handler's thread, the thread that created the activity,
	 * then calls loadMoreData; other codes are ignored.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				loadMoreData();
				break;
			}
		}
	};

	private void loadMoreData() {
		// Does nothing until loader is set; the id sent with every page is a fixed value.
		if (null != loader) {
			pageIndex++;
			loaderMap.put("pageIndex", "" + pageIndex);
			loaderMap.put("id", "939844");
			loader.startLoading(loaderMap);
		}
	}

	private void loadProgress() {
		dialog = new CustomProgressDialog(this, "数据加载中...");
		dialog.show();
	}

	@Override
	public void getCount(int count) {

	}

	@Override
	public void onCompletedDealerScoreList(List<ScoreItem> scoreList, int total) {

	}

	@Override
	public void onCompletedFailed(String error) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking expects onResume and onPause to be paired in each activity, hence
		// both overrides.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}

/*
 * Shows the dealer's cash records in a paged list, with the usable amount and a year-end validity
 * date above it. onCreate builds the views, and initData shows a loading indicator and loads page
 * zero; later pages load through the list's refresh listener. LoadMsgData shares pageIndex,
 * isFirstIn and cashItemlist across requests: each page with rows advances pageIndex and is
 * appended, while a refresh load resets the index and replaces the list.
 */
package net.bravitec.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.bravitec.extend.CashListAdapter;
import net.bravitec.http.Api;
import net.bravitec.model.CashItem;
import net.bravitec.util.LogApi;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.ShowLoading;
import net.bravitec.util.YDToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashActivity extends BaseActivity {
	private ArrayList<CashItem> cashItemlist = new ArrayList<CashItem>();
	private CashListAdapter cla;
	private PullToRefreshListView prList;
	private ListView list;
	/**
	 * Index of the next page to request; zeroed by a refresh load and advanced by one after each
	 * page that returns rows.
	 */
	private int pageIndex;
	private LinearLayout no_roupon_layout;
	/**
	 * True until the first response with rows or the first empty response; it decides between the
	 * empty layout and a toast.
	 */
	private boolean isFirstIn = true;
	private TextView txtCanUseCash;
	private TextView txtValidDate;
	private ImageView topbar_btn_back_id;
	@Override
	@SuppressLint("SimpleDateFormat")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash);
		// The amount comes from the stored "cash" preference, an empty string when unset, and is
		// filled into the R.string.txt_can_use_cash format.
		String cash = PreferenceUtil.getString("cash", "");
		txtCanUseCash = (TextView) findViewById(R.id.txt_use_cash);
		txtCanUseCash.setText(getResources().getString(R.string.txt_can_use_cash,cash));
		txtCanUseCash.setTextColor(getResources().getColor(R.color.color_white));
		
		SimpleDateFormat dataFormat =new SimpleDateFormat("yyyy");
//		引号里面写的是当前年号#  new Date()为获取当前系统时间
		txtValidDate = (TextView) findViewById(R.id.txt_date);
		// The validity date is always the last day of the current year by the device clock, built
		// from the four-digit year plus "-12-31".
		txtValidDate.setText(getResources().getString(R.string.txt_valid_date,dataFormat.format(new Date())+"-12-31")); 
		txtValidDate.setTextColor(getResources().getColor(R.color.color_white));
		
		txtCanUseCash.setGravity(Gravity.CENTER);
	
		prList = (PullToRefreshListView) findViewById(R.id.body_list);
		// Pull gestures are off; when the list fires its refresh listener, the listener calls
		// LoadMsgData(false) to fetch the next page without clearing the list.
		prList.setMode(PullToRefreshBase.Mode.DISABLED);
		list = prList.getRefreshableView();
		prList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				LoadMsgData(false);
			}
		});
		
		cla = new CashListAdapter(CashActivity.this, cashItemlist);
		list.setAdapter(cla);
		list.setDivider(null);
		
	      LayoutInflater inflater = LayoutInflater.from(CashActivity.this);  
	      LinearLayout headerLayout = (LinearLayout) inflater.inflate(R.layout.header_cash_list, null); 
				
		// The header row sits above the adapter rows inside the same list.
		list.addHeaderView(headerLayout);
		no_roupon_layout = (LinearLayout) findViewById(R.id.no_roupon_layout);

		//后退事件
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
		ShowLoading.showNoText(this);
		LoadMsgData(true);
	}

	/**
	 * isPullDownRefresh true starts again from page zero and replaces the list on success; false
	 * appends the page at the current pageIndex.
	 */
	private void LoadMsgData(final boolean isPullDownRefresh) {
		if (isPullDownRefresh) {
			pageIndex = 0;
		}
		Api api = new Api(CashActivity.this, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ShowLoading.dismiss();
				LogApi.DebugLog("test", "cash_responseInfo = " + responseInfo.result);
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					if (obj.has("code")) {
						String code = obj.getInt("code") + "";
						if ("0".equals(code)) {
							JSONObject data = obj.getJSONObject("data");

							JSONArray rows = data.getJSONArray("rows");
							if (rows != null && rows.length() > 0) {
								// Example: a first load sends page 0 and leaves pageIndex at 1, so
								// the next load asks for page 1.
								pageIndex++;
								isFirstIn = false;
								if (isPullDownRefresh) {
									// The list is cleared only once new rows have arrived, so a
									// refresh that fails or returns nothing keeps the old entries.
									cashItemlist.clear();
								}
								int lenth = rows.length();
								for (int i = 0; i < lenth; i++) {
									CashItem item =new CashItem();
									JSONObject items = rows.getJSONObject(i);
									if (items.has("id")) {
										item.setId(items.getLong("id"));
									}
									if (items.has("createTime")) {
										String createTime = String.valueOf(items.get("createTime"));
										SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
										// createTime is read as epoch milliseconds and shown as
										// local date and time.
										item.setCreateTime(sdf .format(new Date(Long.valueOf(createTime))));
									}

									if (items.has("cash")) {
										item.setCash(items.getInt("cash"));
									}

									if (items.has("name")) {
										item.setType(items.getString("name"));
									}
									cashItemlist.add(item);
								}

								cla.notifyDataSetChanged();

								// Keeps loading more while fewer rows are held than the server's
								// total; with total 25 and 20 loaded it stays on, and at 25 it is
								// removed.
								if (cashItemlist.size() < data.getInt("total")) {
									prList.setLoadMore();
								} else {
									prList.removeLoadMore();
								}
								prList.onRefreshComplete();
							} else {
								// An empty response before any rows have loaded shows the empty
								// layout. Any later empty response only shows a toast.
								if (isFirstIn) {
									isFirstIn = false;
									no_roupon_layout.setVisibility(View.VISIBLE);
								} else {
									YDToast.toastShort("没有更多了");
								}
								prList.removeLoadMore();
								prList.onRefreshComplete();
							}

						} else {
							// A non-zero code only ends the refresh state and leaves the list as
							// it was.
							prList.onRefreshComplete();
						}

					}

				} catch (JSONException e) {
					// A parse failure ends both the load-more and refresh states so the list is
					// not left waiting.
					cla.notifyDataSetChanged();
					prList.removeLoadMore();
					prList.onRefreshComplete();
					LogApi.DebugLog("test", "cash_json = " + e.getMessage());
					YDToast.toastShort("加载失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ShowLoading.dismiss();
				prList.removeLoadMore();
				prList.onRefreshComplete();
				LogApi.DebugLog("test", "cash_s = " + msg);
			}
		});
		
		// Sends the page index and the stored dealerId, or an empty string when none is stored.
		api.get_cash_list(pageIndex, PreferenceUtil.getString("dealerId", ""));
	}
	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent's onResume and onPause calls are paired so Umeng can time each visit to
		// this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}

/*
 * Shows a paged list of group-buy activities for the stored dealer, filtered by one of four status
 * tabs. getData clears the list and calls getMoreData with true; getMoreData sends one page
 * request, and its callback appends the parsed items, advances page and switches load-more on or
 * off against the server total. A tab click changes chooseActivityModule and reloads, and
 * listRequestSeq makes sure only the newest request's reply changes the list. Opening an item and
 * joining a group-buy (group_add) both first check network, login and checkStatus, and onStop
 * cancels the adapter's timers.
 */
package net.bravitec.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

import net.bravitec.extend.GroupListAdapter;
import net.bravitec.http.Api;
import net.bravitec.model.GroupList;
import net.bravitec.util.JSONUtils;
import net.bravitec.util.LogApi;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.ShowLoading;
import net.bravitec.util.YDToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购主页
 */
public class GroupActivity extends Activity {
	private ImageView topbar_btn_back_id;
	/** 请求页数 */
	private int page = 1;
	/** 选择的活动类型 */
	private String chooseActivityModule = "0";
	/** 自定义adapter **/
	private GroupListAdapter gla;
	/** listview */
	private ListView listView;
	/** 下拉列表控件 */
	private PullToRefreshListView body_list;
	/** 没数据指示 **/
	private LinearLayout no_roupon_layout;
	/**
	 * Tab labels; the selected tab is drawn in white and the other three in gray.
	 */
	private TextView group_all_text, group_soon_text, group_ing_text,
			group_end_text;
	/**
	 * One layout per tab; only the selected tab's layout is visible.
	 */
	private LinearLayout group_all_layout, group_soon_layout,
			group_ing_layout, group_end_layout;

	/**
	 * Given to the adapter in initViews; the code changes this list and then calls
	 * notifyDataSetChanged on the adapter.
	 */
	private ArrayList<GroupList> groupLists = new ArrayList<GroupList>();;
	/** Number of the latest list request; older responses are ignored. */
	private int listRequestSeq = 0;

	/**
	 * Loading starts from here, because initViews ends with the first getData call.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group);
		initViews();
	}

	private void initViews() {
		topbar_btn_back_id = (ImageView) findViewById(R.id.topbar_btn_back_id);
		// 设置监听事件
		topbar_btn_back_id.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		body_list = (PullToRefreshListView) findViewById(R.id.body_list);
		listView = body_list.getRefreshableView();
		gla = new GroupListAdapter(GroupActivity.this, groupLists);
		listView.setAdapter(gla);
		listView.setDivider(null);
		// 设置item监听事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int i,
					long id) {
				// The gates run in order: no network shows a toast, no login opens LoginActivity,
				// and checkStatus "0", "3" or "2" opens AuthResultActivity. Since "0" is the
				// default, a missing checkStatus also leads to AuthResultActivity. Any other
				// status opens the detail screen.
				if (!checkNetworkState()) {
					Toast.makeText(GroupActivity.this,
							getString(R.string.no_network), Toast.LENGTH_SHORT)
							.show();
				} else if (!PreferenceUtil.getBoolean("isLogin", false)) {
					System.out.println("未登陆");
					Intent intent = new Intent();
					intent.setClass(GroupActivity.this, LoginActivity.class);
					startActivityForResult(intent, 5678900);
				} else if ("0".equals(PreferenceUtil.getString("checkStatus", "0"))) {
					Intent intent = new Intent(GroupActivity.this,
							AuthResultActivity.class);
					startActivity(intent);
				} else if ("3".equals(PreferenceUtil.getString("checkStatus", "0"))) {
					Intent intent = new Intent(GroupActivity.this,
							AuthResultActivity.class);
					startActivity(intent);
				} else if ("2".equals(PreferenceUtil.getString("checkStatus", "0"))) {
					Intent intent = new Intent(GroupActivity.this,
							AuthResultActivity.class);
					startActivity(intent);
				} else {
					LogApi.DebugLog("test", "i = " + i);
					Intent intent = new Intent(GroupActivity.this,
							GroupDetailActivity.class);
					// With the header in front, tapping the first data row gives i = 1, which
					// reads groupLists index 0.
					Bundle bundle = new Bundle();
					// 列表头部占一个位置
					bundle.putString("id", groupLists.get(i - 1).getId() + "");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		// Pulling is disabled here; paging goes through the pull-up listener and the load-more
		// calls made in the response handler.
		body_list.setMode(PullToRefreshBase.Mode.DISABLED);
		// 设置加载更多监听器
		body_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			// Pulling up appends the next page without clearing the list.
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getMoreData(false);
			}
		});
		no_roupon_layout = (LinearLayout) findViewById(R.id.no_roupon_layout);
		group_all_text = (TextView) this.findViewById(R.id.group_all_text);
		group_soon_text = (TextView) this.findViewById(R.id.group_soon_text);
		group_ing_text = (TextView) this.findViewById(R.id.group_ing_text);
		group_end_text = (TextView) this.findViewById(R.id.group_end_text);
		group_all_layout = (LinearLayout) findViewById(R.id.group_all_layout);
		group_soon_layout = (LinearLayout) findViewById(R.id.group_soon_layout);
		group_ing_layout = (LinearLayout) findViewById(R.id.group_ing_layout);
		group_end_layout = (LinearLayout) findViewById(R.id.group_end_layout);
		// Each tab listener whitens its own label, grays the other three, shows only its own
		// layout, stores its module value ("1" for soon, "2" for ing, "4" for end, "0" for all)
		// and reloads from page 1.
		group_soon_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				group_soon_text.setTextColor(getResources().getColor(
						R.color.color_white));
				group_all_text.setTextColor(getResources().getColor(
						R.color.color_order_gray));
				group_all_layout.setVisibility(View.GONE);
				group_soon_layout.setVisibility(View.VISIBLE);
				group_ing_text.setTextColor(getResources().getColor(
						R.color.color_order_gray));
				group_ing_layout.setVisibility(View.GONE);
				group_end_text.setTextColor(getResources().getColor(
						R.color.color_order_gray));
				group_end_layout.setVisibility(View.GONE);
				chooseActivityModule = "1";
				getData();
			}
		});
		group_ing_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				group_ing_text.setTextColor(getResources().getColor(
						R.color.color_white));
				group_soon_text.setTextColor(getResources().getColor(
						R.color.color_order_gray));
				group_all_text.setTextColor(getResources().getColor(
						R.color.color_order_gray));
				group_all_layout.setVisibility(View.GONE);
				group_soon_layout.setVisibility(View.GONE);
				group_ing_layout.setVisibility(View.VISIBLE);
				group_end_text.setTextColor(getResources().getColor(
						R.color.color_order_gray));
				group_end_layout.setVisibility(View.GONE);
				chooseActivityModule = "2";
				getData();
			}
		});
		group_end_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				group_ing_text.setTextColor(getResources().getColor(
						R.color.color_order_gray));
				group_soon_text.setTextColor(getResources().getColor(
						R.color.color_order_gray));
				group_all_text.setTextColor(getResources().getColor(
						R.color.color_order_gray));
				group_all_layout.setVisibility(View.GONE);
				group_soon_layout.setVisibility(View.GONE);
				group_ing_layout.setVisibility(View.GONE);
				group_end_text.setTextColor(getResources().getColor(
						R.color.color_white));
				group_end_layout.setVisibility(View.VISIBLE);
				chooseActivityModule = "4";
				getData();
			}
		});
		group_all_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				group_ing_text.setTextColor(getResources().getColor(
						R.color.color_order_gray));
				group_soon_text.setTextColor(getResources().getColor(
						R.color.color_order_gray));
				group_all_text.setTextColor(getResources().getColor(
						R.color.color_white));
				group_all_layout.setVisibility(View.VISIBLE);
				group_soon_layout.setVisibility(View.GONE);
				group_ing_layout.setVisibility(View.GONE);
				group_end_text.setTextColor(getResources().getColor(
						R.color.color_order_gray));
				group_end_layout.setVisibility(View.GONE);
				chooseActivityModule = "0";
				getData();
			}
		});
		// The first load uses module "0" and page 1.
		getData();

	}

	/**
	 * 加载更多
	 */
	private void getMoreData(final boolean isPullDownRefresh) {
		// 如果是刷新
		if (isPullDownRefresh) {
			// Page must be reset before the request is sent, because the request at the end of
			// this method reads page.
			page = 1;
		}
		// Example: the user taps one tab (seq 1) and then another (seq 2). When the first reply
		// arrives, listRequestSeq is already 2, so that reply is dropped and the second tab's list
		// stays in place.
		final int seq = ++listRequestSeq;
		Api api = new Api(GroupActivity.this,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (seq != listRequestSeq) {
							return;
						}
						ShowLoading.dismiss();
						LogApi.DebugLog("test", "group_responseInfo = " + responseInfo.result);
						JSONObject jo;
						try {
							jo = new JSONObject(responseInfo.result);
							// Only code 0 changes the list; any other code just ends the refresh
							// and leaves items and page as they were.
							if (jo.has("code") && jo.getInt("code") == 0) {
								JSONObject jo1 = jo.getJSONObject("data");
								JSONArray ja = jo1
										.getJSONArray("activitySinkAll");
								// 每次成功请求后，页数相应的增大
								page++;
								// By this point page names the next page to ask for.
								GroupList groupList;
								// On a refresh the list is cleared again just before the new items
								// are added, so the first page always starts from an empty list.
								if (isPullDownRefresh) {
									// 清空列表
									groupLists.clear();
									gla.notifyDataSetChanged();
									ListView lv = (ListView) body_list
											.getRefreshableView();
									lv.setSelection(0);
								}
								if (ja != null && ja.length() > 0) {
									int length = ja.length();
									// 遍历JSONArray
									for (int i = 0; i < length; i++) {
										// 将json数据转为GroupList，并添加到列表中
										groupList = JSONUtils.fromJson(
												ja.getString(i), GroupList.class);
										groupLists.add(groupList);
									}
									gla.notifyDataSetChanged();
									if (isPullDownRefresh) {
										ListView lv = (ListView) body_list
												.getRefreshableView();
										lv.setSelection(0);
									}
									// Load-more stays on while fewer items are held than the
									// server's total. For example, with a total of 25 and 10 items
									// per page, the first page leaves 10 < 25 and keeps it on;
									// after the third page 25 is not below 25, so it is removed.
									if (groupLists.size() < jo1
											.getInt("total")) {
										body_list.setLoadMore();
									} else {
										body_list.removeLoadMore();
									}
									body_list.onRefreshComplete();
								} else {
									// 第一次刷新请求数据为空
									if (isPullDownRefresh) {
										// An empty first page shows the no-data layout; an empty
										// later page only shows a toast.
										no_roupon_layout.setVisibility(View.VISIBLE);
									} else {
										YDToast.toastShort("没有更多了");
									}
									// 数据已加载完
									body_list.onRefreshComplete();
									body_list.removeLoadMore();
								}

							} else {
								body_list.onRefreshComplete();
							}
						} catch (JSONException e) {
							// If parsing fails partway through, the items added before the failure
							// stay in the list and are shown.
							LogApi.DebugLog("test", "group_e = " + e.getMessage());
							gla.notifyDataSetChanged();
							body_list.onRefreshComplete();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the loading indicator is closed and the refresh completed.
						// page and the list stay as they were.
						ShowLoading.dismiss();
						LogApi.DebugLog("test", "group_s = " + msg);
						body_list.onRefreshComplete();

					}
				});
		// The request carries the current page, the stored dealerId (or "" if none is stored) and
		// the module of the selected tab.
		api.get_group_list(page + "", PreferenceUtil.getString("dealerId", ""),
				chooseActivityModule);
	}

	/**
	 * Called from initViews and from each tab click: it hides the no-data view, empties the list,
	 * scrolls to the top and then fetches page 1.
	 */
	private void getData() {
		no_roupon_layout.setVisibility(View.GONE);
		groupLists.clear();
		gla.notifyDataSetChanged();
		ListView lv = (ListView) body_list.getRefreshableView();
		lv.setSelection(0);
		getMoreData(true);
	}

	/**
	 * Joins the group-buy for gl behind the same gates as an item click. The response updates gl
	 * itself; position is not used.
	 */
	public void group_add(final GroupList gl, final int position){
		if (!checkNetworkState()) {
			Toast.makeText(GroupActivity.this,
					getString(R.string.no_network), Toast.LENGTH_SHORT)
					.show();
		} else if (!PreferenceUtil.getBoolean("isLogin", false)) {
			System.out.println("未登陆");
			Intent intent = new Intent();
			intent.setClass(GroupActivity.this, LoginActivity.class);
			startActivityForResult(intent, 5678900);
		} else if ("0".equals(PreferenceUtil.getString("checkStatus", "0"))) {
			Intent intent = new Intent(GroupActivity.this,
					AuthResultActivity.class);
			startActivity(intent);
		} else if ("3".equals(PreferenceUtil.getString("checkStatus", "0"))) {
			Intent intent = new Intent(GroupActivity.this,
					AuthResultActivity.class);
			startActivity(intent);
		} else if ("2".equals(PreferenceUtil.getString("checkStatus", "0"))) {
			Intent intent = new Intent(GroupActivity.this,
					AuthResultActivity.class);
			startActivity(intent);
		}else {
			Api api = new Api(
					GroupActivity.this,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							JSONObject jo;
							try {
								LogApi.DebugLog("test",
										"bm_responseInfo = " + responseInfo.result);
								jo = new JSONObject(responseInfo.result);
								if (jo.has("code") && jo.getInt("code") == 0) {
									Toast.makeText(GroupActivity.this, "报名成功", Toast.LENGTH_SHORT).show();
									JSONObject jo1 = jo.getJSONObject("data");
									// The item that was joined is updated directly, whatever
									// groupLists holds when the response arrives.
									GroupList groupList1 = gl;
									// The joined item is marked with sink status 1 locally, and
									// its groupon amount and activity status are taken from the
									// response data. Any other code, or a parse error, leaves gl
									// unchanged and shows nothing.
									groupList1.setActivitySinkStatus(1);
									groupList1.setGrouponAmount(jo1
											.getInt("grouponAmount"));
									groupList1.setActivityStatus(jo1
											.getInt("activityStatus"));
									gla.notifyDataSetChanged();
								}
							} catch (JSONException e) {

							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							LogApi.DebugLog("test", "ga_s = " + msg);

						}
					});
			// The join request sends the stored dealerId and the item's id as strings.
			api.group_add(PreferenceUtil.getString("dealerId", ""),
					gl.getId() + "");
		}
	}
	/**
	 * The adapter's timers are cancelled each time the activity stops; gla is checked for null
	 * because onStop does not depend on initViews having set it.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if(gla != null){
			gla.cancelAllTimers();
		}
	}
	
	/**
	 * Returns false when there is no active network; otherwise it returns whether that network is
	 * available.
	 */
	protected  boolean checkNetworkState() {  
	     boolean flag = false;  
	     //得到网络连接信息  
	     ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
	     //去进行判断网络是否连接  
	     if (manager.getActiveNetworkInfo() != null) {  
	        flag = manager.getActiveNetworkInfo().isAvailable();  
	     }   
	     return flag;  
	 } 
}

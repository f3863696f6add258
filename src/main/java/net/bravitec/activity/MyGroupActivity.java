/*
 * Lists the user's groupon orders in a pull-to-refresh list with four filter tabs. A tab click
 * restyles the tabs, stores a filter value and calls getData. getData empties the list and starts
 * a first-page request through getMoreData. Later pulls append further pages. Each request
 * captures a sequence number, so a success reply to an older request is dropped. Page count and
 * list contents are shared state between the tabs, the refresh listener and the response
 * callbacks.
 */
package net.bravitec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

import net.bravitec.extend.MyGroupListAdapter;
import net.bravitec.http.Api;
import net.bravitec.model.MyGroupon;
import net.bravitec.util.JSONUtils;
import net.bravitec.util.LogApi;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.ShowLoading;
import net.bravitec.util.YDToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGroupActivity extends Activity {
	private ImageView topbar_btn_back_id;

	private PullToRefreshListView body_list;
	private ListView listView;
	private MyGroupListAdapter mgla;

	private TextView group_all_text,group_soon_text,group_ing_text,group_end_text;
	private LinearLayout group_all_layout,group_soon_layout,group_ing_layout,group_end_layout;

	private LinearLayout no_roupon_layout;

	/**
	 * This is the next page number to request. A first load resets it to 1, and only a non-empty
	 * page advances it.
	 */
	private int page = 1;
	/**
	 * Incremented for every request; a success callback compares its captured value with this, so
	 * only the latest request changes the list.
	 */
	private int requestSeq = 0;

	/**
	 * Filter value sent with every list request. The all tab sets 0 and the other tabs set 1, 2
	 * and 4.
	 */
	private String chooseActivityModule = "0";
	/**
	 * List handed to the adapter; every change here is followed by notifyDataSetChanged.
	 */
	private ArrayList<MyGroupon> myGroupons = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_group);
		topbar_btn_back_id = (ImageView) findViewById(R.id.topbar_btn_back_id);
		topbar_btn_back_id.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		body_list = (PullToRefreshListView) findViewById(R.id.body_list);
		listView = body_list.getRefreshableView();
		mgla = new MyGroupListAdapter(MyGroupActivity.this,myGroupons);
		listView.setAdapter(mgla);
		listView.setDivider(null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i,
					long id) {
				LogApi.DebugLog("test", "i = "+i);
				Intent in = new Intent(MyGroupActivity.this,GroupDetailActivity.class);
				Bundle bundle = new Bundle();
				// position is offset by the list's refresh header
				bundle.putString("id", ""+myGroupons.get(i-1).getId());
				in.putExtras(bundle);
				startActivity(in);
			}
		});
		// Pulling starts disabled; the refresh listener only ever asks for the next page, never
		// the first.
		body_list.setMode(PullToRefreshBase.Mode.DISABLED);
		body_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getMoreData(false);
			}
		});

		no_roupon_layout = (LinearLayout) findViewById(R.id.no_roupon_layout);

		group_all_text = (TextView) findViewById(R.id.group_all_text);
		group_soon_text = (TextView) findViewById(R.id.group_soon_text);
		group_ing_text = (TextView) findViewById(R.id.group_ing_text);
		group_end_text = (TextView) findViewById(R.id.group_end_text);

		group_all_layout = (LinearLayout) findViewById(R.id.group_all_layout);
		group_soon_layout = (LinearLayout) findViewById(R.id.group_soon_layout);
		group_ing_layout = (LinearLayout) findViewById(R.id.group_ing_layout);
		group_end_layout = (LinearLayout) findViewById(R.id.group_end_layout);

		// Each tab handler marks its own text white and the other three gray, and shows only its
		// own indicator layout. It then stores its filter value and restarts the list through
		// getData.
		group_soon_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				group_soon_text.setTextColor(getResources().getColor(R.color.color_white));
				group_all_text.setTextColor(getResources().getColor(R.color.color_order_gray));
				group_all_layout.setVisibility(View.GONE);
				group_soon_layout.setVisibility(View.VISIBLE);

				group_ing_text.setTextColor(getResources().getColor(R.color.color_order_gray));
				group_ing_layout.setVisibility(View.GONE);
				group_end_text.setTextColor(getResources().getColor(R.color.color_order_gray));
				group_end_layout.setVisibility(View.GONE);

				chooseActivityModule = "1";
				getData();
			}
		});
		group_ing_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				group_ing_text.setTextColor(getResources().getColor(R.color.color_white));
				group_soon_text.setTextColor(getResources().getColor(R.color.color_order_gray));
				group_all_text.setTextColor(getResources().getColor(R.color.color_order_gray));
				group_all_layout.setVisibility(View.GONE);
				group_soon_layout.setVisibility(View.GONE);
				group_ing_layout.setVisibility(View.VISIBLE);

				group_end_text.setTextColor(getResources().getColor(R.color.color_order_gray));
				group_end_layout.setVisibility(View.GONE);

				chooseActivityModule = "2";
				getData();
			}
		});
		group_end_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				group_ing_text.setTextColor(getResources().getColor(R.color.color_order_gray));
				group_soon_text.setTextColor(getResources().getColor(R.color.color_order_gray));
				group_all_text.setTextColor(getResources().getColor(R.color.color_order_gray));
				group_all_layout.setVisibility(View.GONE);
				group_soon_layout.setVisibility(View.GONE);
				group_ing_layout.setVisibility(View.GONE);

				group_end_text.setTextColor(getResources().getColor(R.color.color_white));
				group_end_layout.setVisibility(View.VISIBLE);

				chooseActivityModule = "4";
				getData();
			}
		});
		group_all_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				group_ing_text.setTextColor(getResources().getColor(R.color.color_order_gray));
				group_soon_text.setTextColor(getResources().getColor(R.color.color_order_gray));
				group_all_text.setTextColor(getResources().getColor(R.color.color_white));
				group_all_layout.setVisibility(View.VISIBLE);
				group_soon_layout.setVisibility(View.GONE);
				group_ing_layout.setVisibility(View.GONE);

				group_end_text.setTextColor(getResources().getColor(R.color.color_order_gray));
				group_end_layout.setVisibility(View.GONE);

				chooseActivityModule = "0";
				getData();
			}
		});
		// The first load uses the all filter set at declaration.
		getData();
	}

	/**
	 * Clears and redraws before requesting, so results from another tab never stay visible while
	 * the new filter loads.
	 */
	private void getData(){
		no_roupon_layout.setVisibility(View.GONE);
		myGroupons.clear();
		mgla.notifyDataSetChanged();
		body_list.getRefreshableView().setSelection(0);
		getMoreData(true);
	}

	/**
	 * Requests one page for the current filter. With isFirstIn true it is a fresh load, which
	 * shows the loading dialog and resets page; with false it appends the next page after a pull.
	 */
	private void getMoreData(final boolean isFirstIn) {
		if(isFirstIn){
			ShowLoading.showNoText(this);
			page = 1;
		}
		// If another request starts before this one answers, requestSeq moves past this value and
		// the reply is ignored.
		final int seq = ++requestSeq;
		new Api(MyGroupActivity.this, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Returns before dismissing the loading dialog, which is left to the newer
				// request's callback.
				if (seq != requestSeq)
					return;
				ShowLoading.dismiss();
				LogApi.DebugLog("test", "group_responseInfo = "+responseInfo.result);
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					if(object.has("code")){
						int code = object.getInt("code");
						if(code == 0){
							JSONObject data_object = object.getJSONObject("data");
							JSONArray body_array = data_object.getJSONArray("grouponOrderAll");
							if(body_array != null && body_array.length() > 0){
								// A first load on page 1 returning 10 of total 25 sets page to 2
								// and keeps load-more on, since 10 < 25. Page 2 brings the count
								// to 20 and page to 3. Page 3 adds 5, and since 25 is not below 25
								// load-more is removed.
								page++;
								// A first page replaces the list; a response to an older request
								// was dropped above.
								if(isFirstIn)
									myGroupons.clear();
								for(int i=0,length=body_array.length();i<length;i++){
									MyGroupon mg = JSONUtils.fromJson(body_array.getString(i), MyGroupon.class);
									myGroupons.add(mg);
								}
								mgla.notifyDataSetChanged();
								if (myGroupons.size() < data_object.getInt("total"))
									body_list.setLoadMore();
								else
									body_list.removeLoadMore();
								body_list.onRefreshComplete();
							}else{
								// An empty page means no orders at all on a first load, or the end
								// of the list when appending.
								if(isFirstIn)
									no_roupon_layout.setVisibility(View.VISIBLE);
								else
									YDToast.toastShort("没有更多了");
								body_list.removeLoadMore();
								body_list.onRefreshComplete();
							}
						}else{
							// A non-zero code only ends the refresh indicator; the list stays as
							// cleared or as it was.
							body_list.onRefreshComplete();
						}
					}
				} catch (JSONException e) {
					// Items added from this page before the failure stay in the list, and the
					// refresh ends.
					LogApi.DebugLog("test", "group_e = "+e.getMessage());
					mgla.notifyDataSetChanged();
					body_list.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogApi.DebugLog("test", "group_s = "+msg);
				// A failure ends loading and refresh without changing page or the list, so the
				// next pull asks for the same page again.
				ShowLoading.dismiss();
				body_list.onRefreshComplete();
			}
		}).get_my_group_list(page+"", PreferenceUtil.getString("dealerId", ""),chooseActivityModule);
	}
}

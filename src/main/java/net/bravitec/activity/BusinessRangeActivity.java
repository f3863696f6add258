/*
 * Lets the user pick one business scope from a two-level list fetched from the server, then hands
 * the choice back through AuthActivity's static fields. The current choice arrives in
 * AuthActivity.ids as comma-separated ids, and matching items are shown checked. initData puts
 * root items (parentId 0) in fatherDatas and, at the same index in childDatas, each root's
 * children, then expands the group holding the first preselected item. Tapping a childless group
 * or any child clears every check, checks that item, writes its name and id to AuthActivity and
 * finishes.
 */
package net.bravitec.activity;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

import net.bravitec.extend.BusinessRangeAdapter;
import net.bravitec.http.Api;
import net.bravitec.model.BusinessItem;
import net.bravitec.util.JSONUtils;
import net.bravitec.util.LogApi;
import net.bravitec.util.ShowLoading;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessRangeActivity extends BaseActivity {

	private ExpandableListView businessList;
	private List<BusinessItem> fatherDatas = new ArrayList<BusinessItem>();
	/**
	 * Index-aligned with fatherDatas: entry i holds the children of root i, and both lists have
	 * the same size after a successful load.
	 */
	private List<List<BusinessItem>> childDatas = new ArrayList<List<BusinessItem>>();
	private BusinessRangeAdapter businessRangeAdapter;
	private Context context;
	private ImageView btnBackId;
	/**
	 * Items whose id is in ids, in reply order; only the first decides which group is expanded.
	 */
	private ArrayList<BusinessItem> chooseItems = new ArrayList<BusinessItem>();
	private ArrayList<Integer> ids;
	private TextView titlebar_tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_range);
		setActionBarLayout(R.layout.top_bar_layout);
		context = this;
		businessList = (ExpandableListView) findViewById(R.id.expendlist);
		titlebar_tv_title = (TextView) findViewById(R.id.titlebar_tv_title);
		btnBackId = (ImageView) findViewById(R.id.topbar_btn_back_id);
		businessRangeAdapter = new BusinessRangeAdapter(fatherDatas, childDatas, context);
		businessList.setAdapter(businessRangeAdapter);
		titlebar_tv_title.setText(getString(R.string.business_scope));
		btnBackId.setVisibility(View.VISIBLE);
		businessList.setGroupIndicator(null);
		ids = new ArrayList<Integer>();
		// Every comma-separated part must parse as an int, e.g. "3,17" gives [3, 17]; an empty
		// part such as in "3,,17" makes parseInt throw.
		if (AuthActivity.ids != null && AuthActivity.ids.length() > 0) {
			String[] splits = AuthActivity.ids.split(",");
			if (splits.length > 0) {
				for (String string : splits) {
					ids.add(Integer.parseInt(string));
				}
			}
		}
		initData();
		businessList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

				// Only a group with no children acts as a selection; for other groups the listener
				// does nothing and returns false, so the default expand or collapse happens.
				if (childDatas.get(groupPosition).size() == 0) {
					clearAllSelectImg();
					// 父级数据check图片的处理
					fatherDatas.get(groupPosition).setIsCheck(true);
					businessRangeAdapter.notifyDataSetChanged();
					// 处理选中的时候
					LogApi.DebugLog("ids===", "========str===" + fatherDatas.get(groupPosition).getName() + "===ids===" + fatherDatas.get(groupPosition).getId());
					AuthActivity.business_scope_text.setText(fatherDatas.get(groupPosition).getName());
					// The new choice replaces the previous one with this single id.
					AuthActivity.ids = fatherDatas.get(groupPosition).getId() + "";
					BusinessRangeActivity.this.finish();
				}

				return false;
			}
		});
		businessList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

				clearAllSelectImg();
				// 一级数据check图片的处理
				childDatas.get(groupPosition).get(childPosition).setIsCheck(true);
				businessRangeAdapter.notifyDataSetChanged();
				// 处理选中的时候
				LogApi.DebugLog("ids===", "========str===" + childDatas.get(groupPosition).get(childPosition).getName() + "===ids==="
						+ childDatas.get(groupPosition).get(childPosition).getId());
				AuthActivity.business_scope_text.setText(childDatas.get(groupPosition).get(childPosition).getName());
				AuthActivity.ids = childDatas.get(groupPosition).get(childPosition).getId() + "";
				BusinessRangeActivity.this.finish();
				return false;
			}
		});
	}

	

	/**
	 * Walks both lists by the same index, relying on childDatas having an entry for every root.
	 */
	private void clearAllSelectImg() {
		for (int i = 0; i < fatherDatas.size(); i++) {
			fatherDatas.get(i).setIsCheck(false);
			for (BusinessItem child : childDatas.get(i)) {
				child.setIsCheck(false);
			}
		}
	}

	private void initData() {
		ShowLoading.showNoText(context);
		Api api = new Api(BusinessRangeActivity.this, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String s) {
				LogApi.DebugLog("test", "s = " + s.toString());
				ShowLoading.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogApi.DebugLog("test", "responseInfo = " + responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if (jsonObject.has("code")) {
						if (0 == jsonObject.getInt("code")) {
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							List<BusinessItem> businessItems = new ArrayList<BusinessItem>();
							int count = jsonArray.length();
							for (int i = 0; i < count; i++) {
								BusinessItem businessItem = JSONUtils.fromJson(jsonArray.getString(i), BusinessItem.class);
								// The check state is set on the parsed item before it is sorted
								// into a list, so preselected items show as checked once the
								// adapter refreshes.
								if (hasId(businessItem.getId())) {
									businessItem.setIsCheck(true);
									chooseItems.add(businessItem);
								}
								// An item whose parentId matches no root is kept in businessItems
								// but never shown: {1, parent 0}, {5, parent 1} and {9, parent 4}
								// give one group 1 with child 5, and 9 is dropped.
								if (businessItem.getParentId() == 0) {
									fatherDatas.add(businessItem);
								}else{
									businessItems.add(businessItem);
								}
							}

							for (BusinessItem item : fatherDatas) {
								List<BusinessItem> childItems = new ArrayList<BusinessItem>();
								for (BusinessItem childItem : businessItems) {
									if (item.getId() == childItem.getParentId()) {
										childItems.add(childItem);
									}
								}
								childDatas.add(childItems);
							}
							
							if (chooseItems.size()>0) {
								for (int i=0;i<fatherDatas.size();i++) {
									// Matches the parent id of the first chosen item; a chosen
									// root item has parentId 0 and so matches only a group whose
									// id is 0.
									if (chooseItems.get(0).getParentId()==fatherDatas.get(i).getId()) {
										businessList.expandGroup(i);
										break;
									}
								}
							}
							businessRangeAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					// Clears all three lists so the adapter shows nothing rather than part of a
					// reply.
					LogApi.DebugLog("test", "parse error = " + e.toString());
					fatherDatas.clear();
					childDatas.clear();
					chooseItems.clear();
					businessRangeAdapter.notifyDataSetChanged();
				}
				// Reached after success, after a non-zero code and after a parse error, so the
				// loading indicator closes in each of these cases.
				ShowLoading.dismiss();
			}
		});
		api.getBrandLib();

	}

	/**
	 * ids holds Integer and contains boxes id, so the comparison is by value.
	 */
	private boolean hasId(int id) {
		if (ids.contains(id)) {
			return true;
		}
		return false;
	}

	public void setActionBarLayout(int resLayout) {
		ActionBar actionBar = getActionBar();
		// Without an action bar nothing happens; otherwise the inflated layout fills the bar and
		// the home icon is hidden.
		if (null != actionBar) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(resLayout, null);
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(v, params);
		}
	}
	
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.topbar_btn_back_id) {
			finish();
			// Passing 0 for both animations right after finish suppresses the exit transition.
			overridePendingTransition(0, 0);
		}
	}
}

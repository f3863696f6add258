/*
 * Lets the user pick a business scope from a list loaded through Api.getBrandLib and hands the
 * choice back to AuthActivity through its static fields. onCreate wires the submit button and row
 * taps, parses the comma-separated AuthActivity.ids into the ids list, then initView sends the
 * request; each parsed item whose id is in ids starts checked. Row taps keep the items' check
 * flags, oldItem and chooseItems in step, and submit joins chooseItems into a name string and an
 * id string that are written to AuthActivity before the screen finishes.
 */
package net.bravitec.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

import net.bravitec.extend.BusinessListAdapter;
import net.bravitec.http.Api;
import net.bravitec.model.BusinessItem;
import net.bravitec.util.JSONUtils;
import net.bravitec.util.LogApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessScopeActivity extends BaseActivity {//经营范围

	private ListView body_list;
	private BusinessListAdapter bla;
	private ArrayList<BusinessItem> businessItems = new ArrayList<BusinessItem>();
	private ArrayList<BusinessItem> chooseItems = new ArrayList<BusinessItem>();
	/**
	 * Ids already chosen, read from AuthActivity.ids in onCreate; hasId checks rows against this
	 * list as they arrive, so it must be filled before initView runs.
	 */
	private ArrayList<Integer> ids;
	private ImageView btnBackId;
	private TextView topbar_txt_submit_id;
	private TextView titlebar_tv_title;
	/**
	 * The row last checked by a tap or by preselection; a tap on a different unchecked row
	 * unchecks this one first.
	 */
	private BusinessItem oldItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_scope);
		setActionBarLayout(R.layout.top_bar_layout);

		titlebar_tv_title = (TextView) findViewById(R.id.titlebar_tv_title);
		titlebar_tv_title.setText(getString(R.string.business_scope));

		btnBackId = (ImageView) findViewById(R.id.topbar_btn_back_id);
		btnBackId.setVisibility(View.VISIBLE);

		topbar_txt_submit_id = (TextView) findViewById(R.id.topbar_txt_submit_id);
		topbar_txt_submit_id.setVisibility(View.VISIBLE);
		topbar_txt_submit_id.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submitting with nothing checked only shows a toast and keeps the screen open.
				if (chooseItems.size() < 1) {
					Toast.makeText(BusinessScopeActivity.this, "请至少选择一项公司经营范围", Toast.LENGTH_SHORT).show();
					return;
				}

				String text = "";
				String ids = "";
				for (int i = 0, l = chooseItems.size(); i < l; i++) {

					text += chooseItems.get(i).getName();
					ids += chooseItems.get(i).getId();

					// Adds a comma after every entry except the last; for items named A and B with
					// ids 3 and 5 this yields "A,B" and "3,5".
					if (l > 1 && i < l - 1) {
						text += ",";
						ids += ",";
					}
				}

				// Results go back through AuthActivity's static members rather than through an
				// activity result.
				AuthActivity.business_scope_text.setText(text);
				AuthActivity.ids = ids;
				BusinessScopeActivity.this.finish();
			}
		});
		
		body_list = (ListView) findViewById(R.id.body_list);
		bla = new BusinessListAdapter(this, businessItems);
		body_list.setAdapter(bla);
		body_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Tapping an unchecked row makes it the only entry in chooseItems; tapping a
				// checked row unchecks it and removes it, which can leave nothing chosen.
				if (!businessItems.get(position).isCheck()) {

					if (oldItem != null) {
						oldItem.setIsCheck(false);
					}

					businessItems.get(position).setIsCheck(true);
					oldItem = businessItems.get(position);

					chooseItems.clear();
					chooseItems.add(businessItems.get(position));
				} else {
					businessItems.get(position).setIsCheck(false);
					chooseItems.remove(businessItems.get(position));
					oldItem = null;
				}

				// Redraws the rows so the changed check flags show.
				bla.notifyDataSetChanged();
			}
		});

		ids = new ArrayList<Integer>();
		if (AuthActivity.ids != null && AuthActivity.ids.length() > 0) {
			// Each piece is passed to parseInt as a decimal integer; "3,5" gives ids 3 and 5.
			String id[] = AuthActivity.ids.split(",");
			if (id.length > 0) {
				for (String i : id) {
					ids.add(Integer.parseInt(i));
				}
			}
		}

		// 初始化界面
		initView();

	}

	private void initView() {
		Api api = new Api(this, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				LogApi.DebugLog("test", "responseInfo = " + responseInfo.result);

				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					if (obj.has("code")) {
						// A missing "code" or a non-zero code leaves the list empty with no
						// message. Malformed JSON shows a toast.
						String code = obj.getInt("code") + "";
						if ("0".equals(code)) {

							JSONArray array = obj.getJSONArray("data");
							int lenth = array.length();
							for (int i = 0; i < lenth; i++) {
								BusinessItem item = JSONUtils.fromJson(array.getString(i), BusinessItem.class);

								// Every item whose id was chosen before is checked and added, so
								// chooseItems can hold several entries here, with oldItem left at
								// the last of them.
								if (hasId(item.getId())) {
									item.setIsCheck(true);
									chooseItems.add(item);
									oldItem = item;
								}

								businessItems.add(item);
							}
							bla.notifyDataSetChanged();
						}

					}

				} catch (JSONException e) {
					LogApi.DebugLog("test", "e = " + e.toString());
					Toast.makeText(BusinessScopeActivity.this, "经营范围数据解析失败", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogApi.DebugLog("test", "s = " + msg.toString());
			}

		});
		api.getBrandLib();
	}

	private boolean hasId(int id) {
		return ids.contains(Integer.valueOf(id));
	}

	/**
	 * Replaces the action bar's content with the inflated layout stretched to full width and
	 * height and hides the home icon; nothing happens when the activity has no action bar.
	 */
	public void setActionBarLayout(int layoutId) {

		ActionBar actionBar = getActionBar();
		if (null != actionBar) {

			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(layoutId, null);
			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(v, layout);

		}

	}

	/**
	 * Back-button handler: finishes with no closing animation, since overridePendingTransition(0,
	 * 0) clears it; any other view id is ignored.
	 */
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.topbar_btn_back_id:
			finish();
			overridePendingTransition(0, 0);
			break;
		default:
			break;
		}
	}
}

/*
 * Shows the exchange records returned by the server for the dealer id stored in preferences, a
 * page at a time, and lets the user select records and delete them. getDate appends each page to
 * exchangeRecordList, which the adapter renders directly, so each change to the list is followed
 * by notifyDataSetChanged and a recount in getSelectedNum. Deletion goes through deletScoreByIds,
 * either for one long-pressed record or for all selected ones. Local rows are removed only after
 * the server reports success. The page counter, the isAllSelect flag and the list are state that
 * loading, selection and deletion all share.
 */
package net.bravitec.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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

import java.util.ArrayList;
import java.util.Iterator;

import net.bravitec.extend.ExchangeRecordListAdapter;
import net.bravitec.http.Api;
import net.bravitec.model.ExchangeRecord;
import net.bravitec.myview.CommonDialog;
import net.bravitec.util.JSONUtils;
import net.bravitec.util.LogApi;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.ResponseUtils;
import net.bravitec.util.ShowLoading;
import net.bravitec.util.YDToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeRecordActivity extends BaseActivity {
	
	/**
	 * ButterKnife fields are assigned directly by ExchangeRecordActivity_ViewBinding, so they must
	 * stay non-private.
	 */
	@BindView(R.id.edit_txt)
	TextView editTxt;
	@BindView(R.id.all_choose_button)
	ImageView allChooseButton;
	@BindView(R.id.bottom_container)
	LinearLayout bottomContainer;
	
	private ExchangeRecordListAdapter erla;
	/**
	 * The adapter holds this same list instance, so it is mutated in place and never replaced.
	 */
	private ArrayList<ExchangeRecord> exchangeRecordList = new ArrayList<>();
	
	private ImageView topbar_btn_back_id;
	private LinearLayout no_roupon_layout;
	private PullToRefreshListView body_list;
	/**
	 * Next page to request: reset to 1 on a first load and advanced only after a response with
	 * code 0.
	 */
	private int page = 1;
	private Context context;
	private TextView hasSelectItemNum;
	/**
	 * When true, records from later page loads are selected as they arrive, so select-all also
	 * covers rows added afterwards.
	 */
	private boolean isAllSelect;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_record);
		context = this;
		ButterKnife.bind(this);
		
		no_roupon_layout = (LinearLayout) findViewById(R.id.no_roupon_layout);
		hasSelectItemNum = (TextView) findViewById(R.id.has_select_item_num);
		topbar_btn_back_id = (ImageView) findViewById(R.id.topbar_btn_back_id);
		topbar_btn_back_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		body_list = (PullToRefreshListView) findViewById(R.id.body_list);
		// Pull gestures are disabled, and a refresh here always appends the next page (isFirstIn
		// false) rather than reloading from page 1.
		body_list.setMode(PullToRefreshBase.Mode.DISABLED);
		body_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
				getDate(false);
			}
		});
		ListView realListView = body_list.getRefreshableView();
		erla = new ExchangeRecordListAdapter(this, exchangeRecordList);
		realListView.setAdapter(erla);
		realListView.setDivider(null);
		// The first load shows the loading indicator and restarts from page 1.
		getDate(true);
		realListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are taken as one ahead of list indices: tapping the first record gives
				// position 1 and index 0.
				if (exchangeRecordList.get(position - 1).isSelected()) {
					exchangeRecordList.get(position - 1).setSelected(false);
				} else {
					exchangeRecordList.get(position - 1).setSelected(true);
				}
				erla.notifyDataSetChanged();
				getSelectedNum();
			}
		});
		realListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// Single-record deletion is offered only outside edit mode. The method returns
				// true in every case, which consumes the long press so no item click follows it.
				if("编辑".equals(editTxt.getText().toString())){
					final CommonDialog commonDialog = new CommonDialog(context);
					commonDialog.setTitle("删除积分记录");
					commonDialog.setMessage("确定删除记录吗？删除后无法恢复哦！");
					commonDialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							commonDialog.dismiss();
							// A non-negative index tells deletScoreByIds to remove this one record
							// rather than every selected one.
							deletScoreByIds(exchangeRecordList.get(position - 1).getId() + "", position - 1);
						}
					});
					commonDialog.show();
				}
				return true;
			}
		});
	}
	
	/**
	 * Requests the current page. On success it parses each element of data.list into an
	 * ExchangeRecord and appends it. It then decides between load-more and end of list by
	 * comparing the list size with data.total.
	 */
	private void getDate(final boolean isFirstIn) {
		if (isFirstIn) {
			ShowLoading.showNoText(context);
			page = 1;
		}
		new Api(this, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				ShowLoading.dismiss();
				try {
					JSONObject obj = new JSONObject(arg0.result);
					// A response without code 0 leaves the list and the footer as they were and
					// only completes the refresh.
					if (obj.has("code") && (obj.getInt("code") == 0)) {
						JSONObject objData = obj.getJSONObject("data");
						JSONArray list = objData.getJSONArray("list");
						page++;
						if (isFirstIn){
							// The list is cleared only once a first-load response succeeds, so a
							// failed reload keeps the old rows on screen.
							exchangeRecordList.clear();
						}
						if (null != list && list.length() > 0) {
							int length = list.length();
							for (int i = 0; i < length; i++) {
								ExchangeRecord er = JSONUtils.fromJson(list.getString(i), ExchangeRecord.class);
								if (isAllSelect) {
									er.setSelected(true);
								}
								exchangeRecordList.add(er);
							}
							erla.notifyDataSetChanged();
							getSelectedNum();
							// For example, with total 25, the first page of 20 leaves 20 < 25 and
							// keeps load-more. Once 25 rows are loaded, load-more is removed.
							if (exchangeRecordList.size() < objData.getInt("total")) {
								body_list.setLoadMore();
							} else {
								body_list.removeLoadMore();
							}
							body_list.onRefreshComplete();
						} else {
							// An empty page means nothing exists on a first load, so the empty
							// layout is shown. On a later page it only means the end was reached,
							// so a toast is shown instead.
							if (isFirstIn) {
								no_roupon_layout.setVisibility(View.VISIBLE);
							} else {
								YDToast.toastShort("没有更多了");
							}
							body_list.removeLoadMore();
							body_list.onRefreshComplete();
						}
					} else {
						body_list.onRefreshComplete();
					}
				} catch (JSONException je) {
					body_list.onRefreshComplete();
					YDToast.toastShort("加载失败");
				}
			}
			
			@Override
			public void onFailure(HttpException e, String s) {
				ShowLoading.dismiss();
				body_list.removeLoadMore();
				body_list.onRefreshComplete();
			}
		}).get_exchange_record_list(page + "", PreferenceUtil.getString("dealerId", ""));
		
	}
	
	/**
	 * Joins the ids of selected records with commas, dropping the trailing comma. Selected ids 3
	 * and 7 give "3,7", and no selection gives "".
	 */
	private String getIds() {
		String ids = "";
		for (ExchangeRecord er : exchangeRecordList) {
			if (er.isSelected()) {
				ids += er.getId() + ",";
			}
		}
		if (ids.endsWith(",")) {
			ids = ids.substring(0, ids.length() - 1);
		}
		LogApi.DebugLog("test", "===ids===" + ids);
		return ids;
	}
	
	/**
	 * longPressItemId >= 0 marks a single long-pressed record, and -1 marks a batch of the
	 * selected records. The index itself is used only for that choice.
	 */
	private void deletScoreByIds(final String ids, final int longPressItemId) {
		new Api(context, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogApi.DebugLog("test", "delete_score=====" + responseInfo.result);
				if (ResponseUtils.isSuccess(responseInfo.result)){
					if (longPressItemId >= 0) {
						Iterator<ExchangeRecord> iter = exchangeRecordList.iterator();
						while (iter.hasNext()) {
							// Matches by comparing each record's id, as a string, with ids. This
							// removes every record whose id equals it, not only the one at the
							// pressed index.
							if ((iter.next().getId() + "").equals(ids)) {
								iter.remove();
							}
						}
						erla.notifyDataSetChanged();
						if (exchangeRecordList.size() == 0) no_roupon_layout.setVisibility(View.VISIBLE);
					} else {
						deleteLocalMsgByIds();
					}
					getSelectedNum();
					YDToast.toastShort("删除成功");
				}else {
					YDToast.toastShort(ResponseUtils.getMessage(responseInfo.result));
				}
			}
			
			@Override
			public void onFailure(HttpException e, String s) {
				YDToast.toastShort("请检查网络！");
			}
		}).deleteExchangeRecordByIds(getUserId_2(), ids);
	}
	
	/**
	 * Drops every selected record through the iterator, which avoids
	 * ConcurrentModificationException while removing during iteration.
	 */
	private void deleteLocalMsgByIds() {
		Iterator<ExchangeRecord> iter = exchangeRecordList.iterator();
		while (iter.hasNext()) {
			ExchangeRecord er = iter.next();
			if (er.isSelected()) {
				iter.remove();
			}
		}
		erla.notifyDataSetChanged();
		if (exchangeRecordList.size() == 0) no_roupon_layout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Counts the selected records and shows the counter only when at least one is selected.
	 * INVISIBLE keeps the counter's space in the layout.
	 */
	private void getSelectedNum() {
		int i = 0;
		for (ExchangeRecord er : exchangeRecordList) {
			if (er.isSelected()) {
				i++;
			}
		}
		if (i > 0) {
			hasSelectItemNum.setText("已经选中" + i + "条记录");
			hasSelectItemNum.setVisibility(View.VISIBLE);
		} else {
			hasSelectItemNum.setVisibility(View.INVISIBLE);
		}
	}
	
	private void setAllChoose(boolean b) {
		for (ExchangeRecord er : exchangeRecordList) {
			er.setSelected(b);
		}
		erla.notifyDataSetChanged();
	}
	
	/**
	 * Clicks reach here through the debouncing listeners set up in the view binding.
	 */
	@OnClick({R.id.edit_txt, R.id.all_choose_container, R.id.delete_btn})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.edit_txt:
				// Toggles edit mode by the label text itself. Entering edit mode shows the bottom
				// bar and the adapter's choose buttons, and leaving hides them.
				if("编辑".equals(editTxt.getText().toString())){
					editTxt.setText("完成");
					bottomContainer.setVisibility(View.VISIBLE);
					erla.setChooseBtnVisible(true);
				}else {
					editTxt.setText("编辑");
					bottomContainer.setVisibility(View.GONE);
					erla.setChooseBtnVisible(false);
				}
				break;
			case R.id.all_choose_container:
				// Flips the select-all flag and its icon, then applies the new state to every
				// loaded record.
				if (!isAllSelect) {
					isAllSelect = true;
					allChooseButton.setBackgroundResource(R.drawable.cart_choose);
					setAllChoose(true);
				} else {
					isAllSelect = false;
					allChooseButton.setBackgroundResource(R.drawable.cart_no_choose);
					setAllChoose(false);
				}
				getSelectedNum();
				break;
			case R.id.delete_btn:
				final CommonDialog commonDialog = new CommonDialog(context);
				commonDialog.setTitle("删除积分记录");
				commonDialog.setMessage("确定删除记录吗？删除后无法恢复哦！");
				commonDialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						commonDialog.dismiss();
						// Passing -1 selects the batch path, which sends all selected ids and
						// removes the selected rows locally on success.
						deletScoreByIds(getIds(), -1);
					}
				});
				commonDialog.show();
				break;
		}
	}
}

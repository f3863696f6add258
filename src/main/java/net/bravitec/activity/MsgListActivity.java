/*
 * Shows the user's messages in a pull-to-refresh list on a Weex-backed screen. Pages are fetched
 * from the server through Api into msgData, the single list the adapter draws from. Edit mode is
 * entered through the right title button. In it, tapping rows toggles each MsgEntity's selected
 * flag, and the bottom bar sends the selected ids, comma-joined, to mark them read or delete them.
 * The local list changes only after a successful response. Outside edit mode a tap opens the
 * detail screen, whose result marks that message read or removes it.
 */
package net.bravitec.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.bravitec.extend.dialog.CustomProgressDialog;
import net.bravitec.extend.listview.MsgListAdapter;
import net.bravitec.http.Api;
import net.bravitec.model.MsgEntity;
import net.bravitec.model.MsgListEntity;
import net.bravitec.myview.CommonDialog;
import net.bravitec.util.LogApi;
import net.bravitec.util.ResponseUtils;
import net.bravitec.util.ShowLoading;
import net.bravitec.util.StringUtil;
import net.bravitec.util.YDToast;

public class MsgListActivity extends
		BaseWeexActivity implements View.OnClickListener {
	private Context ctx;
	private TextView title, setReadTxt, deleteTxt;
	private TextView completeTxt;
	private ImageButton titlebar_bt_close, editBtn;
	private CustomProgressDialog dialog;
	private PullToRefreshListView msgListView;
	private MsgListAdapter msgListAdapter;
	private LinearLayout bottomLine;
	/**
	 * Next page to request. It is reset to 1 on a clearing load and advanced only after a
	 * non-empty page arrives.
	 */
	private int pageIndex;
	private LinearLayout noDataView;

	private String TAG = "msg_list===";

	private List<MsgEntity> msgData = new ArrayList<MsgEntity>();

	/**
	 * True until the first load ends. An empty or failed first load shows noDataView; later empty
	 * loads only show a toast.
	 */
	private boolean isFirstIn = true;

	@Override
	protected void initView() {

	}

	@Override
	protected void getDifferentialOptions(Map<String, Object> options0) {

	}

	@Override
	protected String getJsName() {
		return "msg-list";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The Weex instance can be null before the page is rendered. Otherwise each return to this
		// screen fires the refresh_num event with an empty payload.
		if(mWXSDKInstance!=null){
			HashMap<String,Object> map = new HashMap<String,Object>();
			mWXSDKInstance.fireGlobalEventCallback("refresh_num", map);
		}

	}

	private void initView1() {
		title = (TextView) findViewById(R.id.titlebar_tv_title);
		titlebar_bt_close = (ImageButton) findViewById(R.id.titlebar_bt_close);
		completeTxt = (TextView) findViewById(R.id.titlebar_txt_right);
		editBtn = (ImageButton) findViewById(R.id.titlebar_bt_right);
		msgListView = (PullToRefreshListView) findViewById(R.id.body_list);
		bottomLine = (LinearLayout) findViewById(R.id.msg_list_bottom_line);
		setReadTxt = (TextView) findViewById(R.id.msg_list_set_read_txt);
		deleteTxt = (TextView) findViewById(R.id.msg_list_delete);
		noDataView = (LinearLayout) findViewById(R.id.no_data_view);

		completeTxt.setText("完成");
		editBtn.setVisibility(View.VISIBLE);
		title.setText("消息中心");

		titlebar_bt_close.setOnClickListener(this);
		completeTxt.setOnClickListener(this);
		editBtn.setOnClickListener(this);
		setReadTxt.setOnClickListener(this);
		deleteTxt.setOnClickListener(this);

		this.msgListAdapter = new MsgListAdapter(ctx, msgData);
		msgListView.getRefreshableView().setAdapter(msgListAdapter);
		// Only pull-down refresh is set here. Further pages depend on setLoadMore and
		// removeLoadMore being toggled in LoadMsgData.
		msgListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		msgListView.setScrollingWhileRefreshingEnabled(true);
		msgListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						LoadMsgData(true);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						LoadMsgData(false);

					}
				});

		msgListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//跳转到详情页面
				if(completeTxt.getVisibility()==View.VISIBLE){
					//在编辑状态进行选择
					if(msgData.get(position-1).isSelected()){
						msgData.get(position-1).setSelected(false);
					}else{
						msgData.get(position-1).setSelected(true);
					}
					msgListAdapter.notifyDataSetChanged();
					// Only the log output of this call is used here; the returned ids are
					// discarded.
					getSelectedIds();
				}else{
					Intent intent = new Intent(ctx,MsgDetailActivity.class);
					intent.putExtra("msg_id", msgData.get(position-1).getId()+"");
					intent.putExtra("msg_mode", msgData.get(position-1).getMessageMode());
					intent.putExtra("order_id",msgData.get(position-1).getObjId());
					// The detail screen can send back msg_id and, with result code 1002, ask for
					// that message to be dropped from the list.
					startActivityForResult(intent,1000);
				}

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked; any returned msg_id is acted on. Integer.valueOf throws
		// NumberFormatException if the id is not numeric.
		if(data!=null && StringUtil.valid(data.getStringExtra("msg_id"))){
			int msg_id = Integer.valueOf(data.getStringExtra("msg_id"));
			for (MsgEntity entity : msgData) {
				if(entity.getId()==msg_id){
					entity.setRead(true);
					break;
				}
			}
			// After the entry has already been marked read, result 1002 also removes it from the
			// list.
			if(resultCode == 1002){
				Iterator<MsgEntity> iterator = msgData.iterator();
				while (iterator.hasNext()){
					MsgEntity entity = iterator.next();
					if(entity.getId()==msg_id){
						iterator.remove();
						break;
					}
				}
			}
			msgListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Joins the ids of selected entries in list order and trims the trailing comma. For example,
	 * with ids 3 and 7 selected, "3,7," becomes "3,7". With nothing selected it returns an empty
	 * string, which the callers reject with a toast.
	 */
	private String getSelectedIds(){
		StringBuffer stringBuffer = new StringBuffer();
		for (MsgEntity entity : msgData) {
			if(entity.isSelected()){
				stringBuffer.append(entity.getId() + ",");
			}
		}
		if(stringBuffer.toString().length()>0){
			stringBuffer.deleteCharAt(stringBuffer.length()-1);
		}
		LogApi.DebugLog("testids===",stringBuffer.toString());
		return stringBuffer.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_bt_close:// 关闭
			finish();
			break;
		case R.id.titlebar_bt_right:// 编辑
			editBtn.setVisibility(View.GONE);
			completeTxt.setVisibility(View.VISIBLE);
			msgListAdapter.setChooseBtnVisible(true);
			bottomLine.setVisibility(View.VISIBLE);
			break;
		// Leaving edit mode clears every selected flag, so old choices cannot feed a later delete
		// or mark-read.
		case R.id.titlebar_txt_right:// 完成
			editBtn.setVisibility(View.VISIBLE);
			completeTxt.setVisibility(View.GONE);
			msgListAdapter.setChooseBtnVisible(false);
			bottomLine.setVisibility(View.GONE);
			setAllNoSelected();
			break;
		case R.id.msg_list_set_read_txt://标记为已读
			updateRead();
			break;
		case R.id.msg_list_delete://删除
			// ids is final so the confirm listener below can send it.
			final String ids = getSelectedIds();
			if(!StringUtil.valid(ids)){
				YDToast.toastShort("请先选择消息");
				return;
			}
			final CommonDialog commonDialog = new CommonDialog(ctx);
			commonDialog.setMessage("确定删除这条信息吗？");
			commonDialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					commonDialog.dismiss();
					deleteMsgByIds(ids);
				}
			});
			commonDialog.show();
			break;
		default:
			break;
		}

	}

	private void loadProgress() {
		// A new dialog is created on every call and replaces the reference to any earlier one.
		dialog = new CustomProgressDialog(ctx, "");
		dialog.show();
	}

	private void dismissProgress() {
		if (dialog != null) {
			dialog.dismiss();
			// The reference is cleared so a second dismiss call does nothing.
			dialog = null;
		}
	}

	private void deleteMsgByIds(final String ids){
		Api api = new Api(ctx, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				LogApi.DebugLog("test", "start");
				// Any exception from showing the progress dialog is ignored, and the request still
				// starts.
				try {
					loadProgress();
				} catch (Exception e) {
				}
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogApi.DebugLog(TAG, "delete_msg=====" + arg0.result);
				if (ResponseUtils.isSuccess(arg0.result)) {
					// Local entries are removed by their selected flag, not by the ids string that
					// was sent.
					deleteLocalMsgByIds();
					dismissProgress();
					YDToast.toastShort("删除成功成功");
				} else {
					dismissProgress();
					YDToast.toastShort(ResponseUtils.getMessage(arg0.result));
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissProgress();
				YDToast.toastShort("请检查网络！");
			}
		});
		api.deleteMsgByIds(getUserId_2(),ids);

	}

	/**
	 * Drops every selected entry and redraws the list. noDataView is shown once the list becomes
	 * empty.
	 */
	private void deleteLocalMsgByIds(){
		Iterator<MsgEntity> iterator = msgData.iterator();
		while (iterator.hasNext()) {
			MsgEntity entity = iterator.next();
			if(entity.isSelected()){
				iterator.remove();
			}
		}
		msgListAdapter.notifyDataSetChanged();
		if(msgData.size()==0){
			noDataView.setVisibility(View.VISIBLE);
		}
	}

	private void updateRead(){
		final String ids = getSelectedIds();
		if(!StringUtil.valid(ids)){
			YDToast.toastShort("请群选择消息");
			return;
		}
		Api api = new Api(ctx, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				LogApi.DebugLog("test", "start");
				try {
					loadProgress();
				} catch (Exception e) {
				}
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogApi.DebugLog(TAG, "update_read=====" + arg0.result);
				if (ResponseUtils.isSuccess(arg0.result)) {
					setLocalMsgRead();
					dismissProgress();
					YDToast.toastShort("标记已读成功");
				} else {
					dismissProgress();
					YDToast.toastShort(ResponseUtils.getMessage(arg0.result));
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissProgress();
				YDToast.toastShort("请检查网络！");
			}
		});
		api.updateSysMsgReadByIds(getUserId_2(),ids);

	}

	/**
	 * Marks selected entries read locally but keeps them selected, so edit mode stays as it was.
	 */
	private void setLocalMsgRead(){
		for (MsgEntity entity : msgData) {
			if(entity.isSelected()){
				entity.setRead(true);
			}
		}
		msgListAdapter.notifyDataSetChanged();
	}

	private void setAllNoSelected(){
		for (MsgEntity entity : msgData) {
			entity.setSelected(false);
		}
		msgListAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows the full-screen loader, which LoadMsgData's callbacks dismiss, and then loads page 1
	 * as a clearing load.
	 */
	private void initData() {
		ShowLoading.showNoText(ctx);
		LoadMsgData(true);
	}

	/**
	 * clear=true restarts at page 1 and replaces msgData. clear=false appends the next page. The
	 * current pageIndex is read when the request is built.
	 */
	private void LoadMsgData(final boolean clear) {
		if (clear) {
			pageIndex = 1;
		}
		Api api = new Api(ctx, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogApi.DebugLog(TAG, "get_msg_list=====" + arg0.result);
				ShowLoading.dismiss();
				if (ResponseUtils.isSuccess(arg0.result)) {
					MsgListEntity entity = ResponseUtils.getData(arg0.result,
							MsgListEntity.class);
					// A null entity, null list or empty list counts as no data, and paging stops.
					if (entity == null || entity.getList() == null
							|| entity.getList().size() <= 0) {
						if (isFirstIn) {
							isFirstIn = false;
							noDataView.setVisibility(View.VISIBLE);
						} else {
							YDToast.toastShort("没有更多消息了");
						}
						msgListView.onRefreshComplete();
						msgListView.removeLoadMore();
						return;
					}
					// pageIndex moves forward only here. For example, a refresh requests page 1
					// and leaves pageIndex at 2 for the next pull-up.
					pageIndex++;
					isFirstIn = false;
					if (clear) {
						msgData.clear();
						msgData.addAll(entity.getList());
					} else {
						msgData.addAll(entity.getList());
					}

					msgListAdapter.notifyDataSetChanged();
					// getCount is compared with the number of rows held. For example, 20 of 45
					// keeps load-more on, and 45 of 45 removes it.
					if (msgData.size() < entity.getCount()) {
						msgListView.setLoadMore();
					} else {
						msgListView.removeLoadMore();
					}
					msgListView.onRefreshComplete();
				} else {
					YDToast.toastShort(ResponseUtils.getMessage(arg0.result));
					msgListView.onRefreshComplete();
					msgListView.removeLoadMore();
					if(isFirstIn){
						isFirstIn = false;
						noDataView.setVisibility(View.VISIBLE);
					}
				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				YDToast.toastShort("请检查网络！");
				ShowLoading.dismiss();
				msgListView.onRefreshComplete();
				msgListView.removeLoadMore();
				if(isFirstIn){
					isFirstIn = false;
					noDataView.setVisibility(View.VISIBLE);
				}
			}
		});
		api.get_msg_list(pageIndex, getUserId_2());

	}

}

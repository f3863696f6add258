/*
 * Shows one system message and lets the user delete it or open its order. onCreate reads msg_id,
 * order_id and msg_mode from the intent and binds the views. initData then requests the message
 * and sends the read update right away, without waiting for the first reply. Closing or pressing
 * Back returns result 1001, and a successful delete returns 1002; each carries msg_id back to the
 * caller.
 */
package net.bravitec.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import net.bravitec.extend.dialog.CustomProgressDialog;
import net.bravitec.http.Api;
import net.bravitec.model.MsgEntity;
import net.bravitec.util.DateUtils;
import net.bravitec.util.LogApi;
import net.bravitec.util.ResponseUtils;
import net.bravitec.util.ShowLoading;
import net.bravitec.util.YDToast;

public class MsgDetailActivity extends BaseActivity implements View.OnClickListener{
	private Context ctx;
	private String TAG="msg_detail===";
	private TextView title;
	private ImageButton titlebar_bt_close,deleteBtn;
	private TextView msgTime,msgContent,orderDetailBtn;
	private CustomProgressDialog dialog;
	private String msgId;
	/**
	 * Defaults to 0 when the extra is missing; 0 means no order and keeps the order button hidden.
	 */
	private long orderId;
	private int msgMode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_msg_detail);
		ctx=this;
		msgId=getIntent().getStringExtra("msg_id");
		orderId=getIntent().getLongExtra("order_id",0);
		msgMode=getIntent().getIntExtra("msg_mode",0);
		initView();
		initData();
	}
	private void initView() {
		title=(TextView) findViewById(R.id.titlebar_tv_title);
		titlebar_bt_close=(ImageButton) findViewById(R.id.titlebar_bt_close);
		msgTime=(TextView) findViewById(R.id.msg_detail_time);
		msgContent=(TextView) findViewById(R.id.msg_detail_content);
		orderDetailBtn=(TextView) findViewById(R.id.msg_detail_oerder_detail_btn);
		deleteBtn=(ImageButton) findViewById(R.id.titlebar_bt_right);
	    title.setText("消息中心");
		deleteBtn.setImageResource(R.drawable.icon_delete);
		deleteBtn.setVisibility(View.VISIBLE);
		if((msgMode==3||msgMode==4)&&orderId!=0){//消息类型为3、4时显示该按钮
			orderDetailBtn.setVisibility(View.VISIBLE);
		}
		titlebar_bt_close.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		orderDetailBtn.setOnClickListener(this);
	}
	private void initData() {
		new Api(ctx,new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				LogApi.DebugLog("test", "start");
				// The loading indicator shown here is dismissed in each success, error and failure
				// path.
				ShowLoading.showNoText(ctx);
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogApi.DebugLog(TAG,"get_msg_info====="+responseInfo.result);
				if(ResponseUtils.isSuccess(responseInfo.result)){
					MsgEntity msgEntity=ResponseUtils.getData(responseInfo.result, MsgEntity.class);
					// A null entity leaves the time and content blank, but the loading indicator
					// is still dismissed.
					if(msgEntity!=null){
						msgTime.setText(DateUtils.showFullDate(msgEntity.getCreateTime()));
						msgContent.setText(msgEntity.getContent());
					}
					ShowLoading.dismiss();
				}else{
					ShowLoading.dismiss();
					YDToast.toastShort(ResponseUtils.getMessage(responseInfo.result));
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				ShowLoading.dismiss();	
				YDToast.toastShort("请检查网络！");
			}
		}).get_msg_info(getUserId_2(),msgId);
		// Sent as soon as the detail request is queued, so the message is marked read even if the
		// detail request fails.
		updateRead();//更新未阅读状态为已阅读
	}
	/**
	 * 更新未阅读状态为已阅读
	 */
	private void updateRead() {
		new Api(ctx,new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogApi.DebugLog(TAG,"update_read====="+responseInfo.result);
				// Only server-reported failures are shown; a successful update is silent.
				if(!ResponseUtils.isSuccess(responseInfo.result)){
					YDToast.toastShort(ResponseUtils.getMessage(responseInfo.result));
				}
			}
			
			@Override
			public void onFailure(HttpException e, String s) {
				LogApi.DebugLog(TAG,"update_read failed====="+s);
			}
		}).updateSysMsgReadByIds(getUserId_2(), msgId);
		
	}
	/**
	 * Dismisses any earlier dialog first, so only one is on screen and dialog always refers to it.
	 */
	private void loadProgress(){
		dismissProgress();
		dialog=new CustomProgressDialog(ctx, "");
		dialog.show();
	}
	private void dismissProgress(){
		if(dialog!=null){
			dialog.dismiss();
			dialog=null;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_bt_close:
			Intent intent=new Intent();
			intent.putExtra("msg_id", msgId);//把当前详情页面完成后显示的消息ID传递给消息列表
			// 1001 tells the caller the page was left without deleting.
			setResult(1001, intent);
			finish();
			break;
		case R.id.titlebar_bt_right:
			deleteMsgByIds();
			break;
		case R.id.msg_detail_oerder_detail_btn:
			getOrderDetailData(ctx, orderId+"", getUserId_2());
			break;
		default:
			break;
		}
	}
	/**
	 * 获取订单详情
	 * @param context
	 * @param orderId
	 * @param userId
	 */
	private void getOrderDetailData(Context context, String orderId,String userId) {
		// Opens MyorderActivity with the order id passed as a String under "orderId".
		Intent intent=new Intent(context, MyorderActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("orderId", orderId);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// A repeat count of 0 makes a held Back key act only once; returning true consumes the
		// event after the result is set.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
			Intent intent=new Intent();
			intent.putExtra("msg_id", msgId);//把当前详情页面完成后显示的消息ID传递给消息列表
			setResult(1001, intent);
			finish();
			return true;			
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 删除该消息
	 */
	private void deleteMsgByIds() {
		new Api(ctx,new RequestCallBack<String>() {	
			@Override
			public void onStart() {
				LogApi.DebugLog("test", "start");
				// Any exception from showing the dialog is caught so the delete request still goes
				// ahead.
				try {
					loadProgress();
				} catch (Exception e) {
				}
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogApi.DebugLog(TAG,"delete_msg====="+responseInfo.result);
				if(ResponseUtils.isSuccess(responseInfo.result)){
					dismissProgress();
					YDToast.toastShort("删除成功成功");
					Intent intent=new Intent();
					intent.putExtra("msg_id", msgId);//把当前详情页面完成后显示的消息ID传递给消息列表
					// 1002 marks a deletion, unlike the 1001 used for close and Back.
					setResult(1002, intent);
					finish();
				}else{
					dismissProgress();
					YDToast.toastShort(ResponseUtils.getMessage(responseInfo.result));
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				dismissProgress();
				YDToast.toastShort("请检查网络！");
			}
		}).deleteMsgByIds(getUserId_2(),msgId);
	}

}

/*
 * Shows a points-redemption order screen: it takes the item and the delivery address from the
 * launching Intent, lets the user change the quantity, and submits the exchange to the server. The
 * cost is the per-item score times goodsNum, checked against the balance stored under the "score"
 * preference to enable or disable the exchange button. A new address arrives as JSON in a local
 * "select_address" broadcast, which updates the address labels and consignAddressId. submit then
 * sends that id with goodsNum. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package net.bravitec.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import net.bravitec.http.Api;
import net.bravitec.util.LogApi;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.StringUtil;
import net.bravitec.util.YDToast;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeGoodActivity extends BaseActivity {

	private ImageView topbar_btn_back_id;
	private LinearLayout address_tip_container;
	private TextView address_tip_txt;
	/**
	 * Set to this activity in onCreate and used to get the LocalBroadcastManager.
	 */
	private Context context;

	private TextView order_consignee;// 收货人
	private TextView order_phone;// 手机号码
	private TextView order_address;// 收货地址
	private ImageView exchange_record_img;// 兑换的物品的图片
	private TextView exchange_record_title;// 兑换的物品的名字
	private TextView exchange_record_price;// 兑换的物品的市场的价格
	private TextView exchange_record_score;// 兑换的积分
	private TextView goods_num_text;// 兑换的数量
	private TextView exchange_goods_all_score_text;// 兑换需要的积分
	private TextView exchange_goods_score_text;// 用户所用的积分
	private TextView exchang_now_text;// 立即兑换的文字内容
	private LinearLayout exchang_now_layout;// 点击立即兑换的内容块
	private RelativeLayout address_layout;// 点击选择配送地址页面

	private ImageView goods_add_button;// 增加兑换的商品数量的按钮
	private ImageView goods_sub_button;// 减少兑换的商品数量的按钮

	private String consignee = "";
	private String mobile = "";
	private String address = "";
	private String smallPic = "";
	private String name = "";
	private String marketPrice = "";
	private String score = "";
	private String goodsId = "";

	private String provinceName = "";
	private String cityName = "";
	private String areaContentName = "";

	/**
	 * Held as a string; null, empty or "-1" means no address is chosen, and the exchange dialog
	 * will not open. It is replaced by the "id" from the address broadcast or from an accepted
	 * activity result.
	 */
	private String consignAddressId;// 地址的id

	/**
	 * Start at -1, but whenever extras exist Bundle.getInt overwrites them, yielding 0 for a
	 * missing key. Only getArea reads them.
	 */
	private int recvProvince = -1;// 省
	private int recvCity = -1;// 市
	private int recvArea = -1;// 区
	private String uselessArea;// 不可用的地址
	/**
	 * False together with a valid uselessArea shows the address error tip during onCreate.
	 */
	private boolean addressCanUse;
	
	/**
	 * Stays at 1 or more, because the minus button and the dialog's OK both refuse values below 1.
	 */
	private int goodsNum = 1;// 设置兑换默认数量为1

	private LocalBroadcastManager localBroadcastManager;
	private IntentFilter intentFilter;
	private LocalReceiver localReceiver;
	
	/**
	 * The only request code onActivityResult acts on.
	 */
	private static final int REQUSET = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_good);
		context = this;
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			consignee = extras.getString("consignee");
			mobile = extras.getString("mobile");
			recvProvince = extras.getInt("provinceId");
			recvCity = extras.getInt("cityId");
			recvArea = extras.getInt("areaId");
			address = extras.getString("address");
			
			provinceName = extras.getString("provinceName");
			cityName = extras.getString("cityName");
			areaContentName = extras.getString("areaContentName");
			uselessArea = extras.getString("uselessArea");

			smallPic = extras.getString("smallPic");
			name = extras.getString("name");
			marketPrice = extras.getString("marketPrice");
			score = extras.getString("score");
			// A missing "id" defaults to -1, so this becomes "-1" and counts as no address chosen.
			consignAddressId = extras.getInt("id", -1) + "";
			goodsId = extras.getString("goodsId");
			addressCanUse = extras.getBoolean("addressCanUse");
		}
		// Listens for "select_address" broadcasts, whose "params" extra carries a chosen address
		// as JSON. The receiver stays registered until onDestroy.
		intentFilter = new IntentFilter();
		intentFilter.addAction("select_address");
		localReceiver = new LocalReceiver();
		localBroadcastManager = LocalBroadcastManager.getInstance(context);
		localBroadcastManager.registerReceiver(localReceiver, intentFilter);
		address_tip_txt = (TextView) findViewById(R.id.address_tip_txt);
		topbar_btn_back_id = (ImageView) findViewById(R.id.topbar_btn_back_id);
		topbar_btn_back_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		address_tip_container = (LinearLayout) findViewById(R.id.address_tip_container);
		// The tip is shown here only when the address was flagged unusable and uselessArea passes
		// StringUtil.valid.
		if ((!addressCanUse) && StringUtil.valid(uselessArea)) {
			address_tip_txt.setText("地址内容有误：\"" + uselessArea + "\"，请重新编辑");
			address_tip_container.setVisibility(View.VISIBLE);
		}
		order_consignee = (TextView) findViewById(R.id.order_consignee);
		// A null check is needed because Bundle.getString returns null for a missing key,
		// replacing the "" default.
		if (consignee == null || consignee.isEmpty()) {
			order_consignee.setText("请选择地址");
		} else {
			order_consignee.setText("收货人：" + consignee);
		}

		order_phone = (TextView) findViewById(R.id.order_phone);
		order_phone.setText(mobile);

		order_address = (TextView) findViewById(R.id.order_address);
		order_address.setText(getResources().getString(
				R.string.order_address, provinceName + " " + cityName
						+ " " + areaContentName + " " + address));

		exchange_record_img = (ImageView) findViewById(R.id.exchange_record_img);
		BitmapUtils bitmap = new BitmapUtils(this);
		bitmap.display(exchange_record_img, smallPic);

		exchange_record_title = (TextView) findViewById(R.id.exchange_record_title);
		exchange_record_title.setText(name);

		exchange_record_price = (TextView) findViewById(R.id.exchange_record_price);
		// A null or non-numeric marketPrice is shown as 0.00 instead of failing.
		double prices = 0.00;
		if (marketPrice != null) {
			try {
				prices = Double.parseDouble(marketPrice);
			} catch (NumberFormatException e) {
				prices = 0.00;
			}
		}
		// "0.00" always gives two decimals, e.g. 12.5 → "12.50", and 0 → "0.00".
		DecimalFormat formatt = new DecimalFormat("0.00");
		exchange_record_price.setText("市场价：￥" + formatt.format(prices));
		// ORs in the strike-through flag while keeping the existing paint flags, so the market
		// price is drawn crossed out.
		exchange_record_price.getPaint().setFlags(
				exchange_record_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		exchange_record_score = (TextView) findViewById(R.id.exchange_record_score);
		exchange_record_score.setText(score + "积分");

		goods_num_text = (TextView) findViewById(R.id.goods_num_text);
		goods_num_text.setText(""+goodsNum);

		// 计算出总积分
		exchange_goods_all_score_text = (TextView) findViewById(R.id.exchange_goods_all_score_text);
		// The total is the per-item score times the count; e.g. score "50" with goodsNum 1 shows
		// "50积分". parseInt requires score to be an integer string.
		exchange_goods_all_score_text.setText((Integer.parseInt(score) * goodsNum) + "积分");

		// 用户所有的积分
		exchange_goods_score_text = (TextView) findViewById(R.id.exchange_goods_score_text);
		// Shows the balance as stored in preferences; submit overwrites it after a successful
		// exchange.
		exchange_goods_score_text.setText(PreferenceUtil.getString("score", "")
				+ "积分");
		
		exchang_now_layout = (LinearLayout) findViewById(R.id.exchang_now_layout);
		exchang_now_text = (TextView) findViewById(R.id.exchang_now_text);
		goods_add_button = (ImageView) findViewById(R.id.goods_add_button);
		goods_add_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Raising the count can only raise the total, so this handler only ever disables
				// the button. Re-enabling is left to the minus handler and setGoodsNum. For
				// example, with score 50 and balance 120, going from 2 to 3 gives 150 > 120 and
				// shows "积分不足".
				goodsNum++;
				goods_num_text.setText(""+goodsNum);
				exchange_goods_all_score_text.setText((Integer.parseInt(score) * goodsNum) + "积分");
				int user_score = Integer.parseInt(PreferenceUtil.getString(
						"score", ""));
				int all_score = Integer.parseInt(score) * goodsNum;

				if (all_score > user_score) {
					exchang_now_layout.setBackgroundColor(getResources()
							.getColor(R.color.exchange_button_no));
					exchang_now_layout.setEnabled(false);
					exchang_now_text.setText("积分不足");
				}
			}
		});
		goods_sub_button = (ImageView) findViewById(R.id.goods_sub_button);
		goods_sub_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count stops at 1. Lowering it can only lower the total, so this branch only
				// re-enables the button; e.g. going from 3 to 2 with score 50 and balance 120
				// gives 100 ≤ 120.
				if (goodsNum > 1) {
					goodsNum--;
					goods_num_text.setText(""+goodsNum);
					exchange_goods_all_score_text.setText((Integer.parseInt(score) * goodsNum) + "积分");
					int user_score = Integer.parseInt(PreferenceUtil
							.getString("score", ""));
					int all_score = Integer.parseInt(score) * goodsNum;

					if (all_score <= user_score) {
						exchang_now_layout.setBackgroundColor(getResources()
								.getColor(R.color.exchange_button));
						exchang_now_layout.setEnabled(true);
						exchang_now_text.setText("立即兑换");
					}
				}
			}
		});

		// 需要在这里做地址的跳转
		address_layout = (RelativeLayout) findViewById(R.id.address_layout);
		address_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(ExchangeGoodActivity.this,
						AddressMananerActivity.class);
				// Sets the static isChoose flag on AddressMananerActivity before starting it. The
				// start carries no request code, so this launch sends no result to
				// onActivityResult.
				AddressMananerActivity.isChoose = true;
				startActivity(in);
			}
		});
		exchang_now_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogApi.DebugLog("test", "consignAddressId = "+consignAddressId);
				// "-1" is what a missing "id" extra becomes. Any of these three cases means no
				// address is chosen, so only a toast appears.
				if (consignAddressId == null || consignAddressId.isEmpty()
						|| "-1".equals(consignAddressId)) {
					Toast.makeText(ExchangeGoodActivity.this, "请先选择地址",
							Toast.LENGTH_SHORT).show();
				} else {
					// 确定兑换商品对话框
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ExchangeGoodActivity.this);
					builder.setIcon(android.R.drawable.ic_dialog_alert);
					builder.setMessage("确认兑换"+goodsNum+"件商品吗？");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The network call runs only after the user confirms; the
									// negative button just dismisses the dialog.
									submit();
								}
							});

					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
			}
		});

		// Runs the same check as the plus handler once, so an item whose single-unit total already
		// exceeds the balance starts with the button disabled.
		int user_score = Integer.parseInt(PreferenceUtil.getString("score", ""));
		int all_score = Integer.parseInt(score) * goodsNum;

		if (all_score > user_score) {
			exchang_now_layout.setBackgroundColor(getResources().getColor(
					R.color.exchange_button_no));
			exchang_now_layout.setEnabled(false);
			exchang_now_text.setText("积分不足");
		}
		goods_num_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the quantity dialog seeded with the count currently shown on screen.
				setNumDialog(Integer.parseInt(goods_num_text.getText().toString()
						.trim()));
			}
		});
	}

	/**
	 * Opens a custom dialog in which the count can be typed or stepped. A value takes effect only
	 * when OK is pressed with a whole number of at least 1, and it is applied through setGoodsNum.
	 */
	public void setNumDialog(int num) {
		// The dialog is shown first, and its window content is replaced afterwards with the
		// inflated layout.
		final Dialog dlg = new Dialog(this);
		dlg.show();
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.set_num_dialog, null);
		((TextView) layout.findViewById(R.id.title_text)).setText("修改兑换数量");
		// This local EditText hides the field of the same name, so inside this method
		// goods_num_text means the dialog's input, not the screen's label.
		final EditText goods_num_text = (EditText) layout
				.findViewById(R.id.goods_num_text);
		goods_num_text.setText(num + "");
		goods_num_text.setFocusable(true);
		goods_num_text.setFocusableInTouchMode(true);
		goods_num_text.requestFocus();
		ImageView sub_button = (ImageView) layout.findViewById(R.id.sub_button);
		sub_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogApi.DebugLog("test", "－");
				String s = goods_num_text.getText().toString().trim();
				// Empty text counts as 1, and the value never drops below 1: "1" stays "1" and "5"
				// becomes "4".
				int num = s.length() < 1 ? 1 : Integer.parseInt(s);
				if (num > 1) {
					num--;
				}
				goods_num_text.setText(num + "");
				// Moves the cursor to the end of the new text.
				goods_num_text.setSelection(goods_num_text.getText().toString().trim().length());//设置光标位置
			}
		});
		ImageView add_button = (ImageView) layout.findViewById(R.id.add_button);
		add_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogApi.DebugLog("test", "+");
				String s = goods_num_text.getText().toString().trim();
				// Empty text counts as 0, so "+" on an empty field gives "1". At 99999 or more the
				// press is ignored.
				int num = s.length() < 1 ? 0 : Integer.parseInt(s);
				if (num >= 99999) {
					return;
				}
				num++;
				goods_num_text.setText(num + "");
				goods_num_text.setSelection(goods_num_text.getText().toString().trim().length());//设置光标位置
			}
		});
		Button cancel_button = (Button) layout.findViewById(R.id.cancel_button);
		cancel_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		Button ok_button = (Button) layout.findViewById(R.id.ok_button);
		ok_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text that is not a number, or a value below 1, returns early and leaves the
				// dialog open with its text unchanged.
				int num;
				try {
					num = Integer.parseInt(goods_num_text.getText().toString()
							.trim());
				} catch (NumberFormatException e) {
					return;
				}
				if (num < 1) {
					return;
				}
				goodsNum = num;
				// setGoodsNum refreshes the label and the total, and sets the button state in both
				// directions, unlike the plus and minus handlers.
				setGoodsNum(goodsNum);
				dlg.dismiss();
			}
		});
		Window window = dlg.getWindow();
		window.setContentView(layout);
		// Clears the default window background, so only the inflated layout's own drawing shows.
		window.setBackgroundDrawableResource(android.R.color.transparent);
		// 打开软键盘
		final InputMethodManager imm = (InputMethodManager) goods_num_text
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard request is delayed 100 ms so the dialog's edit field is attached and
		// focused when it arrives. TimerTask runs on the Timer's own thread, not the UI thread,
		// and the thread ends after that one run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				imm.showSoftInput(goods_num_text, 0);
				timer.cancel();
			}
		}, 100);
	}
	/**
	 * 设置数量和相关价格信息
	 * @param num
	 */
	private void setGoodsNum(int num) {
		goods_num_text.setText(num+"");
		exchange_goods_all_score_text.setText((Integer.parseInt(score) * num) + "积分");
		int user_score = Integer.parseInt(PreferenceUtil.getString("score", ""));
		int all_score = Integer.parseInt(score) * num;
		// Both states are set here because a typed count can move the total up or down; e.g. with
		// score 50 and balance 120, num 2 enables the button and num 3 disables it.
		if (all_score > user_score) {
			exchang_now_layout.setBackgroundColor(getResources().getColor(R.color.exchange_button_no));
			exchang_now_layout.setEnabled(false);
			exchang_now_text.setText("积分不足");
		}else{
			exchang_now_layout.setBackgroundColor(getResources().getColor(R.color.exchange_button));
			exchang_now_layout.setEnabled(true);
			exchang_now_text.setText("立即兑换");
		}
	}

	/**
	 * Sends the exchange for the current count and address. On code 0, stores the server's new
	 * score balance in preferences before opening the result screen, then closes this one. Any
	 * other code only shows the server's msg. JSON errors give no feedback; HTTP failures show a toast.
	 */
	private void submit() {
		// The response body is parsed with org.json. A body without "code" falls to the else
		// branch, which still reads "msg".
		Api api = new Api(ExchangeGoodActivity.this, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
						String show = jsonObject.getString("msg");
						Toast.makeText(ExchangeGoodActivity.this, show,
								Toast.LENGTH_SHORT).show();
						JSONObject dataObject = jsonObject
								.getJSONObject("data");
						// The new balance is stored before the result screen opens and this
						// activity finishes.
						PreferenceUtil.putString("score",
								dataObject.getString("score"));// 把兑换之后的积分更新
						Intent in = new Intent(ExchangeGoodActivity.this,
								ExchangeResultActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("id", dataObject.getString("id"));
						// pay_score is not taken from the server; it is score times goodsNum at
						// response time, e.g. 50 × 3 gives "150".
						bundle.putString("pay_score",
								(Integer.parseInt(score) * goodsNum) + "");// 进去显示页面的积分
						in.putExtras(bundle);
						startActivity(in);
						finish();
					} else {
						String error = jsonObject.getString("msg");
						Toast.makeText(ExchangeGoodActivity.this, error,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(ExchangeGoodActivity.this, "兑换失败，请检查网络",
						Toast.LENGTH_SHORT).show();
			}
		});
		// Sends dealerId from preferences plus goodsId, the count and the address id, all as
		// strings. In the shown code submit is called only from the confirm dialog, which opens
		// only once an address id is set.
		api.add_exchange(PreferenceUtil.getString("dealerId", ""), goodsId, goodsNum+"",
				consignAddressId);
	}

	/**
	 * Looks up names for recvProvince, recvCity and recvArea in the shared MainActivity.areaArray
	 * by comparing each entry's "id". A later entry with the same id overwrites an earlier match,
	 * and an unmatched id leaves that name empty. An entry that fails to parse is logged and
	 * skipped.
	 */
	private void getArea() {// 获取地址名称
		String province = "";
		String city = "";
		String area = "";
		int arr_length = MainActivity.areaArray.length();
		for (int i = 0; i < arr_length; i++) {
			try {
				if (recvProvince == MainActivity.areaArray.getJSONObject(i).getInt(
						"id")) {
					province = MainActivity.areaArray.getJSONObject(i).getString(
							"name");
				}
				if (recvCity == MainActivity.areaArray.getJSONObject(i).getInt("id")) {
					city = MainActivity.areaArray.getJSONObject(i).getString("name");
				}
				if (recvArea == MainActivity.areaArray.getJSONObject(i).getInt("id")) {
					area = MainActivity.areaArray.getJSONObject(i).getString("name");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Missing names leave extra spaces; e.g. matches for only the province and the city give
		// "P C " with a trailing space.
		order_address.setText(province + " " + city + " " + area);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		int requestid = requestCode;
		Bundle b = data.getExtras();
		String result = b.getString("result");
		LogApi.DebugLog("test", "result = "+result);
		// Acts only for request code 100 with result "ok". Each field is applied only when its
		// extra is present, so absent ones keep what is currently shown.
		if (requestid == REQUSET && "ok".equals(result)) {
			if (data.getExtras().getString("consignee") != null) {
				order_consignee.setText(getResources().getString(R.string.order_consignee,data.getExtras().getString("consignee")));
			}
			if (data.getExtras().getString("mobile") != null) {
				order_phone.setText(data.getExtras().getString("mobile"));
			}
			if (data.getExtras().getString("address") != null) {
				order_address.setText(getResources().getString(R.string.order_address, data.getExtras().getString("address")));
			}
			if (data.getExtras().getString("id") != null) {
				// Unlike the Intent read in onCreate, the id here is read as a string extra.
				consignAddressId = data.getExtras().getString("id");
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver from onCreate, so broadcasts no longer reach this activity's
		// views after it is destroyed.
		if (localBroadcastManager != null){
			localBroadcastManager.unregisterReceiver(localReceiver);
		}
	}
	//本地广播回调
	class LocalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Params that StringUtil.valid rejects show a toast and change nothing.
			String params = intent.getStringExtra("params");
			if(!StringUtil.valid(params, true)){
				YDToast.toastShort("数据出错");
				return;
			}
			com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(params);
			// Each label changes only when its key is non-null, so a partial payload keeps the
			// other values.
			if (jsonObject.getString("consignee") != null) {
				order_consignee.setText(getResources().getString(R.string.order_consignee,jsonObject.getString("consignee")));//设置收货人
			}
			if (jsonObject.getString("mobile") != null) {
				order_phone.setText(jsonObject.getString("mobile"));//设置手机号码
			}
			if (jsonObject.getString("address") != null) {
				// Parts are appended in province, city, area, street order with a space before
				// each one after the first. All four give "P C A street", while a missing
				// provinceName leaves a leading space.
				String address = "";
				if(jsonObject.containsKey("provinceName")){
					address = jsonObject.getString("provinceName");
				}
				if(jsonObject.containsKey("cityName")){
					address += " " + jsonObject.getString("cityName");
				}
				if(jsonObject.containsKey("areaContentName")){
					address += " " + jsonObject.getString("areaContentName");
				}
				if(jsonObject.containsKey("address")){
					address += " " + jsonObject.getString("address");
				}
				order_address.setText(getResources().getString(R.string.order_address, address));
			}
			if (jsonObject.getString("id") != null) {
				// The next submit sends this id.
				consignAddressId = jsonObject.getString("id");//设置地址id
			}
			// Unlike onCreate, this path also hides the tip whenever the new address is not
			// flagged unusable, which clears an earlier error.
			if(jsonObject.containsKey("addressCanUse") && !jsonObject.getBoolean("addressCanUse")
					&& jsonObject.containsKey("uselessArea")){
				address_tip_txt.setText("地址内容有误：\"" + jsonObject.getString("uselessArea") + "\"，请重新编辑");
				address_tip_container.setVisibility(View.VISIBLE);
			}else{
				address_tip_container.setVisibility(View.GONE);
			}
		}
	}
}

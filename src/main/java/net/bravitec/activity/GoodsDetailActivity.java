/*
 * Shows a goods detail page built on a Weex page (the base class is given the name "goods-detail")
 * and adds native pieces that the page drives. initView reads the goods and activity ids from the
 * intent extras, and getDifferentialOptions hands them to the page. loadCartData fetches the
 * quantities, stock, ladder prices and warehouses into shared fields, and the add-to-cart dialogs
 * read them from there. The page asks for native actions through local broadcasts with action
 * "goodsDetail"; LocalReceiver picks the normal or group add-to-cart dialog, the phone dialog or a
 * WeChat share from the message's "type". The receiver is registered in onResume and removed in
 * onPause, so requests are handled only while the screen is in front. After a successful add,
 * getCartNum recounts the cart for the badge and refreshCartNumToWeex tells the page to refresh
 * its own count.
 */
package net.bravitec.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hhl.library.FlowTagLayout;
import com.hhl.library.OnTagClickListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravitec.extend.WareHouseAdapter;
import net.bravitec.extend.listview.LadderAdapter;
import net.bravitec.fragment.GoodsDetailFragment;
import net.bravitec.http.Api;
import net.bravitec.model.LadderEntity;
import net.bravitec.model.WarehouseEntity;
import net.bravitec.myview.HorizontalListView;
import net.bravitec.util.AppConfig;
import net.bravitec.util.LogApi;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.ResponseUtils;
import net.bravitec.util.StringUtil;
import net.bravitec.util.YDToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 原生的商品详情页
 * 
 * @Description: 原生的商品详情页
 */
public class GoodsDetailActivity extends BaseWeexActivity {

	/**
	 * Used by init to add or re-show the native detail fragment. It is set in nativeInit, so init
	 * needs nativeInit to have run first.
	 */
	private FragmentManager fManager;
	/**
	 * Created by the first init call; later calls only show it again.
	 */
	private GoodsDetailFragment gdf = null;

	/**
	 * Ties the CALL_PHONE permission request in phoneClick to the branch in
	 * onRequestPermissionsResult that places the call.
	 */
	public static final int CALL_PHONE_REQUEST_CODE = 12345;

	/**
	 * Minimum order and the step above it. Both are 0 until loadCartData succeeds, and both
	 * dialogs refuse to open while either is 0 or less, which also keeps the % batchQuantity in
	 * the quantity buttons from dividing by zero. A valid count is orderQuantity plus a whole
	 * number of batches: with 10 and 5, the counts 10, 15 and 20 are accepted.
	 */
	public int batchQuantity, orderQuantity;

	/**
	 * Goods id from the intent extra "sellerGoodsId"; it is sent with every detail, collection and
	 * add-to-cart request.
	 */
	private String sellerGoodsId;
	/**
	 * Intent extra passed on unchanged to the detail fragment in init.
	 */
	private String from;
	/**
	 * nativeInit makes one of the two title views visible, depending on whether the activity type
	 * is "8".
	 */
	private LinearLayout phone_layout, normalTitleView, countDownTitleView;
	private ImageView back_button;
	private ImageView menu_btn;

	/**
	 * Drop-down menu overlay toggled by the menu button; any touch on it hides it again.
	 */
	private RelativeLayout menuDialog;
	private LinearLayout menuGoHome;// 首页
	private LinearLayout menuCollection;// 收藏

	public Button join_cart_by_group_button, join_cart_button;
	private LinearLayout setCollectionView;
	private RelativeLayout cart_layout, mes_layout;
	private TextView mes_text, countDownTime;

	private RelativeLayout guideTopView, guideBottomView;
	private TextView topKnowTxt, bottomKnowTxt;

	// 拼团模块
	public LinearLayout group_buy_layout;
	public RelativeLayout group_no_buy_layout;

	// 单品购买加入购物车
	public Button phone_button, cart_button;
	/**
	 * Stock line shown in the dialogs. It holds a fixed consult text when the server stock is
	 * below 1, otherwise the goods_stock string resource filled with the stock and the unit.
	 */
	public String goods_stock;
	/**
	 * Unit text appended to every quantity and stock the dialogs display.
	 */
	public String measure;
	/**
	 * A value of 1 makes both dialogs show ladderPriceList; any other value, including the 0 from
	 * a missing key, hides it.
	 */
	public int isLadder;
	public List<LadderEntity> ladderPriceList = null;
	/**
	 * Purchase cap for activity type "4", read from "perLimit". A value of 0 or less means no cap
	 * is shown or enforced.
	 */
	public int morningLimitBuyNum;
	/**
	 * Activity type and id from the intent extras. Type "8" picks the countdown title and "4" the
	 * purchase cap, and the normal dialog sends the type as an int.
	 */
	private String activityType, activityId;
	/**
	 * Warehouses of the goods. When the list is not empty, the normal dialog makes the buyer pick
	 * one and sends its store id with the add request.
	 */
	public List<WarehouseEntity> storeLit;
	/**
	 * Base price shown as the starting price in the warehouse variant of the normal dialog.
	 */
	public double salePrice;

	private Context context;

	/**
	 * Matches only the "goodsDetail" action, the one the page's requests arrive on.
	 */
	private IntentFilter intentFilter;

	private LocalReceiver localReceiver;

	private LocalBroadcastManager localBroadcastManager;

	private LayoutInflater inflater;

	/**
	 * Number the phone dialog shows and calls. It is kept in a field because the call may happen
	 * later, in onRequestPermissionsResult.
	 */
	private String goods_phone;

	/**
	 * True while localReceiver is registered; it keeps onResume and onPause from registering twice
	 * or unregistering a receiver that is not registered.
	 */
	private boolean isBrocastRegister;

	/**
	 * Reads the intent extras, starts the detail request for the dialogs, prepares the broadcast
	 * receiver and shows the first-run guide. The receiver is only created here; onResume
	 * registers it.
	 */
	@Override
	protected void initView() {
		context = this;

		inflater = LayoutInflater.from(this);

		goods_phone = AppConfig.defaultPhone;

		// With no extras, all ids stay null, and getDifferentialOptions then sends an empty
		// activity type and id.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			sellerGoodsId = bundle.getString("sellerGoodsId");
			activityType = bundle.getString("activityType");
			activityId = bundle.getString("activityId");
			from = bundle.getString("from");
		}

		intentFilter = new IntentFilter();
		intentFilter.addAction("goodsDetail");

		// 购物车数量角标，以及加入购物车弹窗所需的商品数据（起订量、批量、库存、阶梯价、仓库）
		mes_layout = (RelativeLayout) findViewById(R.id.mes_layout);
		mes_text = (TextView) findViewById(R.id.mes_text);
		// Must come after the extras are read, because sellerGoodsId, activityId and activityType
		// go into the request.
		loadCartData();

		localReceiver = new LocalReceiver();
		localBroadcastManager = LocalBroadcastManager.getInstance(context);

		guideTopView = (RelativeLayout) findViewById(R.id.guide_top_view);
		guideBottomView = (RelativeLayout) findViewById(R.id.guide_bottom_view);
		topKnowTxt = (TextView) findViewById(R.id.guide_known_btn);
		bottomKnowTxt = (TextView) findViewById(R.id.guide_known_btn1);

		// The guide flag lives in its own preference file. It defaults to true, so the guide
		// appears on the first opening.
		SharedPreferences guide_share = getSharedPreferences("guild_share",
				Context.MODE_PRIVATE);
		boolean isFirst = guide_share.getBoolean("isGoodsDetailFirst", true);
		LogApi.DebugLog("test", "=============isFirst===" + isFirst);
		if (isFirst) {

			// The bottom margin scales with the screen width: a width of 1080 gives 1080 * 90 /
			// 750 = 129 after integer division.
			int bottomMargin = width * 90 / 750;
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guideBottomView
					.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, bottomMargin);
			guideBottomView.setLayoutParams(layoutParams);
			guideBottomView.setVisibility(View.VISIBLE);

			// The flag is cleared as soon as the guide is shown, so the guide appears once even if
			// the buyer leaves without dismissing it. commit writes synchronously.
			SharedPreferences.Editor editor = guide_share.edit();
			editor.putBoolean("isGoodsDetailFirst", false);
			editor.commit();
		}

		// The two guides run in order: the bottom one is shown first, its button swaps it for the
		// top one, and this button closes the top one.
		topKnowTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				guideTopView.setVisibility(View.GONE);
			}
		});

		bottomKnowTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				guideBottomView.setVisibility(View.GONE);
				guideTopView.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * Supplies the goods id and activity fields for the page. Invalid activity values become empty
	 * strings, so the page never gets null for them; sellerGoodsId is passed exactly as read from
	 * the extras.
	 */
	@Override
	protected void getDifferentialOptions(Map<String, Object> options) {
		options.put("sellerGoodsId", sellerGoodsId);
		options.put("activityType", StringUtil.valid(activityType, true) ? activityType : "");
		options.put("activityId", StringUtil.valid(activityId, true) ? activityId : "");
	}
	
	/**
	 * Shares a web link to WeChat with the given title and a thumbnail loaded from imgUrl, and
	 * reports the outcome to umShareListener. LocalReceiver calls it with the message's "url",
	 * "title" and "thumb" fields.
	 */
	private void shareWeixin(String weChatLink, String title, String imgUrl) {

		LogApi.DebugLog("test", "======url===" + weChatLink);

		UMWeb web = new UMWeb(weChatLink);
		web.setTitle(title);
		web.setThumb(new UMImage(mContext, imgUrl));
		web.setDescription(" ");
		new ShareAction(GoodsDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
				.withMedia(web).setCallback(umShareListener).share();

	}

	/**
	 * Shows a toast when sharing starts and when it fails; result and cancel are only logged.
	 */
	private UMShareListener umShareListener = new UMShareListener() {

		@Override
		public void onStart(SHARE_MEDIA arg0) {
			YDToast.toastShort("正在打开微信,请稍等");
			LogApi.DebugLog("test", "======onStart===");
		}

		@Override
		public void onResult(SHARE_MEDIA arg0) {
			LogApi.DebugLog("test", "======onResult===");
		}

		@Override
		public void onError(SHARE_MEDIA arg0, Throwable arg1) {
			YDToast.toastShort("分享失败,请重试！");
			LogApi.DebugLog("test", "======onError===" + arg1.getMessage());
		}

		@Override
		public void onCancel(SHARE_MEDIA arg0) {
			LogApi.DebugLog("test", "======onCancel===");
		}

	};

	/**
	 * Looks up the native title bar, menu, bottom bar and badge views and wires their clicks.
	 * fManager is also set here, and init relies on it.
	 */
	private void nativeInit() {
		fManager = getSupportFragmentManager();
		back_button = (ImageView) findViewById(R.id.topbar_btn_back_id);
		menu_btn = (ImageView) findViewById(R.id.topbar_btn_menu);
		menuDialog = (RelativeLayout) findViewById(R.id.dialog_container);
		menuGoHome = (LinearLayout) findViewById(R.id.go_home_container);
		menuCollection = (LinearLayout) findViewById(R.id.my_collection_container);
		normalTitleView = (LinearLayout) findViewById(R.id.goods_detail_title_view);
		countDownTitleView = (LinearLayout) findViewById(R.id.title_count_down_time_view);
		countDownTime = (TextView) findViewById(R.id.title_count_down_time_txt);
		group_no_buy_layout = (RelativeLayout) findViewById(R.id.group_no_buy_layout);
		group_buy_layout = (LinearLayout) findViewById(R.id.group_buy_layout);
		phone_layout = (LinearLayout) findViewById(R.id.phone_layout);
		setCollectionView = (LinearLayout) findViewById(R.id.collection_layout);
		join_cart_by_group_button = (Button) findViewById(R.id.join_cart_by_group_button);
		join_cart_button = (Button) findViewById(R.id.join_cart_button);
		cart_layout = (RelativeLayout) findViewById(R.id.cart_layout);
		mes_layout = (RelativeLayout) findViewById(R.id.mes_layout);

		guideTopView = (RelativeLayout) findViewById(R.id.guide_top_view);
		guideBottomView = (RelativeLayout) findViewById(R.id.guide_bottom_view);

		mes_text = (TextView) findViewById(R.id.mes_text);
		topKnowTxt = (TextView) findViewById(R.id.guide_known_btn);
		bottomKnowTxt = (TextView) findViewById(R.id.guide_known_btn1);

		// 隐藏通用标题，显示倒计时标题
		if (StringUtil.valid(activityType, true) && activityType.equals("8")) {
			// Activity type "8" shows the countdown title, which setTitleCountDownTime fills.
			// Every other type, including a missing one, shows the normal title.
			countDownTitleView.setVisibility(View.VISIBLE);
		} else {
			// 显示通用标题，隐藏倒计时标题
			normalTitleView.setVisibility(View.VISIBLE);
		}

		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		menu_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (menuDialog.getVisibility() == View.VISIBLE) {
					menuDialog.setVisibility(View.GONE);
				} else {
					menuDialog.setVisibility(View.VISIBLE);
				}
			}
		});

		// Returning true consumes the touch, so it does not reach the views under the overlay.
		menuDialog.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				menuDialog.setVisibility(View.GONE);
				return true;
			}
		});

		menuGoHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuDialog.setVisibility(View.GONE);
				Intent intent = new Intent(context, MainActivity.class);
				// CLEAR_TOP returns to an existing MainActivity in the task and finishes the
				// activities above it, instead of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		menuCollection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuDialog.setVisibility(View.GONE);
				Intent intent = new Intent(context, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("from", "collection");
				startActivity(intent);
			}
		});

		setCollectionView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setCollection();
			}
		});

		join_cart_by_group_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				groupAddCart();
			}
		});

		join_cart_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				normalAddCart();
			}
		});

		// A logged-out buyer goes to login with REQUESTCODE; a logged-in buyer opens the cart.
		cart_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!PreferenceUtil.getBoolean("isLogin", false)) {
					Intent intent = new Intent();
					intent.setClass(GoodsDetailActivity.this, LoginActivity.class);
					startActivityForResult(intent, REQUESTCODE);
				} else {
					Intent intent = new Intent(GoodsDetailActivity.this, CartActivity.class);
					startActivity(intent);
				}
			}
		});

		// 购物车消息显示
		int cartNum = PreferenceUtil.getInt("cartNum");
		// The badge uses the count that getCartNum cached, so it shows before any network reply. A
		// count of 0 or less leaves the badge hidden, and a count above 99, such as 150, reads
		// "99+".
		if (cartNum > 0) {
			mes_layout.setVisibility(View.VISIBLE);
			mes_text.setText("" + cartNum);
			if (cartNum > 99) {
				mes_text.setText("99+");
			}
		}

	}

	/**
	 * Loads the goods data the add-to-cart sheets read, the way GoodsDetailFragment fills these
	 * fields from the same detail request.
	 */
	private void loadCartData() {
		// Requests the detail for the current dealer and goods and copies the fields into the
		// shared fields on success. Fields are read in order, and a missing key throws
		// JSONException, which is only printed, so every field after it keeps its previous value.
		// If orderQuantity or batchQuantity stay 0 this way, the dialogs refuse to open. A failed
		// request is only logged.
		new Api(context, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					if (json.has("code") && json.getInt("code") == 0) {
						JSONObject data = json.getJSONObject("data");
						measure = data.getString("measure");
						// Stock "0" or below yields the fixed consult text; stock "25" fills the
						// goods_stock resource with 25 and the unit.
						goods_stock = Integer.parseInt(data.getString("stock")) < 1 ? "库存：请咨询"
								: getString(R.string.goods_stock, data.getString("stock"), measure);
						// storeLit is left untouched when the array is missing or empty, and the
						// normal dialog then falls back to the single stock line.
						if (data.has("stores") && data.getJSONArray("stores").length() > 0) {
							storeLit = ResponseUtils.getArrayData(json.getString("data"), "stores", WarehouseEntity.class);
						}
						// perLimit is parsed only when it passes StringUtil.valid; otherwise
						// morningLimitBuyNum keeps its value, 0 by default.
						if (StringUtil.valid(data.getString("perLimit"), true)) {
							morningLimitBuyNum = Integer.valueOf(data.getString("perLimit"));
						}
						// optInt returns 0 when "isLadder" is absent, which keeps the ladder list
						// hidden.
						isLadder = data.optInt("isLadder");
						if (data.has("ladderList") && StringUtil.valid(data.getString("ladderList"), true)) {
							ladderPriceList = ResponseUtils.getArrayData(json.getString("data"), "ladderList", LadderEntity.class);
						}
						// These three use getDouble and getInt, which throw on a missing key;
						// because they come last, a failure here leaves the earlier fields already
						// set.
						salePrice = data.getDouble("salePrice");
						orderQuantity = data.getInt("orderQuantity");
						batchQuantity = data.getInt("batchQuantity");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogApi.DebugLog("test", msg);
			}
		}).get_goods_detail(PreferenceUtil.getString("dealerId", ""), sellerGoodsId, activityId, activityType);
	}

	/**
	 * 设置收藏
	 */
	private void setCollection() {
		// Adds the goods to the buyer's collection. A success shows a toast, a server refusal
		// shows the server's message, and a network failure shows a fixed toast.
		Api api = new Api(context, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (ResponseUtils.isSuccess(arg0.result)) {
					YDToast.toastShort("添加成功！");
				} else {
					YDToast.toastShort(ResponseUtils.getMessage(arg0.result));
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				YDToast.toastShort("设置失败，请检查网络连接！");
			}
		});
		api.setCollection(sellerGoodsId);
	}

	/**
	 * 电话
	 */
	private void phoneClick(String phoneNum) {

		// Opens a bottom sheet that shows the number and offers to call it, falling back to
		// AppConfig.defaultPhone when the argument is invalid. On Android 6.0 and later without
		// CALL_PHONE, the yes button requests the permission and returns with the sheet still
		// open, and onRequestPermissionsResult later calls goods_phone. When the permission is
		// held, the button dials directly with ACTION_CALL and closes the sheet.
		goods_phone = !StringUtil.valid(phoneNum, true) ? AppConfig.defaultPhone : phoneNum;

		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.goods_phone_dialog, null);
		TextView phoneTxt = (TextView) linearLayout.findViewById(R.id.goods_phone_text);
		phoneTxt.setText(getString(R.string.goods_phone_number, goods_phone));
		Button no_btn = (Button) linearLayout.findViewById(R.id.goods_no_button);
		no_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		Button yes_btn = (Button) linearLayout.findViewById(R.id.goods_yes_button);
		yes_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					int hasPermission = ActivityCompat.checkSelfPermission(GoodsDetailActivity.this, Manifest.permission.CALL_PHONE);
					if (hasPermission != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(GoodsDetailActivity.this,
								new String[] { Manifest.permission.CALL_PHONE }, CALL_PHONE_REQUEST_CODE);
						return;
					}
				}
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + goods_phone));
				startActivity(intent);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		// The window is adjusted after show(): the custom layout replaces the dialog content, and
		// the window sits at the bottom and takes the full screen width from the display metrics.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(linearLayout);
		window.setGravity(Gravity.BOTTOM);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = dm.widthPixels;
		window.setAttributes(wl);
	}

	/**
	 * 加入拼团购物车
	 */
	private void groupAddCart() {
		// Opens the group-buy add-to-cart sheet, or the login screen for a logged-out buyer. The
		// sheet starts at orderQuantity, shows stock, minimum and batch, and lists ladder prices
		// when isLadder is 1. The add request uses activity type 1 with an empty activity id and
		// store id, and a refusal shows a fixed retry toast.
		if (!PreferenceUtil.getBoolean("isLogin", false)) {
			Intent intent = new Intent();
			intent.setClass(GoodsDetailActivity.this, LoginActivity.class);
			startActivityForResult(intent, REQUESTCODE);
		} else {
			if (orderQuantity <= 0 || batchQuantity <= 0) {
				YDToast.toastShort("暂时无法加入购物车");
				return;
			}
			// The dialog is shown before its content exists; the layout is put into its window at
			// the end of this branch.
			final Dialog dialog = new Dialog(this);
			dialog.show();
			LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.join_group_cart_dialog, null);
			TextView goods_dialog_stock = (TextView) linearLayout.findViewById(R.id.goods_dialog_stock);
			goods_dialog_stock.setText(goods_stock);
			TextView orderQuantityText = (TextView) linearLayout.findViewById(R.id.orderQuantity_text);
			orderQuantityText.setText("起订量:" + orderQuantity + measure);
			TextView batchQuantityText = (TextView) linearLayout.findViewById(R.id.batchQuantity_text);
			batchQuantityText.setText("批量:" + batchQuantity + measure);
			final EditText goods_num_text = (EditText) linearLayout.findViewById(R.id.goods_num_text);
			goods_num_text.setText("" + orderQuantity);
			goods_num_text.requestFocus();

			LadderAdapter ladderAdapter = null;
			if (isLadder == 1) {
				LinearLayout ladderPriceContainer = (LinearLayout) linearLayout
						.findViewById(R.id.ladder_price_container);
				HorizontalListView ladderListView = (HorizontalListView) linearLayout
						.findViewById(R.id.ladder_price_list);
				ladderAdapter = new LadderAdapter(context, ladderPriceList);
				// The ladder list first highlights the tier for the minimum count; the text
				// watcher below moves the highlight as the count changes.
				ladderAdapter.setNum(orderQuantity);
				ladderListView.setAdapter(ladderAdapter);
				ladderPriceContainer.setVisibility(View.VISIBLE);
			}

			Button cart_dialog_add_button = (Button) linearLayout.findViewById(R.id.cart_dialog_add_button);
			cart_dialog_add_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Login is checked again when the add button is tapped, not only when the
					// sheet opens.
					if (!PreferenceUtil.getBoolean("isLogin", false)) {
						Intent intent = new Intent();
						intent.setClass(GoodsDetailActivity.this, LoginActivity.class);
						startActivityForResult(intent, REQUESTCODE);
					} else {
						if (goods_num_text.getText().toString().trim().length() < 1) {
							Toast.makeText(GoodsDetailActivity.this, "请先输入购买数量", Toast.LENGTH_SHORT).show();
							return;
						}
						// Text that is not an int, such as a count beyond the int range, is refused
						// with a toast.
						int nn;
						try {
							nn = Integer.parseInt(goods_num_text.getText().toString().trim());
						} catch (NumberFormatException e) {
							Toast.makeText(GoodsDetailActivity.this, "请输入正确的购买数量", Toast.LENGTH_SHORT).show();
							return;
						}
						// 这里需要判断数量是否满足要求
						if (((nn - orderQuantity) < 0)) {
							Toast.makeText(GoodsDetailActivity.this, "数量小于起订量～", Toast.LENGTH_SHORT).show();
							return;
						}
						// With orderQuantity 10 and batchQuantity 5, a count of 20 passes (10 % 5
						// = 0) and 17 is refused (7 % 5 = 2). A count of 9 was already refused by
						// the minimum check above.
						if (((nn - orderQuantity) % batchQuantity) != 0) {
							Toast.makeText(GoodsDetailActivity.this, "超出部分须按照" + batchQuantity + "的倍数购买",
									Toast.LENGTH_SHORT).show();
							return;
						}

						Api api = new Api(GoodsDetailActivity.this, new RequestCallBack<String>() {

							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								LogApi.DebugLog("test", responseInfo.result);

								try {
									JSONObject jsonObject = new JSONObject(responseInfo.result);
									// Success requires a "code" of 0; the sheet then closes, the
									// badge is recounted and the page is told to refresh. Any
									// other code or an unparsable reply keeps the sheet open with
									// a retry toast.
									if ((jsonObject.has("code") && jsonObject.getInt("code") == 0)) {
										Toast.makeText(GoodsDetailActivity.this, "购物车添加成功", Toast.LENGTH_SHORT)
												.show();
										dialog.dismiss();
										getCartNum();
										refreshCartNumToWeex();
									} else {
										Toast.makeText(GoodsDetailActivity.this, "购物车添加失败，请重试",
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									Toast.makeText(GoodsDetailActivity.this, "购物车添加失败，请重试", Toast.LENGTH_SHORT)
											.show();
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								LogApi.DebugLog("test", msg);
								Toast.makeText(GoodsDetailActivity.this, "购物车添加失败，请重试", Toast.LENGTH_SHORT).show();
							}
						});
						// The count is sent as the same trimmed text that was just validated.
						api.add_cart(PreferenceUtil.getString("dealerId", ""), sellerGoodsId, "", "",
								goods_num_text.getText().toString().trim(), 1, "", "");
					}
				}
			});

			ImageView goods_dialog_close = (ImageView) linearLayout.findViewById(R.id.goods_dialog_close);
			goods_dialog_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			ImageView subButton = (ImageView) linearLayout.findViewById(R.id.sub_button);
			subButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogApi.DebugLog("test", "－");
					String mm = goods_num_text.getText().toString().trim();

					if (mm.length() < 1) {
						mm = orderQuantity + "";
						goods_num_text.setText("" + mm);
					}

					// Steps down to the previous valid count. With orderQuantity 10 and
					// batchQuantity 5, 17 gives x = 2 and becomes 15, and 15 gives x = 0 and
					// becomes 10. From 10 the result would be 5, below the minimum, so the field
					// keeps 10 and a toast appears. A count below the minimum, such as 8, gives x
					// = -2 and m - x = 10, so it is raised to the minimum. An empty field is first
					// filled with orderQuantity.
					long m = Long.parseLong(mm);
					int x = (int) ((m - orderQuantity) % batchQuantity);
					m = x == 0 ? (m - batchQuantity) : (m - x);
					if (m >= orderQuantity) {
						goods_num_text.setText("" + m);
					} else {
						Toast.makeText(GoodsDetailActivity.this, "数量小于起订量～", Toast.LENGTH_SHORT).show();
					}
					// Puts the cursor back at the end of the new text.
					goods_num_text.setSelection(goods_num_text.getText().toString().trim().length());
				}
			});
			ImageView addButton = (ImageView) linearLayout.findViewById(R.id.add_button);
			addButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogApi.DebugLog("test", "+");
					String mm = goods_num_text.getText().toString().trim();

					mm = mm.length() < 1 ? "0" : mm;

					long m = Long.parseLong(mm);
					int x = (int) ((m - orderQuantity) % batchQuantity);
					LogApi.DebugLog("test", "x = " + x);
					// Java's remainder takes the sign of (m - orderQuantity), so x is negative
					// when the count is below the minimum. In that case the count rises by -x
					// rather than by a batch. Example with orderQuantity 10 and batchQuantity 5:
					// 12 gives x = 2 and becomes 15; 15 gives x = 0 and becomes 20; 8 gives x = -2
					// and becomes 10. A count below the minimum, such as an empty field (0),
					// becomes the minimum.
					m = m < orderQuantity ? orderQuantity : x == 0 ? (m + batchQuantity) : ((x < 0) ? (m - x) : (m + batchQuantity - x));
					goods_num_text.setText("" + m);
					goods_num_text.setSelection(goods_num_text.getText().toString().trim().length());
				}
			});

			// Copied into a final local so the anonymous watcher can read it; it is null when the
			// goods are not ladder priced.
			final LadderAdapter finalLadderAdapter = ladderAdapter;
			goods_num_text.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

				}

				@Override
				public void afterTextChanged(Editable arg0) {
					// The ladder adapter only exists for ladder-priced goods. Empty, non-numeric
					// or out-of-range text leaves the highlight as it is.
					if (finalLadderAdapter != null && StringUtil.valid(arg0.toString().trim(), true)) {
						try {
							finalLadderAdapter.setNum(Integer.parseInt(arg0.toString().trim()));
							finalLadderAdapter.notifyDataSetChanged();
						} catch (NumberFormatException e) {
							LogApi.DebugLog("test", "invalid num");
						}
					}

				}
			});

			// Same bottom-sheet window setup as the phone dialog, plus zero decor padding and a
			// transparent background so the layout reaches the screen edges.
			Window window = dialog.getWindow();
			window.setContentView(linearLayout);
			window.setGravity(Gravity.BOTTOM);
			window.getDecorView().setPadding(0, 0, 0, 0);
			window.setBackgroundDrawableResource(android.R.color.transparent);

			DisplayMetrics dm = getResources().getDisplayMetrics();
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.width = dm.widthPixels;
			window.setAttributes(wl);

		}
	}

	/**
	 * 加入购物车
	 */
	private void normalAddCart() {
		// Opens the normal add-to-cart sheet, or the login screen for a logged-out buyer. It
		// differs from the group sheet in three ways: for activity type "4" it shows and enforces
		// morningLimitBuyNum, and when storeLit has warehouses the buyer must pick one. Its
		// request also carries the activity type, id and chosen store id. A server refusal shows
		// the server's "msg".
		if (!PreferenceUtil.getBoolean("isLogin", false)) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivityForResult(intent, REQUESTCODE);
		} else {

			if (orderQuantity <= 0 || batchQuantity <= 0) {
				YDToast.toastShort("暂时无法加入购物车");
				return;
			}
			final Dialog dialog = new Dialog(this);
			dialog.show();

			LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.join_cart_dialog_for_detail_layout,
					null);
			// Single-element arrays let the anonymous listeners below change values declared here.
			// storeIds[0] stays "" when there are no warehouses, so the request then sends an
			// empty store id.
			final int[] stock = { 0 };
			final String[] storeIds = { "" };

			final TextView goods_dialog_stock = (TextView) linearLayout.findViewById(R.id.goods_dialog_stock);
			TextView buyLimitText = (TextView) linearLayout.findViewById(R.id.join_cart_buy_limit_sum);

			TextView orderQuantityText = (TextView) linearLayout.findViewById(R.id.orderQuantity_text);
			TextView batchQuantityText = (TextView) linearLayout.findViewById(R.id.batchQuantity_text);
			final EditText goods_num_text = (EditText) linearLayout.findViewById(R.id.goods_num_text);

			final Button cart_dialog_add_button = (Button) linearLayout.findViewById(R.id.cart_dialog_add_button);
			final TextView goodsPrice = (TextView) linearLayout.findViewById(R.id.add_cart_goods_price);
			LadderAdapter ladderAdapter = null;
			ScrollView warehouseScroll = (ScrollView) linearLayout.findViewById(R.id.warehouse_scroll);
			FlowTagLayout warehouseLayout = (FlowTagLayout) linearLayout.findViewById(R.id.warehouse_layout);
			if (isLadder == 1) {
				LinearLayout ladderPriceContainer = (LinearLayout) linearLayout
						.findViewById(R.id.ladder_price_container);
				HorizontalListView ladderListView = (HorizontalListView) linearLayout
						.findViewById(R.id.ladder_price_list);
				ladderAdapter = new LadderAdapter(context, ladderPriceList);
				ladderAdapter.setNum(orderQuantity);
				ladderListView.setAdapter(ladderAdapter);
				ladderPriceContainer.setVisibility(View.VISIBLE);
			}

			// 是否是早起购团(限购)
			if (StringUtil.valid(activityType, true) && activityType.equals("4")) {
				// A cap of 0 or less shows no limit text, and the + button then enforces none.
				if (morningLimitBuyNum > 0) {
					buyLimitText.setText("(限购" + morningLimitBuyNum + measure + ")");
					buyLimitText.setVisibility(View.VISIBLE);
				}
			}
			orderQuantityText.setText("起订量:" + orderQuantity + measure);
			batchQuantityText.setText("批量:" + batchQuantity + measure);
			goods_num_text.setText("" + orderQuantity);
			goods_num_text.requestFocus();

			if (storeLit != null && storeLit.size() > 0) {

				DecimalFormat df = new DecimalFormat("#0.00"); // 格式化
																// 小数点
																// 不足2位补0
				String priceStr = "¥ " + df.format(salePrice) + "起";
				// The last character, the suffix 起, is drawn at 70% size. With salePrice 12.5 the
				// text reads "¥ 12.50起", since "#0.00" always prints two decimals.
				Spannable priceSpanS = new SpannableString(priceStr);
				priceSpanS.setSpan(new RelativeSizeSpan(0.7f), priceStr.length() - 1, priceStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				goodsPrice.setText(priceSpanS);
				goodsPrice.setVisibility(View.VISIBLE);
				goods_dialog_stock.setText("库存:请选择仓库");
				warehouseScroll.setVisibility(View.VISIBLE);
				// Adding stays disabled until a warehouse tag is tapped. The tag click handler is
				// the place that enables it again, when any warehouse has stock.
				cart_dialog_add_button.setEnabled(false);
				cart_dialog_add_button.setBackgroundResource(R.color.exchange_button_no);

				// The adapter is given this list while it is still empty; the list is filled next
				// and the adapter is notified after the loop.
				final List<WarehouseEntity> stores = new ArrayList<>();

				final WareHouseAdapter wareHouseAdapter = new WareHouseAdapter(context, stores, measure);
				warehouseLayout.setAdapter(wareHouseAdapter);
				// addAll copies references, so these are the same entity objects as in storeLit.
				// Clearing their selection below removes any selection left from an earlier
				// opening of the sheet.
				stores.addAll(storeLit);

				int sumStock = 0;
				for (WarehouseEntity entity : stores) {
					entity.setSelect(false);
					sumStock += entity.getStock();
				}
				wareHouseAdapter.notifyDataSetChanged();

				// noStock looks at the total across all warehouses. Tapping a warehouse with 0
				// stock still enables adding while another warehouse has stock, and with a total
				// of 0 no tap enables it.
				final boolean noStock = sumStock < 1;
				// 全部无库存，不能加入购物车
				if (sumStock < 1) {
					cart_dialog_add_button.setText("等待补货");
					cart_dialog_add_button.setEnabled(false);
					cart_dialog_add_button.setBackgroundResource(R.color.exchange_button_no);
				}

				warehouseLayout.setOnTagClickListener(new OnTagClickListener() {

					@Override
					public void onItemClick(FlowTagLayout parent, View view, int position) {
						// Shows the tapped warehouse's own price, without the 起 suffix and without
						// the two-decimal format.
						goodsPrice.setText("¥" + stores.get(position).getPrice());
						stock[0] = stores.get(position).getStock();
						if (stores.get(position).getStock() <= 0) {
							goods_dialog_stock.setText("库存:请咨询");
						} else {
							goods_dialog_stock.setText("库存:" + (stores.get(position).getStock() + measure));

						}
						// Every flag is cleared before the tapped one is set, so exactly one
						// warehouse is selected.
						for (WarehouseEntity en : stores) {
							en.setSelect(false);
						}
						stores.get(position).setSelect(true);
						wareHouseAdapter.notifyDataSetChanged();
						// The add request sends the store id of the warehouse tapped last.
						storeIds[0] = stores.get(position).getDealerStoreId();
						if (!noStock) {
							cart_dialog_add_button.setEnabled(true);
							cart_dialog_add_button.setBackgroundResource(R.color.color_button_red);
						}
					}
				});
			} else {
				goods_dialog_stock.setText(goods_stock);
			}

			cart_dialog_add_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// 判断是否登录
					if (!PreferenceUtil.getBoolean("isLogin", false)) {
						Intent intent = new Intent();
						intent.setClass(GoodsDetailActivity.this, LoginActivity.class);
						startActivityForResult(intent, REQUESTCODE);
					} else {
						if (goods_num_text.getText().toString().trim().length() < 1) {
							Toast.makeText(GoodsDetailActivity.this, "请先输入购买数量", Toast.LENGTH_SHORT).show();
							return;
						}
						int nn;
						try {
							nn = Integer.parseInt(goods_num_text.getText().toString().trim());
						} catch (NumberFormatException e) {
							Toast.makeText(GoodsDetailActivity.this, "请输入正确的购买数量", Toast.LENGTH_SHORT).show();
							return;
						}
						// 这里需要判断数量是否满足要求
						if (((nn - orderQuantity) < 0)) {
							Toast.makeText(GoodsDetailActivity.this, "数量小于起订量～", Toast.LENGTH_SHORT).show();

							return;
						}
						// Same minimum-and-batch rule as in the group sheet: with 10 and 5, 15
						// passes and 13 is refused.
						if (((nn - orderQuantity) % batchQuantity) != 0) {
							Toast.makeText(GoodsDetailActivity.this, "超出部分须按照" + batchQuantity + "的倍数购买",
									Toast.LENGTH_SHORT).show();

							return;
						}
						Api api = new Api(GoodsDetailActivity.this, new RequestCallBack<String>() {

							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								LogApi.DebugLog("test", responseInfo.result);

								try {
									JSONObject jsonObject = new JSONObject(responseInfo.result);
									if ((jsonObject.has("code") && jsonObject.getInt("code") == 0)) {
										Toast.makeText(GoodsDetailActivity.this, "购物车添加成功", Toast.LENGTH_SHORT)
												.show();

										dialog.dismiss();
										getCartNum();
										refreshCartNumToWeex();
									} else {
										// A refusal shows the server's "msg" text. If that key is
										// missing, getString throws and the catch shows the retry
										// toast instead.
										YDToast.toastShort(jsonObject.getString("msg"));
									}
								} catch (JSONException e) {
									Toast.makeText(GoodsDetailActivity.this, "购物车添加失败，请重试", Toast.LENGTH_SHORT)
											.show();

								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								LogApi.DebugLog("test", msg);
								Toast.makeText(GoodsDetailActivity.this, "购物车添加失败，请重试", Toast.LENGTH_SHORT).show();

							}
						});
						// The activity type is sent as an int, or 0 when it is invalid; the store
						// id is the tapped warehouse's, or "" when there are no warehouses.
						api.add_cart(PreferenceUtil.getString("dealerId", ""),
								sellerGoodsId,
								"",
								"",
								goods_num_text.getText().toString().trim(),
								StringUtil.valid(activityType) ? Integer.valueOf(activityType) : 0,
								StringUtil.valid(activityId) ? activityId : "",
								storeIds[0]);
					}
				}
			});

			ImageView goods_dialog_close = (ImageView) linearLayout.findViewById(R.id.goods_dialog_close);
			goods_dialog_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			ImageView subButton = (ImageView) linearLayout.findViewById(R.id.sub_button);
			subButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogApi.DebugLog("test", "－");
					String mm = goods_num_text.getText().toString().trim();

					if (mm.length() < 1) {
						mm = orderQuantity + "";
						goods_num_text.setText("" + mm);
					}

					long m = Long.parseLong(mm);
					int x = (int) ((m - orderQuantity) % batchQuantity);
					// Same step-down rule as in the group sheet; the purchase cap is not consulted
					// when stepping down.
					m = x == 0 ? (m - batchQuantity) : (m - x);
					if (m >= orderQuantity) {
						goods_num_text.setText("" + m);
					} else {
						Toast.makeText(GoodsDetailActivity.this, "数量小于起订量～", Toast.LENGTH_SHORT).show();
					}
					goods_num_text.setSelection(goods_num_text.getText().toString().trim().length());
				}
			});
			ImageView addButton = (ImageView) linearLayout.findViewById(R.id.add_button);
			addButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogApi.DebugLog("test", "+");
					String mm = goods_num_text.getText().toString().trim();

					mm = mm.length() < 1 ? "0" : mm;

					long m = Long.parseLong(mm);
					int x = (int) ((m - orderQuantity) % batchQuantity);
					LogApi.DebugLog("test", "x = " + x);
					// Same step-up rule as in the group dialog. With orderQuantity 10 and
					// batchQuantity 5, 12 becomes 15 and 8 or an empty field (0) becomes 10, the
					// minimum.
					m = m < orderQuantity ? orderQuantity : x == 0 ? (m + batchQuantity) : ((x < 0) ? (m - x) : (m + batchQuantity - x));

					// For activity type "4" the cap is checked on the + button. When a limit is set,
					// a step that would exceed morningLimitBuyNum is rejected and the current count is kept.
					if (StringUtil.valid(activityType, true) && activityType.equals("4")) {
						if (morningLimitBuyNum > 0 && m > morningLimitBuyNum) {
							YDToast.toastShort("超出可购买数量！");
							return;
						}
					}

					goods_num_text.setText("" + m);
					goods_num_text.setSelection(goods_num_text.getText().toString().trim().length());
				}
			});

			final LadderAdapter finalLadderAdapter = ladderAdapter;
			goods_num_text.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

				}

				@Override
				public void afterTextChanged(Editable arg0) {
					// Same ladder highlight update as in the group sheet.
					if (finalLadderAdapter != null && StringUtil.valid(arg0.toString().trim(), true)) {
						try {
							finalLadderAdapter.setNum(Integer.parseInt(arg0.toString().trim()));
							finalLadderAdapter.notifyDataSetChanged();
						} catch (NumberFormatException e) {
							LogApi.DebugLog("test", "invalid num");
						}
					}

				}
			});

			Window window = dialog.getWindow();
			window.setContentView(linearLayout);
			window.setGravity(Gravity.BOTTOM);
			window.getDecorView().setPadding(0, 0, 0, 0);
			window.setBackgroundDrawableResource(android.R.color.transparent);

			DisplayMetrics dm = getResources().getDisplayMetrics();
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.width = dm.widthPixels;
			window.setAttributes(wl);

		}
	}

	/**
	 * Timer behind the countdown title. It is kept so that a new countdown and onDestroy can
	 * cancel it.
	 */
	private CSHeadDownTimer csHeadDownTimer;

	/**
	 * Takes the remaining time in milliseconds, for example 3600000 for one hour.
	 */
	public void setTitleCountDownTime(long mount) {

		// The 1000 ms interval gives one onTick per second. Each call cancels the previous timer
		// and starts a new one that writes to the countDownTime view.
		if (csHeadDownTimer != null) {
			csHeadDownTimer.cancel();
		}
		csHeadDownTimer = new CSHeadDownTimer(mount, 1000, countDownTime);
		csHeadDownTimer.start();

	}

	/**
	 * Countdown that writes the remaining time to the given TextView on every tick and the end
	 * text when it finishes.
	 */
	private class CSHeadDownTimer extends CountDownTimer {

		private TextView timeText;

		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive
		 *            {@link #onTick(long)} callbacks.
		 */
		public CSHeadDownTimer(long millisInFuture, long countDownInterval, TextView timeText) {
			super(millisInFuture, countDownInterval);
			this.timeText = timeText;
		}

		@Override
		public void onFinish() {
			timeText.setText("活动已结束");
		}

		/**
		 * Splits the remaining time into days, hours, minutes and seconds by subtracting each
		 * larger unit first. For example, 90061000 ms gives 1 day (86400000), then 3661000 left
		 * gives 1 hour, then 61000 gives 1 minute and 1000 gives 1 second, so the text is
		 * "1天1时1分1秒".
		 */
		@Override
		public void onTick(long millisUntilFinished) {

			// 剩余天数
			long leaveDays = millisUntilFinished / 1000 / 60 / 60 / 24;
			// 剩余小时
			long leaveHours = (millisUntilFinished - leaveDays * 1000 * 60 * 60 * 24) / 1000 / 60 / 60;
			// 剩余分钟
			long leaveMins = (millisUntilFinished - leaveDays * 1000 * 60 * 60 * 24 - leaveHours * 1000 * 60 * 60) / 1000
					/ 60;
			// 剩余秒数
			long leaveS = (millisUntilFinished - leaveDays * 1000 * 60 * 60 * 24 - leaveHours * 1000 * 60 * 60
					- leaveMins * 1000 * 60) / 1000;
			String timeStr = leaveDays + "天" + leaveHours + "时" + leaveMins + "分" + leaveS + "秒";
			Spannable timeSpanS = new SpannableString(timeStr);

			// indexOf finds the first occurrence of each unit character, and the numbers hold only
			// digits, so each span lands on its unit. Every unit is drawn at 70% size.
			timeSpanS.setSpan(new RelativeSizeSpan(0.7f), timeStr.indexOf("天"), timeStr.indexOf("天") + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			timeSpanS.setSpan(new RelativeSizeSpan(0.7f), timeStr.indexOf("时"), timeStr.indexOf("时") + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			timeSpanS.setSpan(new RelativeSizeSpan(0.7f), timeStr.indexOf("分"), timeStr.indexOf("分") + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			timeSpanS.setSpan(new RelativeSizeSpan(0.7f), timeStr.indexOf("秒"), timeStr.indexOf("秒") + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			timeText.setText(timeSpanS);
		}
	}

	/**
	 * Only delegates to the base class.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 获取购物车数量
	 */
	private void getCartNum() {
		// Fetches the dealer's cart and sums "num" over every item in every group's "list"; groups
		// with items 3 and 2, and 5, give 10. A positive total shows the badge ("99+" above 99)
		// and stores it under "cartNum", which nativeInit reads. A total of 0 hides the badge and
		// stores 0. Parse errors and failed requests leave the badge unchanged.
		Api api = new Api(this, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				LogApi.DebugLog("test", "start");
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> cart_responseInfo) {
				LogApi.DebugLog("test", "cart_responseInfo = " + cart_responseInfo.result);

				try {
					JSONObject jsonObject = new JSONObject(cart_responseInfo.result);
					if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						int num = 0;
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONArray arr = jsonArray.getJSONObject(i).getJSONArray("list");
							for (int j = 0; j < arr.length(); j++) {
								int buy_num = arr.getJSONObject(j).getInt("num");
								num = num + buy_num;
							}
						}
						if (num > 0) {
							mes_layout.setVisibility(View.VISIBLE);
							mes_text.setText("" + num);
							if (num > 99) {
								mes_text.setText("99+");
							}
							PreferenceUtil.putInt("cartNum", num);
						} else {
							mes_layout.setVisibility(View.GONE);
							PreferenceUtil.putInt("cartNum", 0);
						}
					}
				} catch (JSONException e) {

				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogApi.DebugLog("test", "s = " + msg);
			}
		});
		String dealerId = PreferenceUtil.getString("dealerId", "");
		api.get_cart_list(dealerId);
	}

	/**
	 * Adds the native detail fragment to R.id.content on the first call, with the goods and
	 * activity ids as arguments, or shows it again on later calls. It then follows the fragment's
	 * morning status on the add button: red "#ea1300" and enabled when buying is allowed, grey
	 * "#AAAAAA" and disabled otherwise, with the fragment's text. It needs fManager and
	 * join_cart_button from nativeInit.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		FragmentTransaction fTransaction = fManager.beginTransaction();
		if (gdf == null) {
			gdf = new GoodsDetailFragment();

			Bundle args = new Bundle();
			args.putString("id", sellerGoodsId);
			args.putString("activity_id", activityId);
			args.putString("activity_type", activityType);
			args.putString("from", from);
			gdf.setArguments(args);

			fTransaction.add(R.id.content, gdf);
		} else {
			fTransaction.show(gdf); // 显示
		}
		fTransaction.commit();

		gdf.setMorningStatusListener(new GoodsDetailFragment.MorningStatusListener() {

			@Override
			public void morningStatus(boolean isBuy, String txt) {

				if (isBuy) {
					join_cart_button.setBackgroundColor(Color.parseColor("#ea1300"));
				} else {
					join_cart_button.setBackgroundColor(Color.parseColor("#AAAAAA"));
				}
				join_cart_button.setEnabled(isBuy);
				join_cart_button.setText(txt);
			}
		});

	}

	/**
	 * Registers the receiver each time the screen comes to the front and asks the page to refresh
	 * its cart count, so changes made on other screens show up.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		LogApi.DebugLog("test", "===onResume===isBrocastRegister" + isBrocastRegister);
		if (!isBrocastRegister) {
			isBrocastRegister = true;
			localBroadcastManager.registerReceiver(localReceiver, intentFilter);
		}

		refreshCartNumToWeex();
	}

	/**
	 * Fires the "refresh_cart" global event with empty parameters; it does nothing while there is
	 * no Weex instance.
	 */
	private void refreshCartNumToWeex() {
		if (null != mWXSDKInstance) {
			HashMap<String, Object> params = new HashMap<>();
			mWXSDKInstance.fireGlobalEventCallback("refresh_cart", params);
		}
	}

	/**
	 * Unregisters the receiver so broadcasts are not handled while the screen is in the
	 * background.
	 */
	@Override
	public void onPause() {
		super.onPause();
		LogApi.DebugLog("test", "===onPause===isBrocastRegister" + isBrocastRegister);

		if (isBrocastRegister) {
			isBrocastRegister = false;
			localBroadcastManager.unregisterReceiver(localReceiver);
		}
		MobclickAgent.onPause(this);
	}

	/**
	 * Cancels the countdown so it stops updating the title once the screen is destroyed.
	 */
	@Override
	public void onDestroy() {
		if (csHeadDownTimer != null) {
			csHeadDownTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Handles the CALL_PHONE request started by phoneClick. When the permission is granted, it
	 * calls goods_phone; a denial or an empty result array does nothing. Other request codes are
	 * ignored.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case CALL_PHONE_REQUEST_CODE:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// On Android 6.0 and later it checks the permission again and asks once more if
				// the system still reports it missing.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					int hasPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
					if (hasPermission != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(GoodsDetailActivity.this,
								new String[] { Manifest.permission.CALL_PHONE }, CALL_PHONE_REQUEST_CODE);
						return;
					}
				}
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + goods_phone));
				startActivity(intent);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Request code for every login screen started from this activity.
	 */
	private final static int REQUESTCODE = 520;

	/**
	 * Fixed page name handed to the base class.
	 */
	@Override
	protected String getJsName() {
		return "goods-detail";
	}

	/**
	 * Receives the page's native requests. The "params" extra holds a JSON object whose "type"
	 * selects the action: "normal_add_cart", "group_add_cart", "phone" with a "phone" number, or
	 * "share_weixin" with "url", "title" and "thumb". An invalid extra shows an error toast, and
	 * any other type is ignored.
	 */
	class LocalReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			String message = intent.getStringExtra("params");
			if (!StringUtil.valid(message, true)) {
				YDToast.toastShort("数据出错");
				return;
			}

			com.alibaba.fastjson.JSONObject object = JSON.parseObject(message);

			LogApi.DebugLog("test", "===broad receive===" + message + "===type===" + object.getString("type"));
			if (object.getString("type").equals("normal_add_cart")) {
				normalAddCart();
			} else if (object.getString("type").equals("group_add_cart")) {
				groupAddCart();
			} else if (object.getString("type").equals("phone")) {
				phoneClick(object.getString("phone"));
			} else if (object.getString("type").equals("share_weixin")) {
				shareWeixin(object.getString("url"), object.getString("title"), object.getString("thumb"));
			}
		}
	}

}

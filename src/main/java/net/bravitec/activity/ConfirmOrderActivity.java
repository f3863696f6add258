/*
 * Shows an order confirmation screen built from a JSON order summary passed in the launching
 * intent, lets the user change the address, invoice, coupons and bean discount, and submits the
 * order. init renders the summary into two containers: attrs_layout for price rows and body_layout
 * for goods. Address and coupon changes call confirm_cart to re-price and rebuild attrs_layout;
 * the bean path, cart_balance, also rebuilds body_layout and replaces the stored summary. Fields
 * such as consignAddressId, inv_id, couponIds, giftIds, oldNums and isUseBean collect the choices
 * that the submit button sends through commit_order, and pickers report back through
 * onActivityResult under request codes 100, 5201 and 1314.
 */
package net.bravitec.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.Map;

import net.bravitec.extend.dialog.CustomProgressDialog;
import net.bravitec.http.Api;
import net.bravitec.myview.CommonDialog;
import net.bravitec.util.AreaManagerUtil;
import net.bravitec.util.BitmapHelp;
import net.bravitec.util.DateUtils;
import net.bravitec.util.LogApi;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.StringUtil;
import net.bravitec.util.YDToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderActivity extends BaseWeexActivity{

	private ImageView topbar_btn_back_id;
	private RelativeLayout address_layout,invoice_layout;
	private Context context;
	/**
	 * Region table used to turn provinceId, cityId and areaId into names. Each entry is an object
	 * with "id" and "name", and all three levels are looked up in this one flat array.
	 */
	private JSONArray areaArray;
	/**
	 * data holds the order summary JSON as a string. It starts as the intent extra, is replaced
	 * only by a successful cart_balance, and is forwarded to the coupon picker by goSelectCoupon.
	 * consignAddressId must be non-empty before the submit button sends an order.
	 */
	private String data,consignAddressId;
	private TextView order_consignee,bean_count_text,bean_money_text,order_address,order_phone,order_total_price,
		order_total_score,order_total_invoice,order_total_real_price;
	private LinearLayout body_layout,attrs_layout,order_commit;
	private LayoutInflater mInflater;
	private String result = "fail";
	/**
	 * Invoice id sent with commit_order. It is set from buyerInv.id in init or from the invoice
	 * picker result, and stays empty if neither supplies one.
	 */
	private String inv_id ="";
	/**
	 * Goods ids from the launching intent, passed unchanged to every confirm_cart re-pricing, to
	 * commit_order and to the coupon picker.
	 */
	private String ids;
	/**
	 * Progress dialog currently shown, or null. Each loadProgress creates a new dialog and stores
	 * it here; dismissProgress closes the stored one and clears the field.
	 */
	private CustomProgressDialog dialog;
	/**
	 * Flips before the re-pricing request is sent, so while a request is in flight it holds the
	 * requested state. The switch image follows it only when a successful reply rebuilds the bean
	 * row, and cart_balance's onFailure copies pricedUseBean back into it.
	 */
	private boolean isUseBean = false; // 是否使用小金豆
	// Bean flag of the last successful re-pricing through cart_balance.
	private boolean pricedUseBean = false;
	private ImageView isuseBean_image;
	private EditText order_remark;
	/**
	 * Request code for the address picker; onActivityResult matches it to update the address and
	 * re-price.
	 */
	private final static int REQUSET = 100;
	/**
	 * Submit sends this list only while couponTempTotal is above zero, so ids whose re-pricing
	 * produced no discount go out as an empty string.
	 */
	private String couponIds = ""; // 选中的优惠券ids
	/**
	 * "1" marks a preview order. getDifferentialOptions turns it into a boolean, and the raw
	 * string is passed through to the pricing and commit calls.
	 */
	private String isPreview = "0";
	// 赠品id,赠品数量
	private String giftIds = "";
	/**
	 * Parallel comma-terminated lists for limited-stock gifts: each matching gift appends its id
	 * to giftIds and its num to oldNums, so two gifts give e.g. "7,9," and "1,2,". init appends to
	 * what is already held, while cart_balance clears both first; both are sent with commit_order.
	 */
	private String oldNums = "";
	/**
	 * Request code for the invoice picker, matched in onActivityResult.
	 */
	public static final int REQUESTCODE = 5201;
	// 优惠券抵用金额总合暂时变量
	private double couponTempTotal = 0.00;

	/**
	 * Reads the three launch extras. getExtras() must be non-null or this throws, and any missing
	 * key yields null.
	 */
	@Override
	protected void initView() {
		context = this;
		Bundle extras = getIntent().getExtras();
		data = extras.getString("data");
		ids = extras.getString("ids");
		isPreview = extras.getString("isPreview");
		LogApi.DebugLog("test", "isPreview====" + isPreview);
		LogApi.DebugLog("test", "data = " + data);
		LogApi.DebugLog("test", "ids = " + ids);
	}

	/**
	 * Fills the options map with the goods ids and a boolean preview flag. Only a value that
	 * passes StringUtil.valid and equals "1" gives true; any other value gives false.
	 */
	@Override
	protected void getDifferentialOptions(Map<String, Object> mapAttributes) {
		mapAttributes.put("goodsIds", ids);
		if (StringUtil.valid(isPreview, true) && isPreview.equals("1")) {
			mapAttributes.put("isPreview", true);
		} else {
			mapAttributes.put("isPreview", false);
		}
	};

	/**
	 * Full view setup: binds the views and wires the back, submit, address and invoice handlers,
	 * then loads the region table. init comes last because it writes into the bound views and
	 * reads areaArray.
	 */
	private void onCreate1(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order);
		context = this;
		Bundle extras = getIntent().getExtras();
		data = extras.getString("data");
		ids = extras.getString("ids");
		isPreview = extras.getString("isPreview");
		LogApi.DebugLog("test", "isPreview====" + isPreview);
		LogApi.DebugLog("test", "data = " + data);
		LogApi.DebugLog("test", "ids = " + ids);
		
		order_consignee = (TextView)this.findViewById(R.id.order_consignee);
		order_phone = (TextView)this.findViewById(R.id.order_phone);
		order_address = (TextView)this.findViewById(R.id.order_address);
		body_layout = (LinearLayout)this.findViewById(R.id.body_layout);
		attrs_layout = (LinearLayout)this.findViewById(R.id.attrs_layout);
		order_total_price = (TextView)this.findViewById(R.id.order_total_price);
		order_total_score = (TextView)this.findViewById(R.id.order_total_score);
		order_total_real_price = (TextView)this.findViewById(R.id.order_total_real_price);
		order_commit =  (LinearLayout)this.findViewById(R.id.order_commit);
		order_remark = (EditText)this.findViewById(R.id.order_remark);
		order_total_invoice = (TextView)this.findViewById(R.id.order_total_invoice);
		topbar_btn_back_id = (ImageView)this.findViewById(R.id.topbar_btn_back_id);
		topbar_btn_back_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The table shared on MainActivity is used when present; otherwise it is read through
		// AreaManagerUtil.
		areaArray = MainActivity.areaArray;
		if (null == areaArray){
			areaArray = AreaManagerUtil.getAreaManagerUtil(this).readArea();
		}
		order_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Submission requires an address id and an invoice label other than the
				// placeholder "请选择". If either is missing, a toast is shown and no request is
				// made.
				if (null == consignAddressId || consignAddressId.isEmpty()){
					Toast.makeText(ConfirmOrderActivity.this, "请选择收货地址", Toast.LENGTH_SHORT).show();
					return;
				}
				if ("请选择".equals(order_total_invoice.getText().toString().trim())) {
					Toast.makeText(ConfirmOrderActivity.this,"请选择发票",Toast.LENGTH_SHORT).show();
					return;
				}
				// Submits the order with the stored dealerId preference, an empty second argument,
				// the address, invoice id, goods ids, trimmed remark, "1" or "0" for the bean
				// flag, coupon ids (only when couponTempTotal is above zero), the gift id and
				// quantity lists, and the preview flag. The progress dialog opens in onStart and
				// closes on both success and failure.
				new Api(ConfirmOrderActivity.this, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						loadProgress();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgress();
						LogApi.DebugLog("test", "responseInfo = "+responseInfo.result);
						try {
							JSONObject o = new JSONObject(responseInfo.result);
							// Code 0 opens the success screen with the returned data and from
							// "cart". It then broadcasts kNotificationAddCart through
							// LocalBroadcastManager, so in-process receivers registered for that
							// action are told, and closes this screen.
							if (o.has("code") && 0 == o.getInt("code")){
								Intent intent	= new Intent(ConfirmOrderActivity.this, OrderSuccessActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("data", o.getString("data"));
								bundle.putString("from", "cart");
								intent.putExtras(bundle);
								startActivity(intent);
								Intent in = new Intent("kNotificationAddCart");
								LocalBroadcastManager.getInstance(ConfirmOrderActivity.this).sendBroadcast(in);
								finish();
							} else if (o.has("code") && -1 == o.getInt("code")){
								Toast.makeText(ConfirmOrderActivity.this, o.getString("msg"), Toast.LENGTH_SHORT).show();
								if (isUseBean){
									cart_balance(ids,1);
								} else {
									cart_balance(ids,0);
								}
							} else if (o.has("code") && 33101 == o.getInt("code")){
								// 发票已失效
								final CommonDialog commonDialog = new CommonDialog(context);
								// Code 33101 shows a dialog whose positive button opens
								// MyInvoiceChooseActivity with startActivity, so no result from it
								// comes back through onActivityResult here. Other codes toast msg,
								// and an unparsable reply toasts a failure.
								commonDialog.setTitle("发票已失效", context.getResources().getDrawable(R.drawable.icon_invoice_dialog_disable));
								commonDialog.setMessage(o.getString("msg"));
								commonDialog
										.setPositiveBtnTxt("编辑发票");
								commonDialog.setBtnTxtColor(Color.parseColor("#DE0539"), Color.parseColor("#333333"));
								commonDialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										commonDialog.dismiss();
										Intent intent = new Intent(context, MyInvoiceChooseActivity.class);
										startActivity(intent);
									}
								});
								commonDialog.show();
							} else {
								Toast.makeText(ConfirmOrderActivity.this, o.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(ConfirmOrderActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgress();
						LogApi.DebugLog("test", "s = "+arg1);
						Toast.makeText(ConfirmOrderActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
					}
				}).commit_order(PreferenceUtil.getString("dealerId", ""), "", consignAddressId, inv_id,ids,order_remark.getText().toString().trim(), isUseBean?"1":"0",couponTempTotal > 0 ? couponIds : "",giftIds,oldNums,isPreview);
			}
		});
		address_layout = (RelativeLayout)this.findViewById(R.id.address_layout);
		address_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The static isChoose flag on AddressMananerActivity is set before launching, so
				// that screen sees it as it starts; the chosen address returns under REQUSET.
				Intent intent = new Intent(ConfirmOrderActivity.this,AddressMananerActivity.class);
				AddressMananerActivity.isChoose = true;
				startActivityForResult(intent, REQUSET);
			}
		});
		invoice_layout = (RelativeLayout)this.findViewById(R.id.invoice_layout);
		invoice_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Invoice picker; its choice returns under REQUESTCODE.
				Intent intent = new Intent(ConfirmOrderActivity.this, InvoiceChooseActivity.class);
				startActivityForResult(intent, REQUESTCODE);
			}
		});
		init();
	}
	
	/**
	 * Renders the summary held in data into the screen. A JSONException outside the address block
	 * stops the rest of rendering and keeps whatever views were already added. The address block
	 * has its own catch-all, so a bad address does not block the totals and goods.
	 */
	private void init(){
		mInflater = LayoutInflater.from(this);
		JSONObject json;
		try {
			json = new JSONObject(data);
			try {
				if (json.has("buyerAddr")){
					JSONObject address = json.getJSONObject("buyerAddr");
					if (address.has("consignee"))
						order_consignee.setText(getResources().getString(R.string.order_consignee, address.getString("consignee")));
					if (address.has("mobile"))
						order_phone.setText(address.getString("mobile"));
					if (address.has("address")){
						
						// Each of the three ids is compared with every entry. A match sets that
						// level's name, a later match overwrites an earlier one, and an unmatched
						// level stays "". An exception for one entry, such as a missing
						// provinceId, skips only the rest of that entry.
						int arraySize = areaArray.length();
						String province = "",city = "",town = "";
						
						for (int i = 0; i < arraySize; i++) {
							try {
								if (address.getInt("provinceId") == areaArray.getJSONObject(i).getInt("id")) {
									province = areaArray.getJSONObject(i).getString("name");
								}
								if (address.getInt("cityId") == areaArray.getJSONObject(i).getInt("id")) {
									city = areaArray.getJSONObject(i).getString("name");
								}
								if (address.getInt("areaId") == areaArray.getJSONObject(i).getInt("id")) {
									town = areaArray.getJSONObject(i).getString("name");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Names are joined with no separator and followed by the street text. For
						// example, province "A", city "B", town "C" and address "D 1" give "ABCD
						// 1" inside the order_address format string.
						order_address.setText(getResources().getString(R.string.order_address, province + city + town + address.getString("address")));
					}
					// Submit checks this id. Without "id" the address is shown, but submission is
					// blocked until one is picked.
					if (address.has("id")){
						consignAddressId = address.getString("id");
					}
				}
			} catch (Exception e) {
				
			}
			// Totals are written through format string resources using the server values as given,
			// without reformatting.
			if (json.has("totalGoodsPrice"))
				order_total_price.setText(getResources().getString(R.string.goods_price, json.getString("totalGoodsPrice")));
			if (json.has("totalScore"))
				order_total_score.setText(getResources().getString(R.string.order_score, json.getString("totalScore")));
			if (json.has("totalOrderPrice"))
				order_total_real_price.setText(getResources().getString(R.string.order_total_real_price, json.getString("totalPayPrice")));
			// attrsList is an array of groups, each an array of name/value rows; every group ends
			// with an unline_layout divider.
			if (json.has("attrsList")){
				JSONArray attrsList = json.getJSONArray("attrsList");
				int listSize = attrsList.length();
				for (int i = 0; i < listSize; i++) {
					JSONArray attrs = attrsList.getJSONArray(i);
					int attrSize = attrs.length();
					for (int j = 0; j < attrSize; j++) {
						JSONObject attr = attrs.getJSONObject(j);
						View view = mInflater.inflate(R.layout.order_attrs_item, null);
						((TextView)view.findViewById(R.id.attrs_name)).setText(attr.getString("name"));
						((TextView)view.findViewById(R.id.attrs_value)).setText(attr.getString("value"));
						attrs_layout.addView(view);
					}
					// 在总金额下添加小金豆及优惠券
					if (1== i) {
						// After the rows of the second group (index 1), the coupon selector row is
						// added, followed by the bean row when userBean is above zero. With fewer
						// than two groups neither row appears. Here the coupon row keeps its
						// layout text, since couponTempTotal is computed only by the re-pricing
						// paths.
						View view = mInflater.inflate(R.layout.confirm_order_select_coupon_layout, null);
						attrs_layout.addView(view);
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								goSelectCoupon();
							}
						});
						if (json.has("userBean") && json.getDouble("userBean") > 0){
							View view2 = mInflater.inflate(R.layout.use_bean_layout, null);
							bean_count_text = (TextView) view2.findViewById(R.id.bean_count_text);
							// The bean count is userBean times 1000, truncated to int, then
							// integer-divided by 10. For example, 2.5 gives 2500 and then 250,
							// while the money text shows 2.5 as "2.50".
							bean_count_text.setText(""+(int) (json.getDouble("userBean")*1000) /10);
							bean_money_text = (TextView) view2.findViewById(R.id.bean_money_text);
							DecimalFormat df = new DecimalFormat("######0.00");
							double userBean = json.getDouble("userBean");
							bean_money_text.setText(getResources().getString(R.string.goods_price, df.format(userBean)));
							isuseBean_image = (ImageView) view2.findViewById(R.id.isuseBean_image);
							if (isUseBean){
								isuseBean_image.setBackgroundResource(R.drawable.switch01);
							} else {
								isuseBean_image.setBackgroundResource(R.drawable.switch02);
							}
							// Tapping flips isUseBean and re-prices through cart_balance with 1 or
							// 0; the switch image is redrawn only when that rebuild succeeds.
							isuseBean_image.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!isUseBean){
										isUseBean = true;
										cart_balance(ids,1);
									} else {
										isUseBean = false;
										cart_balance(ids,0);
									}
								}
							});
							attrs_layout.addView(view2);
						}
					}
					View view = mInflater.inflate(R.layout.unline_layout, null);
					attrs_layout.addView(view);
				}
			}
			// goods is an array of groups. Each group gets a title view, then its items and, for
			// type 99, a warehouse footer.
			if (json.has("goods")){
				JSONArray goods = json.getJSONArray("goods");
				int goodsSize = goods.length();
				for (int i = 0; i < goodsSize; i++) {
					JSONObject good = goods.getJSONObject(i);
					View title = mInflater.inflate(R.layout.order_title, null);
					TextView titleText = (TextView)title.findViewById(R.id.title_text);
					View titleTopDividerView = (View) title.findViewById(R.id.title_top_divider_view);
					// The title's top divider is made visible for every group except the first.
					if (0 != i) {
						titleTopDividerView.setVisibility(View.VISIBLE);
					}
					// The group named "团购" is shown under the title "京满仓" with order_group_text
					// visible; other groups show their own name.
					if ("团购".equals(good.getString("name"))){
						titleText.setText("京满仓");
						((TextView)title.findViewById(R.id.order_group_text)).setVisibility(View.VISIBLE);
					} else {
						titleText.setText(good.getString("name"));
					}
					body_layout.addView(title);
					JSONArray list = good.getJSONArray("list");
					int size2 = list.length();
					for (int j = 0; j < size2; j++) {
						JSONObject l = list.getJSONObject(j);
						// Items with an activityType other than 3, or with any giftType, take the
						// first branch. There, items with activityType become goods rows (gifts
						// included), and items with only a giftType become a coupon card when
						// giftType is 3 and are otherwise skipped. activityType 3 without giftType
						// is a package, and an item with neither key is skipped.
						if ((l.has("activityType") && 3 != l.getInt("activityType")) || l.has("giftType")){
							if (l.has("activityType")) {
								// 商品
								View body = mInflater.inflate(R.layout.order_body_item, null);
								ImageView image = (ImageView)body.findViewById(R.id.order_body_image);
								TextView giftState = (TextView)body.findViewById(R.id.gift_get_nothing_txt);
								TextView giftGoodsTagTxt = (TextView)body.findViewById(R.id.gift_goods_tag_txt);
								// Gift images load from the URL as given and show
								// gift_goods_tag_txt; plain goods load the resized URL built by
								// getImage.
								if (l.has("image")){
									if (l.has("giftType")){
										// 赠品
										BitmapHelp.display(context, l.getString("image"),image);
										giftGoodsTagTxt.setVisibility(View.VISIBLE);
									} else {
										// 普通商品
										BitmapHelp.display(context,getImage(l.getString("image")),image);
									}
								}
								if (l.has("isPromote")){
									l.getInt("isPromote");
								}
								// activityType 8 shows clear_store_goods_tag_txt.
								if (8 == l.getInt("activityType")) { // 清仓商品
									((TextView)body.findViewById(R.id.clear_store_goods_tag_txt)).setVisibility(View.VISIBLE);
								}
								TextView buyNo = (TextView) body.findViewById(R.id.order_body_buyNo);
								if (l.has("buyNo")) {
									buyNo.setVisibility(View.VISIBLE);
									buyNo.setText("订货号:" + l.getString("buyNo"));
								} else {
									buyNo.setVisibility(View.GONE);
								}
								if (l.has("goodsName"))
									((TextView)body.findViewById(R.id.order_body_title)).setText(l.getString("goodsName"));
								if (l.has("salePrice")){
									DecimalFormat df = new DecimalFormat("######0.00");
									double salePrice = l.getDouble("salePrice");
									((TextView)body.findViewById(R.id.order_body_price)).setText(getResources().getString(R.string.goods_price, df.format(salePrice)));
								}
								if (l.has("num")){
									((TextView)body.findViewById(R.id.order_body_num)).setText("x "+l.getString("num"));
								}
								// Limited-stock gifts (giftType 1, isLimitStock 1, with showStock
								// and leftStock) add their id and num to the gift lists and show
								// the quota; showStock 100 and leftStock 0 read "仅限100份,剩余0份". A
								// leftStock of 0 or below also makes gift_get_nothing_txt visible.
								if (l.has("giftType") && 1 == l.getInt("giftType") && 1 == l.getInt("isLimitStock") && l.has("showStock") && l.has("leftStock")){
									giftIds += l.getString("id")+",";
									oldNums += l.getString("num")+",";
									LogApi.DebugLog("test", "giftIds==="+giftIds+"===oldNums==="+oldNums);
									TextView giftStockTxt = (TextView) body.findViewById(R.id.gift_stock_txt);
									giftStockTxt.setText("仅限"+l.getString("showStock")+"份,剩余"+l.getString("leftStock")+"份");
									giftStockTxt.setVisibility(View.VISIBLE);
									if (l.getInt("leftStock") <= 0){
										giftState.setVisibility(View.VISIBLE);
									} else {
										giftState.setVisibility(View.GONE);
									}
								}
								body_layout.addView(body);
							} else if (l.has("giftType")) {
								// 优惠券
								if (3 == l.getInt("giftType")){
									// Coupon card for an item with giftType 3 and no activityType.
									View body = mInflater.inflate(R.layout.order_gift_coupon_layout, null);
									TextView couponGiftAmountTxt = (TextView) body.findViewById(R.id.coupon_gift_amount_txt);
									TextView couponGiftTotalAmountTxt = (TextView) body.findViewById(R.id.coupon_gift_total_amount_txt);
									TextView couponDateTxt = (TextView) body.findViewById(R.id.coupon_gift_date_txt);
									TextView couponCategoryTxt = (TextView) body.findViewById(R.id.coupon_gift_category_limit_txt);
									TextView couponDeviceTxt = (TextView) body.findViewById(R.id.coupon_gift_device_limit_txt);
									TextView couponNumTxt = (TextView) body.findViewById(R.id.coupon_gift_num_txt);
									// The amount label is chosen in this order: free shipping
									// first, then a positive couponAmount truncated to whole units
									// (9.9 shows "¥9"), and otherwise a discount rate.
									if (l.has("isFreeShipping") && 1 == l.getInt("isFreeShipping")) {
										couponGiftAmountTxt.setText("包邮券");
									} else if (l.has("couponAmount") && l.getDouble("couponAmount") > 0) {
										couponGiftAmountTxt.setText("¥" + new Double(l.getDouble("couponAmount")).intValue());
									} else {
										DecimalFormat df = new DecimalFormat("######0.00");
										// The rate is multiplied by 10, formatted to two decimals,
										// and then has trailing zeros trimmed before "折" is
										// appended. For example, 0.8 gives "8.00" and then "8",
										// and 0.85 gives "8.50" and then "8.5".
										String arithmeticRate = df.format(l.getDouble("couponRate") * 10);
										if (arithmeticRate.endsWith(".00")) {
											arithmeticRate = arithmeticRate.substring(0,arithmeticRate.indexOf("."));
										} else if (arithmeticRate.contains(".") && arithmeticRate.endsWith("0")){
											arithmeticRate = arithmeticRate.substring(0,arithmeticRate.length() - 1);
										}
										couponGiftAmountTxt.setText(arithmeticRate+"折");
									}
									// A minimumAmount of 0 means no threshold; otherwise the
									// threshold is truncated, so 99.5 shows "满99可用".
									if (l.getDouble("minimumAmount") == 0) {
										couponGiftTotalAmountTxt.setText("满任意金额可用");
									} else {
										couponGiftTotalAmountTxt.setText("满" + new Double(l.getDouble("minimumAmount")).intValue() + "可用");
									}
									if (0 == l.getInt("categoryType")) {
										couponCategoryTxt.setText("[全品类]");
									} else {
										couponCategoryTxt.setText("[限品类]");
									}
									// Platform codes 1 to 5 each select a label; any other value
									// leaves the label as the layout defines it.
									if (1 == l.getInt("platform")) {
										couponDeviceTxt.setText("[全平台]");
									} else if (2 == l.getInt("platform")){
										couponDeviceTxt.setText("[仅限PC端]");
									} else if (3 == l.getInt("platform")){
										couponDeviceTxt.setText("[仅限微信]");
									} else if (4 == l.getInt("platform")){
										couponDeviceTxt.setText("[仅限客户端]");
									} else if (5 == l.getInt("platform")){
										couponDeviceTxt.setText("[仅限M端]");
									}
									// useEndtime must be a numeric string; it is parsed as a long
									// and formatted by DateUtils.showDays.
									couponDateTxt.setText("有效期至" + DateUtils.showDays(Long.valueOf(l.getString("useEndtime")), true));
									couponNumTxt.setText("x" + l.getInt("num"));
									body_layout.addView(body);
								}
							}
						} else {
							// Reached by items with neither an activityType other than 3 nor a
							// giftType. Those without activityType are skipped; the rest render as
							// a package: a title, one row per goodsList entry, and a footer with
							// the package price and count.
							if (!l.has("activityType")) continue;
							// 套餐
							View titlePackage = mInflater.inflate(R.layout.cart_title_item, null);
							((ImageView) titlePackage.findViewById(R.id.choose_button)).setVisibility(View.GONE);
							((TextView)titlePackage.findViewById(R.id.title_name)).setText(l.getString("packageName"));
							body_layout.addView(titlePackage);
							JSONArray goodsList = l.getJSONArray("goodsList");
							int goodsListCount = goodsList.length();
							for (int k = 0; k < goodsListCount; k++) {
								JSONObject goodsListJSONObject = goodsList.getJSONObject(k);
								View body = mInflater.inflate(R.layout.order_body_item, null);
								if (goodsListJSONObject.has("image")){
									ImageView bodyImage = (ImageView)body.findViewById(R.id.order_body_image);
									// A new BitmapUtils is made for each image. On success the
									// bitmap replaces the image and the background is cleared; on
									// failure the view keeps its layout appearance.
									BitmapUtils bitmapUtils = new BitmapUtils(this);
									bitmapUtils.display(bodyImage,
											getImage(goodsListJSONObject.getString("image"))
											,new BitmapLoadCallBack<ImageView>() {
												@Override
												public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
													container.setImageBitmap(bitmap);
													container.setBackground(null);
												}

												@Override
												public void onLoadFailed(ImageView container, String uri, Drawable drawable) {}
											});
								}
								if (goodsListJSONObject.has("buyNo")) {
									((TextView)body.findViewById(R.id.order_body_buyNo)).setText("订货号:" + goodsListJSONObject.getString("buyNo"));
								}
								if (goodsListJSONObject.has("goodsName"))
									((TextView)body.findViewById(R.id.order_body_title)).setText(goodsListJSONObject.getString("goodsName"));
								if (goodsListJSONObject.has("salePrice")){
									DecimalFormat df = new DecimalFormat("######0.00");
									double salePrice = goodsListJSONObject.getDouble("salePrice");
									((TextView)body.findViewById(R.id.order_body_price)).setText(getResources().getString(R.string.goods_price, df.format(salePrice)));
								}
								if (goodsListJSONObject.has("num")){
									((TextView)body.findViewById(R.id.order_body_num)).setText("x "+goodsListJSONObject.getString("num"));
								}
								body_layout.addView(body);
							}
							// The footer hides the per-goods count layout and shows the package
							// count instead, so num 2 reads "x 2".
							View bottom = mInflater.inflate(R.layout.package_bottom, null);
							((TextView) bottom.findViewById(R.id.package_price_text)).setText("套餐价:" + getResources().getString(R.string.goods_price, l.getString("price")));
							LinearLayout goodsNumLayout = (LinearLayout) bottom.findViewById(R.id.goods_num_layout);
							TextView packageNumText = (TextView) bottom.findViewById(R.id.package_num_text);
							packageNumText.setText("x " + l.getString("num"));
							goodsNumLayout.setVisibility(View.GONE);
							packageNumText.setVisibility(View.VISIBLE);
							body_layout.addView(bottom);
						}
					}
					// Type 99 groups end with a footer showing subtotal and freight. A missing
					// value shows the bare text "0.00"; a present one goes through the price
					// format string, so 120.5 is formatted as "120.50".
					if (good.has("type") && 99 == good.getInt("type")) { // 仓储商品
						View bottomView = mInflater.inflate(R.layout.confirm_order_warehouse_bottom_layout, null);
						TextView warehouseBottomTipTxt = (TextView) bottomView.findViewById(R.id.warehouse_bottom_tip_txt);
						DecimalFormat df = new DecimalFormat("######0.00");
						String totalStoreSalePrice = "0.00";
						String zcFreight = "0.00";
						if (good.has("totalStoreSalePrice")) {
							totalStoreSalePrice = getResources().getString(R.string.goods_price, df.format(good.getDouble("totalStoreSalePrice")));
						}
						if (good.has("zcFreight")) {
							zcFreight = getResources().getString(R.string.goods_price, df.format(good.getDouble("zcFreight")));
						}
						warehouseBottomTipTxt.setText("商品小计：" + totalStoreSalePrice + "    分仓运费：" + zcFreight);
						body_layout.addView(bottomView);
					}
				}
			}
			// 加载发票信息
			if (json.has("buyerInv")) {
				// A non-empty invTitle replaces the invoice label, which lets submit pass its
				// "请选择" check; the id goes to inv_id.
				JSONObject buyerInv = json.getJSONObject("buyerInv");
				if (buyerInv.has("invTitle")) {
					String title = buyerInv.getString("invTitle");
					if (!title.isEmpty()){
						order_total_invoice.setText(title);
					}
				}
				if (buyerInv.has("id")) {
					inv_id = buyerInv.getString("id");
				}
			}
		} catch (JSONException e) {
			LogApi.DebugLog("test", "e = "+e.getMessage());
		}
	}
	
	private void loadProgress() {
		dialog = new CustomProgressDialog(this, "");
		dialog.show();
	}

	// 取消进度条
	private void dismissProgress() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without data or extras are ignored, so a picker that returns no intent changes
		// nothing. Each branch below also requires result "ok".
		if (null == data || null == data.getExtras()) return;
		Bundle extras = data.getExtras();
		String str = extras.getString("result");
		LogApi.DebugLog("test", "result = "+str);
		switch (requestCode) {
			case REQUESTCODE:
				LogApi.DebugLog("test", "REQUESTCODE");
				// Requires a non-null inv_title. The title replaces the label, and inv_id takes
				// the inv_id extra, which is null if that extra is absent.
				if ("ok".equals(str) && null != data.getExtras().getString("inv_title")){
					order_total_invoice.setText(data.getExtras().getString("inv_title"));
					inv_id = data.getExtras().getString("inv_id");
				}
				break;
			case REQUSET:
				// Each returned extra updates its field only when non-null. Region ids come from
				// Bundle.getInt, which yields 0 for a missing key, so a level is named only if
				// some table entry has that id.
				if ("ok".equals(str)){
					LogApi.DebugLog("test", "ok");
					if (null != data.getExtras().getString("consignee"))
						order_consignee.setText(getResources().getString(R.string.order_consignee, data.getExtras().getString("consignee")));
					if (null != data.getExtras().getString("mobile"))
						order_phone.setText(data.getExtras().getString("mobile"));
					if (null != data.getExtras().getString("address")){
						int arraySize = areaArray.length();
						String province = "",city = "",town = "";
						for (int i = 0; i < arraySize; i++) {
							try {
								if (data.getExtras().getInt("provinceId") == areaArray.getJSONObject(i).getInt("id")) {
									province = areaArray.getJSONObject(i).getString("name");
								}
								if (data.getExtras().getInt("cityId") == areaArray.getJSONObject(i).getInt("id")) {
									city = areaArray.getJSONObject(i).getString("name");
								}
								if (data.getExtras().getInt("areaId") == areaArray.getJSONObject(i).getInt("id")) {
									town = areaArray.getJSONObject(i).getString("name");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						order_address.setText(getResources().getString(R.string.order_address, province + city + town + data.getExtras().getString("address")));
					}
					if (null != data.getExtras().getString("id")){
						consignAddressId = data.getExtras().getString("id");
					}
					// Re-prices with the new address, the current bean flag and coupon ids. Only
					// attrs_layout is rebuilt; data, the goods list and the gift lists stay as
					// they were, and a failure just shows a toast.
					new Api(this, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject o = new JSONObject(responseInfo.result);
								if (o.has("code") && 0 == o.getInt("code")){
									DecimalFormat df = new DecimalFormat("######0.00");
									// Clearing before re-adding keeps the rows from being
									// duplicated on each refresh.
									attrs_layout.removeAllViews();
									JSONObject json = new JSONObject(o.getString("data"));
									if (json.has("totalOrderPrice"))
										order_total_real_price.setText(getResources().getString(R.string.order_total_real_price, json.getString("totalPayPrice")));
									if (json.has("attrsList")){
										JSONArray attrsList = json.getJSONArray("attrsList");
										int listSize = attrsList.length();
										for (int i = 0; i < listSize; i++) {
											JSONArray attrs = attrsList.getJSONArray(i);
											int attrSize = attrs.length();
											for (int j = 0; j < attrSize; j++) {
												JSONObject attr = attrs.getJSONObject(j);
												View view = mInflater.inflate(R.layout.order_attrs_item, null);
												((TextView)view.findViewById(R.id.attrs_name)).setText(attr.getString("name"));
												((TextView)view.findViewById(R.id.attrs_value)).setText(attr.getString("value"));
												attrs_layout.addView(view);
											}
											// 在总金额下添加小金豆及优惠券
											if (1== i) {
												View view = mInflater.inflate(R.layout.confirm_order_select_coupon_layout, null);
												TextView totalInvoiceTxt = (TextView) view.findViewById(R.id.order_total_invoice);
												// The coupon row shows the sum of the positive
												// couponDiscountAmount and
												// freightCouponDiscountAmount. For example, 10 and 5
												// give "- " plus the price format of "15.00" in red;
												// a sum of 0 shows "请选择" in grey.
												double totalAmount = 0;
												if (json.has("couponDiscountAmount") && json.getDouble("couponDiscountAmount") > 0){
													totalAmount += json.getDouble("couponDiscountAmount");
												}
												if (json.has("freightCouponDiscountAmount") && json.getDouble("freightCouponDiscountAmount") > 0){
													totalAmount += json.getDouble("freightCouponDiscountAmount");
												}
												// At submit time this sum decides whether couponIds
												// are sent at all.
												couponTempTotal = totalAmount;
												if (totalAmount > 0) {
													totalInvoiceTxt.setText("- " + getResources().getString(R.string.goods_price, df.format(totalAmount)));
													totalInvoiceTxt.setTextColor(Color.parseColor("#d6464e"));
												} else {
													totalInvoiceTxt.setText("请选择");
													totalInvoiceTxt.setTextColor(Color.parseColor("#787878"));
												}
												view.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														goSelectCoupon();
													}
												});
												attrs_layout.addView(view);
												if (json.has("userBean") && json.getDouble("userBean") > 0){
													View view2 = mInflater.inflate(R.layout.use_bean_layout, null);
													bean_count_text = (TextView) view2.findViewById(R.id.bean_count_text);
													bean_count_text.setText(""+(int) (json.getDouble("userBean")*1000) /10);
													bean_money_text = (TextView) view2.findViewById(R.id.bean_money_text);
													double userBean = json.getDouble("userBean");
													bean_money_text.setText(getResources().getString(R.string.goods_price, df.format(userBean)));
													isuseBean_image = (ImageView) view2.findViewById(R.id.isuseBean_image);
													if (isUseBean){
														isuseBean_image.setBackgroundResource(R.drawable.switch01);
													} else {
														isuseBean_image.setBackgroundResource(R.drawable.switch02);
													}
													isuseBean_image.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															if (!isUseBean){
																isUseBean = true;
																cart_balance(ids,1);
															} else {
																isUseBean = false;
																cart_balance(ids,0);
															}
														}
													});
													attrs_layout.addView(view2);
												}
											}
											View view = mInflater.inflate(R.layout.unline_layout, null);
											attrs_layout.addView(view);
										}
									}
								} else {
									YDToast.toastShort(o.getString("msg"));
								}
							} catch (JSONException e) {
								Toast.makeText(ConfirmOrderActivity.this, "刷新失败", Toast.LENGTH_SHORT).show();
							}
							
						}
						
						@Override
						public void onFailure(HttpException e, String s) {
							Toast.makeText(ConfirmOrderActivity.this, "刷新失败", Toast.LENGTH_SHORT).show();
						}
					}).confirm_cart(PreferenceUtil.getString("dealerId", ""), ids, isUseBean?1:0,consignAddressId,couponIds,isPreview);
				}
				break;
			case 1314:
				if ("ok".equals(str)){
					// The picker's id list replaces the current one entirely, and the totals are
					// then re-priced with it. The previous list comes back if re-pricing fails.
					final String lastCouponIds = couponIds;
					couponIds = data.getExtras().getString("ids");
					LogApi.DebugLog("test","couponIds =============== "+couponIds);
					// 刷新金额相关的数据
					new Api(this, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject o = new JSONObject(responseInfo.result);
								if (o.has("code") && 0 == o.getInt("code")){
									DecimalFormat df = new DecimalFormat("######0.00");
									// Same rebuild as the address path: only attrs_layout is
									// redrawn, and couponTempTotal is recomputed from this reply.
									attrs_layout.removeAllViews();
									JSONObject json = new JSONObject(o.getString("data"));
									if (json.has("totalOrderPrice"))
										order_total_real_price.setText(getResources().getString(R.string.order_total_real_price, json.getString("totalPayPrice")));
									if (json.has("attrsList")){
										JSONArray attrsList = json.getJSONArray("attrsList");
										int listSize = attrsList.length();
										for (int i = 0; i < listSize; i++) {
											JSONArray attrs = attrsList.getJSONArray(i);
											int attrSize = attrs.length();
											for (int j = 0; j < attrSize; j++) {
												JSONObject attr = attrs.getJSONObject(j);
												View view = mInflater.inflate(R.layout.order_attrs_item, null);
												((TextView)view.findViewById(R.id.attrs_name)).setText(attr.getString("name"));
												((TextView)view.findViewById(R.id.attrs_value)).setText(attr.getString("value"));
												attrs_layout.addView(view);
											}
											// 在总金额下添加小金豆及优惠券
											if (1== i) {
												View view = mInflater.inflate(R.layout.confirm_order_select_coupon_layout, null);
												TextView totalInvoiceTxt = (TextView) view.findViewById(R.id.order_total_invoice);
												double totalAmount = 0;
												if (json.has("couponDiscountAmount") && json.getDouble("couponDiscountAmount") > 0){
													totalAmount += json.getDouble("couponDiscountAmount");
												}
												if (json.has("freightCouponDiscountAmount") && json.getDouble("freightCouponDiscountAmount") > 0){
													totalAmount += json.getDouble("freightCouponDiscountAmount");
												}
												couponTempTotal = totalAmount;
												if (totalAmount > 0) {
													totalInvoiceTxt.setText("- " + getResources().getString(R.string.goods_price, df.format(totalAmount)));
													totalInvoiceTxt.setTextColor(Color.parseColor("#d6464e"));
												} else {
													totalInvoiceTxt.setText("请选择");
													totalInvoiceTxt.setTextColor(Color.parseColor("#787878"));
												}
												view.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														goSelectCoupon();
													}
												});
												attrs_layout.addView(view);
												if (json.has("userBean") && json.getDouble("userBean") > 0){
													View view2 = mInflater.inflate(R.layout.use_bean_layout, null);
													bean_count_text = (TextView) view2.findViewById(R.id.bean_count_text);
													bean_count_text.setText(""+(int) (json.getDouble("userBean")*1000) /10);
													bean_money_text = (TextView) view2.findViewById(R.id.bean_money_text);
													double userBean = json.getDouble("userBean");
													bean_money_text.setText(getResources().getString(R.string.goods_price, df.format(userBean)));
													isuseBean_image = (ImageView) view2.findViewById(R.id.isuseBean_image);
													if (isUseBean){
														isuseBean_image.setBackgroundResource(R.drawable.switch01);
													} else {
														isuseBean_image.setBackgroundResource(R.drawable.switch02);
													}
													isuseBean_image.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															if (!isUseBean){
																isUseBean = true;
																cart_balance(ids,1);
															} else {
																isUseBean = false;
																cart_balance(ids,0);
															}
														}
													});
													attrs_layout.addView(view2);
												}
											}
											View view = mInflater.inflate(R.layout.unline_layout, null);
											attrs_layout.addView(view);
										}
									}
								} else {
									couponIds = lastCouponIds;
									YDToast.toastShort(o.getString("msg"));
								}
							} catch (JSONException e) {
								couponIds = lastCouponIds;
								Toast.makeText(ConfirmOrderActivity.this, "刷新失败", Toast.LENGTH_SHORT).show();
							}
							
						}

						@Override
						public void onFailure(HttpException e, String s) {
							couponIds = lastCouponIds;
							Toast.makeText(ConfirmOrderActivity.this, "刷新失败", Toast.LENGTH_SHORT).show();
						}
					}).confirm_cart(PreferenceUtil.getString("dealerId", ""), ids, isUseBean?1:0, consignAddressId, couponIds, isPreview);
				}
				break;
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs the MobclickAgent session calls with the activity's resume and pause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 转换图片
	 */
	private String getImage(String image){
		// Builds the resized image URL from the text before the first ".jpg" or ".png", followed
		// by "!7575" and the extension. "a/b.jpg" becomes "a/b!7575.jpg", and anything after the
		// extension, such as a query, is dropped.
		String str = "";
		if (image.contains(".jpg")){
			str = image.split("\\.jpg")[0]+"!7575.jpg";
		}
		// When the URL contains both extensions, the ".png" form wins. With neither, the result is
		// "", which is passed to the image loader as it is.
		if (image.contains(".png")){
			str = image.split("\\.png")[0]+"!7575.png";
		}
		return str;	
	}
	
	/**
	 * 切换小金豆
	 * @param ids
	 * @param useBean
	 */
	private void cart_balance(final String ids, final int useBean){
		// Re-prices with the given bean flag plus the stored address, coupon ids and preview flag.
		// On code 0 it records the flag in pricedUseBean, replaces data, rebuilds attrs_layout,
		// then clears and rebuilds body_layout from the same reply.
		new Api(this,new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				LogApi.DebugLog("test","start");
				loadProgress();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgress();
				LogApi.DebugLog("test", "responseInfo = "+responseInfo.result);
				// Reset as soon as a reply arrives, before parsing. The gift lists then hold only
				// gifts from this response; they stay empty if the code is not 0, and the previous
				// lists come back if the JSON fails to parse.
				final String lastGiftIds = giftIds;
				final String lastOldNums = oldNums;
				giftIds = "";
				oldNums = "";
				try {
					JSONObject o = new JSONObject(responseInfo.result);
					if (o.has("code") && 0 == o.getInt("code")){
						String dataS = o.getString("data");
						// Recorded before the summary is parsed, so a later parse error still
						// leaves this flag marked as priced.
						pricedUseBean = 1 == useBean;
						attrs_layout.removeAllViews();
						// Later goSelectCoupon calls forward this new summary to the coupon
						// picker.
						data = dataS;
						DecimalFormat df = new DecimalFormat("######0.00");

									JSONObject json = new JSONObject(data);
									if (json.has("totalOrderPrice"))
										order_total_real_price.setText(getResources().getString(R.string.order_total_real_price, json.getString("totalPayPrice")));
									if (json.has("attrsList")){
										JSONArray attrsList = json.getJSONArray("attrsList");
										int listSize = attrsList.length();
										for (int i = 0; i < listSize; i++) {
											JSONArray attrs = attrsList.getJSONArray(i);
											int attrSize = attrs.length();
											for (int j = 0; j < attrSize; j++) {
												JSONObject attr = attrs.getJSONObject(j);
												View view = mInflater.inflate(R.layout.order_attrs_item, null);
												((TextView)view.findViewById(R.id.attrs_name)).setText(attr.getString("name"));
												((TextView)view.findViewById(R.id.attrs_value)).setText(attr.getString("value"));
												attrs_layout.addView(view);
											}
											// 在总金额下添加小金豆及优惠券
											if (1== i) {
												View view = mInflater.inflate(R.layout.confirm_order_select_coupon_layout, null);
												TextView totalInvoiceTxt = (TextView) view.findViewById(R.id.order_total_invoice);
												double totalAmount = 0;
												if (json.has("couponDiscountAmount") && json.getDouble("couponDiscountAmount") > 0){
													totalAmount += json.getDouble("couponDiscountAmount");
												}
												if (json.has("freightCouponDiscountAmount") && json.getDouble("freightCouponDiscountAmount") > 0){
													totalAmount += json.getDouble("freightCouponDiscountAmount");
												}
												couponTempTotal = totalAmount;
												if (totalAmount > 0) {
													totalInvoiceTxt.setText("- " + getResources().getString(R.string.goods_price, df.format(totalAmount)));
													totalInvoiceTxt.setTextColor(Color.parseColor("#d6464e"));
												} else {
													totalInvoiceTxt.setText("请选择");
													totalInvoiceTxt.setTextColor(Color.parseColor("#787878"));
												}
												view.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														goSelectCoupon();
													}
												});
												attrs_layout.addView(view);
												if (json.has("userBean") && json.getDouble("userBean") > 0){
													View view2 = mInflater.inflate(R.layout.use_bean_layout, null);
													bean_count_text = (TextView) view2.findViewById(R.id.bean_count_text);
													bean_count_text.setText(""+(int) (json.getDouble("userBean")*1000) /10);
													bean_money_text = (TextView) view2.findViewById(R.id.bean_money_text);
													double userBean = json.getDouble("userBean");
													bean_money_text.setText(getResources().getString(R.string.goods_price, df.format(userBean)));
													isuseBean_image = (ImageView) view2.findViewById(R.id.isuseBean_image);
													if (isUseBean){
														isuseBean_image.setBackgroundResource(R.drawable.switch01);
													} else {
														isuseBean_image.setBackgroundResource(R.drawable.switch02);
													}
													isuseBean_image.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															if (!isUseBean){
																isUseBean = true;
																cart_balance(ids,1);
															} else {
																isUseBean = false;
																cart_balance(ids,0);
															}
														}
													});
													attrs_layout.addView(view2);
												}
											}

											View view = mInflater.inflate(R.layout.unline_layout, null);
											attrs_layout.addView(view);
										}
									}

						// A JSONException in the goods rebuild is caught here, so the price rows
						// already rebuilt stay and the gift lists get back the values they held
						// before this reply.
						try {
								if (json.has("goods")){
									// The goods list is cleared only when the reply has "goods";
									// otherwise the old rows remain.
									body_layout.removeAllViews();
									JSONArray goods = json.getJSONArray("goods");
									int goodsSize = goods.length();
									for (int i = 0; i < goodsSize; i++) {
										JSONObject good = goods.getJSONObject(i);
										View title = mInflater.inflate(R.layout.order_title, null);
										TextView titleText = (TextView)title.findViewById(R.id.title_text);
										if ("团购".equals(good.getString("name"))){
											titleText.setText("京满仓");
											((TextView)title.findViewById(R.id.order_group_text)).setVisibility(View.VISIBLE);
										} else {
											titleText.setText(good.getString("name"));
										}
										body_layout.addView(title);
										JSONArray list = good.getJSONArray("list");
										int size2 = list.length();
										for (int j = 0; j < size2; j++) {
											JSONObject l = list.getJSONObject(j);
											if ((l.has("activityType") && 3 != l.getInt("activityType")) || l.has("giftType")){
												if (l.has("activityType")) {
													// 商品
													View body = mInflater.inflate(R.layout.order_body_item, null);
													ImageView image = (ImageView)body.findViewById(R.id.order_body_image);
													TextView giftState = (TextView)body.findViewById(R.id.gift_get_nothing_txt);
													if (l.has("image")){
														if (l.has("giftType")){
															// 赠品
															BitmapHelp.display(context, l.getString("image"),image);
														} else {
															// 普通商品
															BitmapHelp.display(context,getImage(l.getString("image")),image);
														}
													}
													if (l.has("isPromote")){
														l.getInt("isPromote");
													}
													if (8 == l.getInt("activityType")) { // 清仓商品
														((TextView)body.findViewById(R.id.clear_store_goods_tag_txt)).setVisibility(View.VISIBLE);
													}
													TextView buyNo = (TextView) body.findViewById(R.id.order_body_buyNo);
													if (l.has("buyNo")) {
														buyNo.setVisibility(View.VISIBLE);
														buyNo.setText("订货号:" + l.getString("buyNo"));
													} else {
														buyNo.setVisibility(View.GONE);
													}
													if (l.has("goodsName"))
														((TextView)body.findViewById(R.id.order_body_title)).setText(l.getString("goodsName"));
													if (l.has("salePrice")){
														double salePrice = l.getDouble("salePrice");
														((TextView)body.findViewById(R.id.order_body_price)).setText(getResources().getString(R.string.goods_price, df.format(salePrice)));
													}
													if (l.has("num")){
														((TextView)body.findViewById(R.id.order_body_num)).setText("x "+l.getString("num"));
													}
													// All four keys are checked before they are read, so
													// a gift without isLimitStock is shown but not added
													// to the gift lists.
													if (l.has("giftType") && 1 == l.getInt("giftType") && l.has("isLimitStock") && 1 == l.getInt("isLimitStock") && l.has("showStock") && l.has("leftStock")){
														giftIds += l.getString("id")+",";
														oldNums += l.getString("num")+",";
														LogApi.DebugLog("test", "giftIds==="+giftIds+"===oldNums==="+oldNums);
														TextView giftStockTxt = (TextView) body.findViewById(R.id.gift_stock_txt);
														giftStockTxt.setText("仅限"+l.getString("showStock")+"份,剩余"+l.getString("leftStock")+"份");
														giftStockTxt.setVisibility(View.VISIBLE);
														if (l.getInt("leftStock") <= 0){
															giftState.setVisibility(View.VISIBLE);
														} else {
															giftState.setVisibility(View.GONE);
														}
													}
													body_layout.addView(body);
												} else if (l.has("giftType") && 3 == l.getInt("giftType")) {
													// 优惠券
													View body = mInflater.inflate(R.layout.order_gift_coupon_layout, null);
													TextView couponGiftAmountTxt = (TextView) body.findViewById(R.id.coupon_gift_amount_txt);
													TextView couponGiftTotalAmountTxt = (TextView) body.findViewById(R.id.coupon_gift_total_amount_txt);
													TextView couponDateTxt = (TextView) body.findViewById(R.id.coupon_gift_date_txt);
													TextView couponCategoryTxt = (TextView) body.findViewById(R.id.coupon_gift_category_limit_txt);
													TextView couponDeviceTxt = (TextView) body.findViewById(R.id.coupon_gift_device_limit_txt);
													TextView couponNumTxt = (TextView) body.findViewById(R.id.coupon_gift_num_txt);
													if (l.has("isFreeShipping") && 1 == l.getInt("isFreeShipping")) {
														couponGiftAmountTxt.setText("包邮券");
													} else if (l.has("couponAmount") && l.getDouble("couponAmount") > 0) {
														couponGiftAmountTxt.setText("¥" + new Double(l.getDouble("couponAmount")).intValue());
													} else {
														String arithmeticRate = df.format(l.getDouble("couponRate") * 10);
														if (arithmeticRate.endsWith(".00")) {
															arithmeticRate = arithmeticRate.substring(0,arithmeticRate.indexOf("."));
														} else if (arithmeticRate.contains(".") && arithmeticRate.endsWith("0")){
															arithmeticRate = arithmeticRate.substring(0,arithmeticRate.length() - 1);
														}
														couponGiftAmountTxt.setText(arithmeticRate+"折");
													}
													if (l.getDouble("minimumAmount") == 0)
														couponGiftTotalAmountTxt.setText("满任意金额可用");
													else
														couponGiftTotalAmountTxt.setText("满" + new Double(l.getDouble("minimumAmount")).intValue() + "可用");
													if (0 == l.getInt("categoryType"))
														couponCategoryTxt.setText("[全品类]");
													else
														couponCategoryTxt.setText("[限品类]");
													if (1 == l.getInt("platform"))
														couponDeviceTxt.setText("[全平台]");
													else if (2 == l.getInt("platform"))
														couponDeviceTxt.setText("[仅限PC端]");
													else if (3 == l.getInt("platform"))
														couponDeviceTxt.setText("[仅限微信]");
													else if (4 == l.getInt("platform"))
														couponDeviceTxt.setText("[仅限客户端]");
													else if (5 == l.getInt("platform"))
														couponDeviceTxt.setText("[仅限M端]");
													couponDateTxt.setText("有效期至"+ DateUtils.showDays(Long.valueOf(l.getString("useEndtime")), true));
													couponNumTxt.setText("x" + l.getInt("num"));
													body_layout.addView(body);
												}
											} else {

												if (!l.has("activityType")) continue;
												// 套餐
												View titlePackage = mInflater.inflate(R.layout.cart_title_item, null);
												((ImageView) titlePackage.findViewById(R.id.choose_button)).setVisibility(View.GONE);
												((TextView)titlePackage.findViewById(R.id.title_name)).setText(l.getString("packageName"));
												body_layout.addView(titlePackage);
												JSONArray goodsList = l.getJSONArray("goodsList");
												int goodsListCount = goodsList.length();
												for (int k = 0; k < goodsListCount; k++) {
													JSONObject goodsListJSONObject = goodsList.getJSONObject(k);
													View body = mInflater.inflate(R.layout.order_body_item, null);
													if (goodsListJSONObject.has("image")){
														ImageView bodyImage = (ImageView)body.findViewById(R.id.order_body_image);
														// Package images load the same way as in init, with
														// a new BitmapUtils per image and the background
														// cleared on success.
														BitmapUtils bitmapUtils = new BitmapUtils(ConfirmOrderActivity.this);
														bitmapUtils.display(bodyImage,
																getImage(goodsListJSONObject.getString("image"))
																,new BitmapLoadCallBack<ImageView>() {
																	@Override
																	public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
																		container.setImageBitmap(bitmap);
																		container.setBackground(null);
																	}

																	@Override
																	public void onLoadFailed(ImageView container, String uri, Drawable drawable) {}
																});
													}
													if (goodsListJSONObject.has("buyNo")) {
														((TextView)body.findViewById(R.id.order_body_buyNo)).setText("订货号:" + goodsListJSONObject.getString("buyNo"));
													}
													if (goodsListJSONObject.has("goodsName"))
														((TextView)body.findViewById(R.id.order_body_title)).setText(goodsListJSONObject.getString("goodsName"));
													if (goodsListJSONObject.has("salePrice")){
														double salePrice = goodsListJSONObject.getDouble("salePrice");
														((TextView)body.findViewById(R.id.order_body_price)).setText(getResources().getString(R.string.goods_price, df.format(salePrice)));
													}
													if (goodsListJSONObject.has("num")){
														((TextView)body.findViewById(R.id.order_body_num)).setText("x "+goodsListJSONObject.getString("num"));
													}
													body_layout.addView(body);
												}
												View bottom = mInflater.inflate(R.layout.package_bottom, null);
												((TextView) bottom.findViewById(R.id.package_price_text)).setText("套餐价:" + getResources().getString(R.string.goods_price, l.getString("price")));
												LinearLayout goodsNumLayout = (LinearLayout) bottom.findViewById(R.id.goods_num_layout);
												TextView packageNumText = (TextView) bottom.findViewById(R.id.package_num_text);
												packageNumText.setText("x " + l.getString("num"));
												goodsNumLayout.setVisibility(View.GONE);
												packageNumText.setVisibility(View.VISIBLE);
												body_layout.addView(bottom);
											}
										}
									}
								}
						} catch (JSONException e) {
							giftIds = lastGiftIds;
							oldNums = lastOldNums;
							Toast.makeText(ConfirmOrderActivity.this, "刷新失败", Toast.LENGTH_SHORT).show();
						}
						
					} else {
						YDToast.toastShort(o.getString("msg"));
					}
				} catch (JSONException e) {
					giftIds = lastGiftIds;
					oldNums = lastOldNums;
					Toast.makeText(ConfirmOrderActivity.this, "刷新失败", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(HttpException e, String s) {
				// On failure the progress dialog is closed and isUseBean goes back to the value
				// of the last successful pricing.
				dismissProgress();
				isUseBean = pricedUseBean;
				LogApi.DebugLog("test", "s = "+s);
			}
		}).confirm_cart(PreferenceUtil.getString("dealerId", ""), ids, useBean, consignAddressId,couponIds,isPreview);
	}

	/**
	 * 优惠券选择
	 */
	private void goSelectCoupon() {
		// Opens the coupon picker with the current summary, goods ids, preview flag, selected
		// coupon ids and the bean flag as 1 or 0. Its "ok" result with "ids" comes back under
		// 1314.
		Intent i = new Intent(context,SelectCouponForOrderActivity.class);
		i.putExtra("data", data);
		i.putExtra("ids", ids);
		i.putExtra("isPreview", isPreview);
		i.putExtra("coupon_id", couponIds);
		if (isUseBean){
			i.putExtra("isUsebean", 1);
		} else {
			i.putExtra("isUsebean", 0);
		}
		startActivityForResult(i,1314);
	}

	@Override
	protected String getJsName() {
		// Fixed page name this screen reports through getJsName.
		return "confirm-order";
	}

}

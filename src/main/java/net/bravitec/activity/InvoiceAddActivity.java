/*
 * Lets the user enter a new invoice profile and posts it to the backend through `Api.add_invoice`,
 * closing the screen on success. Three wheels for province, city and district filter the flat
 * `MainActivity.areaArray` by parent id (`pId`). The wheel listeners update the shared lists, the
 * selected ids and the address text while the user scrolls, and the dialog's cancel button
 * restores a snapshot of them. The invoice-type buttons and the person/company selector set
 * `invoiceType` and `invTitleType`, which decide which fields the save button checks. The dealer
 * name is fetched at start and becomes the fixed title for the VAT invoice type.
 */
package net.bravitec.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.wangjie.wheelview.WheelView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.bravitec.http.Api;
import net.bravitec.model.Area;
import net.bravitec.service.InvoiceServiceI;
import net.bravitec.service.impl.InvoiceServiceImpl;
import net.bravitec.util.JSONUtils;
import net.bravitec.util.LogApi;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.StringUtil;
import net.bravitec.util.YDToast;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceAddActivity extends Activity implements View.OnClickListener {
	private static final String[] PLANETS = {"Mercury", "Venus", "Earth", "Mars", "Jupiter", "Uranus", "Neptune",
			"Pluto"};
	private Button bt_save;
	private ImageButton bt_left_close;
	private TextView title;
	private Button bt_normal_invoice, bt_added_tax_invoice;
	private InvoiceServiceI invoiceServiceI = new InvoiceServiceImpl();
	private EditText tv_invoice_title, tv_taxpayer_num, tv_register_address,
			tv_register_mobile, tv_bank, tv_bank_acount, tv_receipt_name,
			tv_receipt_mobile, tv_detail_address;// 收据地址
	private TextView tv_receipt_address;
	private LinearLayout zhuanyong_layout;
	/**
	 * Set from the launching intent's "invoiceType" extra, then by the two type buttons; "2"
	 * selects the VAT branch in validation and the layout, and any other value is treated as the
	 * normal type.
	 */
	String invoiceType = "";
	/**
	 * Sent as "1" or "0"; it starts at "1" and changes only when the switch is toggled, so it
	 * follows the switch only after the first toggle.
	 */
	private String isDefault = "1";

	private ArrayList<String> provinceAreas = new ArrayList<String>();
	private ArrayList<Area> provinces = new ArrayList<Area>();
	private ArrayList<String> cityAreas = new ArrayList<String>();
	private ArrayList<Area> citys = new ArrayList<Area>();
	private ArrayList<String> districtAreas = new ArrayList<String>();
	private ArrayList<Area> districts = new ArrayList<Area>();

	/**
	 * Area ids of the current province, city and district selection, sent as strings on save; -1
	 * means no entry at that level, so save would send "-1".
	 */
	private int recvProvince = -1, recvCity = -1, recvArea = -1;
	private WheelView wva, citywva, districtwva;
	private LayoutInflater inflater;
	private String addressTxt = "";
	private Switch is_default;
	private String taxpayeRno = "";
	/**
	 * "1" when the personal option is chosen and "2" for company, set in onViewClicked; only "2"
	 * makes the normal taxpayer number mandatory.
	 */
	private String invTitleType = "1";

	// ==============================普通发票修改和add
	@BindView(R.id.tv_normal_taxpayer_num)
	EditText tvNormalTaxpayerNum;
	@BindView(R.id.view_normal_taxpayer)
	LinearLayout viewNormalTaxpayer;
	@BindView(R.id.add_invoice_company_img)
	ImageView addInvoiceCompanyImg;
	@BindView(R.id.add_invoice_personal_img)
	ImageView addInvoicePersonalImg;
	@BindView(R.id.add_invoice_scroll_view)
	ScrollView addInvoiceScrollView;
	@BindView(R.id.invoice_dialog_bg_view)
	LinearLayout invoiceDialogBgView;
	@BindView(R.id.invoice_person_company_select_view)
	LinearLayout invoicePersonCompanySelectView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_invoice_add);
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// Binding comes before initViews so that the annotated views are set before any listener
		// that touches them can fire.
		ButterKnife.bind(this);
		inflater = LayoutInflater.from(this);

		// initListener must run after initViews because it registers the buttons that initViews
		// looks up; initViews also needs MainActivity.areaArray to be filled already.
		initViews();
		initListener();
		initDatas();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		bt_save = (Button) findViewById(R.id.bt_invoice_save);
		bt_left_close = (ImageButton) findViewById(R.id.titlebar_bt_close);
		title = (TextView) findViewById(R.id.titlebar_tv_title);
		title.setText("发票信息");
		bt_normal_invoice = (Button) findViewById(R.id.bt_normal_invoice);
		bt_added_tax_invoice = (Button) findViewById(R.id.bt_added_tax_invoice);

		tv_invoice_title = (EditText) findViewById(R.id.tv_invoice_title);
		// The title filter is attached here and again each time the normal type is chosen, because
		// the VAT branch removes it.
		tv_invoice_title.setFilters(new InputFilter[]{inputFilter});
		tv_taxpayer_num = (EditText) findViewById(R.id.tv_taxpayer_num);
		tv_register_address = (EditText) findViewById(R.id.tv_register_address);
		tv_register_mobile = (EditText) findViewById(R.id.tv_register_mobile);
		tv_bank = (EditText) findViewById(R.id.tv_bank);
		tv_bank_acount = (EditText) findViewById(R.id.tv_bank_acount);
		tv_receipt_name = (EditText) findViewById(R.id.tv_receipt_name);
		tv_receipt_mobile = (EditText) findViewById(R.id.tv_receipt_mobile);
		tv_detail_address = (EditText) findViewById(R.id.tv_detail_address);
		zhuanyong_layout = (LinearLayout) findViewById(R.id.zhuanyong_layout);
		// The intent must carry this extra: the equals call further down would throw if it were
		// missing.
		invoiceType = getIntent().getStringExtra("invoiceType");

		getArea();
		tv_receipt_address = (TextView) findViewById(R.id.tv_receipt_address);
		// Shows the default address from getArea; this needs each of the three lists to have at
		// least one entry.
		tv_receipt_address.setText(provinceAreas.get(0) + " " + cityAreas.get(0) + " " + districtAreas.get(0));
		tv_receipt_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = new AlertDialog.Builder(InvoiceAddActivity.this).create();
				// Snapshot of the selection state. The wheel listeners change these fields and
				// lists directly while the user scrolls, so cancel needs the copies to undo the
				// changes.
				final int oldProvince = recvProvince, oldCity = recvCity, oldArea = recvArea;
				final String oldAddress = tv_receipt_address.getText().toString(), oldAddressTxt = addressTxt;
				// Copies are taken because getAreaByPId and getAreaByCId clear and refill the same
				// list objects in place; keeping only the references would save the changed lists.
				final ArrayList<String> oldCityAreas = new ArrayList<String>(cityAreas), oldDistrictAreas = new ArrayList<String>(districtAreas);
				final ArrayList<Area> oldCitys = new ArrayList<Area>(citys), oldDistricts = new ArrayList<Area>(districts);
				LinearLayout ll = (LinearLayout) inflater.inflate(
						R.layout.choose_adress_dialog, null);
				wva = (WheelView) ll.findViewById(R.id.main_wv);
				TextView cancel = (TextView) ll
						.findViewById(R.id.choose_address_dialog_cancel);
				TextView confirm = (TextView) ll
						.findViewById(R.id.choose_address_dialog_confirm);
				// Cancel puts back the ids, the shown address, addressTxt and all four city and
				// district lists. getAreaByCId has already written the address view live, so this
				// text restore is needed too.
				cancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						recvProvince = oldProvince;
						recvCity = oldCity;
						recvArea = oldArea;
						tv_receipt_address.setText(oldAddress);
						addressTxt = oldAddressTxt;
						cityAreas.clear();
						cityAreas.addAll(oldCityAreas);
						citys.clear();
						citys.addAll(oldCitys);
						districtAreas.clear();
						districtAreas.addAll(oldDistrictAreas);
						districts.clear();
						districts.addAll(oldDistricts);
						dialog.dismiss();
					}
				});
				// The ids were already updated by the wheel listeners, so confirm only copies the
				// built text into the view, and only when StringUtil.valid accepts it.
				confirm.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (StringUtil.valid(addressTxt))
							tv_receipt_address.setText(addressTxt);
						dialog.dismiss();
					}
				});

				// Each wheel uses an offset of 2, and every listener below subtracts 2 from the
				// reported index before it indexes the matching Area list.
				wva.setOffset(2);
				wva.setItems(provinceAreas);

				// Puts the wheel back on the earlier choice by looking up its id; -1 means there
				// is nothing to restore.
				if (-1 != recvProvince) {
					setItem(wva, provinces, recvProvince);
				}

				wva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
					@Override
					public void onSelected(int selectedIndex, String item) {
						// Picking a province reloads both the city and the district wheels; for
						// example, a reported index of 5 reads provinces.get(3).
						getAreaByPId(provinces.get(selectedIndex - 2).getId(),
								selectedIndex - 2);
					}
				});

				citywva = (WheelView) ll.findViewById(R.id.main_citywv);
				citywva.setOffset(2);
				citywva.setItems(cityAreas);
				// The city wheel shows whatever cityAreas holds now: the default lists from
				// getArea, or the ones left by the last province change.
				if (-1 != recvCity) {
					setItem(citywva, citys, recvCity);
				}

				citywva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
					@Override
					public void onSelected(int selectedIndex, String item) {
						getAreaByCId(citys.get(selectedIndex - 2).getId(),
								selectedIndex - 2);
					}
				});

				districtwva = (WheelView) ll
						.findViewById(R.id.main_districtwv);
				districtwva.setOffset(2);
				districtwva.setItems(districtAreas);

				if (-1 != recvArea) {
					setItem(districtwva, districts, recvArea);
				}

				districtwva
						.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
							@Override
							public void onSelected(int selectedIndex,
												   String item) {
								// A city can have no districts, and then this guard keeps
								// getAreaByDId from reading an empty list.
								if (districts.size() < 1)
									return;
								getAreaByDId(selectedIndex - 2);
							}
						});

				dialog.show();
				// The window is changed only after show(), and then takes the inflated layout at
				// the bottom of the screen at full display width.
				Window window = dialog.getWindow();
				window.setContentView(ll);
				window.setGravity(Gravity.BOTTOM);
				DisplayMetrics dm = getResources().getDisplayMetrics();
				WindowManager.LayoutParams p = window.getAttributes();
				p.width = dm.widthPixels;
				window.setAttributes(p);
			}
		});

		// Highlights the button that matches the starting type; any value other than "2"
		// highlights the normal button.
		if (invoiceType.equals("2")) {
			bt_added_tax_invoice.setTextColor(getResources().getColor(R.color.color_red));
		} else {
			bt_normal_invoice.setTextColor(getResources().getColor(R.color.color_red));
		}

		is_default = (Switch) findViewById(R.id.is_default);
		is_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked == true) {
					isDefault = "1";
				} else {
					isDefault = "0";
				}
			}

		});
		// A static flag set by MyInvoiceChooseActivity; when it is true, the VAT button is hidden
		// so that type can't be chosen here.
		if (MyInvoiceChooseActivity.HASVATINVOICE) {
			bt_added_tax_invoice.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the full address from the texts now shown on the province and city wheels plus the
	 * chosen district name, and records that district's id. It does not touch the address view,
	 * which confirm updates.
	 */
	private void getAreaByDId(int pos) {
		addressTxt = wva.getSeletedItem().toString() + " "
				+ citywva.getSeletedItem().toString() + " "
				+ districtAreas.get(pos);

		recvArea = districts.get(pos).getId();
	}

	/**
	 * Reloads the district list for the chosen city by scanning the whole area array for entries
	 * whose pId is that city's id. It then resets the district wheel to its first entry and
	 * updates the ids, the address view and addressTxt. Entries that fail to parse are skipped.
	 */
	private void getAreaByCId(int parentId, int pos) {
		districts.clear();
		districtAreas.clear();
		int size = MainActivity.areaArray.length();
		for (int i = 0; i < size; i++) {
			try {
				if (parentId == MainActivity.areaArray.getJSONObject(i)
						.getInt("pId")) {
					Area area = JSONUtils.fromJson(
							MainActivity.areaArray.getString(i), Area.class);
					districts.add(area);
					districtAreas.add(MainActivity.areaArray.getJSONObject(i)
							.getString("name"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		districtwva.setItems(districtAreas);
		districtwva.setSeletion(0);

		recvCity = citys.get(pos).getId();
		// Example: a city with three districts sets recvArea to the first district's id and shows
		// "province city district". A city with none sets recvArea to -1 and shows only "province
		// city".
		if (districts.size() > 0) {
			recvArea = districts.get(0).getId();
			tv_receipt_address.setText(wva.getSeletedItem().toString() + " "
					+ cityAreas.get(pos) + " " + districtAreas.get(0));
			addressTxt = wva.getSeletedItem().toString() + " "
					+ cityAreas.get(pos) + " " + districtAreas.get(0);
		} else {
			recvArea = -1;
			tv_receipt_address.setText(wva.getSeletedItem().toString() + " "
					+ cityAreas.get(pos));
			addressTxt = wva.getSeletedItem().toString() + " "
					+ cityAreas.get(pos);
		}
	}

	/**
	 * Linear search by id that moves the wheel to the first match; when no id matches, the wheel
	 * stays where it was.
	 */
	private void setItem(WheelView wva, ArrayList<Area> resources, int defId) {
		for (int i = 0, size = resources.size(); i < size; i++) {
			if (defId == resources.get(i).getId()) {
				wva.setSeletion(i);
				break;
			}
		}
	}

	/**
	 * Reloads the cities for the chosen province and then the districts for its first city, in two
	 * full scans of the area array, and resets both wheels to their first entry. It sets
	 * recvProvince, recvCity and recvArea and builds addressTxt, but does not change the address
	 * view, which changes only on confirm or cancel.
	 */
	private void getAreaByPId(int parentId, int pos) {
		citys.clear();
		cityAreas.clear();
		int size = MainActivity.areaArray.length();
		for (int i = 0; i < size; i++) {
			try {
				if (parentId == MainActivity.areaArray.getJSONObject(i)
						.getInt("pId")) {
					Area area = JSONUtils.fromJson(
							MainActivity.areaArray.getString(i), Area.class);
					citys.add(area);
					cityAreas.add(MainActivity.areaArray.getJSONObject(i)
							.getString("name"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		citywva.setItems(cityAreas);
		citywva.setSeletion(0);

		districts.clear();
		districtAreas.clear();
		// A bound of 0 skips the district scan when the province has no cities, since citys.get(0)
		// would throw then.
		int size2 = citys.size() > 0 ? MainActivity.areaArray.length() : 0;
		for (int i = 0; i < size2; i++) {
			try {
				// Districts are always loaded for the first city of the new province. A province
				// without cities leaves them empty.
				if (citys.get(0).getId() == MainActivity.areaArray
						.getJSONObject(i).getInt("pId")) {
					Area district = JSONUtils.fromJson(
							MainActivity.areaArray.getString(i), Area.class);
					districts.add(district);
					districtAreas.add(MainActivity.areaArray.getJSONObject(i)
							.getString("name"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		districtwva.setItems(districtAreas);
		districtwva.setSeletion(0);
		recvProvince = provinces.get(pos).getId();
		recvCity = citys.size() > 0 ? citys.get(0).getId() : -1;
		if (districts.size() > 0) {
			recvArea = districts.get(0).getId();
			addressTxt = provinceAreas.get(pos) + " " + cityAreas.get(0) + " "
					+ districtAreas.get(0);
		} else {
			recvArea = -1;
			// With no districts, the text drops the missing parts; for a province that has no
			// cities at all it is the province name alone.
			addressTxt = provinceAreas.get(pos) + (cityAreas.size() > 0 ? " " + cityAreas.get(0) : "");
		}
	}

	/**
	 * Fills the province list with every entry whose pId is 0, and fills the city and district
	 * lists from two fixed parent ids, all in one pass over the area array. The results are the
	 * default selection shown before the user opens the dialog.
	 */
	private void getArea() {
		int size = MainActivity.areaArray.length();
		for (int i = 0; i < size; i++) {
			try {
				if (MainActivity.areaArray.getJSONObject(i)
						.getInt("pId") == 0) {
					Area province = JSONUtils.fromJson(
							MainActivity.areaArray.getString(i), Area.class);
					provinces.add(province);
					provinceAreas.add(MainActivity.areaArray.getJSONObject(i)
							.getString("name"));
				}

				if (110000 == MainActivity.areaArray.getJSONObject(i)
						.getInt("pId")) {
					Area city = JSONUtils.fromJson(
							MainActivity.areaArray.getString(i), Area.class);
					citys.add(city);
					cityAreas.add(MainActivity.areaArray.getJSONObject(i)
							.getString("name"));
				}

				if (110100 == MainActivity.areaArray.getJSONObject(i)
						.getInt("pId")) {
					Area district = JSONUtils.fromJson(
							MainActivity.areaArray.getString(i), Area.class);
					districts.add(district);
					districtAreas.add(MainActivity.areaArray.getJSONObject(i)
							.getString("name"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The first entry of each list becomes the default selection. Each list must be non-empty
		// here, or get(0) throws.
		recvProvince = provinces.get(0).getId();
		recvCity = citys.get(0).getId();
		recvArea = districts.get(0).getId();
	}

	/**
	 * 初始化点击事件监听器
	 */
	private void initListener() {
		bt_save.setOnClickListener(this);
		bt_left_close.setOnClickListener(this);
		bt_normal_invoice.setOnClickListener(this);
		bt_added_tax_invoice.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Save checks the fields in a fixed order and stops at the first failure with a centred
		// toast. The receipt fields are checked for every type; the company fields only for the
		// types that need them.
		if (v == bt_save) {
			if (tv_invoice_title.getText().toString().equals("")) {
				Toast toast = Toast.makeText(getApplicationContext(), "请输入发票抬头", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			// Reset on each attempt, so a number typed for one type or title kind is not sent
			// after the user switches to another.
			taxpayeRno = "";
			// The VAT type needs the taxpayer number and all four registration and bank fields.
			// The normal type needs only the separate normal taxpayer number, and only for the
			// company title kind.
			if ("2".equals(invoiceType)) {
				taxpayeRno = tv_taxpayer_num.getText().toString().trim();
				if (taxpayeRno.equals("")) {
					Toast toast = Toast.makeText(getApplicationContext(), "请输入纳税人识别号", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				if (tv_register_address.getText().toString().equals("")) {
					Toast toast = Toast.makeText(getApplicationContext(), "请输入注册地址", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				if (tv_register_mobile.getText().toString().equals("")) {
					Toast toast = Toast.makeText(getApplicationContext(), "请输入注册电话", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				if (tv_bank.getText().toString().equals("")) {
					Toast toast = Toast.makeText(getApplicationContext(), "请输入开户银行", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				if (tv_bank_acount.getText().toString().equals("")) {
					Toast toast = Toast.makeText(getApplicationContext(), "请输入银行账号", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
			} else if ("1".equals(invoiceType)) {
				// 纳税人识别号
				if ("2".equals(invTitleType)) {
					taxpayeRno = tvNormalTaxpayerNum.getText().toString().trim();
					if (taxpayeRno.equals("")) {
						Toast toast = Toast.makeText(getApplicationContext(), "请输入纳税人识别号", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					}
				}
			}

			if (tv_receipt_name.getText().toString().equals("")) {
				Toast toast = Toast.makeText(getApplicationContext(), "请输入收票人", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			if (StringUtil.isEmpty(tv_receipt_mobile.getText().toString())) {
				Toast toast = Toast.makeText(getApplicationContext(), "请输入收票人手机", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			// Only the length is checked: exactly 11 characters of the raw text, with no trimming
			// and no digit check.
			if (tv_receipt_mobile.getText().toString().length() != 11) {
				Toast toast = Toast.makeText(getApplicationContext(), "收票人手机格式不正确", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}

			if (tv_detail_address.getText().toString().equals("")) {
				Toast toast = Toast.makeText(getApplicationContext(), "请输入收票人详细地址", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			final String sendTitleType = "2".equals(invoiceType) ? "" : invTitleType;//专用发票，个人单位传空
			// Every text field is sent whatever the type, so hidden VAT fields still send their
			// current text when the normal type is saved.
			new Api(this, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogApi.DebugLog("test", "responseInfo = " + responseInfo.result);
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(responseInfo.result);
						if (jsonObject.has("code")) {
							int statucode = jsonObject.getInt("code");
							if (statucode == 0) {
								Toast toast = Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								// Sets static flags on the two chooser activities so each reloads
								// its list the next time it is shown, then closes this screen.
								InvoiceChooseActivity.needload = true;
								MyInvoiceChooseActivity.needload = true;
								finish();
								return;
							}
						}
						// Reached when code is missing or non-zero; the server's msg is shown, and
						// a missing msg throws into the catch below, which shows the generic
						// failure toast.
						String msg = jsonObject.getString("msg");
						Toast toast = Toast.makeText(getApplicationContext(), "" + msg, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} catch (JSONException e) {
						e.printStackTrace();
						Toast toast = Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					Toast toast = Toast.makeText(getApplicationContext(), "网络错误，保存失败", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}).add_invoice(PreferenceUtil.getString("dealerId", ""),
					tv_invoice_title.getText().toString(), taxpayeRno, tv_register_address.getText().toString(),
					tv_register_mobile.getText().toString(), tv_bank.getText().toString(), tv_bank_acount.getText().toString(),
					tv_receipt_name.getText().toString(), tv_receipt_mobile.getText().toString(), tv_detail_address.getText().toString(),
					invoiceType, isDefault, recvProvince + "", recvCity + "", recvArea + "", sendTitleType);
		}
		if (v == bt_left_close) {
			finish();
		}

		// Switching to the normal type clears and unlocks the title and shows the person/company
		// selector; the taxpayer row's visibility follows the last chosen title kind.
		if (v == bt_normal_invoice) {
			bt_added_tax_invoice.setTextColor(getResources().getColor(R.color.color_button_text));
			bt_normal_invoice.setTextColor(getResources().getColor(R.color.color_red));
			invoiceType = "1";
			zhuanyong_layout.setVisibility(View.GONE);
			invoicePersonCompanySelectView.setVisibility(View.VISIBLE);
			if (invTitleType.equals("1")) {
				viewNormalTaxpayer.setVisibility(View.GONE);
			} else {
				viewNormalTaxpayer.setVisibility(View.VISIBLE);
			}
			// 清空
			tv_invoice_title.setFilters(new InputFilter[]{inputFilter});
			// The text is cleared because the VAT branch may have filled it with the dealer name.
			tv_invoice_title.setText("");
			tv_invoice_title.setEnabled(true);
		}
		if (v == bt_added_tax_invoice) {
			bt_added_tax_invoice.setTextColor(getResources().getColor(R.color.color_red));
			bt_normal_invoice.setTextColor(getResources().getColor(R.color.color_button_text));
			invoiceType = "2";
			zhuanyong_layout.setVisibility(View.VISIBLE);
			invoicePersonCompanySelectView.setVisibility(View.GONE);
			viewNormalTaxpayer.setVisibility(View.GONE);
			tv_invoice_title.setEnabled(false);
			// Filters are removed first because setText runs the text through the view's input
			// filters, which could reject the dealer name. Example: a name with a space in it
			// would be replaced by an empty string.
			tv_invoice_title.setFilters(new InputFilter[0]);
			tv_invoice_title.setText(inTitle);
		}
	}

	/**
	 * Dealer name from initDatas. It stays empty until that request succeeds, so choosing the VAT
	 * type earlier leaves the title blank and save stops at the title check.
	 */
	private String inTitle = "";

	/**
	 * Fetches the dealer's profile once at start, only to cache dealerName for the VAT title.
	 * Parse errors and network failures leave inTitle empty.
	 */
	private void initDatas() {
		new Api(this, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogApi.DebugLog("test", "responseInfo_my = " + responseInfo.result);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(responseInfo.result);
					if (jsonObject.has("code")) {
						int statucode = jsonObject.getInt("code");
						if (statucode == 0) {
							JSONObject jsonObjectdata = jsonObject.getJSONObject("data");
							inTitle = jsonObjectdata.getString("dealerName");
						}
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				LogApi.DebugLog("test", "======myinfo===== " + s);
			}
		}).getUserInfo(PreferenceUtil.getString("dealerId", ""));
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);//统计每一个页面的时间
	}

	@Override
	protected void onPause() {
		// Pairs with the call in onResume so that each visit to the page is timed from resume to
		// pause.
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// ==============================普通发票修改和add
	@OnClick({R.id.add_invoice_personal_img, R.id.add_invoice_company_img,
			R.id.add_invoice_personal_txt, R.id.add_invoice_company_txt,
			R.id.img_normal_taxpayer_tip})
	public void onViewClicked(View view) {
		// Handles the person/company selector and the tip icon; the tip opens an overlay that the
		// no-argument onViewClicked closes.
		switch (view.getId()) {
			case R.id.img_normal_taxpayer_tip:
				invoiceDialogBgView.setVisibility(View.VISIBLE);
				break;
			case R.id.add_invoice_personal_img:
			case R.id.add_invoice_personal_txt:
				addInvoiceCompanyImg.setImageResource(R.drawable.cart_no_choose);
				addInvoicePersonalImg.setImageResource(R.drawable.cart_choose);
				viewNormalTaxpayer.setVisibility(View.GONE);
				invTitleType = "1";
				// The scroll is posted with a short delay so it runs after the visibility change
				// has been laid out, and the full scroll reaches the new bottom of the form.
				addInvoiceScrollView.postDelayed(new Runnable() {
					@Override
					public void run() {
						addInvoiceScrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				}, 10L);
				break;
			case R.id.add_invoice_company_img:
			case R.id.add_invoice_company_txt:
				addInvoicePersonalImg.setImageResource(R.drawable.cart_no_choose);
				addInvoiceCompanyImg.setImageResource(R.drawable.cart_choose);
				viewNormalTaxpayer.setVisibility(View.VISIBLE);
				invTitleType = "2";
				addInvoiceScrollView.postDelayed(new Runnable() {
					@Override
					public void run() {
						addInvoiceScrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				}, 10L);
				break;
			default:
				break;
		}
	}

	/**
	 * A tap anywhere on the overlay background hides it again.
	 */
	@OnClick(R.id.invoice_dialog_bg_view)
	public void onViewClicked() {
		invoiceDialogBgView.setVisibility(View.GONE);
	}

	/**
	 * Checks only the incoming text, not the whole field, and rejects all of it if even one
	 * character is outside the allowed set. Returning "" drops the insert, while null keeps it as
	 * typed.
	 */
	InputFilter inputFilter = new InputFilter() {
		// Matches any character that is not an ASCII letter, a digit, a CJK ideograph in the
		// U+4E00 to U+9FA5 range, an underscore or a parenthesis.
		Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_()]");

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			Matcher matcher = pattern.matcher(source);
			// One match is enough to drop the whole insert, so pasting "AB C" inserts nothing,
			// because of the space, and shows the warning toast.
			if (matcher.find()) {
				YDToast.toastShort("只能输入汉字,英文，数字");
				return ("");
			}
			return null;
		}

	};

}

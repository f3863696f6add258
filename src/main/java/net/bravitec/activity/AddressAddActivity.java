/*
 * Runs the screen for entering a new delivery address and posting it to the server. The province,
 * city and district options come from one flat JSON area array, where each entry is linked to its
 * parent by "pId". getArea fills three parallel pairs of lists: names for the wheels and Area
 * objects for ids. The picker dialog's wheel listeners rebuild the lower lists through
 * getAreaByPId, getAreaByCId and getAreaByDId, updating recvProvince, recvCity, recvArea and
 * addressTxt along the way. onClick checks the text fields, then sends those ids and fields
 * through Api.add_address.
 */
package net.bravitec.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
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
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.wangjie.wheelview.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.bravitec.http.Api;
import net.bravitec.model.AddressItem;
import net.bravitec.model.Area;
import net.bravitec.service.AddressServiceI;
import net.bravitec.service.impl.AddressServiceImpl;
import net.bravitec.util.AreaManagerUtil;
import net.bravitec.util.JSONUtils;
import net.bravitec.util.LogApi;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.ShowLoading;
import net.bravitec.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务:新增地址
 * 
 */
public class AddressAddActivity extends Activity implements
		View.OnClickListener {
	private Button bt_save;
	private Button bt_delete;
	private ImageButton bt_left_close;

	private EditText tv_address_name;
	private EditText tv_address_phone;
	private EditText tv_address_detail;
	private TextView tv_address_address;
	private TextView title;
	private Switch is_default;
	private EditText tv_address_postCode;
	private WheelView wva;
	private WheelView citywva;
	private WheelView districtwva;
	/**
	 * Only the Handler's message 0 uses this; it calls addAddress directly on the Handler's
	 * thread.
	 */
	AddressServiceI addressServiceI = new AddressServiceImpl();
	private JSONArray areaArray;// json对象
	private ArrayList<String> provinceAreas = new ArrayList<String>();// 省
	private ArrayList<Area> provinces = new ArrayList<Area>();
	private ArrayList<String> cityAreas = new ArrayList<String>();// 城市
	private ArrayList<Area> citys = new ArrayList<Area>();// 城市
	private ArrayList<String> districtAreas = new ArrayList<String>();// 区县
	private ArrayList<Area> districts = new ArrayList<Area>();// 区县
	private LayoutInflater inflater;// 弹出框
	/**
	 * The three recv ids stay -1 only when nothing is picked at that level; onClick sends them as
	 * strings, so an empty level goes out as "-1".
	 */
	private int recvProvince = -1;// 送货地-省
	private int recvCity = -1;// 送货地-市
	private int recvArea = -1;// 送货地-区
	/**
	 * Starts as "1" and changes only when the Switch fires a checked-change event, whatever state
	 * the layout gives the Switch.
	 */
	private String isDefault = "1"; // 默认地址
	/**
	 * Built by the wheel listeners, and copied to tv_address_address only when the dialog is
	 * confirmed.
	 */
	private String addressTxt = "";// 送货地
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 posts an address with fixed region ids, a fixed post code and isDefault
			// "0"; only the name, phone and detail come from the form.
			switch (msg.what) {
			case 0:
				// 以固定的省、市、区和邮编提交地址
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("buyerId", PreferenceUtil.getString("dealerId", ""));
				map.put("countryId", "100");
				map.put("provinceId", "320000");
				map.put("cityId", "320500");
				map.put("areaId", "320506");
				map.put("isDefault", "0");
				map.put("address", tv_address_detail.getText().toString());
				map.put("postCode", "215000");
				map.put("consignee", tv_address_name.getText().toString());
				map.put("mobile", tv_address_phone.getText().toString());
				String result = addressServiceI.addAddress(map);
				try {
					JSONObject jsonObject = new JSONObject(result);
					LogApi.DebugLog("test", "count = " + result);
					// Success means a "code" field equal to 0; any other reply keeps the screen
					// open, and a body that is not JSON only prints a stack trace.
					if (jsonObject.has("code") && 0 == jsonObject.getInt("code")) {
						Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_SHORT).show();
						AddressMananerActivity.delItem = new AddressItem();
						finish();
					} else {
						Toast.makeText(getApplicationContext(), "添加失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题
		setContentView(R.layout.activity_address_edit);
		// permitAll turns off every StrictMode thread check for the UI thread from API 10 upward.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		inflater = LayoutInflater.from(this);
		// initViews must run before initListener, because the listeners are attached to buttons
		// that initViews looks up.
		initViews();
		initListener();
		initDatas();
	}

	private void initViews() {

		this.bt_save = (Button) this.findViewById(R.id.bt_address_save);
		this.bt_delete = (Button) this.findViewById(R.id.bt_address_delete);
		this.bt_delete.setVisibility(View.GONE);
		this.bt_left_close = (ImageButton) this.findViewById(R.id.titlebar_bt_close);
		tv_address_name = (EditText) this.findViewById(R.id.tv_address_name);
		tv_address_phone = (EditText) this.findViewById(R.id.tv_address_phone);
		tv_address_detail = (EditText) this.findViewById(R.id.tv_address_detail);

		title = (TextView) this.findViewById(R.id.titlebar_tv_title);
		title.setText("新增地址");
		// 初始化地区列表
		areaArray = MainActivity.areaArray;
		if (areaArray == null) {
			AreaManagerUtil areaManagerUtil = AreaManagerUtil.getAreaManagerUtil(this);
			areaArray = areaManagerUtil.readArea();
		}
		getArea();
		tv_address_address = (TextView) this.findViewById(R.id.tv_address_address);
		// Each of the three lists built by getArea must be non-empty, since get(0) throws on an
		// empty list.
		tv_address_address.setText(provinceAreas.get(0) + " " + cityAreas.get(0) + " " + districtAreas.get(0));
		tv_address_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pressing the address field opens a bottom dialog holding three wheels for
				// province, city and district.
				final Dialog dialog = new AlertDialog.Builder(AddressAddActivity.this).create();
				// The current selection and copies of the city and district lists are saved first,
				// because scrolling the wheels changes the shared fields right away, before the
				// dialog is closed.
				final int oldProvince = recvProvince;
				final int oldCity = recvCity;
				final int oldArea = recvArea;
				final String oldAddressTxt = addressTxt;
				final ArrayList<Area> oldCitys = new ArrayList<Area>(citys);
				final ArrayList<String> oldCityAreas = new ArrayList<String>(cityAreas);
				final ArrayList<Area> oldDistricts = new ArrayList<Area>(districts);
				final ArrayList<String> oldDistrictAreas = new ArrayList<String>(districtAreas);
				LinearLayout choose_address = (LinearLayout) inflater.inflate(R.layout.choose_adress_dialog, null);
				wva = (WheelView) choose_address.findViewById(R.id.main_wv);
				TextView choose_address_dialog_cancel = (TextView) choose_address.findViewById(R.id.choose_address_dialog_cancel);
				TextView choose_address_dialog_confirm = (TextView) choose_address.findViewById(R.id.choose_address_dialog_confirm);
				choose_address_dialog_cancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Cancel puts back every saved value, so scrolling that was not confirmed
						// leaves no trace; provinces need no copy because they never change after
						// getArea.
						recvProvince = oldProvince;
						recvCity = oldCity;
						recvArea = oldArea;
						addressTxt = oldAddressTxt;
						citys.clear();
						citys.addAll(oldCitys);
						cityAreas.clear();
						cityAreas.addAll(oldCityAreas);
						districts.clear();
						districts.addAll(oldDistricts);
						districtAreas.clear();
						districtAreas.addAll(oldDistrictAreas);
						dialog.dismiss();
					}
				});
				choose_address_dialog_confirm.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Confirm only updates the label; the recv ids were already set while the
						// wheels were scrolled.
						if (StringUtil.valid(addressTxt)) {
							tv_address_address.setText(addressTxt);
						}
						dialog.dismiss();
					}
				});
				// An offset of 2 pads the wheel, and the index given to the listener includes that
				// padding.
				wva.setOffset(2);
				wva.setItems(provinceAreas);
				if(-1!=recvProvince){
					// Reopening the dialog moves each wheel to the entry whose id matches the
					// saved recv value.
					setItem(wva, provinces,recvProvince);
				}
				wva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
					@Override
					public void onSelected(int selectedIndex, String item) {
						// Subtracting 2 undoes the offset, so selectedIndex 2 maps to
						// provinces.get(0).
						getAreaByPId(provinces.get(selectedIndex - 2).getId(), selectedIndex - 2);
					}
				});
				// 城市
				citywva = (WheelView) choose_address.findViewById(R.id.main_citywv);
				citywva.setOffset(2);
				citywva.setItems(cityAreas);
				if(-1!=recvCity){
					setItem(citywva, citys,recvCity);
				}
				citywva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
					@Override
					public void onSelected(int selectedIndex, String item) {
						getAreaByCId(citys.get(selectedIndex - 2).getId(), selectedIndex - 2);
					}
				});
				// 区县
				districtwva = (WheelView) choose_address.findViewById(R.id.main_districtwv);
				districtwva.setOffset(2);
				districtwva.setItems(districtAreas);

				if(-1!=recvArea){
					setItem(districtwva, districts,recvArea);
				}
				
				districtwva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
					@Override
					public void onSelected(int selectedIndex, String item) {
						int size = districts.size();
						// With an empty district list there is nothing to choose, so recvArea and
						// addressTxt keep their values.
						if (size < 1) {
							return;
						}
						getAreaByDId(selectedIndex - 2);
					}
				});
				// The window is set up after show(), because setContentView and the width change
				// are applied to the dialog's own window, which already exists at that point.
				dialog.show();
				Window window = dialog.getWindow();
				window.setContentView(choose_address);
				window.setGravity(Gravity.BOTTOM);
				DisplayMetrics dm = getResources().getDisplayMetrics();
				WindowManager.LayoutParams p = window.getAttributes();
				// The dialog's width is set to the full screen width in pixels.
				p.width = dm.widthPixels;
				window.setAttributes(p);
			}
		});
		is_default = (Switch) this.findViewById(R.id.is_default);
		is_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isDefault = "1";
				} else {
					isDefault = "0";
				}

			}
		});
		tv_address_postCode = (EditText) this.findViewById(R.id.tv_address_postCode);
	}

	/**
	 * 选中区县
	 */
	private void getAreaByDId(int selectedIndex) {
		// The province and city parts are read from the other wheels' current items; recvArea
		// takes the id at the same index as the district name.
		addressTxt = wva.getSeletedItem().toString() + " " + citywva.getSeletedItem().toString() + " " + districtAreas.get(selectedIndex);
		recvArea = districts.get(selectedIndex).getId();
	}

	/**
	 * 初始化城市下的区县
	 */
	private void getAreaByCId(int areaId, int selectedIndex) {
		// The district lists are cleared and refilled with every entry whose pId equals the chosen
		// city id; entries that fail to parse are skipped.
		districts.clear();
		districtAreas.clear();
		int length = areaArray.length();
		for (int i = 0; i < length; i++) {
			try {
				if (areaId == areaArray.getJSONObject(i).getInt("pId")) {
					Area area = JSONUtils.fromJson(areaArray.getString(i), Area.class);
					districts.add(area);
					districtAreas.add(areaArray.getJSONObject(i).getString("name"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		districtwva.setItems(districtAreas);
		// The district wheel goes back to its first entry, so the first district becomes the
		// current pick.
		districtwva.setSeletion(0);
		recvCity = citys.get(selectedIndex).getId();
		// A city with no children leaves recvArea at -1, and the address text stops at the city
		// name.
		if (districts.size() > 0) {
			recvArea = districts.get(0).getId();
			addressTxt = wva.getSeletedItem().toString() + " " + cityAreas.get(selectedIndex) + " " + districtAreas.get(0);
		} else {
			recvArea = -1;
			addressTxt = wva.getSeletedItem().toString() + " " + cityAreas.get(selectedIndex);
		}
	}

	/**
	 * Looks through the list for the first Area whose id equals item and selects that position. If
	 * nothing matches, the wheel keeps its current position.
	 */
	private void setItem(WheelView wheelView, ArrayList<Area> data, int item) {
		int size = data.size();
		for (int i = 0; i < size; i++) {
			if (item == data.get(i).getId()) {
				wheelView.setSeletion(i);
				break;
			}
		}
	}

	/**
	 * 初始化省下的市、区
	 */
	private void getAreaByPId(int areaId, int selectedIndex) {
		// Rebuilds the city list with the chosen province's children, then the district list with
		// the first city's children, and resets both wheels to index 0.
		citys.clear();
		cityAreas.clear();
		int length = areaArray.length();
		for (int i = 0; i < length; i++) {
			try {
				if (areaId == areaArray.getJSONObject(i).getInt("pId")) {
					Area area = JSONUtils.fromJson(areaArray.getString(i), Area.class);
					citys.add(area);
					cityAreas.add(areaArray.getJSONObject(i).getString("name"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		citywva.setItems(cityAreas);
		citywva.setSeletion(0);
		districts.clear();
		districtAreas.clear();
		// If the province has no cities, the loop length is 0, so citys.get(0) is never reached.
		int length2 = citys.size() > 0 ? areaArray.length() : 0;
		for (int i = 0; i < length2; i++) {
			try {
				if (citys.get(0).getId() == areaArray.getJSONObject(i).getInt("pId")) {
					Area area = JSONUtils.fromJson(areaArray.getString(i), Area.class);
					districts.add(area);
					districtAreas.add(areaArray.getJSONObject(i).getString("name"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		districtwva.setItems(districtAreas);
		districtwva.setSeletion(0);
		recvProvince = provinces.get(selectedIndex).getId();
		// For example, a province with no children gives recvCity -1, recvArea -1 and an
		// addressTxt holding only the province name.
		recvCity = citys.size() > 0 ? citys.get(0).getId() : -1;
		if (districts.size() > 0) {
			recvArea = districts.get(0).getId();
			addressTxt = provinceAreas.get(selectedIndex) + " " + cityAreas.get(0) + " " + districtAreas.get(0);
		} else {
			recvArea = -1;
			addressTxt = provinceAreas.get(selectedIndex) + (cityAreas.size() > 0 ? " " + cityAreas.get(0) : "");
		}
	}

	/**
	 * 初始化省、市、区
	 */
	private void getArea() {
		int length = areaArray.length();
		for (int i = 0; i < length; i++) {
			try {
				// Entries with pId 0 are the top level and become the provinces. The two fixed
				// parent ids below fill the starting city and district lists.
				if (areaArray.getJSONObject(i).getInt("pId") == 0) {
					Area area = JSONUtils.fromJson(areaArray.getString(i), Area.class);
					provinces.add(area);
					provinceAreas.add(areaArray.getJSONObject(i).getString("name"));
				}
				if (110000 == areaArray.getJSONObject(i).getInt("pId")) {
					Area area = JSONUtils.fromJson(areaArray.getString(i), Area.class);
					citys.add(area);
					cityAreas.add(areaArray.getJSONObject(i).getString("name"));
				}
				if (110100 == areaArray.getJSONObject(i).getInt("pId")) {
					Area area = JSONUtils.fromJson(areaArray.getString(i), Area.class);
					districts.add(area);
					districtAreas.add(areaArray.getJSONObject(i).getString("name"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The starting ids are the first entry of each list, and they match the label set in
		// initViews.
		recvProvince = provinces.get(0).getId();// 送货地-省
		recvCity = citys.get(0).getId();// 送货地-市
		recvArea = districts.get(0).getId();// 送货地-区

	}

	


	/**
	 * 设置监听器
	 */
	private void initListener() {
		this.bt_save.setOnClickListener(this);
		this.bt_left_close.setOnClickListener(this);
	}

	private void initDatas() {

	}

	
	@Override
	public void onClick(View v) {
		// The close button and any other view falling to the else branch just finish the screen.
		if (v == this.bt_save/*对象资源比较*/) {
			// 判断收货人
			if (tv_address_name.getText().toString().trim().isEmpty()) {
				Toast.makeText(this, "请填写收货人姓名", Toast.LENGTH_SHORT).show();
				return;
			}
			// 判断收货电话
			if (tv_address_phone.getText().toString().trim().isEmpty()) {
				Toast.makeText(this, "请填写联系电话", Toast.LENGTH_SHORT).show();
				return;
			}
			// 判断详细地址
			if (tv_address_detail.getText().toString().trim().isEmpty()) {
				Toast.makeText(this, "请填写详细地址", Toast.LENGTH_SHORT).show();
				return;
			}
			// 判断邮编
			if (tv_address_postCode.getText().toString().trim().isEmpty()) {
				Toast.makeText(this, "请填写邮编", Toast.LENGTH_SHORT).show();
				return;
			}
			// The loading indicator is hidden in both onSuccess and onFailure, so every reply
			// clears it.
			ShowLoading.showNoText(this);
			new Api(this/*应用程序上下文*/, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					ShowLoading.dismiss();//隐藏加载状态
					LogApi.DebugLog("test", "responseInfo = " + responseInfo.result);
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						if (jsonObject.has("code") && 0 == jsonObject.getInt("code")) {
							Toast.makeText(getApplicationContext()/*应用程序上下文*/, "添加成功", Toast.LENGTH_SHORT).show();
							// On success a new empty AddressItem is assigned to
							// AddressMananerActivity.delItem before this screen closes.
							AddressMananerActivity.delItem = new AddressItem();
							finish();
						} else {
							Toast.makeText(getApplicationContext()/*应用程序上下文*/, "添加失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Unlike the Handler path, a reply that cannot be parsed also shows the
						// failure toast here.
						Toast.makeText(getApplicationContext()/*应用程序上下文*/, "添加失败", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					ShowLoading.dismiss();//隐藏加载状态
					LogApi.DebugLog("test", "s = " + msg);
					Toast.makeText(getApplicationContext()/*应用程序上下文*/, "添加失败", Toast.LENGTH_SHORT).show();
				}
			}).add_address(PreferenceUtil.getString("dealerId", ""/*默认值*/)
					, tv_address_detail.getText().toString()/*详细地址*/
					, tv_address_name.getText().toString()/*收货人*/
					, tv_address_phone.getText().toString()/*收货人电话*/
					, isDefault
					, recvProvince + ""
					, recvCity + ""
					, recvArea + ""
					, tv_address_postCode.getText().toString()/*邮编*/);

		} else {
			this.finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The Umeng analytics calls are paired, onResume here and onPause below, to mark when this
		// screen is in view.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}

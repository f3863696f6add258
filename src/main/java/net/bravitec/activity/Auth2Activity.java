/*
 * Lets the user pick a province, city and district from one flat area table, where top-level
 * entries have pId 0 and each child's pId equals its parent's id. initView reads the table and the
 * incoming form fields, then fills the three parallel Area and name lists and the recv ids, either
 * from the preset ids or from fixed defaults. A local broadcast on action "auth2" whose params
 * JSON has type "address" opens a bottom dialog of three linked wheels. Turning a wheel rescans
 * the table to refill the lower wheels and rewrites addressTxt and the recv ids. Confirm pushes
 * the current choice to the page as the "refresh_address" event, and getDifferentialOptions passes
 * the same state as initial options.
 */
package net.bravitec.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wangjie.wheelview.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.bravitec.model.Area;
import net.bravitec.util.AppManager;
import net.bravitec.util.AreaManagerUtil;
import net.bravitec.util.JSONUtils;
import net.bravitec.util.StringUtil;
import net.bravitec.util.YDToast;

import org.json.JSONArray;
import org.json.JSONException;

public class Auth2Activity extends BaseWeexActivity {
    private static String mWeexUrl;
    // 省滚轮
    private WheelView wva;
    /**
     * Each Area list is kept index-aligned with its name list: every match adds the parsed Area
     * and its "name" in the same step, so provinces.get(i) is the entry shown as
     * provinceAreas.get(i) in the wheel.
     */
    private ArrayList<String> provinceAreas = new ArrayList<String>();
    private ArrayList<Area> provinces = new ArrayList<Area>();
    // 市滚轮
    private WheelView citywva;
    private ArrayList<String> cityAreas = new ArrayList<String>();
    private ArrayList<Area> citys = new ArrayList<Area>();
    // 县滚轮
    private WheelView districtwva;
    private ArrayList<String> districtAreas = new ArrayList<String>();
    private ArrayList<Area> districts = new ArrayList<Area>();

    /**
     * The recv ids hold the current selection as "id" values from the table; -1 marks a level with
     * nothing chosen, and it is sent to the page as is.
     */
    private int recvProvince = -1;// 省ID默认为-1
    private int recvCity = -1;// 市ID默认为-1
    private int recvArea = -1;// 县ID默认为-1

    private String certificationImgUrl;
    private String invitationCode;
    private String companyName;
    private String linkMan;
    private String provinceId;
    private String cityId;
    private String areaId;
    private String scopeId;
    private String scopeText;
    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;
    private IntentFilter intentFilter;

    /**
     * Flat area table, scanned linearly on every selection change; each entry is read for "id",
     * "pId" and "name".
     */
    private JSONArray areaArray;

    /**
     * Space-separated names of the chosen province, city and district, rebuilt whenever the
     * selection changes.
     */
    private String addressTxt = "";

    private int width;
    private int height;

    private Context context;

    private LayoutInflater inflater;

    @Override
    protected void initView() {
        context = this;
        AppManager.getInstance().pushActivity(this);
        inflater = LayoutInflater.from(this);
        // The table already held by MainActivity is reused; only when it is null is it read again
        // through AreaManagerUtil.
        areaArray = MainActivity.areaArray;
        if (areaArray == null) {
            areaArray = AreaManagerUtil.getAreaManagerUtil(this).readArea();
        }
        // Registered here and unregistered in onDestroy; the page asks for the address picker by
        // broadcasting action "auth2".
        intentFilter = new IntentFilter();
        intentFilter.addAction("auth2");
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);

        // Every value is read from the launching intent's extras, so the intent must carry an
        // extras bundle.
        certificationImgUrl = getIntent().getExtras().getString("url");
        invitationCode = getIntent().getExtras().getString("invitationCode");
        companyName = getIntent().getExtras().getString("companyName");
        linkMan = getIntent().getExtras().getString("linkMan");
        provinceId = getIntent().getExtras().getString("provinceId");
        cityId = getIntent().getExtras().getString("cityId");
        areaId = getIntent().getExtras().getString("areaId");
        scopeId = getIntent().getExtras().getString("scopeId");
        scopeText = getIntent().getExtras().getString("scopeText");
        // An id that StringUtil.valid rejects, or that equals "0", leaves its level at -1; any
        // other value must parse as an integer, e.g. "110000" becomes 110000.
        if (StringUtil.valid(provinceId, true) && !provinceId.equals("0")) {
            recvProvince = Integer.valueOf(provinceId);// 省
        }
        if (StringUtil.valid(cityId, true) && !cityId.equals("0")) {
            recvCity = Integer.valueOf(cityId);// 市
        }
        if (StringUtil.valid(areaId, true) && !areaId.equals("0")) {
            recvArea = Integer.valueOf(areaId);// 县
        }

        // With both province and city preset, the lists are loaded for those ids; otherwise the
        // defaults are used, so a provinceId passed without a cityId is replaced by the default
        // selection.
        if (recvProvince != -1 && recvCity != -1) {
            getArea();
        } else {
            getArea1();
        }

    }

    @Override
    protected String getJsName() {
        return "auth2";
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> map) {
        map.put("certificationImgUrl", certificationImgUrl);
        map.put("invitationCode", invitationCode);
        map.put("companyName", companyName);
        map.put("linkMan", linkMan);
        // address is left out only when the incoming provinceId string is exactly "0"; a null
        // provinceId still sends the address built at start.
        if (!"0".equals(provinceId)) {
            map.put("address", addressTxt);
        }
        map.put("provinceId", recvProvince);
        map.put("cityId", recvCity);
        map.put("areaId", recvArea);
        map.put("scopeId", scopeId);
        map.put("scopeText", scopeText);
    }

    // 地址选择弹窗
    private void selectAddress() {
        // Builds the picker anew on each request: three wheels are bound to the current lists, and
        // each is moved to the entry whose id matches its recv value.
        final Dialog dialog = new AlertDialog.Builder(this).create();
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.choose_adress_dialog, null);
        wva = (WheelView) layout.findViewById(R.id.main_wv);
        TextView cancelView = (TextView) layout
                .findViewById(R.id.choose_address_dialog_cancel);
        TextView confirmView = (TextView) layout
                .findViewById(R.id.choose_address_dialog_confirm);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm reports the state kept by the wheel listeners rather than reading the
                // wheels again, so it sends whatever the last selection change left in addressTxt
                // and the recv ids.
                Map<String, Object> map = new HashMap<>();
                map.put("address", addressTxt);
                map.put("provinceId", recvProvince);
                map.put("cityId", recvCity);
                map.put("areaId", recvArea);
                mWXSDKInstance.fireGlobalEventCallback("refresh_address", map);
                dialog.dismiss();
            }
        });
        // The listeners below subtract this offset of 2 from the reported index to get a list
        // position, e.g. a reported 2 maps to provinces.get(0).
        wva.setOffset(2);
        wva.setItems(provinceAreas);
        // setItem is skipped for an unset level, leaving that wheel at its own starting position.
        if (-1 != recvProvince) {
            setItem(wva, provinces, recvProvince);
        }
        wva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Picking a province rebuilds both the city and district wheels for it.
                getAreaByPId(provinces.get(selectedIndex - 2).getId(),
                        selectedIndex - 2);
            }
        });
        citywva = (WheelView) layout.findViewById(R.id.main_citywv);
        citywva.setOffset(2);
        citywva.setItems(cityAreas);
        if (-1 != recvCity) {
            setItem(citywva, citys, recvCity);
        }
        citywva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Picking a city rebuilds only the district wheel; the province wheel is left as
                // is.
                getAreaByCId(citys.get(selectedIndex - 2).getId(),
                        selectedIndex - 2);
            }
        });
        districtwva = (WheelView) layout.findViewById(R.id.main_districtwv);
        districtwva.setOffset(2);
        districtwva.setItems(districtAreas);
        if (-1 != recvArea) {
            setItem(districtwva, districts, recvArea);
        }

        districtwva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // The district list can be empty after choosing a city without districts, so
                // selections on this wheel are ignored then.
                if (districts.size() < 1) {
                    return;
                }
                getAreaByDId(selectedIndex - 2);
            }
        });
        // The layout is put into the dialog window after show(), then the window is anchored to
        // the bottom and widened to the full screen width in pixels.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(layout);
        window.setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = dm.widthPixels;
        window.setAttributes(lp);
    }

    /**
     * Only the district changes here, so the province and city text is read back from their
     * wheels' selected items, while the district name and id come from the list position.
     */
    private void getAreaByDId(int position) {
        addressTxt = wva.getSeletedItem().toString() + " "
                + citywva.getSeletedItem().toString() + " "
                + districtAreas.get(position);
        recvArea = districts.get(position).getId();
    }

    /**
     * Refills the district lists with every entry whose pId equals the chosen city id, selects the
     * first, and records the city from its position in citys. A city with no districts sets
     * recvArea to -1 and drops the district from addressTxt, e.g. "P C" instead of "P C D".
     */
    private void getAreaByCId(int pId, int position) {
        districts.clear();
        districtAreas.clear();
        // Full scan of the table; an entry that throws JSONException is logged and the scan goes
        // on.
        for (int i = 0, length = areaArray.length(); i < length; i++) {
            try {
                if (pId == areaArray.getJSONObject(i).getInt("pId")) {
                    Area area = JSONUtils.fromJson(areaArray.getString(i),
                            Area.class);
                    districts.add(area);
                    districtAreas.add(areaArray.getJSONObject(i).getString(
                            "name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The wheel is refilled from the same list objects, then reset to its first row so it
        // agrees with recvArea below.
        districtwva.setItems(districtAreas);
        districtwva.setSeletion(0);
        recvCity = citys.get(position).getId();
        if (districts.size() > 0) {
            recvArea = districts.get(0).getId();
            addressTxt = wva.getSeletedItem().toString() + " "
                    + cityAreas.get(position) + " " + districtAreas.get(0);
        } else {
            recvArea = -1;
            addressTxt = wva.getSeletedItem().toString() + " "
                    + cityAreas.get(position);
        }

    }

    /**
     * Moves the wheel to the position of the first Area whose id equals recvCode; if none matches,
     * the wheel is left untouched.
     */
    private void setItem(WheelView wheelView, ArrayList<Area> items,
                         int recvCode) {
        int length = items.size();
        for (int i = 0; i < length; i++) {
            if (recvCode == items.get(i).getId()) {
                wheelView.setSeletion(i);
                return;
            }
        }
    }

    /**
     * Choosing a province cascades. Its cities are loaded and the first one is selected, then that
     * city's districts are loaded with the first one selected. A province without cities leaves
     * both lists empty and recvCity at -1.
     */
    private void getAreaByPId(int pId, int position) {
        citys.clear();
        cityAreas.clear();
        for (int i = 0, length = areaArray.length(); i < length; i++) {
            try {
                if (pId == areaArray.getJSONObject(i).getInt("pId")) {
                    Area area = JSONUtils.fromJson(areaArray.getString(i),
                            Area.class);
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
        // When the province has no cities the loop length is 0, so citys.get(0) is never reached
        // and the district lists stay empty.
        for (int i = 0, length = citys.size() > 0 ? areaArray.length() : 0; i < length; i++) {
            try {
                if (citys.get(0).getId() == areaArray.getJSONObject(i)
                        .getInt("pId")) {
                    Area area = JSONUtils.fromJson(areaArray.getString(i),
                            Area.class);
                    districts.add(area);
                    districtAreas.add(areaArray.getJSONObject(i).getString(
                            "name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        districtwva.setItems(districtAreas);
        districtwva.setSeletion(0);
        // The province id and name come from the same position in provinces and provinceAreas,
        // which stay aligned with the wheel rows.
        recvProvince = provinces.get(position).getId();
        recvCity = citys.size() > 0 ? citys.get(0).getId() : -1;
        if (districts.size() > 0) {
            recvArea = districts.get(0).getId();
            addressTxt = provinceAreas.get(position) + " "
                    + cityAreas.get(0) + " " + districtAreas.get(0);
        } else {
            recvArea = -1;
            addressTxt = provinceAreas.get(position)
                    + (cityAreas.size() > 0 ? " " + cityAreas.get(0) : "");
        }
    }

    // 未传入省市时，默认选中 110000 下的市和 110100 下的县
    private void getArea1() {
        // One pass fills all three levels at once; each entry is tested against every parent id
        // separately, so lists keep table order.
        for (int i = 0, length = areaArray.length(); i < length; i++) {
            try {
                if (areaArray.getJSONObject(i).getInt("pId") == 0) {
                    Area area = JSONUtils.fromJson(areaArray.getString(i),
                            Area.class);
                    provinces.add(area);
                    provinceAreas.add(areaArray.getJSONObject(i).getString(
                            "name"));
                }
                if (110000 == areaArray.getJSONObject(i).getInt(
                        "pId")) {
                    Area area = JSONUtils.fromJson(areaArray.getString(i),
                            Area.class);
                    citys.add(area);
                    cityAreas.add(areaArray.getJSONObject(i).getString("name"));
                }
                if (110100 == areaArray.getJSONObject(i)
                        .getInt("pId")) {
                    Area area = JSONUtils.fromJson(areaArray.getString(i),
                            Area.class);
                    districts.add(area);
                    districtAreas.add(areaArray.getJSONObject(i).getString(
                            "name"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The selection is the first entry in table order at each level, and addressTxt joins
        // their three names with single spaces.
        recvProvince = provinces.get(0).getId();
        recvCity = citys.get(0).getId();
        recvArea = districts.get(0).getId();
        addressTxt = provinceAreas.get(0) + " " + cityAreas.get(0) + " "
                + districtAreas.get(0);
    }

    /**
     * Loads the lists for the preset ids in one pass: top-level entries, cities under recvProvince
     * and districts under recvCity, while also looking up the display name of each preset id.
     */
    private void getArea() {

        String province = "";
        String city = "";
        String district = "";
        for (int i = 0, length = areaArray.length(); i < length; i++) {
            try {
                if (areaArray.getJSONObject(i).getInt("pId") == 0) {
                    Area area = JSONUtils.fromJson(
                            areaArray.getString(i), Area.class);
                    provinces.add(area);
                    provinceAreas.add(areaArray.getJSONObject(i)
                            .getString("name"));
                }
                if (recvProvince == areaArray.getJSONObject(i)
                        .getInt("pId")) {
                    Area area = JSONUtils.fromJson(
                            areaArray.getString(i), Area.class);
                    citys.add(area);
                    cityAreas.add(areaArray.getJSONObject(i)
                            .getString("name"));
                }
                if (recvCity == areaArray.getJSONObject(i).getInt(
                        "pId")) {
                    Area area = JSONUtils.fromJson(
                            areaArray.getString(i), Area.class);
                    districts.add(area);
                    districtAreas.add(areaArray.getJSONObject(i)
                            .getString("name"));
                }
                // Names are found by "id", apart from the list filters, so a preset district that
                // does not sit under recvCity still gets its name.
                if (recvProvince == areaArray.getJSONObject(i)
                        .getInt("id")) {
                    province = areaArray.getJSONObject(i)
                            .getString("name");
                }
                if (recvCity == areaArray.getJSONObject(i).getInt(
                        "id")) {
                    city = areaArray.getJSONObject(i).getString(
                            "name");
                }
                if (recvArea == areaArray.getJSONObject(i).getInt(
                        "id")) {
                    district = areaArray.getJSONObject(i)
                            .getString("name");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An id that matches no entry leaves its name empty but keeps the separators, e.g.
        // recvArea -1 gives "P C " with a trailing space.
        addressTxt = province + " " + city + " " + district;
    }

    private void getAreaForStart() {
        String province = "";
        String city = "";
        String district = "";
        for (int i = 0, length = areaArray.length(); i < length; i++) {
            try {
                if (recvProvince == areaArray.getJSONObject(i).getInt("id")) {
                    province = areaArray.getJSONObject(i).getString("name");
                }
                if (recvCity == areaArray.getJSONObject(i).getInt("id")) {
                    city = areaArray.getJSONObject(i).getString("name");
                }
                if (recvArea == areaArray.getJSONObject(i).getInt("id")) {
                    district = areaArray.getJSONObject(i).getString("name");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        addressTxt = province + " " + city + " " + district;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().popActivity(this);
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
    }

    /**
     * Handles the page's "auth2" broadcasts: the "params" extra must be non-empty JSON, otherwise
     * a short error toast is shown and nothing else happens.
     */
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String json = intent.getStringExtra("params");
            if (!StringUtil.valid(json, true)) {
                YDToast.toastShort("数据出错");
                return;
            }
            JSONObject jsonObject = JSON.parseObject(json);
            // Only type "address" has an effect, and it opens a new picker dialog each time.
            if (jsonObject.getString("type").equals("address")) {
                selectAddress();
            }

        }

    }
}

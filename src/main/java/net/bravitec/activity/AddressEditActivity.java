/*
 * Lets the user add or edit a delivery address by choosing a province, city and district from a
 * flat area table whose entries carry id, pId and name. On the path that initView starts,
 * getDifferentialOptions puts the stored ids and label into the map the base class asks for. A
 * local broadcast opens the picker, and the refresh_address global event sends the chosen ids
 * back. The picker is three cascading wheels: a province change rebuilds the city and district
 * lists, and a city change rebuilds the district list. Each change rewrites recvProvince,
 * recvCity, recvArea and addressTxt, which all these methods share. onCreate1 and its helpers keep
 * a native-form path that loads an AddressItem, edits it with the same wheels, and saves or
 * deletes it through the server.
 */
package net.bravitec.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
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
import net.bravitec.util.AppManager;
import net.bravitec.util.AreaManagerUtil;
import net.bravitec.util.JSONUtils;
import net.bravitec.util.LogApi;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.StringUtil;
import net.bravitec.util.YDToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the save and delete buttons of the native form, so onClick
 * tells them apart by comparing the view with bt_save and bt_delete.
 */
public class AddressEditActivity extends BaseWeexActivity implements View.OnClickListener{
    private EditText tv_name;
    private EditText tv_phone;
    private TextView tv_address;
    private EditText tv_detail;
    private EditText tv_address_postCode;
    private Button bt_save;
    private Button bt_delete;
    private AddressItem bean;
    private WheelView wva;
    private WheelView citywva;
    private WheelView districtwva;
    private Switch is_default;
    /**
     * Holds "1" or "0" and is sent unchanged to edit_address. It starts from the AddressItem, and
     * the switch listener in initDatas rewrites it.
     */
    private String isDefault;
    /**
     * Id of the address being edited, taken from the AddressItem in initDatas. The save and delete
     * calls use id.toString(), so they need initDatas to have run first.
     */
    private Integer id;
    private ImageButton bt_left_close;
    private TextView title;
    /**
     * Each entry is a JSON object with id, pId and name. Top-level entries have pId 0, and every
     * other entry points at its parent through pId.
     */
    private JSONArray areaArray;
    private Context context;
    AddressServiceI addressServiceI=new AddressServiceImpl();
    /**
     * These lists come in pairs: provinceAreas[i] is the name shown in the wheel and provinces[i]
     * is the Area with the same index. Every lookup by wheel position relies on the two lists
     * having been filled and cleared together.
     */
    private ArrayList<String> provinceAreas=new ArrayList<>();
    private ArrayList<Area> provinces=new ArrayList<>();
    private ArrayList<String> cityAreas=new ArrayList<>();
    private ArrayList<Area> citys=new ArrayList<>();
    private ArrayList<String> districtAreas=new ArrayList<>();
    private ArrayList<Area> districts=new ArrayList<>();
    private LayoutInflater inflater;

    /**
     * The value -1 means no selection. The save path sends it as the string "-1", and the picker
     * skips setItem for it.
     */
    private int recvProvince = -1;//收货人省
    private int recvCity = -1;//市
    private int recvArea = -1;//区
    /**
     * The label shown for the current selection: names joined by single spaces, with city and
     * district left off when they have no entries.
     */
    private String addressTxt = "";
    private String titleStr;
    private String provinceId,cityId,areaId;
    /**
     * JSON for an existing address, read from the "item" extra. When it is empty, the screen runs
     * in add mode.
     */
    private String itemJsonStr = "";
    private IntentFilter intentFilter;
    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;

    @Override
    protected void initView() {
        inflater = LayoutInflater.from(this);
        context = this;
        // The same string is later handed back under the "item" option, so the Weex side sees
        // exactly what it sent.
        itemJsonStr = getIntent().getStringExtra("item");
        LogApi.DebugLog("test", "===itemJsonStr===" + itemJsonStr);

        intentFilter = new IntentFilter();
        intentFilter.addAction("address_edit_add");
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // The receiver stays registered until onDestroy. onDestroy only unregisters when
        // localBroadcastManager is non-null, which is the case once this method has run.
        localBroadcastManager.registerReceiver(localReceiver,intentFilter);

        // The table held by MainActivity is reused when it has already been loaded. Otherwise it
        // is read again through AreaManagerUtil, so the rest of this path can assume a table.
        areaArray = MainActivity.areaArray;
        if(areaArray==null){
            areaArray= AreaManagerUtil.getAreaManagerUtil(context).readArea();
        }
        if (StringUtil.valid(itemJsonStr,true)) {
            titleStr = "编辑收货地址";
            try {
                // A JSONException here leaves all three id strings null, so the screen falls
                // through to the default selection of getArea1 even though the title says edit.
                JSONObject object = new JSONObject(itemJsonStr);
                provinceId = object.getString("provinceId");
                cityId = object.getString("cityId");
                areaId = object.getString("areaId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else {
            titleStr = "新增收货地址";
        }
        // An id of "0" counts as unset, the same as a missing one. Integer.valueOf throws
        // NumberFormatException on a non-numeric id.
        if (StringUtil.valid(provinceId,true) && !provinceId.equals("0")) {
            recvProvince = Integer.valueOf(provinceId);
        }
        if (StringUtil.valid(cityId,true) && !cityId.equals("0")) {
            recvCity = Integer.valueOf(cityId);
        }
        if (StringUtil.valid(areaId,true) && !areaId.equals("0")) {
            recvArea = Integer.valueOf(areaId);
        }
        // If the province or city is unset, all three are dropped and getArea1 picks the default
        // selection. Otherwise the stored ids fill the lists and the label.
        if (recvProvince == -1 || recvCity == -1) {
            getArea1();
        }
        else {
            getArea();
        }
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> map) {
        // The recv fields are ints and are still -1 when nothing is selected. The address label is
        // whatever getArea or getArea1 built.
        map.put("item",itemJsonStr);
        map.put("title",titleStr);
        map.put("address",addressTxt);
        map.put("provinceId",recvProvince);
        map.put("cityId",recvCity);
        map.put("areaId",recvArea);
    }

    @Override
    protected String getJsName() {
        return "address-edit-add";
    }

    /**
     * Reacts only to broadcasts whose "params" extra is JSON with type "address", and opens the
     * picker for them. An empty or missing params string shows the error toast instead.
     */
    class LocalReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String param = intent.getStringExtra("params");
            if (StringUtil.valid(param,true)){
                String type = JSON.parseObject(param).getString("type");
                if (type.equals("address")) {
                    selectAddress();
                }
            }
            else {
                YDToast.toastShort("数据出错");
            }

        }
    }

    /**
     * Builds a bottom dialog with three wheels over the current lists. Each wheel listener
     * cascades into the lists below it, and the dialog only reports back on confirm. Cancel leaves
     * the Weex side untouched, but the recv fields and addressTxt keep whatever the wheels last
     * set.
     */
    private void selectAddress() {
        final Dialog dialog = new AlertDialog.Builder(context).create();
        LinearLayout wheelView = (LinearLayout) inflater.inflate(R.layout.choose_adress_dialog, null);
        wva = (WheelView) wheelView.findViewById(R.id.main_wv);
        TextView choose_address_dialog_cancel = (TextView) wheelView.findViewById(R.id.choose_address_dialog_cancel);
        TextView choose_address_dialog_confirm = (TextView) wheelView.findViewById(R.id.choose_address_dialog_confirm);
        choose_address_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        choose_address_dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,Object> map = new HashMap<String, Object>();
                // Sends the values the wheel listeners last wrote. If no wheel moved, these are
                // the ones from getArea or getArea1.
                map.put("address",addressTxt);
                map.put("provinceId",recvProvince);
                map.put("cityId",recvCity);
                map.put("areaId",recvArea);
                // addressTxt返回给前端
                mWXSDKInstance.fireGlobalEventCallback("refresh_address",map);
                dialog.dismiss();
            }
        });
        //加载省列表
        wva.setOffset(2);
        wva.setItems(provinceAreas);
        // setItem moves the wheel to the stored province. When the id is unset or not in the list,
        // the wheel stays at its first item.
        if(-1 != recvProvince) {
            setItem(wva, provinces,recvProvince);
        };
        wva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected( int selectedIndex, String item) {
                // Passes both the province id, whose children become the city list, and the list
                // index, which getAreaByPId uses to read the province name and id back.
                getAreaByPId(provinces.get(selectedIndex-2).getId(),selectedIndex-2);
            }
        });
        //加载市列表
        citywva = (WheelView) wheelView.findViewById(R.id.main_citywv);
        citywva.setOffset(2);
        citywva.setItems(cityAreas);
        // This runs after setItems(cityAreas), so the search covers the city list that belongs to
        // the current province.
        if(-1 != recvCity){setItem(citywva,citys,recvCity);}

        citywva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected( int selectedIndex, String item) {
                getAreaByCId(citys.get(selectedIndex-2).getId(),selectedIndex-2);
            }
        });
        //加载区列表
        districtwva = (WheelView) wheelView.findViewById(R.id.main_districtwv);
        districtwva.setOffset(2);
        districtwva.setItems(districtAreas);
        if(-1 != recvArea){setItem(districtwva,districts,recvArea);};

        districtwva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected( int selectedIndex, String item) {
                // A province with no cities leaves the district list empty, and selectedIndex - 2
                // would then index nothing.
                if (districts.size() < 1) {
                    return;
                }
                getAreaByDId(selectedIndex-2);
            }
        });
        // The content view, the bottom gravity and the full screen width are applied to the dialog
        // window after show(), so the inflated layout replaces the AlertDialog's own content.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(wheelView);
        window.setGravity(Gravity.BOTTOM);
        DisplayMetrics  dm = getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp_chat = window.getAttributes();
        lp_chat.width = dm.widthPixels;
        window.setAttributes(lp_chat);
    }

    /**
     * Only the district changes here. Province and city names are read from the wheels' current
     * items rather than from the lists, so they must already match the cascade.
     */
    private void getAreaByDId(int selectedIndex) {
            addressTxt=wva.getSeletedItem().toString()
                    +" "+citywva.getSeletedItem().toString()
                    + " "+districtAreas.get(selectedIndex);
            recvArea=districts.get(selectedIndex).getId();
    }
    /**
     * Rebuilds the district list for city pId and selects its first entry. For example, a city
     * with districts A and B gives recvArea = A's id and the label "<province> <city> A".
     */
    private void getAreaByCId(int pId,int selectedIndex) {
        districts.clear();
        districtAreas.clear();
        // One full scan of the table. Any entry whose pId equals the city id becomes a district,
        // in table order.
        for (int j=0,len2=areaArray.length();j<len2;j++) {
            try {
                if(pId==areaArray.getJSONObject(j).getInt("pId")){
                    Area area = JSONUtils.fromJson(areaArray.getString(j), Area.class);
                    districts.add(area);
                    districtAreas.add(areaArray.getJSONObject(j).getString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        districtwva.setItems(districtAreas);
        // The wheel is put back on the first district to match the recvArea chosen below. Without
        // this, the wheel could show a district other than the one saved.
        districtwva.setSeletion(0);
        // The city index is the same one the wheel listener computed, so citys and cityAreas must
        // still be the lists that wheel displays.
        recvCity=citys.get(selectedIndex).getId();
        if (districts.size() > 0) {
            recvArea=districts.get(0).getId();
            addressTxt=wva.getSeletedItem().toString()
                    +" "+cityAreas.get(selectedIndex)
                    + " "+districtAreas.get(0);
        }
        else {
            // With no districts, recvArea drops back to unset and the label ends at the city.
            recvArea = -1;
            addressTxt=wva.getSeletedItem().toString()
                    +" "+cityAreas.get(selectedIndex);
        }
    }
    /**
     * A linear search for the Area whose id equals id, followed by selecting its index. On no
     * match the wheel's selection is left as it was.
     */
    private void setItem(WheelView wv,ArrayList<Area> areas,int id){
        for (int i = 0,len=areas.size();i<len;i++){
            if (id==areas.get(i).getId()) {
                wv.setSeletion(i);
                break;
            }
        }
    }
    /**
     * Rebuilds the city list for province pId, then the district list for the first of those
     * cities, and selects the first entry of each. For example, cities [C1, C2] where C1 has
     * districts [D1] give recvCity = C1, recvArea = D1 and the label "<province> C1 D1".
     */
    private void getAreaByPId(int pId,int selectedIndex) {
        citys.clear();
        cityAreas.clear();
        for (int j=0,len2=areaArray.length();j<len2;j++) {
            try {
                if(pId==areaArray.getJSONObject(j).getInt("pId")){
                    Area area = JSONUtils.fromJson(areaArray.getString(j), Area.class);
                    citys.add(area);
                    cityAreas.add(areaArray.getJSONObject(j).getString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        citywva.setItems(cityAreas);
        citywva.setSeletion(0);
        // Districts follow citys.get(0); a province without cities leaves both lists empty.
        districts.clear();
        districtAreas.clear();

        // The bound is 0 when the province has no cities, so the loop never reads citys.get(0) on
        // an empty list.
        for (int j=0,len2=citys.size() > 0 ? areaArray.length() : 0;j<len2;j++) {
            try {
                if(citys.get(0).getId()==areaArray.getJSONObject(j).getInt("pId")){
                    Area area = JSONUtils.fromJson(areaArray.getString(j), Area.class);
                    districts.add(area);
                    districtAreas.add(areaArray.getJSONObject(j).getString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        districtwva.setItems(districtAreas);
        districtwva.setSeletion(0);
        // This is read by list index rather than taken from pId. The two agree because the wheel
        // listener took pId from provinces at the same index.
        recvProvince=provinces.get(selectedIndex).getId();
        // With no cities, both recvCity and recvArea become -1, and the label holds the province
        // name alone.
        recvCity=citys.size() > 0 ? citys.get(0).getId() : -1;
        if (districts.size() > 0) {
            recvArea=districts.get(0).getId();
            addressTxt=provinceAreas.get(selectedIndex)
                    +" "+cityAreas.get(0)
                    + " "+districtAreas.get(0);
        }
        else {
            recvArea = -1;
            addressTxt=provinceAreas.get(selectedIndex)
                    +(cityAreas.size() > 0 ? " "+cityAreas.get(0) : "");
        }
    }


    // 默认选中省 110000 下的市和市 110100 下的区
    private void getArea1() {

        // The three pId tests are independent, so one pass fills the province, city and district
        // lists. Entries keep the order of the table.
        for (int i=0,len=areaArray.length();i<len;i++) {
            try {
                if(0==areaArray.getJSONObject(i).getInt("pId")){
                    Area area = JSONUtils.fromJson(areaArray.getString(i), Area.class);
                    provinces.add(area);
                    provinceAreas.add(areaArray.getJSONObject(i).getString("name"));
                }
                if (110000==areaArray.getJSONObject(i).getInt("pId")){
                    Area area = JSONUtils.fromJson(areaArray.getString(i), Area.class);
                    citys.add(area);
                    cityAreas.add(areaArray.getJSONObject(i).getString("name"));
                }
                if (110100==areaArray.getJSONObject(i).getInt("pId")){
                    Area area = JSONUtils.fromJson(areaArray.getString(i), Area.class);
                    districts.add(area);
                    districtAreas.add(areaArray.getJSONObject(i).getString("name"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The selection comes from the first entry of each list, so recvProvince is the first
        // top-level entry in table order. It does not follow from the literal parent ids above. If
        // any list is empty, get(0) throws IndexOutOfBoundsException.
        recvProvince = provinces.get(0).getId();
        recvCity = citys.get(0).getId();
        recvArea = districts.get(0).getId();
        addressTxt=provinceAreas.get(0)
                +" "+cityAreas.get(0)
                + " "+districtAreas.get(0);
    }

    /**
     * One pass over the area table fills the lists for the stored ids and finds their
     * names for the label.
     */
    private void getArea() {
        String recvProvinceStr = "";
        String recvCityStr = "";
        String recvAreaStr = "";
        // The field is set in initView, and the MainActivity table is used only when the field is
        // null.
        JSONArray areaArray = this.areaArray != null ? this.areaArray : MainActivity.areaArray;
        for (int i=0,len=areaArray.length();i<len;i++) {
            try {
                if(0== areaArray.getJSONObject(i).getInt("pId")){
                    Area area = JSONUtils.fromJson(areaArray.getString(i), Area.class);
                    provinces.add(area);
                    provinceAreas.add(areaArray.getJSONObject(i).getString("name"));
                }
                // The city list is the children of the stored province and the district list is
                // the children of the stored city. This is why initView only calls this method
                // once both ids are set.
                if (recvProvince==areaArray.getJSONObject(i).getInt("pId")){
                    Area area = JSONUtils.fromJson(areaArray.getString(i), Area.class);
                    citys.add(area);
                    cityAreas.add(areaArray.getJSONObject(i).getString("name"));
                }
                if (recvCity==areaArray.getJSONObject(i).getInt("pId")){
                    Area area = JSONUtils.fromJson(areaArray.getString(i), Area.class);
                    districts.add(area);
                    districtAreas.add(areaArray.getJSONObject(i).getString("name"));
                }
                // The names for the label come from an id match in the same pass, so their lookup
                // does not depend on the lists above.
                if (recvProvince == areaArray.getJSONObject(i).getInt("id")) {
                    recvProvinceStr = areaArray.getJSONObject(i).getString("name");
                }
                if (recvCity == areaArray.getJSONObject(i).getInt("id")) {
                    recvCityStr = areaArray.getJSONObject(i).getString("name");
                }
                if (recvArea == areaArray.getJSONObject(i).getInt("id")) {
                    recvAreaStr = areaArray.getJSONObject(i).getString("name");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // An id with no entry in the table adds an empty string, so the label can have doubled
        // spaces. For example, an unknown district gives "<province> <city> ".
        addressTxt = recvProvinceStr + " " + recvCityStr + " " + recvAreaStr;

    }

    /**
     * The native-form path: it sets the layout, then binds views, listeners and data in that
     * order. initListener and initDatas dereference the views that initViews finds, and getArea
     * reads the lists and recv fields as they stand at that point.
     */
    protected void onCreate1(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_address_edit);
        inflater = LayoutInflater.from(this);

        // permitAll lifts the thread-policy checks on the calling thread. This lets the
        // synchronous deleteAddress call in onClick run on the UI thread without a StrictMode
        // violation.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        initViews();
        initListener();
        initDatas();
        getArea();
    }

    /**
     * Binds the form views and the title bar. The close button simply finishes the activity.
     */
    private void initViews() {
        tv_name = (EditText) findViewById(R.id.tv_address_name);
        tv_phone = (EditText) findViewById(R.id.tv_address_phone);
        tv_address = (TextView) findViewById(R.id.tv_address_address);

        tv_detail = (EditText) findViewById(R.id.tv_address_detail);
        bt_save = (Button) findViewById(R.id.bt_address_save);


        bt_delete = (Button) findViewById(R.id.bt_address_delete);
        LogApi.DebugLog("test", "isChoose = "+ AddressMananerActivity.isChoose);
        // The delete button is hidden whenever AddressMananerActivity.isChoose is true, so that
        // state decides whether onClick can ever see bt_delete.
        if(AddressMananerActivity.isChoose){
            bt_delete.setVisibility(View.GONE);
        }
        bt_left_close = (ImageButton) findViewById(R.id.titlebar_bt_close);
        bt_left_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.titlebar_tv_title);
        title.setText("编辑地址");
        tv_address_postCode=(EditText)findViewById(R.id.tv_address_postCode);
        is_default=(Switch)findViewById(R.id.is_default);
        // Only restyles the text of the selected spinner item, to grey at 14sp. The spinner has no
        // other effect on the saved data.
        Spinner spinner=(Spinner)findViewById(R.id.sp_address_address);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView tv=(TextView)view;
                tv.setTextColor(Color.parseColor("#888888"));
                tv.setTextSize(14.0f);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Same steps as getAreaByDId: it rebuilds the label from the wheels' current items and the
     * chosen district.
     */
    private void getAreaByDId1(int selectedIndex) {
            addressTxt=wva.getSeletedItem().toString()
                    +" "+citywva.getSeletedItem().toString()
                    + " "+districtAreas.get(selectedIndex);
            recvArea=districts.get(selectedIndex).getId();
    }

    /**
     * Same cascade as getAreaByCId, but it reads MainActivity.areaArray directly, so it needs that
     * static table to be loaded.
     */
    private void getAreaByCId1(int pId,int selectedIndex) {
        districts.clear();
        districtAreas.clear();
        for (int j=0,len2=MainActivity.areaArray.length();j<len2;j++) {
            try {
                if(pId==MainActivity.areaArray.getJSONObject(j).getInt("pId")){
                    Area area = JSONUtils.fromJson(MainActivity.areaArray.getString(j), Area.class);
                    districts.add(area);
                    districtAreas.add(MainActivity.areaArray.getJSONObject(j).getString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        districtwva.setItems(districtAreas);
        districtwva.setSeletion(0);
        recvCity=citys.get(selectedIndex).getId();
        if (districts.size() > 0) {
            recvArea=districts.get(0).getId();
            addressTxt=wva.getSeletedItem().toString()
                    +" "+cityAreas.get(selectedIndex)
                    + " "+districtAreas.get(0);
        }
        else {
            recvArea = -1;
            addressTxt=wva.getSeletedItem().toString()
                    +" "+cityAreas.get(selectedIndex);
        }
    }
    /**
     * Same search as setItem: on a match it selects the first Area with that id, and otherwise it
     * leaves the wheel alone.
     */
    private void setItem1(WheelView wv,ArrayList<Area> areas,int id){

        for (int i = 0,len=areas.size();i<len;i++){
            if (id==areas.get(i).getId()) {
                wv.setSeletion(i);
                break;
            }
        }
    }
    /**
     * Same cascade as getAreaByPId over MainActivity.areaArray. Unlike getAreaByPId, the district
     * loop and recvCity read citys.get(0) without a size check, so a province with no cities
     * throws IndexOutOfBoundsException.
     */
    private void getAreaByPId1(int pId,int selectedIndex) {
        citys.clear();
        cityAreas.clear();
        for (int j=0,len2=MainActivity.areaArray.length();j<len2;j++) {
            try {
                if(pId==MainActivity.areaArray.getJSONObject(j).getInt("pId")){
                    Area area = JSONUtils.fromJson(MainActivity.areaArray.getString(j), Area.class);
                    citys.add(area);
                    cityAreas.add(MainActivity.areaArray.getJSONObject(j).getString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        citywva.setItems(cityAreas);
        citywva.setSeletion(0);
        districts.clear();
        districtAreas.clear();
        for (int j=0,len2=MainActivity.areaArray.length();j<len2;j++) {
            try {
                if(citys.get(0).getId()==MainActivity.areaArray.getJSONObject(j).getInt("pId")){
                    Area area = JSONUtils.fromJson(MainActivity.areaArray.getString(j), Area.class);
                    districts.add(area);
                    districtAreas.add(MainActivity.areaArray.getJSONObject(j).getString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        districtwva.setItems(districtAreas);
        districtwva.setSeletion(0);
        LogApi.DebugLog("test", "selectedIndex = "+selectedIndex);
        recvProvince=provinces.get(selectedIndex).getId();
        recvCity=citys.get(0).getId();
        if (districts.size() > 0) {
            recvArea=districts.get(0).getId();
            addressTxt=provinceAreas.get(selectedIndex)
                    +" "+cityAreas.get(0)
                    + " "+districtAreas.get(0);
        }
        else {
            recvArea = -1;
            addressTxt=provinceAreas.get(selectedIndex)
                    +" "+cityAreas.get(0);
        }
    }



    /**
     * Copies the ids from bean and then runs the same single pass as getArea, so initDatas must
     * already have set bean. The label goes straight into tv_address instead of addressTxt.
     */
    private void getArea2() {
        String recvProvinceStr = "";
        String recvCityStr = "";
        String recvAreaStr = "";
        recvProvince = bean.getProvinceId();
        recvCity = bean.getCityId();
        recvArea = bean.getAreaId();
        for (int i=0,len=MainActivity.areaArray.length();i<len;i++) {
            try {
                if(0== MainActivity.areaArray.getJSONObject(i).getInt("pId")){
                    Area area = JSONUtils.fromJson(MainActivity.areaArray.getString(i), Area.class);
                    provinces.add(area);
                    provinceAreas.add(MainActivity.areaArray.getJSONObject(i).getString("name"));
                }
                if (recvProvince==MainActivity.areaArray.getJSONObject(i).getInt("pId")){
                    Area area = JSONUtils.fromJson(MainActivity.areaArray.getString(i), Area.class);
                    citys.add(area);
                    cityAreas.add(MainActivity.areaArray.getJSONObject(i).getString("name"));
                }
                if (recvCity==MainActivity.areaArray.getJSONObject(i).getInt("pId")){
                    Area area = JSONUtils.fromJson(MainActivity.areaArray.getString(i), Area.class);
                    districts.add(area);
                    districtAreas.add(MainActivity.areaArray.getJSONObject(i).getString("name"));
                }
                if (recvProvince == MainActivity.areaArray.getJSONObject(i).getInt("id")) {
                    recvProvinceStr = MainActivity.areaArray.getJSONObject(i).getString("name");
                }
                if (recvCity == MainActivity.areaArray.getJSONObject(i).getInt("id")) {
                    recvCityStr = MainActivity.areaArray.getJSONObject(i).getString("name");
                }
                if (recvArea == MainActivity.areaArray.getJSONObject(i).getInt("id")) {
                    recvAreaStr = MainActivity.areaArray.getJSONObject(i).getString("name");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // As in getArea, any id that is not found leaves an empty part between the spaces.
        tv_address.setText(recvProvinceStr + " " + recvCityStr + " " + recvAreaStr);
    }

    /**
     * Both buttons share this activity's onClick.
     */
    private void initListener() {

        bt_save.setOnClickListener(this);
        bt_delete.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // The four text fields are checked in order, and the first empty one (after trimming)
        // shows its toast and stops the save. The picker fields are not checked, so unset ids go
        // out as "-1".
        if(v==bt_save){
            if(tv_name.getText().toString().trim().isEmpty()){
                Toast.makeText(this, "请填写收货人姓名", Toast.LENGTH_SHORT).show();
                return;
            }

            if(tv_phone.getText().toString().trim().isEmpty()){
                Toast.makeText(this, "请填写联系电话", Toast.LENGTH_SHORT).show();
                return;
            }
            if(tv_detail.getText().toString().trim().isEmpty()){
                Toast.makeText(this, "请填写详细地址", Toast.LENGTH_SHORT).show();
                return;
            }
            if(tv_address_postCode.getText().toString().trim().isEmpty()){
                Toast.makeText(this, "请填写邮编", Toast.LENGTH_SHORT).show();
                return;
            }


            // The request is asynchronous, and the result is handled in onSuccess. onFailure only
            // logs, so the user sees no message when the request itself fails.
            new Api(this, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogApi.DebugLog("test", "responseInfo = "+responseInfo.result);
                    try {
                        JSONObject object=new JSONObject(responseInfo.result);
                        // The int code is widened to double before being compared with 0d, so only
                        // a code of exactly 0 counts as success. A reply without code shows the
                        // failure toast.
                        if(object.has("code")&&object.getInt("code")==0d){
                            Toast.makeText(AddressEditActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                            // Hands the edited item back through a static field on
                            // AddressMananerActivity before finishing.
                            AddressMananerActivity.delItem=bean;


                            finish();
                        }else{
                            Toast.makeText(AddressEditActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    LogApi.DebugLog("test", "s = "+s);
                }
            }).edit_address(id.toString(), PreferenceUtil.getString("dealerId", ""),tv_detail.getText().toString(),tv_name.getText().toString(),
                    tv_phone.getText().toString(), isDefault, recvProvince + "", recvCity + "", recvArea + "", tv_address_postCode.getText().toString());




        }else if(v==bt_delete){
            // Identifies the address by buyer and id. buyerId is the stored dealerId preference,
            // or an empty string when that preference is missing.
            Map<String,Object> map=new HashMap<String, Object>();
            map.put("buyerId",PreferenceUtil.getString("dealerId",""));
            map.put("id",id.toString());
            // A blocking call that returns the raw reply. A reply that is not JSON is only printed
            // and leaves the screen open.
            String count = addressServiceI.deleteAddress(map);
            LogApi.DebugLog("test", "count = " + count);
            try {
                JSONObject object=new JSONObject(count);
                if(object.has("code")&&object.getInt("code")==0d){
                    Toast.makeText(AddressEditActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    AddressMananerActivity.delItem=bean;

                    finish();
                }else{
                    Toast.makeText(AddressEditActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initDatas() {
        // Expects an AddressItem under the "data" extra. Every line below dereferences it, so the
        // native path cannot start without one.
        bean = (AddressItem) getIntent().getSerializableExtra("data");
        tv_name.setText(bean.getConsignName());
        tv_phone.setText(bean.getMobile());
        tv_detail.setText(bean.getAddress());
        id=bean.getId();
        tv_address_postCode.setText(bean.getPostCode());
        isDefault = bean.getIsDefault();
        // Only "0" unchecks the switch. Any other value leaves the switch as the layout set it,
        // while isDefault still holds the original string until the user toggles it.
        if ("0".equals(isDefault)){
            is_default.setChecked(false);
        }
        // After any toggle, isDefault is exactly "1" or "0", whatever value the item started with.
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
        // Opens the same three-wheel picker as selectAddress. Here confirm writes the label into
        // tv_address instead of firing an event, and the recv fields that save sends are the ones
        // the wheels last set.
        tv_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new AlertDialog.Builder(AddressEditActivity.this).create();
                LinearLayout wheelView = (LinearLayout) inflater.inflate(R.layout.choose_adress_dialog, null);
                wva = (WheelView) wheelView.findViewById(R.id.main_wv);

                TextView choose_address_dialog_cancel = (TextView) wheelView.findViewById(R.id.choose_address_dialog_cancel);
                TextView choose_address_dialog_confirm = (TextView) wheelView.findViewById(R.id.choose_address_dialog_confirm);
                choose_address_dialog_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                choose_address_dialog_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Skips the write when addressTxt is not valid per StringUtil.valid, so
                        // the field keeps its previous text.
                        if (StringUtil.valid(addressTxt)) {
                            tv_address.setText(addressTxt);
                        }

                        dialog.dismiss();
                    }
                });
                //加载省列表
                wva.setOffset(2);
                wva.setItems(provinceAreas);
                if (-1 != recvProvince) {
                    setItem(wva, provinces, recvProvince);
                }
                ;
                wva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        // As in selectAddress, subtracting 2 turns the wheel position into the
                        // index shared by provinces and provinceAreas.
                        getAreaByPId(provinces.get(selectedIndex - 2).getId(), selectedIndex - 2);
                    }
                });
                //加载市列表
                citywva = (WheelView) wheelView.findViewById(R.id.main_citywv);
                citywva.setOffset(2);
                citywva.setItems(cityAreas);
                if (-1 != recvCity) {
                    setItem(citywva, citys, recvCity);
                }
                citywva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        getAreaByCId(citys.get(selectedIndex - 2).getId(), selectedIndex - 2);
                    }
                });
                //加载区列表
                districtwva = (WheelView) wheelView.findViewById(R.id.main_districtwv);
                districtwva.setOffset(2);
                districtwva.setItems(districtAreas);
                if (-1 != recvArea) {
                    setItem(districtwva, districts, recvArea);
                }
                ;
                districtwva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        if (districts.size() < 1) {
                            return;
                        }
                        getAreaByDId(selectedIndex - 2);
                    }
                });
                dialog.show();
                Window window = dialog.getWindow();
                window.setContentView(wheelView);
                window.setGravity(Gravity.BOTTOM);
                DisplayMetrics dm = getResources().getDisplayMetrics();
                WindowManager.LayoutParams lp_chat = window.getAttributes();
                lp_chat.width = dm.widthPixels;
                window.setAttributes(lp_chat);
            }
        });
    }

    @Override
    protected void onResume() {
        // Paired with the onPause call below, so the Umeng analytics agent sees each resume and
        // pause of this screen.
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the AppManager stack and unregisters the broadcast receiver.
        // The receiver is only unregistered if initView registered it.
        AppManager.getInstance().popActivity(AddressEditActivity.this);
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
    }
}

/*
 * Lets the user edit a saved invoice profile and send the changes to the server. onCreate copies
 * the record's fields from the intent extras, and initViews fills the form and shows one of two
 * layouts: an ordinary-invoice layout with a personal/company choice and an optional taxpayer
 * number, or a layout for invoice type "2" with registration and bank fields. A bottom dialog with
 * three linked wheels picks province, city and district from MainActivity.areaArray. The wheels
 * share the parallel name/Area lists and the recv* id fields with getArea and the getAreaBy*
 * helpers. Saving checks the fields in a fixed order, then calls Api.edit_invoice; on success it
 * marks both invoice list screens for reload and closes.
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

public class InvoiceEditActivity extends Activity implements View.OnClickListener {

    private static final String[] PLANETS = new String[]{"Mercury", "Venus",
            "Earth", "Mars", "Jupiter", "Uranus", "Neptune", "Pluto"};
    @BindView(R.id.add_invoice_company_img)
    ImageView addInvoiceCompanyImg;
    @BindView(R.id.add_invoice_personal_img)
    ImageView addInvoicePersonalImg;
    @BindView(R.id.invoice_person_company_select_view)
    LinearLayout invoicePersonCompanySelectView;
    @BindView(R.id.add_invoice_scroll_view)
    ScrollView addInvoiceScrollView;
    @BindView(R.id.view_normal_taxpayer)
    LinearLayout viewNormalTaxpayer;
    @BindView(R.id.invoice_dialog_bg_view)
    LinearLayout invoiceDialogBgView;
    private Button bt_save;
    private ImageButton bt_left_close;
    private TextView title;
    private Button bt_normal_invoice;
    private Button bt_added_tax_invoice;
    private EditText tv_invoice_title;
    private EditText tv_taxpayer_num;
    private EditText tv_register_address;
    private EditText tv_register_mobile;
    private EditText tv_bank;
    private EditText tv_bank_acount;
    private EditText tv_receipt_name;
    private EditText tv_receipt_mobile;
    private EditText tv_detail_address;
    private LinearLayout zhuanyong_layout;
    private Switch is_default;
    private WheelView wva;
    private LayoutInflater inflater;
    private InvoiceServiceI invoiceServiceI = new InvoiceServiceImpl();
    /**
     * These hold the record as passed in the launching intent's extras. invoiceType picks the
     * layout: "2" shows zhuanyong_layout, and any other value shows the personal/company section.
     * isDefault is sent as "1" or "0".
     */
    String invoiceType = "";
    String isDefault = "";
    String invTitle = "";
    String recvName = "";
    String recvMobile = "";
    String recvAddress = "";
    String id = "";
    String regAddress = "";
    String regTelphone = "";
    String bank = "";
    String bankAccount = "";
    private TextView tv_receipt_address;
    /**
     * Each name list runs parallel to the Area list below it: index i in provinceAreas names
     * provinces.get(i), and the same holds for cities and districts. The wheels display the name
     * lists, while ids are read from the Area lists at the same index, so every change must clear
     * and refill both lists of a pair together.
     */
    private ArrayList<String> provinceAreas = new ArrayList<String>();
    private ArrayList<Area> provinces = new ArrayList<Area>();
    private ArrayList<String> cityAreas = new ArrayList<String>();
    private ArrayList<Area> citys = new ArrayList<Area>();
    private ArrayList<String> districtAreas = new ArrayList<String>();
    private ArrayList<Area> districts = new ArrayList<Area>();
    private WheelView citywva;
    private WheelView districtwva;
    /**
     * An id of -1 means nothing is chosen at that level. These values are sent as strings in
     * edit_invoice, so an unchosen area goes out as "-1".
     */
    private int recvProvince = -1;
    private int recvCity = -1;
    private int recvArea = -1;
    /**
     * This is the "province city district" label built by the wheel callbacks. It is copied to
     * tv_receipt_address only when the dialog is confirmed.
     */
    private String addressTxt = "";
    private String taxpayeRno = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content, so
        // this call must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_invoice_add);
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Binding must happen before initViews, which reads tvNormalTaxpayerNum,
        // viewNormalTaxpayer and the other bound views.
        ButterKnife.bind(this);
        inflater = LayoutInflater.from(this);
        // The launching intent must carry extras; every field below is read from this bundle.
        Bundle extras = getIntent().getExtras();
        invoiceType = extras.getString("invoiceType");
        isDefault = extras.getString("isDefault");
        invTitle = extras.getString("invTitle");
        recvName = extras.getString("recvName");
        recvMobile = extras.getString("recvMobile");
        recvAddress = extras.getString("recvAddress");
        id = extras.getString("id");
        taxpayeRno = extras.getString("taxpayeRno");
        // If the title-type extra does not pass StringUtil.valid, the title type falls back to
        // "1", the personal title.
        invTitleType = StringUtil.valid(extras.getString("invTitleType"), true) ? extras.getString("invTitleType") : "1";
        LogApi.DebugLog("typei===", "=========" + extras.getString("invTitleType"));
        regAddress = extras.getString("regAddress");
        regTelphone = extras.getString("regTelphone");
        bank = extras.getString("bank");
        bankAccount = extras.getString("bankAccount");
        // These three extras must be strings holding integers, because Integer.parseInt throws on
        // null or non-numeric text. They are set here so that getArea, called from initViews, can
        // load the matching city and district lists.
        recvProvince = Integer.parseInt(extras.getString("recvProvince"));
        recvCity = Integer.parseInt(extras.getString("recvCity"));
        recvArea = Integer.parseInt(extras.getString("recvArea"));
        // initListener attaches listeners to views that initViews looks up, so the two calls must
        // run in this order.
        initViews();
        initListener();
        initDatas();
    }

    private void initViews() {
        bt_save = (Button) findViewById(R.id.bt_invoice_save);
        bt_left_close = (ImageButton) findViewById(R.id.titlebar_bt_close);
        title = (TextView) findViewById(R.id.titlebar_tv_title);
        title.setText("发票信息");

        bt_normal_invoice = (Button) findViewById(R.id.bt_normal_invoice);
        bt_added_tax_invoice = (Button) findViewById(R.id.bt_added_tax_invoice);
        tv_invoice_title = (EditText) findViewById(R.id.tv_invoice_title);
        tv_invoice_title.setText(invTitle);
        // The filter is installed after setText, so the prefilled title is not checked; only later
        // edits pass through inputFilter.
        tv_invoice_title.setFilters(new InputFilter[]{inputFilter});
        tv_taxpayer_num = (EditText) findViewById(R.id.tv_taxpayer_num);
        tv_taxpayer_num.setText(taxpayeRno);
        tv_register_address = (EditText) findViewById(R.id.tv_register_address);
        tv_register_address.setText(regAddress);
        tv_register_mobile = (EditText) findViewById(R.id.tv_register_mobile);
        tv_register_mobile.setText(regTelphone);
        tv_bank = (EditText) findViewById(R.id.tv_bank);
        tv_bank.setText(bank);
        tv_bank_acount = (EditText) findViewById(R.id.tv_bank_acount);
        tv_bank_acount.setText(bankAccount);
        tv_receipt_name = (EditText) findViewById(R.id.tv_receipt_name);
        tv_receipt_name.setText(recvName);
        tv_receipt_mobile = (EditText) findViewById(R.id.tv_receipt_mobile);
        tv_receipt_mobile.setText(recvMobile);
        tv_detail_address = (EditText) findViewById(R.id.tv_detail_address);
        tv_detail_address.setText(recvAddress);
        zhuanyong_layout = (LinearLayout) findViewById(R.id.zhuanyong_layout);

        invoiceType = getIntent().getStringExtra("invoiceType");

        tv_receipt_address = (TextView) findViewById(R.id.tv_receipt_address);
        // For a type "2" invoice the title field is read-only, but it is still validated and sent
        // on save.
        if ("2".equals(invoiceType)) {
            tv_invoice_title.setEnabled(false);
        } else {
            tv_invoice_title.setEnabled(true);
        }

        // tv_receipt_address must be looked up before this call, because getArea writes the
        // current address label into it and fills the province, city and district lists the dialog
        // uses.
        getArea();
        // Each layout hides the other type's button. Because of that, only the button for the
        // current type can be clicked in onClick.
        if (invoiceType.equals("2")) {
            bt_added_tax_invoice.setTextColor(getResources().getColor(R.color.color_red));
            zhuanyong_layout.setVisibility(View.VISIBLE);
            bt_normal_invoice.setVisibility(View.GONE);
            invoicePersonCompanySelectView.setVisibility(View.GONE);
            viewNormalTaxpayer.setVisibility(View.GONE);
        } else {
            bt_normal_invoice.setTextColor(getResources().getColor(R.color.color_red));
            zhuanyong_layout.setVisibility(View.GONE);
            bt_added_tax_invoice.setVisibility(View.GONE);
            invoicePersonCompanySelectView.setVisibility(View.VISIBLE);
            // Title type "1" (personal) hides the taxpayer row and clears its field. Any other
            // value is treated as "2" (company), which shows the row with the stored number.
            if (invTitleType.equals("1")){
                viewNormalTaxpayer.setVisibility(View.GONE);
                tvNormalTaxpayerNum.setText("");
                addInvoiceCompanyImg.setImageResource(R.drawable.cart_no_choose);
                addInvoicePersonalImg.setImageResource(R.drawable.cart_choose);
                invTitleType = "1";
            }else {
                viewNormalTaxpayer.setVisibility(View.VISIBLE);

                tvNormalTaxpayerNum.setText(taxpayeRno);
                addInvoicePersonalImg.setImageResource(R.drawable.cart_no_choose);
                addInvoiceCompanyImg.setImageResource(R.drawable.cart_choose);
                invTitleType = "2";
            }
        }

        is_default = (Switch) findViewById(R.id.is_default);
        // The switch keeps its layout state unless the record says "0". Because setChecked runs
        // before the listener is attached, it fires no callback and isDefault keeps the passed
        // value.
        if ("0".equals(isDefault)) {
            is_default.setChecked(false);
        }

        // From here on, isDefault follows the switch, so the value sent on save is always "1" or
        // "0" after the user toggles it.
        is_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    isDefault = "1";
                } else {
                    isDefault = "0";
                }
            }
        });

        tv_receipt_address.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog and new wheels are built on each tap. The current ids, label and
                // lists are captured first, because moving a wheel changes those shared fields at
                // once.
                final Dialog dialog = new AlertDialog.Builder(InvoiceEditActivity.this)
                        .create();
                final int oldProvince = recvProvince, oldCity = recvCity, oldArea = recvArea;
                final String oldAddressTxt = addressTxt;
                // The lists are copied, not just referenced, because getAreaByPId and getAreaByCId
                // clear and refill the same list objects in place.
                final ArrayList<String> oldCityAreas = new ArrayList<String>(cityAreas), oldDistrictAreas = new ArrayList<String>(districtAreas);
                final ArrayList<Area> oldCitys = new ArrayList<Area>(citys), oldDistricts = new ArrayList<Area>(districts);

                LinearLayout ll = (LinearLayout) inflater.inflate(
                        R.layout.choose_adress_dialog, null);

                wva = (WheelView) ll.findViewById(R.id.main_wv);

                TextView leftbtn = (TextView) ll.findViewById(R.id.choose_address_dialog_cancel);
                TextView rightBtn = (TextView) ll.findViewById(R.id.choose_address_dialog_confirm);
                // Cancel puts back the ids, the label and the list contents captured when the
                // dialog opened. tv_receipt_address is left unchanged, since only confirm writes
                // to it.
                leftbtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        recvProvince = oldProvince;
                        recvCity = oldCity;
                        recvArea = oldArea;
                        addressTxt = oldAddressTxt;
                        // Restoring with clear and addAll keeps each field pointing to the same
                        // list instance, so later setItems calls still use the shared objects.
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
                // Confirm only copies the label. The ids were already updated as the wheels moved,
                // so they are sent on save even when the label is not copied.
                rightBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (StringUtil.valid(addressTxt)) {
                            tv_receipt_address.setText(addressTxt);
                        }
                        dialog.dismiss();
                    }
                });
                // Each wheel uses the same offset of 2, which the selection callbacks below
                // subtract to get a list index.
                wva.setOffset(2);

                wva.setItems(provinceAreas);
                // This restores the stored province on the wheel. A stored id that is not in the
                // provinces list leaves the wheel at its default position.
                if (-1 != recvProvince) {
                    setItem(wva, provinces, recvProvince);
                }

                // wheel indexes are shifted by the offset of 2
                wva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        // For example, a selectedIndex of 2 gives list index 0, the first
                        // province. That index is used both for its Area id and for the position
                        // passed on to getAreaByPId.
                        getAreaByPId(provinces.get(selectedIndex - 2).getId(), selectedIndex - 2);
                    }
                });

                citywva = (WheelView) ll.findViewById(R.id.main_citywv);
                citywva.setOffset(2);
                // The city wheel starts with the cities getArea, or an earlier selection in this
                // dialog, loaded for the current province.
                citywva.setItems(cityAreas);
                if (-1 != recvCity) {
                    setItem(citywva, citys, recvCity);
                }
                citywva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        // The same shift by 2 maps the wheel position to an index into citys and
                        // cityAreas.
                        getAreaByCId(citys.get(selectedIndex - 2).getId(), selectedIndex - 2);
                    }
                });


                districtwva = (WheelView) ll.findViewById(R.id.main_districtwv);
                districtwva.setOffset(2);
                districtwva.setItems(districtAreas);
                if (-1 != recvArea) {
                    setItem(districtwva, districts, recvArea);
                }
                districtwva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String s) {
                        // When the chosen city has no districts, selectedIndex - 2 would index an
                        // empty list, so the callback does nothing.
                        if (districts.size() < 1) {
                            return;
                        }
                        getAreaByDId(selectedIndex - 2);
                    }
                });

                // The dialog is shown before its window is customised. The custom layout, the
                // bottom gravity and the full-screen width are then applied to that window.
                dialog.show();
                Window window = dialog.getWindow();

                window.setContentView(ll);

                window.setGravity(Gravity.BOTTOM);
                DisplayMetrics d = getResources().getDisplayMetrics(); // 获取屏幕尺寸

                android.view.WindowManager.LayoutParams p = window
                        .getAttributes();
                // This stretches the dialog to the full screen width in pixels.
                p.width = d.widthPixels;
                window.setAttributes(p); // 设置生效
            }
        });
    }

    /**
     * 选择乡镇
     *
     * @param selectedIndex
     */
    private void getAreaByDId(int selectedIndex) {

        // The province and city names come from the other two wheels' current items, and the
        // district name from districtAreas at the shifted index. Only recvArea changes;
        // recvProvince and recvCity stay as set by the earlier callbacks.
        addressTxt = wva.getSeletedItem().toString() + " "
                + citywva.getSeletedItem().toString() + " "
                + districtAreas.get(selectedIndex);

        recvArea = districts.get(selectedIndex).getId();
    }

    /**
     * 选择市区
     *
     * @param id
     * @param selectedIndex
     */
    private void getAreaByCId(int id, int selectedIndex) {

        // Both district lists are emptied together so that their indexes stay aligned.
        districts.clear();
        districtAreas.clear();

        // The whole flat area array is scanned for entries whose pId equals the chosen city id. An
        // entry that fails to parse is skipped, with its stack trace printed.
        int count = MainActivity.areaArray.length();
        for (int i = 0; i < count; i++) {
            try {
                if (id == MainActivity.areaArray.getJSONObject(i).getInt("pId")) {
                    Area enums = JSONUtils.fromJson(MainActivity.areaArray.getString(i), Area.class);
                    districts.add(enums);
                    districtAreas.add(MainActivity.areaArray.getJSONObject(i).getString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The district wheel is refilled and reset to its first item, so recvArea below is matched
        // to position 0.
        districtwva.setItems(districtAreas);
        districtwva.setSeletion(0);

        // recvCity is set from citys at the given list index, which must already be shifted by the
        // wheel offset.
        recvCity = citys.get(selectedIndex).getId();

        // With districts, the first one becomes recvArea and the label has all three names. A city
        // with none sets recvArea to -1, and the label ends with the city name, e.g. "ProvinceName
        // CityName".
        if (districts.size() > 0) {

            recvArea = districts.get(0).getId();
            addressTxt = wva.getSeletedItem().toString() + " "
                    + cityAreas.get(selectedIndex) + " "
                    + districtAreas.get(0);
        } else {
            recvArea = -1;
            addressTxt = wva.getSeletedItem().toString() + " "
                    + cityAreas.get(selectedIndex);
        }
    }

    /**
     * Does a linear search for the entry whose id matches and selects that list position on the
     * wheel. If nothing matches, the wheel is left unchanged.
     */
    private void setItem(WheelView wva, ArrayList<Area> areas, int id) {

        int count = areas.size();

        for (int i = 0; i < count; i++) {
            if (id == areas.get(i).getId()) {
                // The list index i is passed as it is; the offset of 2 is handled only in the
                // selection callbacks.
                wva.setSeletion(i);
                break;
            }
        }

    }

    /**
     * 选择省区
     *
     * @param id
     * @param selectedIndex
     */
    private void getAreaByPId(int id, int selectedIndex) {

        // Picking a province reloads the city list from areaArray. It then loads districts for the
        // first city, since the city wheel is reset to position 0.
        citys.clear();
        cityAreas.clear();

        int count = MainActivity.areaArray.length();
        for (int i = 0; i < count; i++) {
            try {
                if (id == MainActivity.areaArray.getJSONObject(i).getInt("pId")) {
                    Area enums = JSONUtils.fromJson(MainActivity.areaArray.getString(i), Area.class);
                    citys.add(enums);
                    cityAreas.add(MainActivity.areaArray.getJSONObject(i).getString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        citywva.setItems(cityAreas);
        citywva.setSeletion(0);

        districts.clear();
        districtAreas.clear();

        // A province with no cities skips the district scan, because citys.get(0) would fail on an
        // empty list.
        count = citys.size() > 0 ? MainActivity.areaArray.length() : 0;
        for (int i = 0; i < count; i++) {
            try {
                if (citys.get(0).getId() == MainActivity.areaArray.getJSONObject(i).getInt("pId")) {
                    Area enums = JSONUtils.fromJson(MainActivity.areaArray.getString(i), Area.class);
                    districts.add(enums);
                    districtAreas.add(MainActivity.areaArray.getJSONObject(i).getString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        districtwva.setItems(districtAreas);
        districtwva.setSeletion(0);

        LogApi.DebugLog("test", "selectedIndex = " + selectedIndex);
        // recvProvince uses the unshifted list index received from the wheel callback. recvCity
        // becomes the first city's id, or -1 when the province has no cities.
        recvProvince = provinces.get(selectedIndex).getId();
        recvCity = citys.size() > 0 ? citys.get(0).getId() : -1;

        // The label has three names when districts exist. Otherwise it is the province alone or
        // "province city": for example, a province with cities whose first city has no districts
        // gives "ProvinceName CityName" and recvArea -1.
        if (districts.size() > 0) {

            recvArea = districts.get(0).getId();
            addressTxt = provinceAreas.get(selectedIndex) + " "
                    + cityAreas.get(0) + " "
                    + districtAreas.get(0);

        } else {
            recvArea = -1;
            addressTxt = provinceAreas.get(selectedIndex)
                    + (cityAreas.size() > 0 ? " " + cityAreas.get(0) : "");
        }

    }

    /**
     * Makes one pass over MainActivity.areaArray to do two jobs. It fills the province, city and
     * district lists for the stored ids, and it looks up the names of those ids to build the
     * initial address label.
     */
    private void getArea() {
        String province = "";
        String city = "";
        String area = "";
        int count = MainActivity.areaArray.length();
        for (int i = 0; i < count; i++) {
            try {
                // Entries with pId 0 are top-level provinces. An entry is added to cities when its
                // pId equals recvProvince, and to districts when its pId equals recvCity.
                if (MainActivity.areaArray.getJSONObject(i).getInt("pId") == 0) {
                    Area enums = JSONUtils.fromJson(MainActivity.areaArray.getString(i), Area.class);
                    provinces.add(enums);
                    provinceAreas.add(MainActivity.areaArray.getJSONObject(i).getString("name"));
                }
                if (recvProvince == MainActivity.areaArray.getJSONObject(i).getInt("pId")) {
                    Area enums = JSONUtils.fromJson(MainActivity.areaArray.getString(i), Area.class);
                    citys.add(enums);
                    cityAreas.add(MainActivity.areaArray.getJSONObject(i).getString("name"));
                }
                if (recvCity == MainActivity.areaArray.getJSONObject(i).getInt("pId")) {
                    Area enums = JSONUtils.fromJson(MainActivity.areaArray.getString(i), Area.class);
                    districts.add(enums);
                    districtAreas.add(MainActivity.areaArray.getJSONObject(i).getString("name"));
                }

                // These checks match on the entry's own id, not its parent, to find the display
                // name of each stored level.
                if (recvProvince == MainActivity.areaArray.getJSONObject(i).getInt("id")) {
                    province = MainActivity.areaArray.getJSONObject(i).getString("name");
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

        // Any level whose id matched no entry adds an empty name, so the label keeps its
        // single-space separators around the missing part.
        tv_receipt_address.setText(province + " " + city + " " + area);
    }

    /**
     * Clicks on these four buttons all go to this activity's onClick.
     */
    private void initListener() {
        bt_save.setOnClickListener(this);
        bt_left_close.setOnClickListener(this);
        bt_normal_invoice.setOnClickListener(this);
        bt_added_tax_invoice.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Saving runs the checks in a fixed order: title, then the type "2" fields, then the
        // company taxpayer number, then the receiver's name, mobile and address. The first failing
        // check shows a centred toast and returns before any request is sent.
        if (v == bt_save) {
            if (tv_invoice_title.getText().toString().equals("")) {
                Toast toast = Toast.makeText(getApplicationContext(),
                        "请输入发票抬头", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }

            // Only type "2" requires the five registration and bank fields. For other types they
            // are still sent, with whatever text they hold.
            if ("2".equals(invoiceType)) {
                if (tv_taxpayer_num.getText().toString().equals("")) {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "请输入纳税人识别号", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                if (tv_register_address.getText().toString().equals("")) {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "请输入注册地址", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                if (tv_register_mobile.getText().toString().equals("")) {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "请输入注册电话", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                if (tv_bank.getText().toString().equals("")) {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "请输入开户银行", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                if (tv_bank_acount.getText().toString().equals("")) {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "请输入银行账号", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }

            }
            //如果是普通发票 bt_normal_invoice
            if ("1".equals(invoiceType)) {
                //并且 个人/企业 选择的是企业
                if ("2".equals(invTitleType)) {
                    //校验纳税人识别号
                    taxpayeRno = tvNormalTaxpayerNum.getText().toString().trim();
                    // The value is trimmed before the check, so a number made only of spaces is
                    // rejected.
                    if (taxpayeRno.equals("")) {
                        Toast toast = Toast.makeText(getApplicationContext(),
                                "请输入纳税人识别号", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        return;
                    }
                }
            }

            if (tv_receipt_name.getText().toString().equals("")) {
                Toast toast = Toast.makeText(getApplicationContext(),
                        "请输入收票人", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }

            if (StringUtil.isEmpty(tv_receipt_mobile.getText()
                    .toString())) {
                Toast toast = Toast.makeText(getApplicationContext(),
                        "请输入收票人手机", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            // The mobile must be exactly 11 characters. The length is checked but not the
            // characters, so a 10-character entry is rejected while any 11 characters pass.
            if (tv_receipt_mobile.getText().toString().length() != 11) {
                Toast toast = Toast.makeText(getApplicationContext(),
                        "收票人手机格式不正确", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }

            if (tv_detail_address.getText().toString().equals("")) {
                Toast toast = Toast.makeText(getApplicationContext(),
                        "请输入收票人详细地址", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            // The taxpayer number sent to the server comes from the field that matches the invoice
            // type. For an ordinary invoice that is the field in the person/company section, and
            // only for a company title; a personal title sends none.
            if("1".equals(invoiceType)){
                taxpayeRno = "2".equals(invTitleType) ? tvNormalTaxpayerNum.getText().toString().trim() : "";
            }else{
                taxpayeRno = tv_taxpayer_num.getText().toString().trim();
            }
            //如果是专用发票，则invTitleType为空
            if ("2".equals(invoiceType)){
                invTitleType = "";
            }
            // The request callback handles three results: a parsed reply with code 0, any other
            // parsed reply, and a transport failure or an unparsable body.
            Api api = new Api(this, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject object = new JSONObject(responseInfo.result);
                        // A reply without a code field takes the else branch, which reads msg. If
                        // msg is also missing, getString throws and the catch below shows the
                        // failure toast.
                        if (object.has("code") && object
                                .getInt("code") == 0) {
                            Toast toast = Toast.makeText(getApplicationContext(),
                                    "保存成功", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            // These static flags are set before finish so that both invoice list
                            // screens reload when they come back into view.
                            InvoiceChooseActivity.needload = true;
                            MyInvoiceChooseActivity.needload = true;
                            finish();
                        } else {
                            Toast toast = Toast.makeText(getApplicationContext(),
                                    "" + object.getString("msg"), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast toast = Toast.makeText(getApplicationContext(),
                                "保存失败", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "保存失败", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
            // The dealer id is read from preferences with an empty default. The three area ids are
            // turned into strings by concatenation, so -1 is sent as "-1".
            api.edit_invoice(id, PreferenceUtil.getString("dealerId", ""),
                    tv_invoice_title.getText().toString(),
                    taxpayeRno,
                    tv_register_address.getText().toString(),
                    tv_register_mobile.getText().toString(),
                    tv_bank.getText().toString(),
                    tv_bank_acount.getText().toString(),
                    tv_receipt_name.getText().toString(),
                    tv_receipt_mobile.getText().toString(),
                    tv_detail_address.getText().toString(), invoiceType, isDefault,
                    "" + recvProvince, "" + recvCity, "" + recvArea,invTitleType);
        }
        if (v == bt_left_close) {
            finish();
        }
        // These two branches switch the highlighted type, the invoiceType sent on save and the
        // visibility of zhuanyong_layout. They do not change the personal/company section or the
        // title field's enabled state.
        if (v == bt_normal_invoice) {
            bt_added_tax_invoice.setTextColor(getResources().getColor(R.color.color_button_text));
            bt_normal_invoice.setTextColor(getResources().getColor(R.color.color_red));

            invoiceType = "1";
            zhuanyong_layout.setVisibility(View.GONE);
        }
        if (v == bt_added_tax_invoice) {
            bt_added_tax_invoice.setTextColor(getResources().getColor(R.color.color_red));
            bt_normal_invoice.setTextColor(getResources().getColor(R.color.color_button_text));

            invoiceType = "2";
            zhuanyong_layout.setVisibility(View.VISIBLE);
        }
    }

    private void initDatas() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics is told when this page resumes and pauses, and the two calls are kept
        // paired in the matching lifecycle methods.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Checks each chunk of inserted text as a whole. If any character is not allowed, the entire
     * chunk is dropped and a short toast appears.
     */
    InputFilter inputFilter = new InputFilter() {

        // The character class matches anything other than ASCII letters, digits, underscore and
        // the CJK range U+4E00 to U+9FA5, so find() succeeds on the first disallowed character.
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher matcher = pattern.matcher(source);
            // For example, pasting "ABC-1" matches "-", so "" is returned and none of the five
            // characters are inserted. Typing "A" alone finds no match and is accepted.
            if(matcher.find()){
                YDToast.toastShort("只能输入汉字,英文，数字");
                return "";
            }
            /**
             * 返回null表示接收输入的字符,返回非null表示不接收输入
             */
            return null;
        }
    };
    @BindView(R.id.tv_normal_taxpayer_num)
    EditText tvNormalTaxpayerNum;

    /**
     * Handles the personal/company choice for ordinary invoices and opens the tip overlay.
     * Choosing company sets invTitleType to "2" and shows the taxpayer row; choosing personal sets
     * "1" and hides it.
     */
    @OnClick({R.id.add_invoice_company_img, R.id.add_invoice_company_txt, R.id.add_invoice_personal_img, R.id.add_invoice_personal_txt, R.id.img_normal_taxpayer_tip})
    public void onViewClicked( View view) {
        switch (view.getId()) {
            case R.id.add_invoice_company_img:
            case R.id.add_invoice_company_txt:
                addInvoicePersonalImg.setImageResource(R.drawable.cart_no_choose);
                addInvoiceCompanyImg.setImageResource(R.drawable.cart_choose);
                viewNormalTaxpayer.setVisibility(View.VISIBLE);
                invTitleType = "2";
                // The scroll is posted with a short delay so that it runs after the visibility
                // change has been laid out. Scrolling at once would use the old content height.
                addInvoiceScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addInvoiceScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 10);
                break;
            case R.id.add_invoice_personal_img:
            case R.id.add_invoice_personal_txt:
                addInvoiceCompanyImg.setImageResource(R.drawable.cart_no_choose);
                addInvoicePersonalImg.setImageResource(R.drawable.cart_choose);
                // Hiding the row leaves its text in place. onClick ignores that text for a
                // personal title and sends an empty taxpayer number.
                viewNormalTaxpayer.setVisibility(View.GONE);
                invTitleType = "1";
                addInvoiceScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addInvoiceScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 10);
                break;
            case R.id.img_normal_taxpayer_tip:

                // The tip overlay stays visible until it is tapped, which calls the no-argument
                // onViewClicked below.
                invoiceDialogBgView.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
    }

    /**
     * "1" means a personal title and "2" a company title. onCreate overwrites this default from
     * the extras, and onClick empties it before sending a type "2" invoice.
     */
    private String invTitleType = "1";

    @OnClick(R.id.invoice_dialog_bg_view)
    public void onViewClicked() {
        // Tapping anywhere on the overlay hides it again.
        invoiceDialogBgView.setVisibility(View.GONE);
    }
}

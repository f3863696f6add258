/*
 * Shows the dealer's saved delivery addresses on a Weex-based screen. From that screen the user
 * either edits an entry or picks one to send back to the calling activity. The AddressDataLoader
 * is started with the stored dealerId and answers through onCompletedAddressInfo. That callback
 * refills addressItemlist in place and builds each item's region-name prefix from areaArray.
 * onResume re-fetches the list through Api only while the static delItem is set. Selections go
 * back through setResult with the same bundle keys on both paths (setData and the item click).
 */
package net.bravitec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravitec.asynctask.AddressDataLoader;
import net.bravitec.asynctask.listener.OnCompletedConsignAddressAndInvoiceListener;
import net.bravitec.extend.dialog.CustomProgressDialog;
import net.bravitec.http.Api;
import net.bravitec.model.AddressItem;
import net.bravitec.model.InvoiceItem;
import net.bravitec.util.JSONUtils;
import net.bravitec.util.LogApi;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.YDToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressMananerActivity extends BaseWeexActivity implements View.OnClickListener,OnCompletedConsignAddressAndInvoiceListener {
    //删除对象
    public static AddressItem delItem;

    private AddressDataLoader loader;
    private HashMap<String, String> loaderMap = new HashMap<String, String>();
    private TextView title;
    private CustomProgressDialog dialog;
    /**
     * The adapter is built on this very list object, so it is always cleared and refilled in place
     * rather than replaced.
     */
    private List<AddressItem> addressItemlist = new ArrayList<AddressItem>();
    private ListView listView;
    private LinearLayout bt_add;
    private AddressListAdapter adapter;
    /**
     * Selection reported by setData; may stay null, in which case only the "result" key is
     * returned.
     */
    private AddressItem ai_choose;
    private ImageButton titlebar_bt_close;
    /**
     * Region table of objects carrying "id" and "name"; while it is null, no address gets a region
     * prefix.
     */
    private JSONArray areaArray;
    public boolean isEdit = false;//判断是编辑可选，false只能选择
    /**
     * Static, so it keeps its last value across instances and is only overwritten when the
     * launching intent has extras.
     */
    public static boolean isChoose;

    @Override
    protected void initView() {
        // With no extras both flags keep their current values; getBoolean yields false for a
        // missing key.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            isEdit = bundle.getBoolean("isEdit");
            isChoose = bundle.getBoolean("isChoose");
        }
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> map) {
        // Hands isEdit to the base class under the key "isEdit".
        map.put("isEdit",isEdit);
    }

    @Override
    public void onBackPressed() {
        // Unlike the close button, this path does not call setData.
        super.onBackPressed();
    }

    public AddressItem getAi_choose() {
        return ai_choose;
    }

    public void setAi_choose(AddressItem ai_choose) {
        this.ai_choose = ai_choose;
    }

    /**
     * Packs the chosen address into the result intent; "result" is set to "ok" even when nothing
     * was chosen.
     */
    private void setData() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("result", "ok");
        if (ai_choose != null) {
            bundle.putString("consignee", ai_choose.getConsignName());
            bundle.putString("mobile", ai_choose.getMobile());
            bundle.putString("address", ai_choose.getAddress());
            // The numeric id is sent as a string, while the three region ids stay ints.
            bundle.putString("id", "" + ai_choose.getId());
            bundle.putInt("provinceId", ai_choose.getProvinceId());
            bundle.putInt("cityId", ai_choose.getCityId());
            bundle.putInt("areaId", ai_choose.getAreaId());
        }
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.ac_address_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // In edit mode a tap opens the editor; otherwise the tapped address is returned
                // and this screen closes.
                if(isEdit){
                    LogApi.DebugLog("test","isEdit");
                    //打开地址编辑页面
                    Intent intent = new Intent(AddressMananerActivity.this,AddressEditActivity.class);
                    // The cast requires AddressItem to implement Serializable, or it throws
                    // ClassCastException.
                    intent.putExtra("data", (Serializable) addressItemlist.get(position));
                    startActivity(intent);
                }else{
                    // Uses the same bundle keys as setData, so callers read one format whichever
                    // way the screen was left.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("result", "ok");
                    bundle.putString("consignee", addressItemlist.get(position).getConsignName());
                    bundle.putString("mobile", addressItemlist.get(position).getMobile());
                    bundle.putString("address", addressItemlist.get(position).getAddress());
                    bundle.putString("id", "" + addressItemlist.get(position).getId());
                    bundle.putInt("provinceId", addressItemlist.get(position).getProvinceId());
                    bundle.putInt("cityId", addressItemlist.get(position).getCityId());
                    bundle.putInt("areaId", addressItemlist.get(position).getAreaId());
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        bt_add = (LinearLayout) findViewById(R.id.bt_address_add);
        title = (TextView) findViewById(R.id.titlebar_tv_title);
        title.setText("地址管理");
        titlebar_bt_close = (ImageButton) findViewById(R.id.titlebar_bt_close);
        titlebar_bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result is set before finish so the caller receives RESULT_OK with the
                // current selection.
                setData();
                finish();
            }
        });

        // Falls back to an empty id when no dealerId is stored.
        String dealerId = PreferenceUtil.getString("dealerId", "");
        loaderMap.put("id", dealerId);
        loader = new AddressDataLoader(AddressMananerActivity.this);
        loader.setOnCompletedListerner(AddressMananerActivity.this);
        loader.startLoading(loaderMap);
    }

    public void reLoadAddress() {
        // Requires initViews to have run first, since loader and the "id" entry in loaderMap are
        // created there.
        loader.startLoading(loaderMap);
    }

    private void initListener() {
        bt_add.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view == bt_add) {
            Intent intent = new Intent(this, AddressAddActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 将数据绑定到适配器
     */
    private void initDatas() {

        adapter = new AddressListAdapter(this, addressItemlist);
        listView.setAdapter(adapter);
    }


    @Override
    public void onCompletedAddressInfo(List<AddressItem> addressItems) {
        LogApi.DebugLog("address==", "===onCompletedAddressInfo==" + addressItems.size());
        // Replacing the contents keeps the adapter's list reference valid.
        addressItemlist.clear();
        addressItemlist.addAll(addressItems);
        if (areaArray != null) {
            for (AddressItem item : addressItemlist) {
                String province = "";
                String city = "";
                String area = "";
                int jlength = areaArray.length();
                // Scans the whole table for each address; province, city and area ids are all
                // matched against the same "id" field, and a later match overwrites an earlier
                // one.
                for (int j = 0; j < jlength; j++) {
                    try {
                        if (item.getProvinceId() == areaArray.getJSONObject(j).getInt("id")) {
                            province = areaArray.getJSONObject(j).getString("name");
                        }
                        if (item.getCityId() == areaArray.getJSONObject(j).getInt("id")) {
                            city = areaArray.getJSONObject(j).getString("name");
                        }
                        if (item.getAreaId() == areaArray.getJSONObject(j).getInt("id")) {
                            area = areaArray.getJSONObject(j).getString("name");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                LogApi.DebugLog("address==", "===" + province + city + area + "==getAddress==" + area + item.getAddress());
                // Example: with table entries {id 1, name A} and {id 2, name B}, an item with
                // provinceId 1, cityId 2 and areaId 9 gets the prefix "AB", since an unmatched id
                // contributes "".
                item.setAddressPre(province + city + area);
            }
            adapter.notifyDataSetChanged();
        } else {
            // Without the region table the list is still shown, just without prefixes.
            YDToast.toastShort("地址数据无法加载，请刷新页面");
        }
        // Rebinds a fresh adapter to the refilled list on every load.
        initDatas();
        // The dialog exists only if loadProgress ran earlier.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void loadProgress() {
        dialog = new CustomProgressDialog(this, "");
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        LogApi.DebugLog("test","addonResume");
        // A reload runs only while delItem is set, so an ordinary resume does not refetch.
        if(delItem!=null){
            new Api(this, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The list is emptied before the code is checked, so a non-zero code or a
                    // parse error leaves it empty or partly filled.
                    addressItemlist.clear();
                    delItem=null;
                    try {
                        JSONObject jo = new JSONObject(responseInfo.result);
                        if (jo.has("code")) {
                            int code = jo.getInt("code");
                            // Only code 0 carries a "data" array; each element is parsed into an
                            // AddressItem and given the same region prefix as in
                            // onCompletedAddressInfo.
                            if (code == 0) {
                                JSONArray ja = jo.getJSONArray("data");
                                int length = ja.length();
                                for (int i = 0; i < length; i++) {
                                    AddressItem addressItem = JSONUtils.fromJson(ja.getString(i), AddressItem.class);
                                    if (areaArray != null) {
                                        int jlength = areaArray.length();
                                        String province = "";
                                        String city = "";
                                        String area = "";
                                        for (int j = 0; j < jlength; j++) {
                                            try {
                                                if (addressItem.getProvinceId() == areaArray.getJSONObject(j).getInt("id")) {
                                                    province = areaArray.getJSONObject(j).getString("name");
                                                }
                                                if (addressItem.getCityId() == areaArray.getJSONObject(j).getInt("id")) {
                                                    city = areaArray.getJSONObject(j).getString("name");
                                                }
                                                if (addressItem.getAreaId() == areaArray.getJSONObject(j).getInt("id")) {
                                                    area = areaArray.getJSONObject(j).getString("name");
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        LogApi.DebugLog("address==", "===" + province + city + area + "==getAddress==" + area + addressItem.getAddress());
                                        addressItem.setAddressPre(province + city + area);
                                    }
                                    addressItemlist.add(addressItem);
                                }
                                // The adapter may not exist yet, since it is created in initDatas.
                                if (adapter != null) adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // delItem is not cleared on failure, so the next onResume tries again.
                    LogApi.DebugLog("test", "saa = " + s);
                }
            }).get_add_list(PreferenceUtil.getString("dealerId", ""));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume so Umeng analytics can track the page session.
        MobclickAgent.onPause(this);
    }

    @Override
    protected String getJsName() {
        // Identifier this screen hands to BaseWeexActivity.
        return "address-list";
    }

    @Override
    public void onCompletedInvoiceInfo(List<InvoiceItem> invoiceItems) {

    }

}

/*
 * Shows the logged-in dealer's account page: profile fields, plus rows that open the password,
 * address and qualification screens. onCreate builds the views, and inside initViews it fires a
 * user-info request through getDate. It then fills the fields from a still-empty MyAccountItem.
 * The request's callback sets name, company, scope, contact, mobile and address text. It also
 * stores the three file values that the qualification row passes on. Address ids are turned into
 * names by scanning the shared MainActivity.areaArray. The listener's cash, score, failure and
 * count callbacks are empty; only the account-info callback refreshes the fields.
 */
package net.bravitec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import net.bravitec.asynctask.MyAccountDataLoader;
import net.bravitec.asynctask.listener.OnCompletedDealerCashAndScoreListener;
import net.bravitec.http.Api;
import net.bravitec.model.CashItem;
import net.bravitec.model.MyAccountItem;
import net.bravitec.model.ScoreItem;
import net.bravitec.util.LogApi;
import net.bravitec.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCenterActivity extends Activity implements View.OnClickListener,
        OnCompletedDealerCashAndScoreListener {

    private TextView tv_title;
    private TextView tv_username;
    private TextView tv_mobilephone;
    private TextView tv_email;
    private TextView tv_company;
    private RelativeLayout rl_password;
    private RelativeLayout rl_address;
    private RelativeLayout rl_qualification;// 营销资质具体信息
    private ImageButton bt_left_close;
    private ImageButton titlebar_bt_close;
    private LinearLayout ll_starts;
    private MyAccountDataLoader loader;
    private HashMap<String, String> loaderMap = new HashMap<String, String>();

    private TextView tv_category;// 经营范围
    private TextView tv_address;// 地址
    /**
     * These hold -1 until getArea copies in the ids from the response.
     */
    private int recvProvince = -1;
    private int recvCity = -1;
    private int recvArea = -1;
    private TextView tv_contacts;// 联系人
    private TextView tv_telPhone;// 联系方式
    /**
     * Starts as an empty item so initDatas can run before any account data arrives.
     */
    private MyAccountItem myAccountItem = new MyAccountItem();

    /**
     * These start empty and are forwarded as-is to QualificationActivity. They stay empty if the
     * response lacked the fields or has not arrived yet.
     */
    private String businessLicenseFile = "";
    private String taxCertificateFile = "";
    private String organizeCodeFile = "";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView; called later it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mycenter);
        initViews();
        initListener();
        initDatas();

    }

    private void initViews() {
        tv_title = (TextView) findViewById(R.id.titlebar_tv_title);
        tv_username = (TextView) findViewById(R.id.tv_usercenter_username);
        tv_mobilephone = (TextView) findViewById(R.id.tv_usercenter_phone);
        tv_telPhone = (TextView) findViewById(R.id.tv_usercenter_tel);
        tv_email = (TextView) findViewById(R.id.tv_usercenter_email);
        tv_company = (TextView) findViewById(R.id.tv_usercenter_company);
        rl_password = (RelativeLayout) findViewById(R.id.rl_usercenter_password);
        rl_address = (RelativeLayout) findViewById(R.id.rl_usercenter_address);
        bt_left_close = (ImageButton) findViewById(R.id.titlebar_bt_close);
        ll_starts = (LinearLayout) findViewById(R.id.ll_usercenter_stars);
        tv_category = (TextView) findViewById(R.id.tv_usercenter_category);
        tv_address = (TextView) findViewById(R.id.tv_usercenter_address);
        tv_contacts = (TextView) findViewById(R.id.tv_usercenter_contacts);
        rl_qualification = (RelativeLayout) findViewById(R.id.rl_usercenter_qualification);
        tv_title.setText("我的账户");
        // This finds the same view as bt_left_close. Its listener is replaced by this activity in
        // initListener, and both paths call finish().
        titlebar_bt_close = (ImageButton) findViewById(R.id.titlebar_bt_close);
        titlebar_bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getDate();
    }


    private void getDate() {
        Api api = new Api(this, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test", "responseInfo = "+responseInfo.result);
                try {
                    JSONObject responseObject = new JSONObject(responseInfo.result);
                    // Only code 0 fills the fields. Any other code, or a missing code, leaves them
                    // as they were.
                    if (responseObject.has("code") && responseObject.getInt("code") == 0) {
                        JSONObject dataObject = responseObject.getJSONObject("data");
                        // The user name comes from preferences, not from the response.
                        tv_username.setText(PreferenceUtil.getString("userName", ""));
                        if (dataObject.has("dealerName")) {
                            tv_company.setText(dataObject.getString("dealerName"));
                        }
                        if (dataObject.has("operateScope1")) {
                            // org.json's getString returns the text "null" for a JSON null, so
                            // that text is skipped rather than shown.
                            if (!"null".equals(dataObject.getString("operateScope1"))) {
                                tv_category.setText(dataObject.getString("operateScope1"));
                            }
                        }
                        int provinceId = -1;
                        // Each id stays -1 unless the field is present, non-null and non-empty. A
                        // non-numeric value makes getInt throw, which jumps to the catch and skips
                        // every field after it.
                        if (dataObject.has("provinceId") && !dataObject.isNull("provinceId") && !"".equals(dataObject.getString("provinceId"))) {
                            provinceId = dataObject.getInt("provinceId");
                        }
                        int cityId = -1;
                        if (dataObject.has("cityId") && !dataObject.isNull("cityId") && !"".equals(dataObject.getString("cityId"))) {
                            cityId = dataObject.getInt("cityId");
                        }
                        int areaId = -1;
                        if (dataObject.has("areaId") && !dataObject.isNull("areaId") && !"".equals(dataObject.getString("areaId"))) {
                            areaId = dataObject.getInt("areaId");
                        }
                        // The address is resolved before the remaining fields, so a parse error
                        // further down still leaves the address shown.
                        getArea(provinceId, cityId, areaId);
                        if (dataObject.has("linkman")) {
                            if (!"null".equals(dataObject.getString("linkman"))) {
                                tv_contacts.setText(dataObject.getString("linkman"));
                            }
                        }
                        if (dataObject.has("mobile")) {
                            tv_mobilephone.setText(dataObject.getString("mobile"));
                        }
                        if (dataObject.has("businessLicenseFile")) {
                            businessLicenseFile = dataObject.getString("businessLicenseFile");
                        }
                        if (dataObject.has("taxCertificateFile")) {
                            taxCertificateFile = dataObject.getString("taxCertificateFile");
                        }
                        if (dataObject.has("organizeCodeFile")) {
                            organizeCodeFile = dataObject.getString("organizeCodeFile");
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
        // The dealer id is read from preferences with an empty default.
        api.getUserInfo(PreferenceUtil.getString("dealerId", ""));
    }

    private void initListener() {
        rl_password.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        bt_left_close.setOnClickListener(this);
        rl_qualification.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        if (v == rl_password) {
            startActivity(new Intent(this, ChangePasswordActivity.class));
        } else if (v == rl_address) {
            Intent intent = new Intent(this, AddressMananerActivity.class);
            intent.putExtra("isEdit", true);
            startActivity(intent);
        } else if (v == bt_left_close) {
            finish();
        } else if (v == rl_qualification) {
            // The three file values travel in a Bundle under the same key names.
            Intent intent = new Intent(this, QualificationActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("businessLicenseFile", businessLicenseFile);
            bundle.putString("taxCertificateFile", taxCertificateFile);
            bundle.putString("organizeCodeFile", organizeCodeFile);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void initDatas() {
        tv_username.setText(myAccountItem.getUserName());
        tv_company.setText(myAccountItem.getDealerName());
        tv_email.setText(myAccountItem.getEmail());
        tv_mobilephone.setText(myAccountItem.getMobile());
        tv_telPhone.setText(myAccountItem.getTelephone());
        // getRank is checked for null before unboxing. One star image is added per rank point, so
        // rank 3 adds three stars.
        if (myAccountItem.getRank() != null) {
            for (int i = 0; i < myAccountItem.getRank(); i++) {
                ImageView imageView = new ImageView(this);
                imageView.setImageResource(R.drawable.iv_start);
                ll_starts.addView(imageView);
            }
        }
    }

    @Override
    public void onCompletedDealerCashList(final List<CashItem> dealerCashList,
                                          final int dataSize) {
    }

    @Override
    public void onCompletedDealerScoreList(
            final List<ScoreItem> dealerScoreList, final int dataSize) {
    }

    @Override
    public void onCompletedMyAccountInfo(final MyAccountItem myAccountItem) {
        // Replaces the held item and repaints the fields from it.
        this.myAccountItem = myAccountItem;
        initDatas();
    }

    @Override
    public void onCompletedFailed(final String error) {

    }

    @Override
    public void getCount(final int returnCode) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng session is opened here and paired with MobclickAgent.onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 获取地址具体信息
     *
     * @param areaProvince,areaCity,areaArea
     */
    private void getArea(final int areaProvince, final int areaCity,
                         final int areaArea) {
        // Each part stays an empty string when no entry matches its id.
        String areaProvinceString = "";
        String cityStr = "";
        String areaStr = "";
        recvProvince = areaProvince;
        recvCity = areaCity;
        recvArea = areaArea;
        // Every entry is checked against all three ids, and a later entry with the same id
        // overwrites an earlier name. A JSONException on one entry is printed and the scan moves
        // to the next entry.
        for (int i = 0; i < MainActivity.areaArray.length(); i++) {
            try {
                if (recvProvince == MainActivity.areaArray.getJSONObject(i)
                        .getInt("id")) {
                    areaProvinceString = MainActivity.areaArray.getJSONObject(i)
                            .getString("name");
                }
                if (recvCity == MainActivity.areaArray.getJSONObject(i).getInt(
                        "id")) {
                    cityStr = MainActivity.areaArray.getJSONObject(i).getString(
                            "name");
                }
                if (recvArea == MainActivity.areaArray.getJSONObject(i).getInt(
                        "id")) {
                    areaStr = MainActivity.areaArray.getJSONObject(i).getString(
                            "name");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Parts are joined with single spaces. For example, province 5 and city 12 found but area
        // -1 unmatched give "Prov City " with a trailing space.
        tv_address.setText(areaProvinceString + " " + cityStr + " " + areaStr);
    }

}

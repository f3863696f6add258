/*
 * Lists the invoice records for the stored dealerId, fetched from the server by init, and lets the
 * user add, delete or mark one as the default. init runs on create, and again on resume whenever
 * the static needload flag is set. Each successful load rebuilds invoiceInfos and the shared
 * HASVATINVOICE flag from the response. onChooseInvClick and showDelDialog are public entry points
 * that take an entry from the list and send a request. Only after a reply with code 0 do they
 * change the in-memory entries and refresh the adapter, without reloading the list.
 */
package net.bravitec.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.bravitec.extend.MyInvoiceListAdapter;
import net.bravitec.http.Api;
import net.bravitec.model.InvoiceInfo;
import net.bravitec.util.JSONUtils;
import net.bravitec.util.LogApi;
import net.bravitec.util.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInvoiceChooseActivity extends BaseActivity {
    /**
     * Static, so it is shared by every instance and outlives this activity; onResume reloads the
     * list when it is true and then resets it to false.
     */
    public static boolean needload = false;

    private ImageButton titlebar_bt_close;

    private ListView body_list;

    private TextView title;

    private ArrayList<InvoiceInfo> invoiceInfos = new ArrayList<InvoiceInfo>();

    private MyInvoiceListAdapter invoiceListAdapter;

    private LinearLayout no_roupon_layout;

    private LinearLayout bt_register;

    /**
     * Static and public; it is true when at least one loaded entry has invType "2". init resets it
     * before each request, and a successful delete of a type "2" entry clears it.
     */
    public static boolean HASVATINVOICE = false;

    /**
     * Entry whose isDefault is reset to "0" when another entry is made default; while it is null,
     * only the newly chosen entry is updated.
     */
    public InvoiceInfo choose_inv;



    @Override
    @SuppressLint("SimpleDateFormat")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_myinvoice_choose);

        title = (TextView) findViewById(R.id.titlebar_tv_title);
        title.setText("发票信息");



        titlebar_bt_close = (ImageButton) findViewById(R.id.titlebar_bt_close);
        titlebar_bt_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();


            }
        });

        body_list = (ListView) findViewById(R.id.body_list);
        // The adapter wraps this same invoiceInfos list, so the callbacks change the list in place
        // and then call notifyDataSetChanged instead of handing over new data.
        invoiceListAdapter = new MyInvoiceListAdapter(this, invoiceInfos);
        body_list.setAdapter(invoiceListAdapter);
        body_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

            }
        });

        no_roupon_layout = (LinearLayout) findViewById(R.id.no_roupon_layout);

        bt_register = (LinearLayout) findViewById(R.id.bt_register);
        bt_register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the add screen with invoiceType "1"; on return the list reloads only if
                // needload is true by then.
                Intent intent = new Intent(MyInvoiceChooseActivity.this,
                        InvoiceAddActivity.class);
                intent.putExtra("invoiceType", "1");
                startActivity(intent);
            }
        });

        // The request is asynchronous, so the list starts empty and fills in when onSuccess runs.
        init();

        // Sets the reply for any caller that started this screen for a result: RESULT_OK with
        // result "fail" stays unless a later setResult call replaces it.
        Intent intent = new Intent();
        intent.putExtra("result", "fail");
        setResult(RESULT_OK, intent);
    }

    /**
     * Sends the list request for the stored dealerId; on failure only a log line is written and
     * the current list stays as it was.
     */
    private void init() {
        HASVATINVOICE = false;

        Api api = new Api(this, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                LogApi.DebugLog("test", "s = " + arg1);

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test", "responseInfo = " + responseInfo.result);
                // Clearing first means each successful response replaces the entries rather than
                // appending to them; the empty-state layout is only updated inside the code 0
                // branch.
                invoiceInfos.clear();
                invoiceListAdapter.notifyDataSetChanged();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Only code 0 counts as success. A missing or non-zero code leaves the list
                    // empty.
                    if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        int jsonSize = jsonArray.length();
                        for (int i = 0; i < jsonSize; ++i) {
                            // Each array element is parsed on its own; for data with invTypes "1"
                            // and "2", the list gets two entries and HASVATINVOICE becomes true.
                            InvoiceInfo invoiceInfo = JSONUtils.fromJson(jsonArray.getString(i), InvoiceInfo.class);
                            invoiceInfos.add(invoiceInfo);
                            if ("2".equals(invoiceInfo.getInvType())) {
                                HASVATINVOICE = true;
                            }
                        }
                        invoiceListAdapter.notifyDataSetChanged();
                        if (invoiceInfos.size() == 0) {
                            no_roupon_layout.setVisibility(View.VISIBLE);
                        } else {
                            no_roupon_layout.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Entries parsed before a failing element stay in the list, so a bad third
                    // element still leaves the first two on screen alongside the retry toast.
                    invoiceListAdapter.notifyDataSetChanged();
                    Toast.makeText(MyInvoiceChooseActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

        });
        api.get_invoice(PreferenceUtil.getString("dealerId", ""));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Reloading here lets changes made on another screen show when the user comes back; the
        // flag is cleared once init has sent the request, not when the reply arrives.
        if (needload) {
            init();
            needload = false;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    /**
     * Makes invoiceInfo the default on the server using id; local flags change only after a code 0
     * reply, so a failure leaves the list as it was and shows a toast.
     */
    public void onChooseInvClick(final InvoiceInfo invoiceInfo, String id) {
        Api api = new Api(this, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                LogApi.DebugLog("test", "s = " + arg1);
                Toast.makeText(MyInvoiceChooseActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test", "responseInfo = " + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                        // choose_inv may be null, in which case no previous entry is reset.
                        if (choose_inv != null)
                            choose_inv.setIsDefault("0");

                        invoiceInfo.setIsDefault("1");
                        invoiceListAdapter.notifyDataSetChanged();
                        Toast.makeText(MyInvoiceChooseActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // A non-zero reply shows the server's msg text; if msg is missing,
                        // getString throws and the catch shows the generic retry toast instead.
                        Toast.makeText(MyInvoiceChooseActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MyInvoiceChooseActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                }

            }

        });
        api.invoice_set_default(PreferenceUtil.getString("dealerId", ""), id);
    }

    /**
     * Asks for confirmation first: only the positive button goes on to invoice_del, and cancel
     * just closes the dialog.
     */
    public void showDelDialog(final InvoiceInfo invoiceInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认删除吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                invoice_del(invoiceInfo);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Deletes the entry on the server by its id and removes it from invoiceInfos only after a code
     * 0 reply; failures leave the list untouched.
     */
    private void invoice_del(final InvoiceInfo invoiceInfo) {
        Api api = new Api(this, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                LogApi.DebugLog("test", "s = " + arg1);
                Toast.makeText(MyInvoiceChooseActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test", "responseInfo = " + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                        if ("2".equals(invoiceInfo.getInvType())) {
                            HASVATINVOICE = false;
                        }
                        // Removes the first element for which equals matches invoiceInfo.
                        invoiceInfos.remove(invoiceInfo);
                        invoiceListAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(MyInvoiceChooseActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MyInvoiceChooseActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                }

            }

        });
        api.invoice_del(PreferenceUtil.getString("dealerId", ""), invoiceInfo.getId());
    }
}

/*
 * Shows the dealer's invoices in a list and hands the chosen one back to a script callback, then
 * closes the screen. init fills the shared invoiceInfos list from the server, and it runs again on
 * resume when the static needload flag is set. Starting the screen with the from extra set to
 * order-detail hides the no-invoice row and asks for confirmation before returning an invoice id.
 * Two public entry points change the same list on the server: onChooseInvClick sets a default
 * invoice, and showDelDialog confirms and then deletes one.
 */
package net.bravitec.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.bravitec.extend.InvoiceListAdapter;
import net.bravitec.http.Api;
import net.bravitec.model.InvoiceInfo;
import net.bravitec.myview.CommonDialog;
import net.bravitec.util.JSONUtils;
import net.bravitec.util.LogApi;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.StringUtil;
import net.bravitec.util.YDToast;
import net.bravitec.weex.JSCallbackManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceChooseActivity extends BaseActivity {

    /**
     * Backing list shared with invoiceListAdapter; every change to it must be followed by
     * notifyDataSetChanged so the ListView redraws.
     */
    private ArrayList<InvoiceInfo> invoiceInfos = new ArrayList<>();
    private ListView body_list;
    private InvoiceListAdapter invoiceListAdapter;
    /**
     * Entry whose default flag is cleared when onChooseInvClick succeeds; while it is null, only
     * the new default gets flagged.
     */
    public InvoiceInfo choose_inv;
    /**
     * Static reload flag checked in onResume: when it is true, the list is fetched again and the
     * flag is reset, so each set causes one reload.
     */
    public static boolean needload=false;
    private Context context;
    private TextView title;
    private RelativeLayout no_inv_layout;
    /**
     * Value of the from intent extra; the string order-detail switches the screen to the
     * confirm-and-return-id mode.
     */
    private String from;
    private ImageButton titlebar_bt_close;
    private LinearLayout bt_register;

    @SuppressLint("SimpleDateFormat")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_invoice_choose);
        context = this;
        from = getIntent().getStringExtra("from");
        title = (TextView) findViewById(R.id.titlebar_tv_title);
        title.setText("选择发票");

        titlebar_bt_close = (ImageButton) findViewById(R.id.titlebar_bt_close);
        titlebar_bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        no_inv_layout = (RelativeLayout) findViewById(R.id.no_inv_layout);
        // From order-detail, the no-invoice choice is not offered, so the user must pick a real
        // invoice.
        if (StringUtil.valid(from) && "order-detail".equals(from)) {
            no_inv_layout.setVisibility(View.GONE);
        }
        no_inv_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The no-invoice choice is sent as an InvoiceInfo with an empty id and the title
                // 不开票, so the receiver gets the same type as for a real pick.
                InvoiceInfo invoiceInfo = new InvoiceInfo();
                invoiceInfo.setId("");
                invoiceInfo.setInvTitle("不开票");
                // The callback is looked up under the simple class name, InvoiceChooseActivity;
                // with none registered, the pick is dropped but the screen still closes.
                if (JSCallbackManager.getInstance().getJsCallback(context.getClass().getSimpleName()) != null) {
                    JSCallbackManager.getInstance().getJsCallback(context.getClass().getSimpleName()).invoke(invoiceInfo);
                }
                finish();
            }
        });
        body_list = (ListView) findViewById(R.id.body_list);
        invoiceListAdapter = new InvoiceListAdapter(InvoiceChooseActivity.this, invoiceInfos);
        body_list.setAdapter(invoiceListAdapter);
        body_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Rows with invType 1 and no valid invTitleType are refused with a toast, and the
                // screen stays open so the user can complete them.
                if (!StringUtil.valid(invoiceInfos.get(position).getInvTitleType(), true) && invoiceInfos.get(position).getInvType().equals("1")) {
                    YDToast.toastShort("发票信息不完整，请编辑补全！");
                    return;
                }
                if (StringUtil.valid(from) && "order-detail".equals(from)){
                    final CommonDialog commonDialog = new CommonDialog(context);
                    commonDialog.setTitle("申请开票");
                    commonDialog.setMessage("确定选择该发票吗？");
                    commonDialog.setPositiveBtnTxt("确认");
                    commonDialog.setBtnTxtColor(Color.parseColor("#f03a58"), Color.parseColor("#222222"));
                    // The id is sent back only on confirm; dismissing the dialog any other way
                    // leaves the screen open for another choice.
                    commonDialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            commonDialog.dismiss();
                            // This path returns only the id, while the direct path below also
                            // returns the title.
                            InvoiceInfo invoiceInfo = new InvoiceInfo();
                            invoiceInfo.setId(invoiceInfos.get(position).getId());
                            if (JSCallbackManager.getInstance().getJsCallback(context.getClass().getSimpleName()) != null) {
                                JSCallbackManager.getInstance().getJsCallback(context.getClass().getSimpleName()).invoke(invoiceInfo);
                            }
                            finish();
                        }
                    });
                    commonDialog.show();
                }else{
                    InvoiceInfo invoiceInfo = new InvoiceInfo();
                    invoiceInfo.setId(invoiceInfos.get(position).getId());
                    invoiceInfo.setInvTitle(invoiceInfos.get(position).getInvTitle());
                    if (JSCallbackManager.getInstance().getJsCallback(context.getClass().getSimpleName()) != null) {
                        JSCallbackManager.getInstance().getJsCallback(context.getClass().getSimpleName()).invoke(invoiceInfo);
                    }
                    finish();
                }
            }
        });

        bt_register = (LinearLayout) findViewById(R.id.bt_register);
        bt_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InvoiceChooseActivity.this, InvoiceAddActivity.class);
                // The new-invoice screen opens with invoiceType 1; this list is refreshed on
                // return only if needload has been set meanwhile.
                intent.putExtra("invoiceType", "1");
                startActivity(intent);
            }
        });
        init();
        // Result code -1 equals Activity.RESULT_OK, yet it carries result fail; this class makes
        // no other setResult call, so the caller receives exactly this whenever the screen closes.
        Intent data = new Intent();
        data.putExtra("result", "fail");
        setResult(-1, data);
    }

    private void init() {
        // The flag is cleared before the request so it reflects only the latest fetch; it turns
        // true if any returned invoice has invType 2.
        MyInvoiceChooseActivity.HASVATINVOICE = false;
        new Api(this, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test", "responseInfo = " + responseInfo.result);
                // Because the list is cleared before parsing, a reply with a non-zero code leaves
                // the list empty rather than stale.
                invoiceInfos.clear();
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(responseInfo.result);
                    if (jsonObj.has("code") && jsonObj.getInt("code") == 0) {
                        JSONArray array = jsonObj.getJSONArray("data");
                        int len = array.length();
                        for (int i = 0; i < len; i++) {
                            // Each array element is read back as a JSON string and mapped onto
                            // InvoiceInfo by JSONUtils.
                            InvoiceInfo invoiceInfo = JSONUtils.fromJson(array.getString(i), InvoiceInfo.class);
                            if ("2".equals(invoiceInfo.getInvType())) {
                                MyInvoiceChooseActivity.HASVATINVOICE = true;
                            }
                            invoiceInfos.add(invoiceInfo);
                        }
                        invoiceListAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(InvoiceChooseActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                }
                // The refresh also runs after a parse error, so rows added before the failing
                // element still appear.
                invoiceListAdapter.notifyDataSetChanged();
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure is only logged; the list was not cleared, so the previous rows
                // stay on screen.
                LogApi.DebugLog("test", "s = " + s);
            }
        }).get_invoice(PreferenceUtil.getString("dealerId", ""));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Example: if needload is true when the user returns here, init runs once and needload
        // becomes false, so a later resume without a new set does not fetch again.
        if (needload){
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
     * Marks invoice id as the default on the server. On code 0 the local flags are switched to
     * match (choose_inv to 0, ii to 1) and the list is redrawn; any other code shows the server's
     * msg text.
     */
    public void onChooseInvClick(final InvoiceInfo ii, String id) {
        new Api(this, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test", "responseInfo = " + responseInfo.result);
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(responseInfo.result);
                    if (jsonObj.has("code") && jsonObj.getInt("code") == 0) {
                        if (choose_inv != null) {
                            choose_inv.setIsDefault("0");
                        }
                        ii.setIsDefault("1");
                        invoiceListAdapter.notifyDataSetChanged();
                        Toast.makeText(InvoiceChooseActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(InvoiceChooseActivity.this, jsonObj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(InvoiceChooseActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                LogApi.DebugLog("test", "s = " + s);
                Toast.makeText(InvoiceChooseActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }).invoice_set_default(PreferenceUtil.getString("dealerId", ""), id);
    }
    /**
     * Deletion runs only from the positive button; the negative button just closes the dialog.
     */
    public void showDelDialog(final InvoiceInfo ii) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认删除吗？");
        builder.setTitle("提示");

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                invoice_del(ii);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Deletes ii on the server by its id; on code 0 the same object is removed from invoiceInfos
     * through ArrayList.remove, which matches by equals, and the list is redrawn.
     */
    private void invoice_del(final InvoiceInfo ii) {
        new Api(this, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test", "responseInfo = " + responseInfo.result);
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(responseInfo.result);
                    if (jsonObj.has("code") && jsonObj.getInt("code") == 0) {
                        invoiceInfos.remove(ii);
                        invoiceListAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(InvoiceChooseActivity.this, jsonObj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(InvoiceChooseActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                LogApi.DebugLog("test", "s = " + s);
                Toast.makeText(InvoiceChooseActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }).invoice_del(PreferenceUtil.getString("dealerId", ""), ii.getId());
    }
}

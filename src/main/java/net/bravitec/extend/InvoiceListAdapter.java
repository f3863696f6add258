/*
 * Lists saved invoice headers inside InvoiceChooseActivity, which must be the context because
 * getView casts it. Each row shows the type, title, default marker and a notice when the invoice
 * is disabled. Tapping the set-default text or the check icon calls back into the activity, delete
 * asks the activity for a dialog, and edit starts InvoiceEditActivity with the invoice fields as
 * extras. Drawing a default row also writes it into the activity's choose_inv. Rows are inflated
 * fresh on every call.
 */
package net.bravitec.extend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.bravitec.activity.InvoiceChooseActivity;
import net.bravitec.activity.InvoiceEditActivity;
import net.bravitec.activity.R;
import net.bravitec.model.InvoiceInfo;
import net.bravitec.util.LogApi;

public class InvoiceListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<InvoiceInfo> arrayList;

    public InvoiceListAdapter(Context mContext, ArrayList<InvoiceInfo> arrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This cast throws ClassCastException if the adapter was built with any other Context.
        final InvoiceChooseActivity chooseActivity = (InvoiceChooseActivity)mContext;
        final InvoiceInfo invoiceInfo = arrayList.get(position);
        // convertView is ignored and a new row is inflated each time, so listeners and text never
        // carry over from another invoice.
        convertView = mInflater.inflate(R.layout.item_invoice,null);
        //发票类型
        TextView inv_type = (TextView) convertView.findViewById(R.id.inv_type);

        TextView invTitle = (TextView) convertView.findViewById(R.id.inv_title);
        invTitle.setText(invoiceInfo.getInvTitle());

        TextView invoice_del = (TextView) convertView.findViewById(R.id.invoice_del);
        TextView invoice_edit = (TextView) convertView.findViewById(R.id.invoice_edit);
        invoice_edit.setVisibility(View.VISIBLE);
        final TextView set_invoice_default_txt =  (TextView) convertView.findViewById(R.id.set_invoice_default_txt);

        final ImageView invoice_check = (ImageView) convertView.findViewById(R.id.invoice_check);
        final TextView invoice_disable_txt = (TextView) convertView.findViewById(R.id.invoice_disable_txt);
        LinearLayout invoice_disable_container = (LinearLayout) convertView.findViewById(R.id.invoice_disable_container) ;

        // Any invType other than "1", including null, shows the second label.
        if("1".equals(invoiceInfo.getInvType()))
            inv_type.setText("普票");
        else
            inv_type.setText("增值");

        // An isDefault of "1" shows cart_choose and records this invoice as the activity's choice
        // each time the row is bound. If several invoices are default, the last one drawn wins.
        if("1".equals(invoiceInfo.getIsDefault())){
            invoice_check.setBackgroundResource(R.drawable.cart_choose);
            chooseActivity.choose_inv = invoiceInfo; //初试化选中

            set_invoice_default_txt.setText("默认抬头");
            set_invoice_default_txt.setTextColor(Color.parseColor("#DE0539"));
        }
        else{
            // Only non-default rows get listeners on the set-default text and the check icon, so
            // tapping those views on the default row does nothing.
            set_invoice_default_txt.setText("设为默认");
            set_invoice_default_txt.setTextColor(Color.parseColor("#666666"));

            set_invoice_default_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseActivity.onChooseInvClick(invoiceInfo,invoiceInfo.getId());

                }
            });
            invoice_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseActivity.onChooseInvClick(invoiceInfo,invoiceInfo.getId());

                }
            });
        }

        // A useState of 2 shows the remark, greys the edit text, and makes the edit click below
        // return early.
        if(invoiceInfo.getUseState() == 2) {
            invoice_disable_txt.setText(invoiceInfo.getRemark());
            invoice_disable_container.setVisibility(View.VISIBLE);
            invoice_edit.setTextColor(Color.parseColor("#999999"));		//当前发票类型不可编辑
        }
        else{
            // This branch clears the notice and hides its container.
            invoice_disable_txt.setText("");
            invoice_disable_container.setVisibility(View.GONE);
            invoice_edit.setTextColor(Color.parseColor("#666666"));
        }

        invoice_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseActivity.showDelDialog(invoiceInfo);
            }
        });
        invoice_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same useState check as the row styling, so a greyed edit link starts
                // nothing.
                if(invoiceInfo.getUseState() == 2)
                    return;
                Intent intent = new Intent(mContext,InvoiceEditActivity.class);
                intent.putExtra("id",invoiceInfo.getId());
                intent.putExtra("invoiceType",invoiceInfo.getInvType());
                intent.putExtra("isDefault",invoiceInfo.getIsDefault());
                intent.putExtra("invTitle",invoiceInfo.getInvTitle());
                intent.putExtra("recvName",invoiceInfo.getRecvName());
                intent.putExtra("recvMobile",invoiceInfo.getRecvMobile());
                intent.putExtra("recvAddress",invoiceInfo.getRecvAddress());


                // Null optional fields are set to "" on the InvoiceInfo itself before being put as
                // extras, so the edit screen receives empty strings and the model keeps these
                // changes afterwards.
                if(invoiceInfo.getTaxpayeRno() == null)
                    invoiceInfo.setTaxpayeRno("");
                if(invoiceInfo.getRegAddress() == null)
                    invoiceInfo.setRegAddress("");
                if(invoiceInfo.getRegTelphone() == null)
                    invoiceInfo.setRegTelphone("");
                if(invoiceInfo.getBank() == null)
                    invoiceInfo.setBank("");
                if(invoiceInfo.getBankAccount() == null)
                    invoiceInfo.setBankAccount("");

                intent.putExtra("invTitleType",invoiceInfo.getInvTitleType());
                LogApi.DebugLog("typei===","========="+invoiceInfo.getInvTitleType());

                intent.putExtra("taxpayeRno",invoiceInfo.getTaxpayeRno());
                intent.putExtra("regAddress",invoiceInfo.getRegAddress());
                intent.putExtra("regTelphone",invoiceInfo.getRegTelphone());
                intent.putExtra("bank",invoiceInfo.getBank());
                intent.putExtra("bankAccount",invoiceInfo.getBankAccount());

                // Province, city and area are passed as stored, without the null replacement done
                // above.
                intent.putExtra("recvProvince",invoiceInfo.getRecvProvince());
                intent.putExtra("recvCity",invoiceInfo.getRecvCity());
                intent.putExtra("recvArea",invoiceInfo.getRecvArea());

                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

}

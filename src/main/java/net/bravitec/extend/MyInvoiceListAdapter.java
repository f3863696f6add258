/*
 * Lists saved invoice headers inside MyInvoiceChooseActivity and routes row actions back to it.
 * Each getView call inflates a new row and shows the title and type. It marks the default header
 * and stores it in the activity's choose_inv, and it dims disabled headers next to their remark.
 * Taps call the activity to choose or delete a header, while edit opens InvoiceEditActivity with
 * the header's fields as intent extras.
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

import net.bravitec.activity.InvoiceEditActivity;
import net.bravitec.activity.MyInvoiceChooseActivity;
import net.bravitec.activity.R;
import net.bravitec.model.InvoiceInfo;
import net.bravitec.util.LogApi;

public class MyInvoiceListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<InvoiceInfo> arrayList;
    private LayoutInflater mInflater;

    public MyInvoiceListAdapter(Context mContext, ArrayList<InvoiceInfo> lst) {
        super();
        this.mContext = mContext;
        this.arrayList = lst;
        this.mInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewgroup) {
        // The adapter works only inside MyInvoiceChooseActivity. Any other context fails this cast
        // with a ClassCastException on the first row drawn.
        final MyInvoiceChooseActivity ica = (MyInvoiceChooseActivity) mContext;
        final InvoiceInfo ii = arrayList.get(i);
        // Each row is inflated fresh, so texts and listeners never carry over from another row.
        view = mInflater.inflate(R.layout.item_invoice, null);

        TextView inv_type = (TextView) view.findViewById(R.id.inv_type);
        TextView inv_title = (TextView) view.findViewById(R.id.inv_title);
        inv_title.setText(ii.getInvTitle());
        TextView invoice_del = (TextView) view.findViewById(R.id.invoice_del);
        TextView set_invoice_default_txt = (TextView) view.findViewById(R.id.set_invoice_default_txt);
        ImageView invoice_check = (ImageView) view.findViewById(R.id.invoice_check);
        TextView invoice_edit = (TextView) view.findViewById(R.id.invoice_edit);
        TextView invoice_disable_txt = (TextView) view.findViewById(R.id.invoice_disable_txt);
        LinearLayout invoice_disable_container = (LinearLayout) view.findViewById(R.id.invoice_disable_container);

        // Only the string "1" gets the first label. Any other value, including null, gets the
        // second.
        if ("1".equals(ii.getInvType())) {
            inv_type.setText("普票");
        } else {
            inv_type.setText("增值");
        }

        // Drawing the default row also records it as the activity's chosen invoice, so choose_inv
        // holds the last default row rendered. The default row gets no choose listeners, so
        // tapping its check mark or label does nothing.
        if ("1".equals(ii.getIsDefault())) {
            invoice_check.setBackgroundResource(R.drawable.cart_choose);
            ica.choose_inv = ii;
            set_invoice_default_txt.setText("默认抬头");
            set_invoice_default_txt.setTextColor(Color.parseColor("#DE0539"));
        } else {
            set_invoice_default_txt.setText("设为默认");
            set_invoice_default_txt.setTextColor(Color.parseColor("#666666"));
            // Both the label and the check mark pass the invoice and its id to onChooseInvClick.
            set_invoice_default_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ica.onChooseInvClick(ii, ii.getId());
                }
            });
            invoice_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ica.onChooseInvClick(ii, ii.getId());
                }
            });
        }

        // A useState of 2 marks the invoice as disabled. Its remark is shown as the reason, and
        // the edit link is dimmed and ignores taps below.
        if (ii.getUseState() == 2) {
            invoice_disable_txt.setText(ii.getRemark());
            invoice_disable_container.setVisibility(View.VISIBLE);
            invoice_edit.setTextColor(Color.parseColor("#999999"));
        } else {
            invoice_disable_txt.setText("");
            invoice_disable_container.setVisibility(View.GONE);
            invoice_edit.setTextColor(Color.parseColor("#666666"));
        }

        // Delete stays active even for disabled invoices and hands the invoice to the activity's
        // dialog.
        invoice_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ica.showDelDialog(ii);
            }
        });
        invoice_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled invoices cannot be opened for editing.
                if (ii.getUseState() == 2) {
                    return;
                }
                Intent mIntent = new Intent(mContext, InvoiceEditActivity.class);
                mIntent.putExtra("id", ii.getId());
                mIntent.putExtra("invoiceType", ii.getInvType());
                mIntent.putExtra("isDefault", ii.getIsDefault());
                mIntent.putExtra("invTitle", ii.getInvTitle());
                mIntent.putExtra("recvName", ii.getRecvName());
                mIntent.putExtra("recvMobile", ii.getRecvMobile());
                mIntent.putExtra("recvAddress", ii.getRecvAddress());
                // Null tax and bank fields are replaced on the model object itself before being
                // added to the intent. The edit screen therefore gets empty strings instead of
                // null, and the listed invoice keeps the change.
                if (ii.getTaxpayeRno() == null) {
                    ii.setTaxpayeRno("");
                }
                if (ii.getRegAddress() == null) {
                    ii.setRegAddress("");
                }
                if (ii.getRegTelphone() == null) {
                    ii.setRegTelphone("");
                }
                if (ii.getBank() == null) {
                    ii.setBank("");
                }
                if (ii.getBankAccount() == null) {
                    ii.setBankAccount("");
                }
                // The title type and the address parts go into the intent as they are, with no
                // null replacement.
                mIntent.putExtra("invTitleType", ii.getInvTitleType());
                LogApi.DebugLog("typei===", "=========" + ii.getInvTitleType());
                mIntent.putExtra("taxpayeRno", ii.getTaxpayeRno());
                mIntent.putExtra("regAddress", ii.getRegAddress());
                mIntent.putExtra("regTelphone", ii.getRegTelphone());
                mIntent.putExtra("bank", ii.getBank());
                mIntent.putExtra("bankAccount", ii.getBankAccount());
                mIntent.putExtra("recvProvince", ii.getRecvProvince());
                mIntent.putExtra("recvCity", ii.getRecvCity());
                mIntent.putExtra("recvArea", ii.getRecvArea());
                mContext.startActivity(mIntent);
            }

        });
        return view;
    }

}

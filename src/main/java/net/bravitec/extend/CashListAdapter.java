/*
 * Shows a list of cash records, one row per CashItem with its type, amount and creation time.
 * getView inflates item_cash_list once per new row and keeps the three text views in a
 * CashViewHolder set as the view's tag. It then rebinds all three texts on every call, whether the
 * row is new or reused.
 */
package net.bravitec.extend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.bravitec.activity.R;
import net.bravitec.model.CashItem;

public class CashListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference; getCount, getItem and getView read it directly.
     */
    private ArrayList<CashItem> arrayList;

    private LayoutInflater mInflater;

    public CashListAdapter(Context mContext, ArrayList<CashItem> arrayList) {
        super();
        this.mContext = mContext;
        this.arrayList = arrayList;
        this.mInflater = LayoutInflater.from(this.mContext);
    }


    @Override
    public int getCount() {
        return this.arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CashViewHolder holder;

        // A null convertView means a new row, so its layout is inflated and its text views looked
        // up once; otherwise the holder comes back from the tag.
        if (convertView == null) {
            holder = new CashViewHolder();
            convertView = mInflater.inflate(
                    R.layout.item_cash_list, null);
            holder.cash_type_text = (TextView) convertView.findViewById(R.id.cash_type_text);
            holder.cash_text = (TextView) convertView.findViewById(R.id.cash_text);
            holder.cash_time_text = (TextView) convertView.findViewById(R.id.cash_time_text);
            convertView.setTag(holder);

        } else {
            holder = (CashViewHolder) convertView.getTag();
        }

        CashItem ci = arrayList.get(position);
        holder.cash_type_text.setText(ci.getType());
        // Concatenating with an empty string turns the amount into text before it is shown.
        holder.cash_text.setText("" + ci.getCash());
        holder.cash_time_text.setText(ci.getCreateTime());


        return convertView;
    }

    private String getImage(String e) {
        String image = "";
        if (e.contains(".jpg")) {
            String[] s = e.split(".jpg");
            image = s[0] + "!400400.jpg";
        }

        if (e.contains(".png")) {
            String[] s = e.split(".png");
            image = s[0] + "!400400.png";
            return image;
        }

        return image;
    }

    /**
     * Cached text views of one cash row.
     */
    class CashViewHolder {
        TextView cash_type_text;
        TextView cash_text;
        TextView cash_time_text;

    }
}

/*
 * Shows each BusinessItem as a row with its name and a check mark that is visible only while
 * isCheck() is true. Rows are inflated from item_business on every call rather than recycled, so
 * each row reflects the current item state whenever the list redraws it.
 */
package net.bravitec.extend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.bravitec.activity.R;
import net.bravitec.model.BusinessItem;

public class BusinessListAdapter extends BaseAdapter {

    private ArrayList<BusinessItem> arrayList;
    private LayoutInflater mInflater;

    private Context mContext;

    public BusinessListAdapter(Context context, ArrayList<BusinessItem> arrayList) {
        mContext = context;
        this.arrayList = arrayList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int positon) {
        return arrayList.get(positon);
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final BusinessItem item = arrayList.get(position);

        // convertView is ignored, so a new row is inflated each time and nothing carries over from
        // an earlier item.
        convertView = mInflater.inflate(R.layout.item_business,
                null);

        TextView business_text = (TextView) convertView.findViewById(R.id.business_text);
        business_text.setText(item.getName());//设置文字

        ImageView choose_ok_view = (ImageView) convertView.findViewById(R.id.choose_ok_view);
        // Both branches set visibility explicitly, so the mark always matches isCheck() whatever
        // the layout default is.
        if (item.isCheck()) {
            choose_ok_view.setVisibility(View.VISIBLE);
        } else {
            choose_ok_view.setVisibility(View.GONE);
        }


        return convertView;
    }

}

/*
 * Shows each string of a list as one text row of clear_store_head_layout, reusing rows through a
 * holder stored as the view's tag.
 */
package net.bravitec.extend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.bravitec.activity.R;

public class ClearStoreHeadAdapter extends BaseAdapter {
    private Context context;
    private List<String> mData = new ArrayList<String>();

    public ClearStoreHeadAdapter(Context context, List<String> mData) {
        this.context = context;
        // The caller's list replaces the empty default, so later changes to that list appear once
        // the adapter is notified.
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder1 holder = null;
        if (convertView == null) {
            holder = new ViewHolder1();
            convertView = LayoutInflater.from(context).inflate(R.layout.clear_store_head_layout, null);
            holder.textView = (TextView) convertView
                    .findViewById(R.id.ggg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder1) convertView.getTag();
        }
        // The text is set on every call, so a reused row never keeps the old string.
        holder.textView.setText(mData.get(position));
        return convertView;
    }

    class ViewHolder1 {
        TextView textView;
    }
}

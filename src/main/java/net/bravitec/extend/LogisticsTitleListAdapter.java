/*
 * A ListView adapter over the caller's parcel list, naming each tab by its position and styling it
 * by the parcel's isChoose flag. Recycled rows are restyled fully on each getView.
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
import net.bravitec.model.Logistics;

/**
 * Tabs of an order's parcels, "包裹1", "包裹2", ...; the chosen parcel is drawn in red with its
 * underline shown.
 */
public class LogisticsTitleListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Logistics> arrayList;

    public LogisticsTitleListAdapter(Context context, ArrayList<Logistics> arrayList) {
        this.mContext = context;
        // The list is held by reference, so changes to the caller's list, including isChoose
        // flags, show on the next redraw.
        this.arrayList = arrayList;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.logistics_title_item, null);
        }
        TextView titleText = (TextView) convertView.findViewById(R.id.logistics_title_text);
        View titleLine = convertView.findViewById(R.id.logistics_title_line);

        // Names follow position, not parcel data; position 0 shows 包裹1 and position 2 shows 包裹3.
        titleText.setText("包裹" + (position + 1));
        // Both branches set color and underline because a recycled row keeps the previous tab's
        // look.
        if (arrayList.get(position).isChoose()) {
            titleText.setTextColor(mContext.getResources().getColor(R.color.bean_red));
            titleLine.setVisibility(View.VISIBLE);
        } else {
            titleText.setTextColor(mContext.getResources().getColor(R.color.color_order_gray));
            // INVISIBLE, not GONE, keeps the underline's space, so chosen and unchosen tabs stay
            // the same height.
            titleLine.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}

/*
 * Shows balance records as list rows, one per entity. getView inflates a row only when no recycled
 * view is passed in, and caches its four TextViews in a holder stored as the view's tag so later
 * binds reuse them. Each call then fills the row from the entity at that position: its name,
 * status text, balance, and creation time formatted by DateUtils.
 */
package net.bravitec.extend.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.bravitec.activity.R;
import net.bravitec.model.BalanceListEntity;
import net.bravitec.util.DateUtils;

public class BalanceDetailAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with the caller's list, and the adapter keeps that same
     * object, so changes made to it show after notifyDataSetChanged.
     */
    private List<BalanceListEntity> mData = new ArrayList<>();
    private Context context;

    public BalanceDetailAdapter (Context context,List<BalanceListEntity> mData){
        this.mData = mData;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(final int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an item's id changes when items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BalanceViewHolder holder = null;
        // A null convertView means there is no row to recycle; otherwise the tag set below already
        // holds that row's holder.
        if (convertView == null){
            holder = new BalanceViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.balance_detail_list_layout, null);
            holder.balaneType = (TextView) convertView.findViewById(R.id.balance_type_text);
            holder.balaneOpt = (TextView) convertView.findViewById(R.id.balance_opt_text);
            holder.balaneNum = (TextView) convertView.findViewById(R.id.balance_text);
            holder.balaneTime = (TextView) convertView.findViewById(R.id.balance_time_text);
            convertView.setTag(holder);
        }else{
            holder = (BalanceViewHolder) convertView.getTag();
        }
        BalanceListEntity data = mData.get(position);
        holder.balaneType.setText(data.getName());
        holder.balaneOpt.setText(data.getShowStatus());
        // Concatenating with "" turns the balance into a String so it is shown as text; an int
        // passed straight to setText would be read as a string resource id.
        holder.balaneNum.setText(""+data.getBalance());
        holder.balaneTime.setText(DateUtils.showFullDate(data.getCreateTime()));

        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    class BalanceViewHolder{
        TextView balaneType;
        TextView balaneOpt;
        TextView balaneNum;
        TextView balaneTime;
    }
}

/*
 * Renders filter options as a list of text buttons. Each button shows the option name, with its
 * count appended when the adapter is in category mode. A selected entity is drawn red with white
 * text, and any other is drawn gray with dark text. Selection state lives in the entities, and the
 * adapter only reads it during each bind.
 */
package net.bravitec.extend.listview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.bravitec.activity.R;
import net.bravitec.model.ClearStoreFilterEntity;

public class ClearStoreFilterAdapter extends BaseAdapter {
    private List<ClearStoreFilterEntity> mData = new ArrayList<>();
    private Context context;
    /**
     * False by default; setCategory turns the count suffix on or off for every row from the next
     * bind.
     */
    private boolean isCategory;

    public ClearStoreFilterAdapter(Context context,List<ClearStoreFilterEntity> mData){
        this.context = context;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ClearStoreFilterEntity getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CSFViewHolder holder = null;
        if (convertView == null){
            holder = new CSFViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.clear_store_filter_list_layout, null);
            holder.button = (TextView) convertView.findViewById(R.id.csf_btn);
            convertView.setTag(holder);
        }else{
            holder = (CSFViewHolder) convertView.getTag();
        }
        // In category mode, a name "Size" with a count of 3 shows as "Size(3)".
        if (isCategory){
            holder.button.setText(getItem(position).getName() + "(" + getItem(position).getCount() + ")");
        } else {
            holder.button.setText(getItem(position).getName());
        }
        // Both branches set the background and the text color, because a recycled button keeps
        // whatever the previous item gave it.
        if(getItem(position).isSelect()){
            holder.button.setBackgroundResource(R.drawable.btn_red_solid_bg);
            // 0xffffffff is fully opaque white in ARGB.
            holder.button.setTextColor(0xffffffff);
        }else{
            holder.button.setBackgroundResource(R.drawable.btn_gray_solid_bg);
            holder.button.setTextColor(Color.parseColor("#333333"));
        }

        return convertView;
    }


    class CSFViewHolder{
        TextView button;
    }

    public boolean isCategory() {
        return isCategory;
    }

    public void setCategory(boolean category) {
        isCategory = category;
    }
}

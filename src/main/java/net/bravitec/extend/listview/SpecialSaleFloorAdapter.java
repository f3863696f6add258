/*
 * Lists special-sale floors, one row per SpecialSaleFloorEntity, each with the floor name and a
 * nested goods list. Every row builds a fresh SpecialSaleGoodsAdapter over that floor's goods.
 * When a row comes back for reuse, its goods adapter's timers are cancelled before a new row is
 * inflated.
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
import net.bravitec.model.SpecialSaleFloorEntity;
import net.bravitec.myview.ListViewForScrollView;

/**
 * 特色商品销售
 */

public class SpecialSaleFloorAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with its argument, so a null argument makes
     * getCount throw.
     */
    private List<SpecialSaleFloorEntity> mDatas = new ArrayList<SpecialSaleFloorEntity>();
    private Context context;

    public SpecialSaleFloorAdapter(List<SpecialSaleFloorEntity> mDatas, Context context) {
        super();
        this.mDatas = mDatas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new floor row. The title and goods list
        // therefore never show a previous floor's data. The row handed back is dropped, so its
        // goods adapter's countdowns are stopped.
        if (convertView != null) {
            ((SpecialSaleGoodsAdapter) ((SpecialSaleFloorViewHolder) convertView.getTag()).saleGoodssList.getAdapter()).cancelTimers();
        }
        // The dropped row's tag must be a SpecialSaleFloorViewHolder for the cast above to
        // succeed. Every row made here is tagged that way.
        SpecialSaleFloorViewHolder holder = new SpecialSaleFloorViewHolder();
        View v = LayoutInflater.from(context).inflate(R.layout.special_sale_floor_layout, null);
        holder.title = (TextView)v.findViewById(R.id.special_sale_floor_title);
        holder.saleGoodssList = (ListViewForScrollView)v.findViewById(R.id.special_sale_goods_list);
        v.setTag(holder);
        SpecialSaleFloorEntity entity = mDatas.get(position);
        holder.title.setText(entity.getFloorName());
        // Each bind creates a new goods adapter, and its timers are the ones the reuse branch
        // above cancels.
        holder.saleGoodssList.setAdapter(new SpecialSaleGoodsAdapter(context, entity.getList()));
        return v;
    }

    class SpecialSaleFloorViewHolder {
        TextView title;
        ListViewForScrollView saleGoodssList;
    }
}

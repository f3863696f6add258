/*
 * Mixes two row kinds in one list: title entries get the item_special_sale_title layout here, and
 * other entries go to the parent's getView. Declaring two view types keeps ListView from handing a
 * title view to the parent or a sale row to the title branch.
 */
package net.bravitec.extend.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.bravitec.activity.R;
import net.bravitec.model.SpecialGoodsEntity;

/**
 * The special-sale list: a floor's title row (an entry with isTitle() set) followed by its sale
 * rows. Sale rows are drawn by SpecialSaleGoodsAdapter.
 */
public class GoodsActivityAdapter extends SpecialSaleGoodsAdapter {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_GOODS = 1;

    private Context context;

    public GoodsActivityAdapter(List<SpecialGoodsEntity> datas, Context context) {
        super(context, datas);
        this.context = context;
    }

    @Override
    public int getViewTypeCount() {
        // This must match the number of distinct values getItemViewType returns, 0 and 1 here.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type values must lie in 0..getViewTypeCount()-1 for ListView's recycler.
        return ((SpecialGoodsEntity) getItem(position)).isTitle() ? TYPE_TITLE : TYPE_GOODS;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (getItemViewType(position) == TYPE_GOODS) {
            // Because of the view types, any convertView passed on here came from a sale row.
            return super.getView(position, convertView, viewGroup);
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_special_sale_title, null);
        }
        TextView titleName = (TextView) convertView.findViewById(R.id.special_sale_title_name);
        // The title text comes from getTitleName of the same entry that was marked isTitle.
        titleName.setText(((SpecialGoodsEntity) getItem(position)).getTitleName());
        return convertView;
    }
}

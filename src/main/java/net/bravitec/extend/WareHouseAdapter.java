/*
 * Lists warehouses as buttons and reuses rows through a view holder. Each label shows the
 * warehouse name with its stock and the unit measure in brackets. When stock is zero or below, a
 * fixed label replaces the count. A selection background shows when the entity's isSelect flag is
 * set; the adapter only reads this flag.
 */
package net.bravitec.extend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.bravitec.activity.R;
import net.bravitec.model.WarehouseEntity;

public class WareHouseAdapter extends BaseAdapter {

    /**
     * The empty list is replaced by the constructor's argument.
     */
    private List<WarehouseEntity> mData = new ArrayList<WarehouseEntity>();

    private Context context;

    /**
     * Unit text appended right after the stock number. Example: name "A", stock 5, measure "kg"
     * gives "A(5kg)".
     */
    private String measure;

    public WareHouseAdapter(Context context, List<WarehouseEntity> mData, String measure) {
        this.context = context;
        this.mData = mData;
        this.measure = measure;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public WarehouseEntity getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        WareHouseViewHolder holder = null;

        // A holder is built only for a newly inflated row and stored in its tag. Recycled rows get
        // their holder back from the tag instead of calling findViewById again.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.add_cart_flow_tag_warehouse_layout, null);
            holder = new WareHouseViewHolder();
            holder.nameBtn = (Button) view.findViewById(R.id.warehouse_button);
            holder.selectBgView = (RelativeLayout) view.findViewById(R.id.warehouse_choose_layout);
            view.setTag(holder);
        } else {
            holder = (WareHouseViewHolder) view.getTag();
        }
        // Only a positive stock is shown as a number.
        if (getItem(position).getStock() > 0) {
            holder.nameBtn.setText(getItem(position).getName() + "(" + getItem(position).getStock() + measure + ")");
        } else {
            holder.nameBtn.setText(getItem(position).getName() + "(请咨询)");
        }
        // Both branches set visibility because a recycled row still carries the previous item's
        // state.
        if (getItem(position).isSelect()) {
            holder.selectBgView.setVisibility(View.VISIBLE);
        } else {
            holder.selectBgView.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Caches the two child views of one row so that binding does not need new lookups.
     */
    class WareHouseViewHolder {

        Button nameBtn;

        RelativeLayout selectBgView;

    }

}

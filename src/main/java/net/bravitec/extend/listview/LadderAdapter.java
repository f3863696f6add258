/*
 * Lists quantity price tiers, one row per LadderEntity, with the price shown to two decimals and
 * the quantity interval text. The tier whose range holds the quantity given to setNum is drawn in
 * a highlight color, and every other tier in dark grey. num starts at 0 and setNum does not
 * refresh the list, so colors change only when rows are next bound.
 */
package net.bravitec.extend.listview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import net.bravitec.activity.R;
import net.bravitec.model.LadderEntity;

public class LadderAdapter extends BaseAdapter {

    private List<LadderEntity> mData;
    private Context context;
    /**
     * Quantity used to pick the highlighted tier; 0 until setNum is called.
     */
    private int num;

    public LadderAdapter(Context context, List<LadderEntity> mData) {
        this.context = context;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public LadderEntity getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final LadderViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.ladder_price_layout, null);
            holder = new LadderViewHolder();
            holder.ladderPriceTag = (TextView) view.findViewById(R.id.ladder_price_tag);
            holder.ladderPrice = (TextView) view.findViewById(R.id.ladder_price);
            holder.ladderNum = (TextView) view.findViewById(R.id.ladder_price_num);
            view.setTag(holder);
        } else {
            holder = (LadderViewHolder) view.getTag();
        }

        // Tiers are inclusive at both ends, and a null max means no upper bound. With tiers 1–"9"
        // and 10–null and num 12, the first fails (12 > 9) and the second is highlighted. A max
        // that is not an integer string throws NumberFormatException.
        LadderEntity ladderEntity = getItem(i);
        // Highlight the tier whose quantity range contains the current quantity.
        if(this.num >= ladderEntity.getNum() && (ladderEntity.getMaxNum() == null || this.num <= Integer.parseInt(ladderEntity.getMaxNum()))) {

            holder.ladderPriceTag.setTextColor(Color.parseColor("#DE0539"));
            holder.ladderPrice.setTextColor(Color.parseColor("#DE0539"));
        } else {
            holder.ladderPriceTag.setTextColor(Color.parseColor("#333333"));
            holder.ladderPrice.setTextColor(Color.parseColor("#333333"));
        }

        DecimalFormat df = new DecimalFormat("#0.00");
        // The price arrives as a string: "3.5" shows as "3.50", and a null or non-numeric value
        // throws.
        String ladderPrice = df.format(Double.parseDouble(ladderEntity.getLadderPrice()));
        holder.ladderPrice.setText(ladderPrice);

        // The interval text is shown exactly as the entity gives it.
        holder.ladderNum.setText(ladderEntity.getInterval());

        return view;
    }

    public int getNum() {
        return num;
    }

    /**
     * Call notifyDataSetChanged afterwards if the rows are already on screen.
     */
    public void setNum(int num) {
        this.num = num;
    }

    public class LadderViewHolder {
        private TextView ladderPriceTag,ladderPrice,ladderNum;
    }
}

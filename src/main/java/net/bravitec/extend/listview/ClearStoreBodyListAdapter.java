/*
 * Binds clearance goods to list rows: thumbnail, title, order-number label, discount, stock,
 * optional tag, price and a buy button. Rows are recycled through a holder kept in the view tag.
 * Every item-dependent visibility and background is set in both branches, so a reused row carries
 * nothing over from its last item. The buy button passes the row's item to the hosting
 * ClearStoreActivity through setNumDialog, so the context given to the constructor must be that
 * activity. Image URLs are rewritten by getImage before BitmapHelp loads them.
 */
package net.bravitec.extend.listview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.bravitec.activity.ClearStoreActivity;
import net.bravitec.activity.R;
import net.bravitec.model.GoodsListItem;
import net.bravitec.util.BitmapHelp;

public class ClearStoreBodyListAdapter extends BaseAdapter {
    private List<GoodsListItem> mData = new ArrayList<>();
    private Context context;

    public ClearStoreBodyListAdapter(Context context,List<GoodsListItem> mData){
        this.context = context;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public GoodsListItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ClearStoreBodyViewHolder holder = null;
        if (convertView == null){
            holder = new ClearStoreBodyViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.clear_store_body_list_layout, null);
            holder.name = (TextView) convertView.findViewById(R.id.clear_store_body_list_name);
            holder.buyNo = (TextView) convertView.findViewById(R.id.clear_store_body_list_buyno);
            holder.discount = (TextView) convertView.findViewById(R.id.clear_store_body_list_discount);
            holder.shuaiMai = (TextView) convertView.findViewById(R.id.clear_store_body_list_shuaimai);
            holder.price = (TextView) convertView.findViewById(R.id.clear_store_body_list_price);
            holder.goBuy = (TextView) convertView.findViewById(R.id.clear_store_body_list_buy);
            holder.store = (TextView) convertView.findViewById(R.id.clear_store_body_list_store);
            holder.tag = (TextView) convertView.findViewById(R.id.clear_store_body_list_timetag);
            holder.img = (ImageView) convertView.findViewById(R.id.clear_store_body_list_img);
            convertView.setTag(holder);
        }else{
            holder = (ClearStoreBodyViewHolder) convertView.getTag();
        }
        // df always shows two decimals (12.5 gives "12.50"); df1 shows one (8 gives "8.0").
        DecimalFormat df = new DecimalFormat("######0.00");
        DecimalFormat df1 = new DecimalFormat("######0.0");
        String specialImg = getImage(getItem(position).getImage());
        BitmapHelp.display(context,specialImg,holder.img);
        holder.name.setText(getItem(position).getTitle());
        holder.buyNo.setText("订货号：" + getItem(position).getBuyNo());
        // The rate is shown with one decimal and a fixed suffix, so a rate of 8.5 shows "8.5"
        // followed by that suffix.
        holder.discount.setText(df1.format(Double.valueOf(getItem(position).getRate())) + "折");
        // A zero rate hides the discount label and gives shuaiMai the full circle background; any
        // other rate shows the label and uses the half-circle background.
        if(Double.valueOf(getItem(position).getRate()) == 0){
            holder.discount.setVisibility(View.GONE);
            holder.shuaiMai.setBackgroundResource(R.drawable.yellow_stroke_circle);
        }else{
            holder.discount.setVisibility(View.VISIBLE);
            holder.shuaiMai.setBackgroundResource(R.drawable.yellow_half_stroke_circle);
        }

        holder.store.setText("库存：" + getItem(position).getStock());
        // Only an isShowTag value of exactly 1 shows the tag; any other value hides it.
        if(getItem(position).getIsShowTag() == 1){
            holder.tag.setText(getItem(position).getTagText());
            holder.tag.setVisibility(View.VISIBLE);
        }else{
            holder.tag.setVisibility(View.GONE);
        }
        // A sale price of 12.5 builds "¥12.50".
        String text = "¥" + df.format(Double.valueOf(getItem(position).getSalePrice()));
        Spannable sp = new SpannableString(text);
        // The span from 0 to 1 covers only the currency sign, which is drawn at 70% of the text
        // size.
        sp.setSpan(new RelativeSizeSpan(0.70f),0,1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.price.setText(sp);
        // A new listener is set on every bind and replaces the old one, so a recycled row's button
        // always acts on its current position.
        holder.goBuy.setOnClickListener(new View.OnClickListener() {
            // The cast throws ClassCastException if the adapter was built with any context other
            // than ClearStoreActivity.
            @Override
            public void onClick(View v) {
                ((ClearStoreActivity) context).setNumDialog(getItem(position));
            }
        });
        return convertView;
    }

    /**
     * Inserts the suffix "!400400" before the image extension, so "a/b.jpg" becomes
     * "a/b!400400.jpg". Only the text before the first occurrence of the extension is kept. A URL
     * with neither ".jpg" nor ".png" yields an empty string. If a URL contains both, the ".png"
     * branch runs last and its result wins.
     */
    private String getImage(String img){
        String small = "";
        if(img.contains(".jpg")){
            small = img.split("\\.jpg")[0] + "!400400.jpg";
        }
        if(img.contains(".png")){
            small = img.split("\\.png")[0] + "!400400.png";
        }
        return small;
    }
    /**
     * Holds the nine child views of one row, looked up once when the row is inflated.
     */
    class ClearStoreBodyViewHolder{
        TextView name;
        TextView price;
        TextView buyNo;
        TextView discount;
        TextView shuaiMai;
        TextView tag;
        TextView goBuy;
        TextView store;
        ImageView img;
    }
}

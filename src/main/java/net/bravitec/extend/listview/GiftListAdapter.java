/*
 * Lists gift goods in rows that reuse the order item layout. Each row shows the gift's small
 * picture loaded by BitmapHelp, its name, a fixed zero price and the gift tag. Rows are recycled
 * through a holder stored as the view's tag.
 */
package net.bravitec.extend.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.bravitec.activity.R;
import net.bravitec.model.GiftEntity;
import net.bravitec.util.BitmapHelp;

public class GiftListAdapter extends BaseAdapter {
    private List<GiftEntity> mData = new ArrayList<>();
    private Context context;

    /**
     * Takes the list first and the context second, the reverse of the other adapters in this
     * package.
     */
    public GiftListAdapter(List<GiftEntity> mData,Context context){
        this.mData = mData;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public GiftEntity getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder = null;
        if (convertView == null){
            holder = new GiftViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.order_body_item, null);
            holder.img = (ImageView) convertView.findViewById(R.id.order_body_image);
            holder.name = (TextView) convertView.findViewById(R.id.order_body_title);
            holder.price = (TextView) convertView.findViewById(R.id.order_body_price);
            holder.tag = (TextView) convertView.findViewById(R.id.gift_goods_tag_txt);
            convertView.setTag(holder);
        }else{
            holder = (GiftViewHolder) convertView.getTag();
        }
        // The entity supplies only the picture and the name; the price and tag below do not depend
        // on it.
        final GiftEntity data = mData.get(position);
        BitmapHelp.display(context,data.getSmallPic(),holder.img);
        holder.name.setText(data.getName());
        // Every gift shows the same zero price; no field of the entity is read for it.
        holder.price.setText("¥0.00");
        // The tag is made visible on every bind, so the layout's default visibility for it has no
        // effect here.
        holder.tag.setVisibility(View.VISIBLE);
        return convertView;
    }

    /**
     * Holds a row's image, name, price and tag views, found once when the row is inflated.
     */
    class GiftViewHolder{
        TextView name;
        TextView price;
        TextView tag;
        ImageView img;
    }
}

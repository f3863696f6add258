/*
 * Backs a ListView of recommended goods from a GoodsListItem list supplied by the caller. getView
 * reuses recycled rows by keeping a ButterKnife-bound HomeReViewHolder in each row's tag, and it
 * only loads the item image through BitmapHelp. The constructor argument replaces the initial
 * empty ArrayList, so the adapter reads the caller's list directly rather than a copy.
 */
package net.bravitec.extend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.bravitec.activity.R;
import net.bravitec.model.GoodsListItem;
import net.bravitec.util.BitmapHelp;

public class HomeRecommendGoodsAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor argument replaces this list, and a null list there makes getCount throw.
     */
    private List<GoodsListItem> mData = new ArrayList<>();

    public HomeRecommendGoodsAdapter(Context context, List<GoodsListItem> mData) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeReViewHolder holder;
        // A null convertView means there is no recycled row, so a row is inflated, a holder is
        // bound and the holder is stored as the tag. The else branch relies on every row being
        // built in this branch.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_recommend_goods_list_layout, null);
            holder = new HomeReViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HomeReViewHolder) convertView.getTag();
        }
        // Only the image is set, and the name and price views in the holder keep the layout's
        // content.
        BitmapHelp.display(context, getItem(position).getImage(), holder.homeReListImg);
        return convertView;
    }

    /**
     * Inserts "!400400" before the extension, so "a/b.jpg" becomes "a/b!400400.jpg". If both
     * extensions are present the .png rule wins, and with neither the method returns "".
     */
    private String getImage(String imgSrc) {
        String imgSrcArr = "";
        if (imgSrc.contains(".jpg"))
            imgSrcArr = imgSrc.split(".jpg")[0] + "!400400.jpg";
        if (imgSrc.contains(".png"))
            imgSrcArr = imgSrc.split(".png")[0] + "!400400.png";
        return imgSrcArr;
    }

    static class HomeReViewHolder {
        @BindView(R.id.home_re_list_item)
        RelativeLayout homeReListItem;
        @BindView(R.id.home_re_list_img)
        ImageView homeReListImg;
        @BindView(R.id.home_re_list_name)
        TextView homeReListName;
        @BindView(R.id.home_re_list_sale_price)
        TextView homeReListSalePrice;
        @BindView(R.id.home_re_list_market_price)
        TextView homeReListMarketPrice;
        @BindView(R.id.morning_goods_left_divider_view)
        View morningGoodsLeftDividerView;

        /**
         * ButterKnife.bind fills the annotated fields above from the given row view.
         */
        HomeReViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

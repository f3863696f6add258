/*
 * Renders GoodsListItem rows for a shop list in a ListView, reusing each inflated row through a
 * tagged view holder. getView fills the title, model, order number, stock and prices, and sets the
 * visibility of the badge icons from the item's flags. It requests a resized image URL built by
 * getImage. The add-to-cart button opens a quantity dialog on the hosting ShopListActivity: the
 * group dialog when the item supports group buying, otherwise the plain one. onDataChange appends
 * rows to the backing list and refreshes the view.
 */
package net.bravitec.extend.listview;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import net.bravitec.activity.R;
import net.bravitec.activity.ShopListActivity;
import net.bravitec.model.GoodsListItem;
import net.bravitec.util.BitmapHelp;

public class ShopGoodsListAdapter extends BaseAdapter {

    /**
     * The list holds Objects, but getView casts every entry to GoodsListItem.
     */
    private List<Object> mList;
    private Context mContext;

    public ShopGoodsListAdapter(List<Object> list, Context context) {
        mList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem then returns null.
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public Object getItem(int position) {

        if (mList == null) {
            return null;
        }
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * This appends rather than replaces. It dereferences mList directly, so a null list throws
     * here.
     */
    public void onDataChange(List<Object> data) {
        mList.addAll(data);
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShopGoodListViewHolder mhodler;
        if (convertView == null) {
            mhodler = new ShopGoodListViewHolder();
            // Views are looked up once per inflated row and cached in the holder. Reused rows skip
            // the findViewById calls.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_shop_list, null, false);
            mhodler.imageView = (ImageView) convertView.findViewById(R.id.img_goods);
            mhodler.imagePromotion = (ImageView) convertView.findViewById(R.id.img_center_year_promotion);
            mhodler.titleView = (TextView) convertView.findViewById(R.id.title_goods);
            mhodler.modelView = (TextView) convertView.findViewById(R.id.model_goods);
            mhodler.NoView = (TextView) convertView.findViewById(R.id.No_goods);
            mhodler.salePriceView = (TextView) convertView.findViewById(R.id.price_sale_goods);
            mhodler.stockView = (TextView) convertView.findViewById(R.id.stock_goods);
            mhodler.priceView = (TextView) convertView.findViewById(R.id.price_goods);
            mhodler.icon_promotion_view = (ImageView) convertView.findViewById(R.id.icon_center_year_promotion);
            mhodler.icon_member_view = (ImageView) convertView.findViewById(R.id.icon_member_view);
            mhodler.icon_group_view = (ImageView) convertView.findViewById(R.id.icon_group_view);
            mhodler.icon_sale_view = (ImageView) convertView.findViewById(R.id.icon_sale_view);
            mhodler.icon_return_view = (ImageView) convertView.findViewById(R.id.icon_return_view);
            mhodler.icon_coupon_view = (ImageView) convertView.findViewById(R.id.icon_coupon_view);
            mhodler.icon_full_view = (ImageView) convertView.findViewById(R.id.icon_full_view);
            mhodler.icon_fullgive_view = (ImageView) convertView.findViewById(R.id.icon_fullgive_view);
            mhodler.icon_bean_view = (ImageView) convertView.findViewById(R.id.icon_bean_view);
            mhodler.add_cart_button = (ImageButton) convertView.findViewById(R.id.add_cart_button);
            mhodler.icon_big_customer_view = (ImageView) convertView.findViewById(R.id.icon_big_customer_view);
            convertView.setTag(mhodler);
        } else {
            mhodler = (ShopGoodListViewHolder) convertView.getTag();
        }
        // "#0.00" always keeps two decimals and at least one integer digit, e.g. 5 becomes "5.00"
        // and 0.5 becomes "0.50".
        DecimalFormat df = new DecimalFormat("#0.00");
        final GoodsListItem listViewItem = (GoodsListItem) mList.get(position);
        // The listener is replaced on every bind so a reused row's button acts on its current
        // item. mContext must be a ShopListActivity or the cast throws on click.
        mhodler.add_cart_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopListActivity shopList = (ShopListActivity) mContext;
                if (1 ==listViewItem.getIsSupportGroupon()) {
                    shopList.setGroupNumDialog(listViewItem);
                } else {
                    shopList.setNumDialog(listViewItem);
                }
            }
        });
        mhodler.titleView.setText(listViewItem.getTitle());
        mhodler.modelView.setText("型号:" + listViewItem.getModel());
        mhodler.NoView.setText("订货号:" + listViewItem.getBuyNo());

        // getSalePrice, getStock and getMarketPrice must be numeric strings. Otherwise parsing
        // throws NumberFormatException and the row fails to bind.
        String sale_price_final = df.format(Double.parseDouble(listViewItem.getSalePrice()));
        int stockNum = Integer.parseInt(listViewItem.getStock());
        // When the item lists warehouses, the stock text reads "Stock: please select a warehouse"
        // and the price gets the "起" (from) suffix.
        if (listViewItem.getStores() != null && listViewItem.getStores().size() > 0) {
            mhodler.stockView.setText("库存:请选择仓库");
            // An item with isZc == 1 and a sale price of exactly 0 shows "暂无" (none) instead of a
            // price.
            if (1 == listViewItem.getIsZc() && (Double.parseDouble(listViewItem.getSalePrice()) == 0)) {
                mhodler.salePriceView.setText("暂无");
            } else {
                mhodler.salePriceView.setText("¥" + sale_price_final + "起");
            }
        } else {
            if (stockNum > 0) {
                mhodler.stockView.setText("库存:" + listViewItem.getStock() + listViewItem.getMeasure());
            } else {
                // Zero or negative stock shows "Stock: please inquire" instead of a count.
                mhodler.stockView.setText("库存:请咨询");
            }
            if (1 == listViewItem.getIsZc() && (Double.parseDouble(listViewItem.getSalePrice()) == 0)) {
                mhodler.salePriceView.setText("暂无");
            } else {
                mhodler.salePriceView.setText("¥" + sale_price_final);
            }
        }

        // Only a starting price ends in "起". That last character is drawn at 70% size, e.g.
        // "¥12.50起" has length 7, so the span covers [6, 7).
        if (mhodler.salePriceView.getText().toString().trim().endsWith("起")) {
            Spannable WordtoSpan_sale = new SpannableString(mhodler.salePriceView.getText().toString().trim());
            WordtoSpan_sale.setSpan(new RelativeSizeSpan(0.7f), mhodler.salePriceView.getText().toString().trim().length() - 1, mhodler.salePriceView.getText().toString().trim().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mhodler.salePriceView.setText(WordtoSpan_sale);
        }
        String market_price_final = df.format(Double.parseDouble(listViewItem.getMarketPrice()));
        mhodler.priceView.setText("¥" + market_price_final);
        // The strike-through flag is added to the paint's existing flags.
        mhodler.priceView.getPaint().setFlags(mhodler.priceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间加横线
        // Every badge is set in both branches because the row may be recycled from an item whose
        // badges differed.
        if (1 == listViewItem.getIsVipCustomer()) {
            mhodler.icon_member_view.setVisibility(View.VISIBLE);
        } else {
            mhodler.icon_member_view.setVisibility(View.GONE);
        }
        if (1 == listViewItem.getIsPromote()) {
            mhodler.icon_promotion_view.setVisibility(View.VISIBLE);
            mhodler.imagePromotion.setVisibility(View.VISIBLE);
        } else {
            mhodler.icon_promotion_view.setVisibility(View.GONE);
            mhodler.imagePromotion.setVisibility(View.GONE);
        }
        // These flags are strings compared with "1".equals, so a null value counts as off. The two
        // flags above are compared as ints.
        if ("1".equals(listViewItem.getIsGroupon())) {
            mhodler.icon_group_view.setVisibility(View.VISIBLE);
        } else {
            mhodler.icon_group_view.setVisibility(View.GONE);
        }
        if ("1".equals(listViewItem.getIsSale())) {
            mhodler.icon_sale_view.setVisibility(View.VISIBLE);
        } else {
            mhodler.icon_sale_view.setVisibility(View.GONE);
        }
        if ("1".equals(listViewItem.getIsRebates())) {
            mhodler.icon_return_view.setVisibility(View.VISIBLE);
        } else {
            mhodler.icon_return_view.setVisibility(View.GONE);
        }
        if ("1".equals(listViewItem.getIsRate())) {
            mhodler.icon_coupon_view.setVisibility(View.VISIBLE);
        } else {
            mhodler.icon_coupon_view.setVisibility(View.GONE);
        }
        if ("1".equals(listViewItem.getIsFullcut())) {
            mhodler.icon_full_view.setVisibility(View.VISIBLE);
        } else {
            mhodler.icon_full_view.setVisibility(View.GONE);
        }
        if ("1".equals(listViewItem.getIsFullgive())) {
            mhodler.icon_fullgive_view.setVisibility(View.VISIBLE);
        } else {
            mhodler.icon_fullgive_view.setVisibility(View.GONE);
        }
        if ("1".equals(listViewItem.getIsBean())) {
            mhodler.icon_bean_view.setVisibility(View.VISIBLE);
        } else {
            mhodler.icon_bean_view.setVisibility(View.GONE);
        }
        if ("1".equals(listViewItem.getIsBigCustomer())) {
            mhodler.icon_big_customer_view.setVisibility(View.VISIBLE);
        } else {
            mhodler.icon_big_customer_view.setVisibility(View.GONE);
        }
        // getImage throws on a null image path. A path without .jpg or .png becomes "" and is
        // passed on as is.
        BitmapHelp.display(mContext, getImage(listViewItem.getImage()), mhodler.imageView);
        return convertView;
    }

    /**
     * The "!400400" suffix is inserted before the extension, e.g. "p/a.jpg" becomes
     * "p/a!400400.jpg". split takes a regex, so the dot is escaped. The result is "" with
     * neither extension, png wins if both appear, and a null image throws.
     */
    private String getImage(String image) {
        String image_qiniu = "";
        if (image.contains(".jpg")) {
            image_qiniu = image.split("\\.jpg")[0] + "!400400.jpg";
        }
        if (image.contains(".png")) {
            image_qiniu = image.split("\\.png")[0] + "!400400.png";
        }
        return image_qiniu;
    }

    /**
     * This caches each row's views so getView does not search the layout again on reuse.
     */
    class ShopGoodListViewHolder {
        ImageView imageView;
        TextView titleView;
        TextView modelView;
        ImageView imagePromotion;
        TextView NoView;
        TextView priceView;
        TextView salePriceView;
        TextView stockView;
        ImageView icon_promotion_view;
        ImageView icon_member_view;
        ImageView icon_group_view;
        ImageView icon_sale_view;
        ImageView icon_return_view;
        ImageView icon_coupon_view;
        ImageView icon_full_view;
        ImageView icon_fullgive_view;
        ImageView icon_bean_view;
        ImageButton add_cart_button;
        ImageView icon_big_customer_view;
    }

}

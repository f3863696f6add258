/*
 * Supplies list rows through BaseAdapter, one per Combination. Each row shows the package name,
 * one inflated sub-row per CombinationGoodsItem (image, prices, order number, model and quantity),
 * then the package price and saved amount exactly as stored in the model. Unlike
 * CombinationFixedListAdapter, nothing here edits a Combination, and the only actions are two
 * click paths. Tapping a sub-row opens GoodsDetailActivity for that item, and the cart button
 * passes the whole package id to the hosting GoodsCombinationActivity.
 */
package net.bravitec.extend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;

import net.bravitec.activity.GoodsCombinationActivity;
import net.bravitec.activity.GoodsDetailActivity;
import net.bravitec.activity.R;
import net.bravitec.model.Combination;
import net.bravitec.model.CombinationGoodsItem;

public class CombinationListAdapter extends BaseAdapter {
    /**
     * Held by reference, so getCount and getView read the caller's list as it stands, and edits to
     * it appear after notifyDataSetChanged.
     */
    private ArrayList<Combination> arrayList;
    private Context mContext;
    private LayoutInflater mInflater;

    public CombinationListAdapter(Context context, ArrayList<Combination> lists) {
        mContext = context;
        arrayList = lists;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Combination c = arrayList.get(position);
        // Always inflates a new row rather than reusing convertView, so bodyLayout is empty before
        // the loop adds this package's sub-rows. A recycled view would still hold the previous
        // package's children.
        convertView = mInflater.inflate(R.layout.item_combination, null);

        ((TextView)convertView.findViewById(R.id.title_text)).setText(c.getPackageName());
        LinearLayout bodyLayout = (LinearLayout)convertView.findViewById(R.id.body_goods_layout);
        int goodsListSize = c.getGoodsLists().size();
        View bodyView;
        for (int i=0; i< goodsListSize; i++) {
            final CombinationGoodsItem cgi = c.getGoodsLists().get(i);
            bodyView = mInflater.inflate(R.layout.item_combination_goods, null);

            //图片
            final ImageView mImg = (ImageView)bodyView.findViewById(R.id.img_goods);
            if (mImg!=null) {
                // Each sub-row gets its own BitmapUtils. A non-null loaded bitmap replaces the
                // layout's background placeholder, while a failed load keeps whatever the inflated
                // layout shows.
                BitmapUtils bitmapUtils = new BitmapUtils(mContext);
                String imgUrl = getImage(cgi.getImage());
                bitmapUtils.display(mImg, imgUrl, new BitmapLoadCallBack<ImageView>() {
                    @Override
                    public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig
                            bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                        if (bitmap!=null) {
                            mImg.setBackground(null);
                            mImg.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

                    }
                });
            }
            //标题
            ((TextView)bodyView.findViewById(R.id.title_goods)).setText(cgi.getGoodsName());
            //售价
            ((TextView)bodyView.findViewById(R.id.price_sale_goods)).setText(mContext.getResources()
                                                                                  .getString(R.string.goods_price,
                                                                                             cgi.getSalePrice()));
            //原价
            TextView tvMarketPrice = (TextView)bodyView.findViewById(R.id.market_price_goods);
            tvMarketPrice.setText("原价:"+cgi.getMarketPrice());
            // Adds strike-through while keeping the paint's existing flags.
            tvMarketPrice.getPaint().setFlags(tvMarketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            //订货号
            ((TextView)bodyView.findViewById(R.id.No_goods)).setText("订货号:"+cgi.getBuyNo());
            //型号
            ((TextView)bodyView.findViewById(R.id.model_goods)).setText("型号:"+cgi.getModel());
            //数量
            ((TextView)bodyView.findViewById(R.id.market_goods_num)).setText("x"+cgi.getNum());

            //查看商品详情
            bodyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // GoodsDetailActivity receives the item id under the "sellerGoodsId" key.
                    bundle.putString("sellerGoodsId", cgi.getId());
                    Intent intent = new Intent();
                    intent.setClass(mContext, GoodsDetailActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });

            // Sub-rows stack inside bodyLayout in list order. The package price and savings texts
            // that follow are filled straight from c through the goods_price string, with no
            // arithmetic.
            bodyLayout.addView(bodyView);
        }

        //套餐价格
        ((TextView)convertView.findViewById(R.id.package_price_text)).setText("套餐价:"+mContext.getResources()
                                                                                               .getString(R.string
                                                                                                                 .goods_price,
                                                                                                          c
                                                                                                                  .getPackagePrice()));
        //节省
        ((TextView)convertView.findViewById(R.id.cut_down_price_text)).setText("节省:"+mContext.getResources()
                                                                                             .getString(R.string
                                                                                                               .goods_price,
                                                                                                        c.getCutDownPrice
                                                                                                                ()));
        //加入购物车
        ((TextView)convertView.findViewById(R.id.join_cart_text)).setOnClickListener(new View.OnClickListener() {
            // The whole package is added by its id, so no per-item selection applies. mContext
            // must be a GoodsCombinationActivity, or the cast throws ClassCastException.
            @Override
            public void onClick(View view) {
                ((GoodsCombinationActivity)mContext).joinCart(c.getPackageId());
            }
        });

        return convertView;
    }

    /**
     * Cuts the name at the first ".jpg" or ".png" and appends "!400400" plus that extension, so
     * "p/a.png" becomes "p/a!400400.png". The png check runs last and wins when both appear, a
     * name with neither yields "", and a null img throws NullPointerException.
     */
    private String getImage(String img) {
        String str = "";
        if (img.contains(".jpg")) {
            str = img.split("\\.jpg", 0)[0]+"!400400.jpg";
        }

        if (img.contains(".png")) {
            str = img.split("\\.png", 0)[0]+"!400400.png";
        }
        return str;
    }
}

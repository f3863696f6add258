/*
 * Renders GoodsListItem rows for a hot-goods list with a lighter layout: title, model, order
 * number and the raw sale price string, all unformatted. Rows are reused through a tagged view
 * holder. Each view is null-checked, so the layout may omit any of them. The image is loaded with
 * an xUtils BitmapUtils created on each bind, from a resized URL built by getImage in the same way
 * as ShopGoodsListAdapter.
 */
package net.bravitec.extend.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.bravitec.activity.R;
import net.bravitec.extend.ImageLoadingListener;
import net.bravitec.model.GoodsListItem;

public class ShopHotGoodsAdapter extends BaseAdapter {

    private List<Object> mList;
    private Context mContext;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mDisplayImageOptions;
    private ImageLoadingListener mImageLoadingListener;

    public ShopHotGoodsAdapter(List<Object> list, Context context, ImageLoader imageloader) {
        mList = list;
        mContext = context;
        mImageLoader = imageloader;
        // Universal Image Loader options that show the default goods image while loading, for an
        // empty URI and on failure, and that cache in memory.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.defaul_goods_image)
                .showImageForEmptyUri(R.drawable.defaul_goods_image)
                .showImageOnFail(R.drawable.defaul_goods_image)
                .cacheInMemory(true)
                .build();
        mImageLoadingListener = new ImageLoadingListener();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder _view = null;
        if (convertView == null) {
            _view = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_shop_hot_item, null, false);
            _view.imageView = (ImageView) convertView
                    .findViewById(R.id.img_goods);
            _view.titleView = (TextView) convertView
                    .findViewById(R.id.title_goods);
            _view.modelView = (TextView) convertView
                    .findViewById(R.id.model_goods);
            _view.priceView = (TextView) convertView
                    .findViewById(R.id.price_sale_goods);
            _view.NoView = (TextView) convertView
                    .findViewById(R.id.No_goods);
            convertView.setTag(_view);
        } else {
            _view = (ViewHolder) convertView.getTag();
        }
        // With a null list getView binds nothing and returns the bare row.
        if (mList != null) {
            GoodsListItem listViewItem = (GoodsListItem) mList.get(position);
            if (_view.titleView != null) {
                _view.titleView.setText(listViewItem.getTitle());
            }
            if (_view.modelView != null) {
                _view.modelView.setText(listViewItem.getModel());
            }
            if (_view.NoView != null) {
                _view.NoView.setText(listViewItem.getBuyNo());
            }
            if (_view.priceView != null) {
                // Unlike ShopGoodsListAdapter, the sale price is shown exactly as stored, without
                // formatting or a currency sign.
                _view.priceView.setText(listViewItem.getSalePrice());
            }
            if (_view.imageView != null) {
                // Any loading error is printed and the row shows the default goods image.
                try {
                    // A new BitmapUtils is built for every bound row.
                    BitmapUtils bitmapUtils = new BitmapUtils(mContext);
                    bitmapUtils.display(_view.imageView,
                            getImage(listViewItem.getImage()));
                } catch (Exception e) {
                    e.printStackTrace();
                    _view.imageView.setImageResource(R.drawable.defaul_goods_image);
                }
            }
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
        TextView titleView;
        TextView modelView;
        TextView NoView;
        TextView priceView;
    }

    /**
     * Inserts "!400400" before the extension, e.g. "p/a.png" becomes "p/a!400400.png". If both
     * extensions appear, png wins. If neither appears, the result is "". A null image throws, and
     * the catch in getView handles it.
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

}

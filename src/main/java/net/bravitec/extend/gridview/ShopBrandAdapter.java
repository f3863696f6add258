/*
 * A BaseAdapter over the caller's list, held by reference. Each cell inflates
 * gridview_search_brand and loads the brand's image through BitmapHelp; recycled cells are reused.
 */
package net.bravitec.extend.gridview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.bravitec.activity.R;
import net.bravitec.model.Brand;
import net.bravitec.util.BitmapHelp;

/**
 * Grid of the shop page's brand logos. Items are Brand objects.
 */
public class ShopBrandAdapter extends BaseAdapter {

    private List<Object> mList;
    private Context mContext;

    public ShopBrandAdapter(List<Object> list, Context context, ImageLoader imageLoader) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled cell is reused as is; only the image is reset below.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_search_brand, null);
        }
        ImageView logo = (ImageView) convertView.findViewById(R.id.img_logo);
        // Every item must be a Brand, or this cast throws.
        BitmapHelp.display(mContext, ((Brand) mList.get(position)).getBrandImage(), logo);
        return convertView;
    }
}

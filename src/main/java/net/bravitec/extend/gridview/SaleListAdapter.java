/*
 * Shows GoodsListItem rows in a list, and can show the last position as a shared FooterView. The
 * footer is built once, on the first request, at the display width. Its clicks are passed to the
 * listener set through setOnFooterViewClickListener. Data rows are inflated once and reused
 * through a ViewHolder in the view tag. Their fields are filled from the item, and the image URL
 * is rewritten to a sized variant before loading through BitmapHelp. The constructor also stores
 * an ImageLoader and builds display options and a loading listener for it.
 */
package net.bravitec.extend.gridview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.bravitec.activity.R;
import net.bravitec.extend.ImageLoadingListener;
import net.bravitec.model.GoodsListItem;
import net.bravitec.util.BitmapHelp;

public class SaleListAdapter extends BaseAdapter {

	/**
	 * Kept by reference as passed in; a null list reports no rows.
	 */
	private ArrayList<GoodsListItem> mArrayList;
	private Context mContext;
	private FooterView footerView;
	/**
	 * When true, the item at the final position is replaced on screen by the footer.
	 */
	private boolean footerViewEnable = false;
	/**
	 * Read at click time; while null, footer clicks do nothing.
	 */
	private OnClickListener ml;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mDisplayImageOptions;
	private ImageLoadingListener mImageLoadingListener;

	public SaleListAdapter(ArrayList<GoodsListItem> list, Context context,
			ImageLoader imageLoader) {
		this.mArrayList = list;
		this.mContext = context;
		this.mImageLoader = imageLoader;
		// The default goods drawable is shown while loading, for an empty URI and on failure, and
		// images are cached in memory.
		this.mDisplayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defaul_goods_image)
				.showImageForEmptyUri(R.drawable.defaul_goods_image)
				.showImageOnFail(R.drawable.defaul_goods_image)
				.cacheInMemory(true).build();

		mImageLoadingListener = new ImageLoadingListener();
	}

	@Override
	public int getCount() {
		if (null == mArrayList) {
			return 0;
		}
		return mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		if (null == mArrayList) {
			return null;
		}
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	private int getDisplayWidth(Activity activity) {
		// Full display width in pixels; the caller casts the context to Activity for this.
		return activity.getWindowManager().getDefaultDisplay().getWidth();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With 5 items and the footer enabled, positions 0 to 3 are goods rows and position 4 is
		// the footer.
		if (footerViewEnable && position == mArrayList.size() - 1) {// 需要显示footerView并且是最后一项则认为这一项是footerView
			// Built on the first footer request and reused afterwards.
			if (null == footerView) {
				footerView = new FooterView(parent.getContext());
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						getDisplayWidth((Activity) mContext),
						AbsListView.LayoutParams.WRAP_CONTENT);
				footerView.setLayoutParams(lp);
				footerView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (null != ml) {
							ml.onClick(v);
						}
					}
				});
			}
			// Status 1 is applied every time the footer is returned.
			setFooterViewStatus(1);
			return footerView;
		} else {
			ViewHolder holder = null;
			// A recycled footer has no ViewHolder tag, so a new row is inflated in its place.
			if (convertView == null || convertView != null
					&& convertView == footerView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.gridview_sale, null, false);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.img_goods);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.title_goods);
				holder.rateView = (TextView) convertView
						.findViewById(R.id.rate_goods);
				holder.modelView = (TextView) convertView
						.findViewById(R.id.model_goods);
				holder.salepriceView = (TextView) convertView
						.findViewById(R.id.saleprice_goods);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Each view is null-checked, so a layout that lacks one of these ids still binds the
			// rest.
			if (mArrayList != null && (!mArrayList.isEmpty())) {
				GoodsListItem gli = mArrayList.get(position);

				if (null != holder.titleView) {
					holder.titleView.setText(gli.getTitle());
				}
				if (null != holder.rateView) {
					holder.rateView.setText(gli.getRate());
				}
				if (null != holder.modelView) {
					holder.modelView.setText(gli.getModel());
				}
				if (null != holder.salepriceView) {
					holder.salepriceView.setText(gli.getSalePrice());
				}

				if (null != holder.imageView) {
					// The rewritten URL is passed on; it is an empty string when the URL ends in
					// neither ".jpg" nor ".png".
					BitmapHelp.display(mContext, getImage(gli.getImage()),
							holder.imageView);
				}
			}
			return convertView;
		}
	}

	/**
	 * 获取图片路径
	 */
	private String getImage(String url) {
		String image = "";
		// Keeps the text before the first escaped ".jpg" or ".png" and appends the suffix:
		// "p/q.jpg" becomes "p/q!400400.jpg". If both extensions appear, the ".png" result wins.
		if (url.contains(".jpg")) {
			image = url.split("\\.jpg")[0] + "!400400.jpg";
		}
		if (url.contains(".png")) {
			image = url.split("\\.png")[0] + "!400400.png";
		}
		return image;
	}

	/**
	 * 设置是否启用footerview
	 */
	public void setFootreViewEnable(boolean footerViewEnable) {
		// Read on the next getView, so the list must be refreshed to see the change.
		this.footerViewEnable = footerViewEnable;
	}

	/**
	 * 获取adapter中的footerView view
	 */
	public FooterView getFooterView() {
		return footerView;
	}

	/**
	 * 设置加载底部状态
	 */
	public void setFooterViewStatus(final int status) {
		// Does nothing before the footer has been created by getView.
		if (null != footerView) {
			footerView.setStatus(status);
		}
	}

	/**
	 * 是否启用底部加载样式
	 */
	public boolean isFooterViewEnable() {
		return footerViewEnable;
	}

	public void setOnFooterViewClickListener(final OnClickListener ml) {
		this.ml = ml;
	}

	private class ViewHolder {
		ImageView imageView;
		TextView titleView;
		TextView rateView;
		TextView modelView;
		TextView salepriceView;
	}
}

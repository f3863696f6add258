/*
 * Shows a list of GroupDetailListItem rows, and can show the last position as a shared FooterView
 * instead of a data row. The footer is built once, on the first request. It is sized to the
 * display width and passes its clicks to the listener stored by setOnFooterViewClickListener. That
 * field is read at click time, so the listener can be set before or after the footer exists. Data
 * rows are inflated once and then reused through a ViewHolder kept in the view tag. The
 * add-to-cart button calls back into the context, which must be a GroupDetailActivity.
 */
package net.bravitec.extend.gridview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.bravitec.activity.GroupDetailActivity;
import net.bravitec.activity.R;
import net.bravitec.model.GroupDetailListItem;
import net.bravitec.util.BitmapHelp;

public class GroupDetailListAdapter extends BaseAdapter {

	/**
	 * Held by reference as passed in, so the caller's later edits to this list show on the next
	 * bind.
	 */
	private ArrayList<GroupDetailListItem> mArrayList;
	private Context mContext;
	private FooterView footerView;
	/**
	 * When true, the final position is drawn as the footer, so the item stored there is never
	 * shown as a data row.
	 */
	private boolean footerViewEnable = false;
	/**
	 * Footer click target; while null, footer clicks do nothing.
	 */
	private OnClickListener ml;

	public GroupDetailListAdapter(Context context,
			ArrayList<GroupDetailListItem> list) {
		this.mArrayList = list;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list never asks for a view.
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
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	private int getDisplayWidth(Activity activity) {
		// Screen width in pixels, so the footer spans the full row; the context must be an
		// Activity for the caller's cast to succeed.
		return activity.getWindowManager().getDefaultDisplay().getWidth();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// For example, with 10 items and the footer enabled, positions 0 to 8 are data rows and
		// position 9 returns the footer.
		if (footerViewEnable && position == mArrayList.size() - 1) {// 需要显示footerView并且是最后一项则认为这一项是footerView
			// Created only once and returned on every later footer request, so its layout params
			// and listener are set a single time.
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
			// The footer's status is reset to 1 each time it is handed out.
			setFooterViewStatus(1);
			return footerView;
		} else {
			ViewHolder holder = null;
			// A recycled footer carries no ViewHolder tag, so it is replaced by a fresh inflation
			// instead of being cast.
			if (convertView == null || convertView != null
					&& convertView == footerView) {
				holder = new ViewHolder();
				// Inflated without a parent, so the layout's root params are not applied from the
				// list.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.group_detail_list, null, false);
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
				holder.add_cart_button = (ImageButton) convertView
						.findViewById(R.id.add_cart_button);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (mArrayList != null && (!mArrayList.isEmpty())) {
				final GroupDetailListItem gdli = mArrayList.get(position);

				if (null != holder.titleView) {
					holder.titleView.setText(gdli.getTitle());
				}
				if (null != holder.modelView) {
					// The order number is shown after a fixed label.
					holder.modelView.setText("订货号："+gdli.getBuyNo());
				}
				// The pattern keeps at least one integer digit and two decimals: 8 shows as "8.00"
				// and 0.5 as "0.50".
				DecimalFormat df = new DecimalFormat("######0.00");
				if (null != holder.salepriceView) {
					Double price = gdli.getPrice();
					holder.salepriceView.setText("￥ " + df.format(price));
					// The strike flag is OR-ed onto the current paint flags, so the other flags
					// stay set.
					holder.salepriceView.getPaint().setFlags(
							holder.salepriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				}

				if (null != holder.imageView) {
					// String.replace changes every ".jpg" in the URL: "a/b.jpg" becomes
					// "a/b!400400.jpg".
					BitmapHelp.display(mContext,
							(gdli.getBannerImage()).replace(".jpg", "!400400.jpg"),
							holder.imageView);
				}
				if (null != holder.add_cart_button) {
					// The button shows only when the sink status is 1 and the activity status is
					// 3. Both branches set visibility and the listener, so a recycled row never
					// keeps the previous item's button.
					if (1 == gdli.getActivitySinkStatus()
							&& 3 == gdli.getActivityStatus()) {
						holder.add_cart_button.setVisibility(View.VISIBLE);
						holder.add_cart_button
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										((GroupDetailActivity) mContext).setNumDialog(gdli);
									}
								});
					} else {
						holder.add_cart_button.setVisibility(View.GONE);
						holder.add_cart_button.setOnClickListener(null);
					}
				}
			}
			return convertView;
		}
	}

	/**
	 * 获取图片路径
	 */
	private String getImage(String url) {
		// Returns an empty string when neither extension is present; a ".png" match is checked
		// last, so its result wins.
		String image = "";
		if (url.contains(".jpg")) {
			image = url.split(".jpg")[0] + "!400400.jpg";
		}
		if (url.contains(".png")) {
			image = url.split(".png")[0] + "!400400.png";
		}
		return image;
	}

	/**
	 * 设置是否启用footerview
	 */
	public void setFootreViewEnable(boolean footerViewEnable) {
		// Takes effect on the next getView, so the caller must refresh the list afterwards.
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
		// Does nothing until the first footer request has created the footer.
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
		ImageButton add_cart_button;
	}
}

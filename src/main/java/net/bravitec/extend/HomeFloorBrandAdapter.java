/*
 * Backs a home-screen grid of brand logos, capped at ten cells, whose height follows the screen
 * width. setData copies a new list into the adapter's own list and refreshes the grid. A tap
 * checks login and account review status before opening the shop list filtered by that brand. The
 * context must be an Activity for the screen size, and it must be a MainActivity for the login
 * prompt.
 */
package net.bravitec.extend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.bravitec.activity.AuthResultActivity;
import net.bravitec.activity.MainActivity;
import net.bravitec.activity.R;
import net.bravitec.activity.ShopListActivity;
import net.bravitec.model.Brands;
import net.bravitec.util.BitmapHelp;
import net.bravitec.util.UserInfoManager;

public class HomeFloorBrandAdapter extends BaseAdapter {

	private List<Brands> mData = new ArrayList<Brands>();

	private Context context;

	public HomeFloorBrandAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * A null list is ignored and the old entries stay. Otherwise the entries are copied, so later
	 * changes to the caller's list do not reach the grid until setData is called again.
	 */
	public void setData(List<Brands> data) {
		if (data != null && mData != null) {
			mData.clear();
			mData.addAll(data);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// 最多显示10个品牌
		if (mData.size() > 10) {
			// Thirteen brands, for example, still give ten cells; entries past the tenth are never
			// shown.
			return 10;
		} else {
			return mData.size();
		}
	}

	@Override
	public Brands getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BrandViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.home_floor_brand_grid_layout, null);
			holder = new BrandViewHolder();
			holder.brandImg = (ImageView) convertView.findViewById(R.id.home_floor_brand_img);
			holder.item = convertView.findViewById(R.id.home_floor_brand_view);
			convertView.setTag(holder);
		} else {
			holder = (BrandViewHolder) convertView.getTag();
		}

		// Cell height is seventy percent of the screen width spread over five columns, in integer
		// pixels. A 1080 px wide screen gives 1080*7/10 = 756, then 756/5 = 151.
		Display display = ((Activity) context).getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		LayoutParams lp = holder.brandImg.getLayoutParams();
		lp.height = (dm.widthPixels * 7 / 10) / 5;
		holder.brandImg.setLayoutParams(lp);

		// An entry without a brand id gets a blank image and no listener, which clears whatever a
		// recycled cell showed before.
		if (getItem(position).getBrandId() != null) {
			BitmapHelp.display(context, getItem(position).getLogo(), holder.brandImg);
			holder.item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {

					if (!UserInfoManager.getUserInfoManager().isLogin()) {
						((MainActivity) context).gotoLogin();
						return;
					}

					// Check statuses "0", "3" and "2" all open the review result screen instead of
					// the shop list. Any other value, including null, falls through.
					if ("0".equals(UserInfoManager.getUserInfoManager().getCheckStatus())) {
						Intent intent = new Intent(context, AuthResultActivity.class);
						context.startActivity(intent);
						return;
					}
					if ("3".equals(UserInfoManager.getUserInfoManager().getCheckStatus())) {
						Intent intent = new Intent(context, AuthResultActivity.class);
						context.startActivity(intent);
						return;
					}
					if ("2".equals(UserInfoManager.getUserInfoManager().getCheckStatus())) {
						Intent intent = new Intent(context, AuthResultActivity.class);
						context.startActivity(intent);
						return;
					}

					// Opens the shop list filtered by brand, passing the brand name and an empty
					// category id.
					Intent intent = new Intent();
					intent.setClass(context, ShopListActivity.class);
					intent.putExtra("brandId", getItem(position).getBrandId());
					intent.putExtra("name", getItem(position).getBrandName());
					intent.putExtra("categoryId", "");
					context.startActivity(intent);
				}
			});
		} else {
			holder.brandImg.setImageDrawable(null);
			holder.item.setOnClickListener(null);
		}
		return convertView;
	}

	class BrandViewHolder {
		View item;
		ImageView brandImg;
	}
}

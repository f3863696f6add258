/*
 * Backs a home-screen grid of category names, at most eight cells, each as tall as one eighth of
 * the screen width. setData replaces the adapter's own copy of the entries and refreshes the grid.
 * A tap first requires login, and check statuses "0", "2" and "3" divert to the review result
 * screen. Otherwise the tap opens the shop list filtered by that category. The context must be an
 * Activity, and it must be a MainActivity for the login prompt.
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.bravitec.activity.AuthResultActivity;
import net.bravitec.activity.MainActivity;
import net.bravitec.activity.R;
import net.bravitec.activity.ShopListActivity;
import net.bravitec.model.HomeCategoryEntity;
import net.bravitec.util.UserInfoManager;

public class HomeFloorCategoryAdapter extends BaseAdapter {

	private List<HomeCategoryEntity> mData = new ArrayList<HomeCategoryEntity>();

	private Context context;

	public HomeFloorCategoryAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * A null list leaves the current entries in place; otherwise the entries are copied, so the
	 * caller's list is not shared.
	 */
	public void setData(List<HomeCategoryEntity> data) {
		if (data != null && mData != null) {
			mData.clear();
			mData.addAll(data);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// 最多显示8个分类
		int count = 0;
		// Five entries give five cells and twelve entries give eight; entries past the eighth are
		// never shown.
		if (mData.size() <= 8) {
			count = mData.size();
		} else {
			count = 8;
		}
		return count;
	}

	@Override
	public HomeCategoryEntity getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CategoryViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.home_floor_category_grid_layout, null);
			holder = new CategoryViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.home_floor_category_txt);
			holder.item = convertView.findViewById(R.id.home_floor_category_view);
			convertView.setTag(holder);
		} else {
			holder = (CategoryViewHolder) convertView.getTag();
		}

		Display display = ((Activity) context).getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		LayoutParams lp = holder.name.getLayoutParams();
		// Integer division drops the remainder, e.g. a 1080 px wide screen gives 135 px and a 1078
		// px screen gives 134 px.
		lp.height = (dm.widthPixels / 8);
		holder.name.setLayoutParams(lp);

		// An entry without a category id shows empty text and gets no listener, clearing a
		// recycled cell's previous name and tap.
		if (getItem(position).getCategoryId() != null) {
			holder.name.setText(getItem(position).getName());
			holder.item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {

					// A logged-out user is sent to the login screen through MainActivity, and
					// nothing else happens.
					if (!UserInfoManager.getUserInfoManager().isLogin()) {
						((MainActivity) context).gotoLogin();
						return;
					}

					// A null check status matches none of these comparisons, so it falls through
					// to the shop list.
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

					// Opens the shop list filtered by category, passing the category name and an
					// empty brand id.
					Intent intent = new Intent();
					intent.setClass(context, ShopListActivity.class);
					intent.putExtra("categoryId", getItem(position).getCategoryId());
					intent.putExtra("brandId", "");
					intent.putExtra("name", getItem(position).getName());
					context.startActivity(intent);
				}
			});
		} else {
			holder.name.setText("");
			holder.item.setOnClickListener(null);
		}
		return convertView;
	}

	/**
	 * Holds the cell's clickable container and its name label, looked up once at inflation and
	 * stored in the tag.
	 */
	class CategoryViewHolder {
		View item;
		TextView name;
	}
}

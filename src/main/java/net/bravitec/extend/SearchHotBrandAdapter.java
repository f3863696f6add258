/*
 * Feeds a grid of hot brand logos, showing at most the first eight brands. Each brand gets a
 * freshly inflated gridview_search_brand cell, and BitmapHelp loads its image from the brand's
 * logo address.
 */
package net.bravitec.extend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import net.bravitec.activity.R;
import net.bravitec.fragment.SearchFragment;
import net.bravitec.model.HotBrand;
import net.bravitec.util.BitmapHelp;

public class SearchHotBrandAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<HotBrand> arrayList;
	private LayoutInflater mInflater;
	private SearchFragment fragment;

	public SearchHotBrandAdapter(Context context,
			ArrayList<HotBrand> arrayList, SearchFragment fragment) {
		this.mContext = context;
		this.arrayList = arrayList;
		this.mInflater = LayoutInflater.from(this.mContext);
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		// The count is capped so the grid never asks for a position past 7: 12 brands show 8 cells
		// and 5 brands show 5. getItem still indexes the full list.
		if (arrayList.size() > 8) {
			return 8;
		}
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {

		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HotBrand item = arrayList.get(position);

		// convertView is ignored and a new cell is inflated for every call, so no state carries
		// over between brands.
		convertView = mInflater.inflate(R.layout.gridview_search_brand, null);

		ImageView logo = (ImageView) convertView.findViewById(R.id.img_logo);
		
		// The logo address is passed as it is, without the size suffix used for order images.
		BitmapHelp.display(mContext, item.getLogo(), logo);

		
		return convertView;
	}

	private String getImage(String imgUrl) {
		String strPicUrl = "";

		if (imgUrl.contains(".jpg")) {
			strPicUrl = imgUrl.split(".jpg")[0];
			strPicUrl = strPicUrl + "!400400.jpg";
		}
		if (imgUrl.contains(".png")) {
			strPicUrl = imgUrl.split(".png")[0];
			strPicUrl = strPicUrl + "!400400.png";
		}

		return strPicUrl;
	}

}

/*
 * Feeds a list view with FenleiThree items, one row for each element of the list given to the
 * constructor, and each row shows only the item's name. The adapter keeps the caller's list itself
 * rather than a copy, so changes to that list show up once the owning view refreshes.
 */
package net.bravitec.extend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.bravitec.activity.R;
import net.bravitec.fragment.FenleiRightFragment;
import net.bravitec.model.FenleiThree;

public class FenleiRightListAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater mInflater;

	private ArrayList<FenleiThree> arrayList;

	private FenleiRightFragment fragment;

	public FenleiRightListAdapter(Context mContext,
			ArrayList<FenleiThree> arrayList, FenleiRightFragment fragment) {
		super();
		this.mContext = mContext;
		this.arrayList = arrayList;
		mInflater = LayoutInflater.from(mContext);
		this.fragment = fragment;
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
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FenleiThree fl = arrayList.get(position);

		// A new row is inflated on every call, so convertView is never reused and no holder is
		// kept; with a null parent the layout's root layout attributes are not applied at
		// inflation.
		convertView = mInflater.inflate(R.layout.fenlei_right_item_item, null);

		TextView name_text = (TextView) convertView
				.findViewById(R.id.name_text);
		name_text.setText(fl.getName());

		return convertView;
	}

	private String getImage(String url) {
		String iamgestr = "";
		if (url.contains(".jpg")) {
			iamgestr = url.split(".jpg")[0] + "!400400.jpg";
		}
		if (url.contains(".png")) {
			iamgestr = url.split(".png")[0] + "!400400.png";
		}
		return iamgestr;
	}
}

/*
 * Shows search-history keywords as a plain list, one text row for each string in the list given to
 * the constructor. The list is held by reference, so edits to it appear after the owner refreshes
 * the view.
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

public class HistoryKeywordListAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater mInflater;

	private ArrayList<String> arrayList;

	public HistoryKeywordListAdapter(Context mContext, ArrayList<String> arrayList) {
		super();
		this.mContext = mContext;
		this.arrayList = arrayList;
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
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		String keyword = arrayList.get(position);

		// Every call inflates a new row instead of reusing convertView; only the keyword text is
		// set on it.
		convertView = mInflater.inflate(R.layout.item_keyword, null);

		TextView keyword_text = (TextView) convertView
				.findViewById(R.id.keyword_text);
		keyword_text.setText(keyword);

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

/*
 * Shows sale categories as rows of name and count, inflating a fresh item_sale_category row on
 * every getView call and colouring the text red for a selected category.
 */
package net.bravitec.extend;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.bravitec.activity.R;
import net.bravitec.model.SaleCategory;

public class SaleCategoryListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<SaleCategory> arrayList;
	private LayoutInflater mInflater;

	public SaleCategoryListAdapter(Context context,
			ArrayList<SaleCategory> arrayList) {
		this.mContext = context;
		this.arrayList = arrayList;
		this.mInflater = LayoutInflater.from(this.mContext);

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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		SaleCategory item =arrayList.get(position);		
		// A new row is inflated on each call and convertView is not reused, so a row never
		// inherits the red colour of an earlier category.
		convertView = mInflater.inflate(R.layout.item_sale_category,null);		
		
		TextView nameText=(TextView)convertView.findViewById(R.id.name_text);	
		// The label is the name followed by the count in parentheses, so a category Shoes with
		// count 3 reads Shoes(3).
		nameText.setText(item.getName()+"("+item.getCount()+")");
		if(item.isSelect()){
			nameText.setTextColor(Color.RED);
		}
		
		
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

/*
 * Binds score records to rows of the item_score_list layout, reusing recycled rows through a
 * holder kept in the view tag. Each row shows a title, time, type and score. Its choose button's
 * visibility follows one adapter-wide flag, and its background follows the item's own selected
 * state. Callers change the flag with setChooseBtnVisible and then refresh the list, because the
 * flag is only read while rows are bound.
 */
package net.bravitec.extend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.bravitec.activity.R;
import net.bravitec.model.ScoreItem;

public class ScoreListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ScoreItem> arrayList;
	private LayoutInflater mInflater;
	private boolean isChooseBtnVisible;

	public ScoreListAdapter(Context context, ArrayList<ScoreItem> arrayList) {
		this.mContext = context;
		this.arrayList = arrayList;
		this.mInflater = LayoutInflater.from(this.mContext);
	}

	/**
	 * 设置选择按钮是否可见
	 * 
	 * @param isChooseBtnVisible
	 */
	public void setChooseBtnVisible(boolean isChooseBtnVisible) {
		// Read only in getView, so rows already on screen keep their old button visibility until
		// they are bound again.
		this.isChooseBtnVisible = isChooseBtnVisible;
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

		ScoreViewHolder holder = null;
		if (convertView == null) {
			holder = new ScoreViewHolder();
			convertView = mInflater.inflate(R.layout.item_score_list, null);
			holder.score_title = (TextView) convertView
					.findViewById(R.id.score_title);
			holder.score_time_text = (TextView) convertView
					.findViewById(R.id.score_time_text);
			holder.score_type_text = (TextView) convertView
					.findViewById(R.id.score_type_text);
			holder.score_text = (TextView) convertView
					.findViewById(R.id.score_text);
			holder.chooseBtn = (ImageView) convertView.findViewById(R.id.score_choose_button);
			convertView.setTag(holder);
		} else {
			holder = (ScoreViewHolder) convertView.getTag();
		}

		ScoreItem item = arrayList.get(position);
		// The title falls back to the remark when the name is null or is the literal text null.
		if((item.getName()!=null) & !"null".equals(item.getName())){
			holder.score_title.setText(item.getName());
		}else{
			holder.score_title.setText(item.getRemark());
		}
		
		holder.score_time_text.setText(item.getCreateTime());
	    holder.score_type_text.setText(item.getType());
		// The empty-string prefix turns the score into text whatever its type before it is shown.
		holder.score_text.setText(""+item.getScore());
		// Both visibility and background are set on every bind because a recycled row keeps
		// whatever the previous item left on it.
		if(isChooseBtnVisible){
			holder.chooseBtn.setVisibility(View.VISIBLE);
		}else{
			holder.chooseBtn.setVisibility(View.GONE);
		}
		if(item.isSelected())
		{
			holder.chooseBtn.setBackgroundResource(R.drawable.cart_choose);
		}else
		{
			holder.chooseBtn.setBackgroundResource(R.drawable.cart_no_choose);
		}

		return convertView;
	}

	class ScoreViewHolder {
		
		TextView score_title;
		TextView score_time_text;
		TextView score_type_text;
		TextView score_text;
		ImageView chooseBtn;
	};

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

/*
 * Lists advantage options as selection buttons for SearchSelectionFragment and makes them a single
 * toggle filter. The fragment holds one chosen flag and one advantage code. A tap stores this
 * row's code or clears it, flips the flag and reloads. Rows are drawn as chosen by comparing their
 * code with the stored one.
 */
package net.bravitec.extend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import net.bravitec.activity.R;
import net.bravitec.fragment.SearchSelectionFragment;
import net.bravitec.model.Advantage;

public class SearchSelectionRightListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Advantage> arrayList;
	private LayoutInflater mInflater;
	private SearchSelectionFragment fragment;

	public SearchSelectionRightListAdapter(Context context,
			ArrayList<Advantage> arrayList, SearchSelectionFragment fragment) {
		this.mContext = context;
		this.arrayList = arrayList;
		this.mInflater = LayoutInflater.from(this.mContext);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Advantage advantage = arrayList.get(position);

		// A new row is inflated per call, so unchosen rows keep the layout's default look without
		// being reset.
		View itemView = mInflater.inflate(R.layout.selection_right_item_item,
				null);

		Button button = (Button) itemView.findViewById(R.id.selection_button);
		button.setText(advantage.getName());
		// While an advantage is chosen, only the row with the stored code looks chosen.
		if (fragment.isChooseAdvantage() && advantage.getCode().equals(fragment.getAdvantage())) {
			RelativeLayout chooseLayout = (RelativeLayout) itemView
					.findViewById(R.id.choose_layout);
			chooseLayout.setVisibility(View.VISIBLE);
			button.setBackgroundResource(R.drawable.content_bg_selection_un_choose);
			button.setTextColor(mContext.getResources().getColor(
					R.color.color_red_fenlei));
		}
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag decides, not the row: with nothing chosen, any tap stores that row's
				// code. With something chosen, a tap on any row, including a different one, clears
				// the code to the empty string rather than switching to that row.
				if (!fragment.isChooseAdvantage()) {
					fragment.setAdvantage(advantage.getCode());
				} else {
					fragment.setAdvantage("");
				}

				// The flag flips after the code is written, and loadData then sees both.
				fragment.setIsChooseAdvantage(!fragment.isChooseAdvantage());
				fragment.loadData();
			}
		});

		return itemView;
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

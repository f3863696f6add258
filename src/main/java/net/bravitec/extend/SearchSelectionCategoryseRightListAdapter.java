/*
 * Lists categories as selection buttons for SearchSelectionFragment and toggles the fragment's
 * category filter on tap. Choosing stores the tapped category id. Unchoosing restores the category
 * id passed in at construction and clears the attribute selection, and in either case the fragment
 * then reloads.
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
import net.bravitec.model.Categorys;

public class SearchSelectionCategoryseRightListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Categorys> arrayList;
	private LayoutInflater mInflater;
	private SearchSelectionFragment fragment;
	private int count = 0;
	/**
	 * The category id restored when a chosen category is tapped again, instead of clearing the id
	 * to empty.
	 */
	private String oldCategoryId;

	public SearchSelectionCategoryseRightListAdapter(Context context,
			ArrayList<Categorys> arrayList, SearchSelectionFragment fragment,
			String oldCategoryId) {
		this.mContext = context;
		this.arrayList = arrayList;
		this.mInflater = LayoutInflater.from(this.mContext);
		this.fragment = fragment;
		this.count = arrayList.size();
		this.oldCategoryId = oldCategoryId;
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

		final Categorys item = arrayList.get(position);

		// Every call inflates a new row, so the chosen styling below is only ever applied and
		// never needs undoing.
		View itemView = mInflater.inflate(R.layout.selection_right_item_item,
				null);

		Button button = (Button) itemView.findViewById(R.id.selection_button);
		button.setText(item.getCategoryName());
		// The chosen look follows the fragment flag alone, so all rows show it while any category
		// is chosen.
		if (fragment.isChooseCategory()) {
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
				// The branch reads the flag before it is flipped below. If nothing is chosen, it
				// stores this category's id. If a category is chosen, it restores oldCategoryId
				// and empties both the attr string and the fragment's chosen attribute list.
				if (!fragment.isChooseCategory()) {
					fragment.setCategoryId(item.getCategoryId());
				} else {
					fragment.setCategoryId(oldCategoryId);
					fragment.setAttr("");
					fragment.getChooseAttrList().clear();
				}
				fragment.setIsChooseCategory(!fragment.isChooseCategory());
				// The reload happens only after the id, the attributes and the flag are all
				// updated.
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

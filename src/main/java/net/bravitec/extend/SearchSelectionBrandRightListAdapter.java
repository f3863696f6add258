/*
 * Lists brands as selection buttons for SearchSelectionFragment and drives the fragment's brand
 * filter from taps. The fragment owns the shared state: whether a brand is chosen, the brand id,
 * and a flag that blocks changes. Each click reads and updates that state and then calls loadData.
 * The last row also reports its measured height to the fragment, together with the grid, layout,
 * text and arrow views handed in at construction.
 */
package net.bravitec.extend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.bravitec.activity.R;
import net.bravitec.extend.gridview.NoScrollGridView;
import net.bravitec.fragment.SearchSelectionFragment;
import net.bravitec.model.Brands;
import net.bravitec.util.LogApi;

public class SearchSelectionBrandRightListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Brands> arrayList;
	private LayoutInflater mInflater;
	private SearchSelectionFragment fragment;
	/**
	 * These views are not touched by the adapter itself; they are only handed on to
	 * fragment.knowHeight.
	 */
	private NoScrollGridView gridview_brand_list;
	private LinearLayout linearLayout;
	private LinearLayout size_layout;
	private TextView size_text;
	private ImageView arrow_image;

	public SearchSelectionBrandRightListAdapter(Context context,
			ArrayList<Brands> arrayList, SearchSelectionFragment fragment,
			NoScrollGridView gridview_brand_list, LinearLayout linearLayout,
			LinearLayout size_layout, TextView size_text, ImageView arrow_image) {
		this.mContext = context;
		this.arrayList = arrayList;
		this.mInflater = LayoutInflater.from(this.mContext);
		this.fragment = fragment;
		this.gridview_brand_list = gridview_brand_list;
		this.linearLayout = linearLayout;
		this.size_layout = size_layout;
		this.size_text = size_text;
		this.arrow_image = arrow_image;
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

		final Brands item = arrayList.get(position);

		View itemView = mInflater.inflate(R.layout.selection_right_item_item,
				null);

		final View view = itemView;

		Button button = (Button) itemView.findViewById(R.id.selection_button);

		button.setText(item.getBrandName());

		// Only the last row registers a listener. A row's height is known only after layout, hence
		// the global layout listener rather than reading getHeight here.
		if (position == arrayList.size() - 1) {
			ViewTreeObserver vto = view.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// The listener removes itself on its first call, so later layout passes do not
					// call knowHeight again for this view.
					view.getViewTreeObserver().removeGlobalOnLayoutListener(
							this);
					fragment.knowHeight(view.getHeight(),
							gridview_brand_list, linearLayout, size_layout,
							size_text, arrow_image);
				}
			});
		}

		// The choice is one flag on the fragment, not a per-row check, so while a brand is chosen
		// each row gets the chosen look: choose_layout shown, the un_choose background and red
		// text.
		if (fragment.isChooseBrand()) {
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
				// While the fragment reports the brand as fixed, taps are logged and ignored, with
				// no state change and no reload.
				if (fragment.isBrandNotChange()) {
					LogApi.DebugLog("test", "isBrandNotChange");
					return;
				}
				// The id is set before the flag flips because this branch reads the old flag: a
				// first tap stores this brand's id, and a second tap clears it to the empty
				// string.
				if (!fragment.isChooseBrand()) {
					fragment.setBrandId(item.getBrandId());
				} else {
					fragment.setBrandId("");
				}

				fragment.setIsChooseBrand(!fragment.isChooseBrand());

				// loadData runs last so it sees both the new brand id and the new flag.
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

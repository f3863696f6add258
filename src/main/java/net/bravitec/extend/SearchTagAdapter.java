/*
 * Shows attribute values as tag buttons for a FlowTagLayout and lets each be chosen or unchosen on
 * its own through SearchSelectionFragment's list of chosen attribute value ids. Each bind checks
 * that list to style the button, and each tap adds or removes the id and reloads. The last tag
 * reports its height to the fragment once after layout, along with the flow layout, scroll view
 * and the size, text and arrow views passed in at construction.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.hhl.library.FlowTagLayout;

import java.util.ArrayList;

import net.bravitec.activity.R;
import net.bravitec.fragment.SearchSelectionFragment;
import net.bravitec.model.AttrItem;

public class SearchTagAdapter<T> extends BaseAdapter {

	private final Context mContext;
	/**
	 * Held by reference, so getCount and getView follow later changes the caller makes to this
	 * list.
	 */
	private ArrayList<AttrItem> mDataList;
	private SearchSelectionFragment fragment;
	private FlowTagLayout mSizeFlowTagLayout;
	private ScrollView body_layout;
	private TextView size_text;
	private LinearLayout size_layout;
	private ImageView arrow_image;

	public SearchTagAdapter(Context context, ArrayList<AttrItem> dataList,
			SearchSelectionFragment fragment,
			FlowTagLayout mSizeFlowTagLayout, ScrollView body_layout, LinearLayout size_layout, TextView size_text, ImageView arrow_image) {
		this.mContext = context;
		this.mDataList = dataList;
		this.fragment = fragment;
		this.mSizeFlowTagLayout = mSizeFlowTagLayout;
		this.body_layout = body_layout;
		this.size_text = size_text;
		this.size_layout = size_layout;
		this.arrow_image = arrow_image;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AttrItem ai = mDataList.get(position);
		final View view = LayoutInflater.from(mContext).inflate(R.layout.tag_item,
				null);
		Button button = (Button) view.findViewById(R.id.selection_button);
		button.setText(ai.getAttrValue());
		// Only the last tag registers a listener, since its height exists only after layout. The
		// listener removes itself on its first call, so knowHeight runs once per inflated view.
		if (position == mDataList.size() - 1) {
			ViewTreeObserver vto = view.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					view.getViewTreeObserver().removeGlobalOnLayoutListener(
							this);
					fragment.knowHeight(view.getHeight(),
							mSizeFlowTagLayout, body_layout, size_layout, size_text, arrow_image);
				}
			});
		}
		// Styling is per value: a tag looks chosen exactly when its own id is in the fragment's
		// list, so several tags can be chosen at once.
		if (fragment.isInList(ai.getAttrValueId())) {
			RelativeLayout chooseLayout = (RelativeLayout) view
					.findViewById(R.id.choose_layout);
			chooseLayout.setVisibility(View.VISIBLE);
			button.setBackgroundResource(R.drawable.content_bg_selection_un_choose);
			button.setTextColor(mContext.getResources().getColor(
					R.color.color_red_fenlei));
		}
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping toggles membership of this value's id: with ids 3 and 5 chosen, tapping
				// 5 leaves only 3. The reload follows in either case.
				if (!fragment.isInList(ai.getAttrValueId())) {
					fragment.setInList(ai.getAttrValueId());
				} else {
					fragment.removeFromList(ai.getAttrValueId());
				}

				fragment.loadData();
			}
		});

		return view;
	}

}

/*
 * Shows attribute values as tag buttons inside a FlowTagLayout. SelectionFragment holds the set of
 * chosen value ids. A tag is drawn as chosen when its id is in that set, and a tap adds or removes
 * the id and then reloads. Once the last tag is laid out, its measured height goes to
 * fragment.knowHeight together with the layout, scroll view and header views passed to the
 * constructor.
 */
package net.bravitec.extend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import net.bravitec.fragment.SelectionFragment;
import net.bravitec.model.AttrItem;

public class TagAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private ArrayList<AttrItem> mDataList;
    /**
     * Holds only what setItemHeight stores; getView never reads it.
     */
    private int ItemHeight;
    /**
     * The constructor stores its mColorFlowTagLayout argument here, and the field is passed on
     * unchanged to knowHeight.
     */
    private FlowTagLayout mSizeFlowTagLayout;
    private ScrollView body_layout;
    private LinearLayout size_layout;
    private TextView size_text;
    private ImageView arrow_image;
    private SelectionFragment fragment;

    public TagAdapter(Context context, ArrayList<AttrItem> data, SelectionFragment fragment, FlowTagLayout mColorFlowTagLayout, ScrollView body_layout,
                      LinearLayout size_layout, TextView size_text, ImageView arrow_image) {
        mContext = context;
        this.mDataList = data;
        this.fragment = fragment;
        this.mSizeFlowTagLayout = mColorFlowTagLayout;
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
        // Unlike the selection adapters, the item id is the row position.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        final AttrItem ai = mDataList.get(position);
        final View view2 = LayoutInflater.from(mContext).inflate(R.layout.tag_item, null);


        final Button mButton = (Button) view2.findViewById(R.id.selection_button);
        mButton.setText(ai.getAttrValue());
        // Only the last position registers a listener, so the height is reported at most once per
        // inflation of that row.
        if (position == mDataList.size() -1) {
            // once the last tag is laid out, report its height to the fragment
            view2.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // A global layout listener fires on every layout pass. Removing it
                            // first keeps knowHeight from running again on later passes.
                            view2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            // The height is read inside the callback because a view's height is 0
                            // until it has been laid out.
                            fragment.knowHeight(view2.getHeight(), mSizeFlowTagLayout, body_layout, size_layout, size_text, arrow_image);
                        }
                    });
        }

        // Membership is decided by the fragment; rows that are not chosen keep the tag_item
        // layout's defaults.
        if (fragment.isInList(ai.getAttrValueId())) {
            final RelativeLayout chooseRe = (RelativeLayout) view2.findViewById(R.id.choose_layout);
            chooseRe.setVisibility(View.VISIBLE);
            mButton.setBackgroundResource(R.drawable.content_bg_selection_un_choose);
            mButton.setTextColor(mContext.getResources().getColor(R.color.color_red_fenlei));
        }

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same membership test chooses between adding and removing, so repeated taps
                // toggle a value in and out.
                if (!fragment.isInList(ai.getAttrValueId())) {
                    fragment.setInList(ai.getAttrValueId());
                } else {
                    fragment.removeFromList(ai.getAttrValueId());
                }
                // Reloads after the list change so the tags are redrawn with the new selection.
                fragment.loadData();
            }
        });

         return view2;
    }

    public int getItemHeight() {
        return ItemHeight;
    }

    public void setItemHeight(int height) {
        ItemHeight = height;
    }


}

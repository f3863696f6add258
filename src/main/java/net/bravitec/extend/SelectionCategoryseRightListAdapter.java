/*
 * Shows a category list as buttons and lets a tap pick or drop a category in the shared
 * SelectionFragment. The fragment's category id decides which row is drawn as chosen. That row's
 * Categorys is flagged with setSelect(true), and its click handler reads the flag. A tap on an
 * unflagged row stores that row's id. A tap on a flagged row restores the id given at construction
 * and clears the fragment's attribute filters. Both branches then call fragment.loadData().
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
import net.bravitec.fragment.SelectionFragment;
import net.bravitec.model.Categorys;
import net.bravitec.util.StringUtil;

public class SelectionCategoryseRightListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Categorys> arrayList;
    private LayoutInflater mInflater;
    private SelectionFragment fragment;
    /**
     * Category id to fall back to when the chosen category is tapped again; it is fixed for the
     * adapter's lifetime.
     */
    private String oldCategoryId;

    public SelectionCategoryseRightListAdapter(Context mContext, ArrayList<Categorys> arrayList, SelectionFragment fragment, String oldCategoryId) {
        this.mContext = mContext;
        this.arrayList = arrayList;
        mInflater = LayoutInflater.from(mContext);
        this.fragment = fragment;
        this.oldCategoryId = oldCategoryId;
    }

    public int getCount() {
        return arrayList.size();
    }

    public Object getItem(int position) {
        return arrayList.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so callers cannot tell rows apart by item id.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final Categorys category = arrayList.get(position);
        // A fresh row is inflated on every call and convertView is ignored, so each row starts
        // from the layout's defaults before the branch below styles it.
        View view = mInflater.inflate(R.layout.selection_right_item_item, null);
        Button mButton = (Button) view.findViewById(R.id.selection_button);
        mButton.setText(category.getCategoryName());

        RelativeLayout chooseRe = (RelativeLayout) view.findViewById(R.id.choose_layout);

        // The equals check runs only after StringUtil.valid accepts the fragment's id. The else
        // branch resets visibility, background and colour explicitly.
        if (StringUtil.valid(fragment.getCategoryId()) && fragment.getCategoryId().equals(category.getCategoryId())) {
            category.setSelect(true);
            chooseRe.setVisibility(View.VISIBLE);
            mButton.setBackgroundResource(R.drawable.content_bg_selection_un_choose);
            mButton.setTextColor(mContext.getResources().getColor(R.color.color_red_fenlei));
        } else {
            chooseRe.setVisibility(View.GONE);
            mButton.setBackgroundResource(R.drawable.content_bg_selection_un);
            mButton.setTextColor(mContext.getResources().getColor(R.color.color_fenlei_right_text_grey));
        }
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read when the tap happens, not when the row was built, so it
                // reflects any setSelect call made since then.
                if (!category.isSelect()) {
                    fragment.setCategoryId(category.getCategoryId());
                } else {
                    // Going back to the original category also empties the attribute string and
                    // the chosen-attribute list.
                    fragment.setCategoryId(oldCategoryId);
                    fragment.setAttr("");
                    fragment.getChooseAttrList().clear();
                }
                // Both branches end in a reload, so the list is rebuilt from the fragment's new
                // state.
                fragment.loadData();
            }
        });

        return view;
    }

    /**
     * Example: "a/b.jpg" splits on the regex ".jpg" to "a/b" and becomes "a/b!400400.jpg". If the
     * url matches both patterns, the .png branch runs last and wins. If it matches neither, the
     * result is "".
     */
    private String getImage(String url) {
        String end = "";
        if (url.contains(".jpg")) {
            end = url.split(".jpg")[0] + "!400400.jpg";
        }
        if (url.contains(".png")) {
            end = url.split(".png")[0] + "!400400.png";
        }
        return end;
    }
}

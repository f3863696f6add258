/*
 * Shows attribute values in a selection list as one button per entry, with each entry's value as
 * the button text.
 */
package net.bravitec.extend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.ArrayList;

import net.bravitec.activity.R;
import net.bravitec.fragment.SelectionFragment;
import net.bravitec.model.AttrItem;

public class SelectionAttrRightListAdapter extends BaseAdapter {

    //定义Context
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<AttrItem> arrayList;
    private SelectionFragment fragment;

    public SelectionAttrRightListAdapter(final Context context, ArrayList<AttrItem> arrayList, SelectionFragment fragment) {
        mContext = context;
        this.arrayList = arrayList;
        mInflater = LayoutInflater.from(this.mContext);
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

    /**
     * Every row reports id 0, so item ids do not tell entries apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflates a new row on every call instead of reusing convertView, so no state carries over
     * between entries. The button text is the only thing set, and no click handler is attached
     * here.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AttrItem attrItem = arrayList.get(position);
        View itemView;
        itemView = mInflater.inflate(R.layout.selection_right_item_item, null);
        Button button = (Button) itemView.findViewById(R.id.selection_button);
        button.setText(attrItem.getAttrValue());
        return itemView;
    }

    private String getImage(String imgUrl) {
        String img = "";
        if (imgUrl.contains(".jpg")) {
            img = imgUrl.split(".jpg")[0]
                    + "!400400.jpg";
        }

        if (imgUrl.contains(".png")) {
            img = imgUrl.split(".png")[0]
                    + "!400400.png";
        }
        return img;
    }

}

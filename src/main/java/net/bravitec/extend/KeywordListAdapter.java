/*
 * Shows search keywords as plain text rows, one item_keyword row per Keyword with its name in
 * keyword_text. The list is held by reference, and each getView call inflates a new row whatever
 * convertView holds.
 */
package net.bravitec.extend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.bravitec.activity.R;
import net.bravitec.model.Keyword;

public class KeywordListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<Keyword> arrayList;

    public KeywordListAdapter(Context mContext, ArrayList<Keyword> arrayList){
        this.mContext = mContext;
        this.arrayList = arrayList;
        this.mInflater = LayoutInflater.from(mContext);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The recycled convertView is discarded, and a fresh row is inflated with no parent on
        // each call.
        convertView = mInflater.inflate(R.layout.item_keyword, null);
        Keyword keyword = arrayList.get(position);
        TextView keyword_text = (TextView) convertView.findViewById(R.id.keyword_text);
        keyword_text.setText(keyword.getName());
        return convertView;
    }

    /**
     * Uses the same suffix rewrite as HomeRecommendGoodsAdapter, so "x.png" gives "x!400400.png"
     * and a source with neither extension gives "".
     */
    private String getImage(String imgSrc) {
        String imgSrcArr = "";
        if (imgSrc.contains(".jpg"))
            imgSrcArr = imgSrc.split(".jpg")[0] + "!400400.jpg";
        if (imgSrc.contains(".png"))
            imgSrcArr = imgSrc.split(".png")[0] + "!400400.png";
        return imgSrcArr;
    }
}

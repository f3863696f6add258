/*
 * Shows advantages as buttons that act as a single toggle stored in SelectionFragment. The
 * fragment holds a chosen flag and the chosen advantage code. When nothing is chosen, a tap stores
 * the tapped row's code. When something is chosen, a tap on any row clears the code. Either tap
 * then flips the flag and reloads through fragment.loadData().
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
import net.bravitec.model.Advantage;

public class SelectionRightListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Advantage> arrayList;
    private LayoutInflater mInflater;
    private SelectionFragment fragment;

    public SelectionRightListAdapter(Context mContext, ArrayList<Advantage> arrayList, SelectionFragment fragment) {
        this.mContext = mContext;
        this.arrayList = arrayList;
        mInflater = LayoutInflater.from(mContext);
        this.fragment = fragment;
    }

    public int getCount() {
        return arrayList.size();
    }

    public Object getItem(int position) {
        return arrayList.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final Advantage advantage = arrayList.get(position);
        // A new row is inflated each time and there is no else branch. Rows that are not chosen
        // therefore keep the layout's default look.
        View view = mInflater.inflate(R.layout.selection_right_item_item, null);
        Button mButton = (Button) view.findViewById(R.id.selection_button);
        mButton.setText(advantage.getName());
        // While an advantage is chosen, only the row with the stored code is drawn as chosen.
        if (fragment.isChooseAdvantage() && advantage.getCode().equals(fragment.getAdvantage())) {
            final RelativeLayout chooseRe = (RelativeLayout) view.findViewById(R.id.choose_layout);
            chooseRe.setVisibility(View.VISIBLE);
            mButton.setBackgroundResource(R.drawable.content_bg_selection_un_choose);
            mButton.setTextColor(mContext.getResources().getColor(R.color.color_red_fenlei));
        }
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fragment.isChooseAdvantage()) {
                    fragment.setAdvantage(advantage.getCode());
                } else {
                    fragment.setAdvantage("");
                }
                // The flag is flipped after the branch above has read its old value. Flipping it
                // first would invert which branch runs.
                fragment.setIsChooseAdvantage(!fragment.isChooseAdvantage());
                // The reload redraws the list, so the chosen marker moves to match the new code.
                fragment.loadData();
            }
        });

        return view;
    }

    /**
     * Example: "x.png" gives "x!400400.png". A url with neither pattern gives "".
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

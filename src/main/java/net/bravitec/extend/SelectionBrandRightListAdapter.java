/*
 * Shows brands as one button per entry and lets a tap toggle brand filtering on the owning
 * fragment. The last row, once laid out, reports its height to the fragment together with the grid
 * and layout views given to the constructor, which this class only passes along. Selection state
 * lives on the fragment. Each row reads isChooseBrand to pick its look, and a tap updates the
 * brand id, flips the flag and asks the fragment to reload.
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
import android.widget.TextView;

import java.util.ArrayList;

import net.bravitec.activity.R;
import net.bravitec.extend.gridview.NoScrollGridView;
import net.bravitec.fragment.SelectionFragment;
import net.bravitec.model.Brands;
import net.bravitec.util.LogApi;

public class SelectionBrandRightListAdapter extends BaseAdapter {

    //定义Context
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<Brands> arrayList;
    private SelectionFragment fragment;
    /**
     * Held only to be forwarded, with the views below, to fragment.knowHeight.
     */
    private NoScrollGridView gridview_brand_list;
    private LinearLayout linearLayout;
    private LinearLayout size_layout;
    private TextView size_text;
    private ImageView arrow_image;

    public SelectionBrandRightListAdapter(final Context context, ArrayList<Brands> arrayList, SelectionFragment fragment,NoScrollGridView gridview_brand_list,final LinearLayout linearLayout,final LinearLayout size_layout,final TextView size_text,final ImageView arrow_image) {
        mContext = context;
        this.arrayList = arrayList;
        mInflater = LayoutInflater.from(this.mContext);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Brands brands = arrayList.get(position);
        final View itemView;

        itemView = mInflater.inflate(R.layout.selection_right_item_item, null);
        final Button button = (Button) itemView.findViewById(R.id.selection_button);
        button.setText(brands.getBrandName());

        // The height is known only after layout, so the last row waits for a global layout pass.
        // The listener removes itself first, so the fragment is told once per inflated last row
        // rather than on every later layout.
        if(position == arrayList.size()-1){
            itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    itemView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    fragment.knowHeight(itemView.getHeight(),gridview_brand_list,linearLayout,size_layout,size_text,arrow_image);

                }
            });
        }


        // When a brand is chosen, every row shows the chosen marker and colors. No reset branch is
        // needed because each row is freshly inflated.
        if(fragment.isChooseBrand()){
            ((RelativeLayout) itemView.findViewById(R.id.choose_layout)).setVisibility(View.VISIBLE);
            button.setBackgroundResource(R.drawable.content_bg_selection_un_choose);
            button.setTextColor(mContext.getResources().getColor(R.color.color_red_fenlei));
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps are ignored while the fragment reports that the brand must not change.
                if(fragment.isBrandNotChange()){
                    LogApi.DebugLog("test","isBrandNotChange");
                    return;
                }

                // The brand id is written before the flag flips, so this check reads the old
                // state. Choosing stores this brand's id, and a tap while chosen clears it to an
                // empty id. loadData then runs with the new id and flag.
                if(!fragment.isChooseBrand()){
                    fragment.setBrandId(brands.getBrandId());
                }else{
                    fragment.setBrandId("");
                }


                fragment.setIsChooseBrand(!fragment.isChooseBrand());
                fragment.loadData();
            }
        });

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

/*
 * A RecyclerView adapter that keeps its own copy of the brand list, drawing each brand's logo
 * through BitmapHelp into the home_brand_list_layout row. setData replaces the copy and redraws
 * everything. Each bind attaches a fresh click listener that reports the holder's current adapter
 * position.
 */
package net.bravitec.extend;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.bravitec.activity.R;
import net.bravitec.model.HomeFloorBrand;
import net.bravitec.util.BitmapHelp;

/**
 * Horizontal strip of a home floor's brand logos. A tap is passed to the listener with the
 * brand's position.
 */
public class HomeBrandRecyclerViewAdapter extends RecyclerView.Adapter<HomeBrandRecyclerViewAdapter.BrandViewHolder> {

    /**
     * This list is owned by the adapter, so later changes to the caller's list show only after
     * another setData.
     */
    private List<HomeFloorBrand> mDatas = new ArrayList<HomeFloorBrand>();
    private Context context;
    private OnItemClickListener onItemClickListener;

    public HomeBrandRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the brands into this adapter's own list and redraws.
     */
    public void setData(List<HomeFloorBrand> data) {
        // data must not be null, because addAll throws on null after the old items are already
        // cleared.
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public BrandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_brand_list_layout, parent, false);
        return new BrandViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BrandViewHolder holder, int position) {
        // The logo address comes from getLogo of the brand at this position.
        BitmapHelp.display(context, mDatas.get(position).getLogo(), holder.brandImg);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, taps are ignored.
                if (onItemClickListener != null) {
                    // getAdapterPosition reflects inserts and removals made after binding, where
                    // the bound position could be stale; it can be RecyclerView.NO_POSITION (-1)
                    // while the item is being removed.
                    onItemClickListener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    static class BrandViewHolder extends RecyclerView.ViewHolder {
        ImageView brandImg;

        BrandViewHolder(View v) {
            super(v);
            brandImg = (ImageView) v.findViewById(R.id.home_list_brand_img);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}

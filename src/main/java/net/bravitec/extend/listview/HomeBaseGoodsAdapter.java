/*
 * Shows the home page as a list of floors, each row holding a title, an optional banner ad, a grid
 * of goods and an optional horizontal strip of brands. getView inflates a row or reuses one, then
 * fills it from one HomePageFloorEntity. Each row's holder builds its own
 * HomeFloorGoodsGridAdapter and HomeBrandRecyclerViewAdapter once, and every later bind only
 * refills them. A tap on the banner opens CommonWebActivity with the ad's url and title. A tap on
 * a brand goes through jump, which checks login and check status before opening ShopListActivity.
 * The constructor keeps the caller's list itself, so later changes to that list are what getCount
 * and getView read.
 */
package net.bravitec.extend.listview;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.bravitec.activity.AuthResultActivity;
import net.bravitec.activity.CommonWebActivity;
import net.bravitec.activity.MainActivity;
import net.bravitec.activity.R;
import net.bravitec.activity.ShopListActivity;
import net.bravitec.extend.HomeBrandRecyclerViewAdapter;
import net.bravitec.model.HomeFloorAdver;
import net.bravitec.model.HomeFloorBrand;
import net.bravitec.model.HomePageFloorEntity;
import net.bravitec.myview.GridViewForScrollView;
import net.bravitec.util.BitmapHelp;
import net.bravitec.util.StringUtil;
import net.bravitec.util.UserInfoManager;

public class HomeBaseGoodsAdapter extends BaseAdapter {
    private List<HomePageFloorEntity> mDatas=new ArrayList<HomePageFloorEntity>();
    /**
     * Inflates rows and starts activities; when the user is not logged in, jump casts it to
     * MainActivity, so it must be one in that case.
     */
    private Context context;

    public HomeBaseGoodsAdapter(Context context, List<HomePageFloorEntity> mDatas){
        this.context=context;
        this.mDatas=mDatas;
    }
    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final HomeFloorViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.home_page_base_goods_layout, null);
            // The holder's constructor stores itself as the view's tag, which is what the reuse
            // branch below reads back.
            holder = new HomeFloorViewHolder(view);
        } else {
            holder = (HomeFloorViewHolder) view.getTag();
        }
        final HomePageFloorEntity homePageFloorEntity = mDatas.get(i);
        // Only the first floor hides its top divider: row 0 has no line, and rows 1 onward show
        // one. Both branches set visibility because a reused row may still carry the other state.
        if (i == 0) {
            holder.topDividerLine.setVisibility(View.GONE);
        } else {
            holder.topDividerLine.setVisibility(View.VISIBLE);
        }
        // A floor named "Shoes" is titled "- Shoes -".
        holder.floorTitle.setText("- " + homePageFloorEntity.getFloorName() + " -");
        // The banner shows only when the floor has at least one ad, the first ad's bottom status
        // is 1 and StringUtil.valid accepts its mobile image. Otherwise the image and its divider
        // are hidden, which also clears a banner left on a reused row.
        if (homePageFloorEntity.getHomeFloorAdvers() != null && homePageFloorEntity.getHomeFloorAdvers().size() > 0
                && homePageFloorEntity.getHomeFloorAdvers().get(0).getBottomStatus() == 1 && StringUtil.valid(homePageFloorEntity.getHomeFloorAdvers().get(0).getMobilImg(), true)) {
            holder.floorAdverImg.setVisibility(View.VISIBLE);
            holder.adverImgDivider.setVisibility(View.VISIBLE);
            BitmapHelp.display(context, homePageFloorEntity.getHomeFloorAdvers().get(0).getMobilImg(), holder.floorAdverImg);
            // The listener is replaced on every bind and captures this row's entity, so a reused
            // row never opens the previous floor's ad.
            holder.floorAdverImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CommonWebActivity.class);
                    intent.putExtra("url", homePageFloorEntity.getHomeFloorAdvers().get(0).getMobilUrl());
                    intent.putExtra("title", homePageFloorEntity.getHomeFloorAdvers().get(0).getMobilBrief());
                    context.startActivity(intent);
                }
            });
        } else {
            holder.floorAdverImg.setVisibility(View.GONE);
            holder.adverImgDivider.setVisibility(View.GONE);
        }

        // The goods grid is refilled on each bind through HomeFloorGoodsGridAdapter.setData, which
        // clears and copies the list. When the list is null it leaves the grid as it was.
        holder.homeFloorGoodsGridAdapter.setData(homePageFloorEntity.getHomeFloorGoods());
        // An empty or null brand list only hides the strip, and the brand adapter keeps its old
        // data.
        if (homePageFloorEntity.getHomeFloorBrands() != null && homePageFloorEntity.getHomeFloorBrands().size() > 0) {
            holder.homeBrandRecyclerViewAdapter.setData(homePageFloorEntity.getHomeFloorBrands());
            holder.recyclerView.setVisibility(View.VISIBLE);
        } else {
            holder.recyclerView.setVisibility(View.GONE);
        }

        // position indexes this floor's brand list. The listener is set again on each bind so it
        // points at the current entity.
        holder.homeBrandRecyclerViewAdapter.setOnItemClickListener(new HomeBrandRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                jump("" + homePageFloorEntity.getHomeFloorBrands().get(position).getBrandId());
            }
        });

        return view;
    }

    /**
     * Exists once per inflated row view and owns that row's two child adapters, so the adapters
     * are not rebuilt when the view is recycled.
     */
    class HomeFloorViewHolder {
        TextView floorTitle;
        GridViewForScrollView floorGoodsGrid;
        ImageView floorAdverImg;
        RecyclerView recyclerView;
        View topDividerLine;
        HomeFloorGoodsGridAdapter homeFloorGoodsGridAdapter;
        HomeBrandRecyclerViewAdapter homeBrandRecyclerViewAdapter;

        View adverImgDivider;

        public HomeFloorViewHolder(View v) {
            floorTitle = (TextView) v.findViewById(R.id.home_base_good_title);
            floorGoodsGrid = (GridViewForScrollView) v.findViewById(R.id.home_base_good_grid);
            floorAdverImg = (ImageView) v.findViewById(R.id.home_base_good_adv);
            recyclerView = (RecyclerView) v.findViewById(R.id.my_recycler_view);

            topDividerLine = v.findViewById(R.id.home_base_divider_line);
            adverImgDivider = v.findViewById(R.id.home_base_good_adv_divider);

            homeFloorGoodsGridAdapter = new HomeFloorGoodsGridAdapter(context);
            floorGoodsGrid.setAdapter(homeFloorGoodsGridAdapter);

            homeBrandRecyclerViewAdapter = new HomeBrandRecyclerViewAdapter(context);
            // Lays the brand strip out as a single horizontal row.
            recyclerView.setLayoutManager(new LinearLayoutManager(HomeBaseGoodsAdapter.this.context, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(homeBrandRecyclerViewAdapter);

            v.setTag(this);
        }
    }

    /**
     * A user who is not logged in is sent to login. Check status "0", "3" or "2" opens
     * AuthResultActivity. Any other status, null included because the literal's equals returns
     * false, opens ShopListActivity with the brand id and an empty category id.
     */
    private void jump(String brandId) {
        if (!UserInfoManager.getUserInfoManager().isLogin()) {
            ((MainActivity) context).gotoLogin();
            return;
        }
        if ("0".equals(UserInfoManager.getUserInfoManager().getCheckStatus())) {
            Intent intent = new Intent(context, AuthResultActivity.class);
            context.startActivity(intent);
        } else if ("3".equals(UserInfoManager.getUserInfoManager().getCheckStatus())) {
            Intent intent = new Intent(context, AuthResultActivity.class);
            context.startActivity(intent);
        } else if ("2".equals(UserInfoManager.getUserInfoManager().getCheckStatus())) {
            Intent intent = new Intent(context, AuthResultActivity.class);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, ShopListActivity.class);
            intent.putExtra("brandId", brandId);
            intent.putExtra("categoryId", "");
            context.startActivity(intent);
        }
    }
}

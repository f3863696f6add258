/*
 * Lists brand logos, one image per row, loaded through BitmapHelp. Data comes either from the
 * two-argument constructor or from setData, which replaces the contents of the held list and
 * refreshes the view.
 */
package net.bravitec.extend.listview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.bravitec.activity.AuthResultActivity;
import net.bravitec.activity.MainActivity;
import net.bravitec.activity.R;
import net.bravitec.activity.ShopListActivity;
import net.bravitec.model.HomeFloorBrand;
import net.bravitec.util.BitmapHelp;
import net.bravitec.util.UserInfoManager;

public class HomeBrandAdapter extends BaseAdapter {
    /**
     * The default empty list gives the one-argument constructor a list that setData can clear and
     * fill.
     */
    private List<HomeFloorBrand> mDatas = new ArrayList<HomeFloorBrand>();
    private Context context;

    public HomeBrandAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list, so a later setData clears and refills that same list in place.
     */
    public HomeBrandAdapter(Context context, List<HomeFloorBrand> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    /**
     * Clears first and then copies, so a null argument throws from addAll after the list is
     * already empty.
     */
    public void setData(List<HomeFloorBrand> mDatas){
        this.mDatas.clear();
        this.mDatas.addAll(mDatas);
        notifyDataSetChanged();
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
        HomeBranViewHolder holder = null;
        // New rows are inflated and their image view is cached in a holder tag; reused rows only
        // read the tag back.
        if (view == null) {
            holder = new HomeBranViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.home_brand_list_layout, null);
            holder.brandImg = (ImageView) view.findViewById(R.id.home_list_brand_img);
            view.setTag(holder);
        } else {
            holder = (HomeBranViewHolder) view.getTag();
        }

        final HomeFloorBrand homeFloorBrand = mDatas.get(i);
        // The logo is loaded again on every bind, so a recycled row never keeps the previous
        // brand's image.
        BitmapHelp.display(context, homeFloorBrand.getLogo(), holder.brandImg);

        return view;
    }

    class HomeBranViewHolder {
        ImageView brandImg;
    }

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

/*
 * Fills a grid with a floor's goods, each cell showing a thumbnail, a name and a price. setData
 * replaces the held list and refreshes the grid. getImage turns the image address into its
 * thumbnail form. The price is shown only to logged-in users, and a tap on a cell routes by login
 * and check status, opening GoodsDetailActivity with the seller goods id when the user passes
 * both.
 */
package net.bravitec.extend.listview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.bravitec.activity.AuthResultActivity;
import net.bravitec.activity.GoodsDetailActivity;
import net.bravitec.activity.MainActivity;
import net.bravitec.activity.R;
import net.bravitec.model.HomeFloorGoodsEntity;
import net.bravitec.util.BitmapHelp;
import net.bravitec.util.UserInfoManager;

public class HomeFloorGoodsGridAdapter extends BaseAdapter {

    private List<HomeFloorGoodsEntity> mDatas=new ArrayList<HomeFloorGoodsEntity>();
    private Context context;

    public HomeFloorGoodsGridAdapter(Context context){
        this.context=context;
    }
    public HomeFloorGoodsGridAdapter(Context context,List<HomeFloorGoodsEntity> mDatas){
        this.context=context;
        this.mDatas=mDatas;
    }

    /**
     * A null argument returns early and leaves the current items shown. Otherwise the list is
     * cleared, copied and the grid redrawn.
     */
    public void setData(List<HomeFloorGoodsEntity> mDatas){
        if(mDatas==null ||this.mDatas==null){
            return;
        }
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
        HomeGridViewHolder holder=null;
        if(view==null){
            holder=new HomeGridViewHolder();
            view= LayoutInflater.from(context).inflate(R.layout.home_goods_grid_layout,null);
            holder.goodsImg=(ImageView)view.findViewById(R.id.home_goods_img);
            holder.goodsPrice=(TextView)view.findViewById(R.id.home_goods_price);
            holder.goodsName=(TextView)view.findViewById(R.id.home_goods_name);
            holder.item=(LinearLayout)view.findViewById(R.id.home_base_goods_item);
            view.setTag(holder);
        }else{
            holder = (HomeGridViewHolder) view.getTag();
        }

        final HomeFloorGoodsEntity homeFloorGoodsEntity=mDatas.get(i);
        BitmapHelp.display(context,getImage(homeFloorGoodsEntity.getImage()),holder.goodsImg);

        // At least one integer digit and exactly two decimals: 12.5 prints "12.50" and 0.456
        // prints "0.46". The result goes into the goods_price string resource.
        DecimalFormat df = new DecimalFormat("######0.00");
        if(UserInfoManager.getUserInfoManager().isLogin()){
            holder.goodsPrice.setText(context.getString(R.string.goods_price,df.format(homeFloorGoodsEntity.getSalePrice())));
        } else {
            // Logged-out users see a fixed placeholder instead of the price.
            holder.goodsPrice.setText("¥登录可见");
        }
        holder.goodsName.setText(homeFloorGoodsEntity.getGoodsName());
        // Replaced on every bind so the click uses this cell's entity.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same routing as elsewhere on the home page: no login opens login on the
                // MainActivity, status "0", "3" or "2" opens AuthResultActivity, and any other
                // status opens the goods detail.
                if(!UserInfoManager.getUserInfoManager().isLogin()){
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
                    Bundle bundle=new Bundle();
                    // The id is passed as a string under "sellerGoodsId".
                    bundle.putString("sellerGoodsId",""+homeFloorGoodsEntity.getSellerGoodsId());
                    Intent intent = new Intent();
                    intent.setClass(context, GoodsDetailActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }

    // Builds the 400x400 thumbnail address; other image types give an empty string.
    private String getImage(String image) {
        // image must be non-null, because contains is called on it directly.
        String im="";
        // split takes a regular expression, so the "." is escaped. Everything after the
        // first match is dropped: "img/p1.jpg?v=2" gives "img/p1!400400.jpg".
        if(image.contains(".jpg")){
            im=image.split("\\.jpg")[0] + "!400400.jpg";
        }
        // The ".png" check runs second, so an address holding both wins as png: "a.jpg.png" gives
        // "a.jpg!400400.png".
        if(image.contains(".png")){
            im=image.split("\\.png")[0] + "!400400.png";
        }
        return im;
    }

    /**
     * Caches one cell's views in the view's tag so a reused cell skips findViewById.
     */
    class HomeGridViewHolder{
        ImageView goodsImg;
        TextView goodsPrice,goodsName;
        LinearLayout item;
    }
}

/*
 * Fills the hot-goods grid from a list given once to the constructor. Each cell shows a thumbnail
 * built by getImage, a name and a price shown only to logged-in users. A tap routes by login and
 * check status and opens GoodsDetailActivity with the seller goods id when the user passes both.
 * There is no setData, so new items reach the grid only through changes to the caller's list.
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
import net.bravitec.model.HomeHotGoodsEntity;
import net.bravitec.util.BitmapHelp;
import net.bravitec.util.UserInfoManager;

public class HomeHotGoodsAdapter extends BaseAdapter {
    private List<HomeHotGoodsEntity> mDatas=new ArrayList<HomeHotGoodsEntity>();
    private Context context;

    /**
     * Keeps the caller's list itself; getCount and getView read it directly.
     */
    public HomeHotGoodsAdapter(Context context,List<HomeHotGoodsEntity> mDatas){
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
        HomeHotGoodsViewHolder holder=null;
        // A new cell is inflated and its four views are cached in a holder tag; a reused cell
        // reads the holder back.
        if(view==null){
            holder=new HomeHotGoodsViewHolder();
            view= LayoutInflater.from(context).inflate(R.layout.home_hot_goods_grid_layout,null);
            holder.goodsImg=(ImageView)view.findViewById(R.id.home_hot_goods_img);
            holder.goodsPrice=(TextView)view.findViewById(R.id.home_hot_goods_price);
            holder.goodsName=(TextView)view.findViewById(R.id.home_hot_goods_name);
            holder.item=(LinearLayout)view.findViewById(R.id.home_hot_goods_item);
            view.setTag(holder);
        }else{
            holder = (HomeHotGoodsViewHolder) view.getTag();
        }

        final HomeHotGoodsEntity homeHotGoodsEntity=mDatas.get(i);
        BitmapHelp.display(context,getImage(homeHotGoodsEntity.getImage()),holder.goodsImg);

        // 7 formats as "7.00" and 3.456 as "3.46" before going into the goods_price resource.
        DecimalFormat df = new DecimalFormat("######0.00");
        if(UserInfoManager.getUserInfoManager().isLogin()){
            holder.goodsPrice.setText(context.getString(R.string.goods_price,df.format(homeHotGoodsEntity.getSalePrice())));
        } else {
            // Logged-out users see a fixed placeholder where the price would be.
            holder.goodsPrice.setText("¥登录可见");
        }
        holder.goodsName.setText(homeHotGoodsEntity.getGoodsName());
        // The listener is set on each bind so a recycled cell opens the goods it now shows.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Not logged in opens login through the MainActivity. Status "0", "3" or "2" opens
                // AuthResultActivity, and anything else, null included, opens the detail page.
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
                    bundle.putString("sellerGoodsId",""+homeHotGoodsEntity.getSellerGoodsId());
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
        // A null image throws on contains. An address with neither extension yields "".
        String im="";
        // The pattern is a regex in which "." is escaped. "a/b.jpg" becomes
        // "a/b!400400.jpg".
        if(image.contains(".jpg")){
            im=image.split("\\.jpg")[0] + "!400400.jpg";
        }
        // Checked after ".jpg", so a png result replaces a jpg one: "x.jpg.png" gives
        // "x.jpg!400400.png".
        if(image.contains(".png")){
            im=image.split("\\.png")[0] + "!400400.png";
        }
        return im;
    }

    class HomeHotGoodsViewHolder{
        ImageView goodsImg;
        TextView goodsPrice,goodsName;
        LinearLayout item;
    }
}

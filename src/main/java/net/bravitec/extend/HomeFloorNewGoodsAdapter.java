/*
 * Fills one floor's goods grid with three kinds of cell, chosen by each item's layout type: a
 * goods card, a clickable image, or a nested brand grid. setData replaces the items,
 * getItemViewType maps the layout type to a cell type, and getView inflates or recycles the
 * matching layout through its holder. Sizes come from the screen width, which is read by casting
 * the context to Activity. Goods taps open a detail screen and image taps go through imgJump; both
 * first check login and check status. Brand cells pass their brands to a HomeFloorBrandAdapter
 * owned by the holder.
 */
package net.bravitec.extend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.bravitec.activity.AuthResultActivity;
import net.bravitec.activity.CommonWebActivity;
import net.bravitec.activity.GoodsDetailActivity;
import net.bravitec.activity.MainActivity;
import net.bravitec.activity.R;
import net.bravitec.activity.ShopListActivity;
import net.bravitec.model.Brands;
import net.bravitec.model.HomeFloorItemEntity;
import net.bravitec.myview.GridViewForScrollView;
import net.bravitec.util.BitmapHelp;
import net.bravitec.util.LogApi;
import net.bravitec.util.StringUtil;
import net.bravitec.util.UserInfoManager;

public class HomeFloorNewGoodsAdapter extends  BaseAdapter{

    private Context context;
    /**
     * Owned by this adapter and filled only by setData, which copies into it.
     */
    private List<HomeFloorItemEntity> mData  = new ArrayList<HomeFloorItemEntity>();

    /**
     * These are the cell type ids. They must stay within 0 to getViewTypeCount()-1, because the
     * list recycles views per type and getView switches on these same numbers.
     */
    public static final  int GOODS =0;
    public static final  int IMG =1;
    public static final  int BRAND =2;

    public HomeFloorNewGoodsAdapter(Context context ){
        this.context = context;
    }

    /**
     * Copies the given list into mData and redraws. A null list leaves the current items in place.
     */
    public void setData(List<HomeFloorItemEntity> list){
        if(null != list && null != mData){
            mData.clear();
            mData.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public HomeFloorItemEntity getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Layout type 1 maps to GOODS, 2 to IMG and 3 to BRAND. Any other value, such as 0, falls
        // back to the image cell.
        if(getItem(position).getLayoutType() ==1){
            return GOODS;
        }else if(getItem(position).getLayoutType() ==2){
            return IMG;
        }else if(getItem(position).getLayoutType() ==3){
            return BRAND;
        }
        return IMG;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final HomeFloorItemEntity homeFloorGoodsEntity = mData.get(position);

        // The display width drives every size below. The cast requires an Activity context.
        Display display = ((Activity)context).getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics metric = new DisplayMetrics();
        display.getMetrics(metric);
        switch (getItemViewType(position)) {
            case 0:
                GoodViewHolder gvh ;
                // convertView here came from a cell of the same type, so its tag is a
                // GoodViewHolder; the holder's constructor sets that tag.
                if (convertView == null){
                    View view = LayoutInflater.from(context).inflate(R.layout.home_floor_grid_layout,null);
                    convertView = view;
                    gvh = new GoodViewHolder(view);
                }else{
                    gvh = (GoodViewHolder) convertView.getTag();
                }

                // On a 1080-pixel screen the card is 1080*7/10 = 756 pixels tall and the image is
                // 360 by 360.
                ViewGroup.LayoutParams lp = gvh.item.getLayoutParams();
                lp.height = metric.widthPixels*7/10;
                gvh.item.setLayoutParams(lp);

                ViewGroup.LayoutParams lp1 = gvh.goodsImg.getLayoutParams();
                lp1.height = metric.widthPixels/3;
                lp1.width = metric.widthPixels/3;
                gvh.goodsImg.setLayoutParams(lp1);
                // getImage rewrites the path before loading. A path with neither .jpg nor .png
                // gives an empty string.
                BitmapHelp.display(context, getImage(homeFloorGoodsEntity.getImage()), gvh.goodsImg);

                // Formats with two fixed decimals and at least one integer digit: 5 gives "5.00"
                // and 0.5 gives "0.50".
                DecimalFormat formatter = new DecimalFormat("######0.00");
                // The sale price shows only for a logged-in user; otherwise a fixed placeholder
                // appears. Login is read at bind time, so a cell keeps this text until it is bound
                // again.
                if(UserInfoManager.getUserInfoManager().isLogin()){
                    gvh.goodsPrice.setText(context.getString(
                            R.string.goods_price, formatter.format(homeFloorGoodsEntity.getSalePrice())));
                }else{
                    gvh.goodsPrice.setText("¥登录可见");
                }
                gvh.goodsMarketPrice.setText(context.getString(
                        R.string.goods_price, formatter.format(homeFloorGoodsEntity.getMarketPrice())));
                // OR-ing the flag keeps the paint's other flags, and repeating it on a recycled
                // view changes nothing.
                gvh.goodsMarketPrice.getPaint().setFlags(gvh.goodsMarketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                gvh.goodsName.setText(homeFloorGoodsEntity.getGoodsName());

                // Uses the same checks as imgJump: login first, then check status "0", "2" or "3"
                // sends the user to AuthResultActivity. Only after that does the goods detail
                // screen open, with sellerGoodsId. The click uses the item captured when the cell
                // was bound.
                gvh.item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!UserInfoManager.getUserInfoManager().isLogin()){
                            ((MainActivity)context).gotoLogin();
                            return;
                        }
                        if("0".equals(UserInfoManager.getUserInfoManager().getCheckStatus())){
                            Intent intent = new Intent(context,AuthResultActivity.class);
                            context.startActivity(intent);
                            return;
                        }else if("3".equals(UserInfoManager.getUserInfoManager().getCheckStatus())){
                            Intent intent = new Intent(context,AuthResultActivity.class);
                            context.startActivity(intent);
                            return;
                        }else if("2".equals(UserInfoManager.getUserInfoManager().getCheckStatus())){
                            Intent intent = new Intent(context,AuthResultActivity.class);
                            context.startActivity(intent);
                            return;
                        }
                        Bundle mBundle = new Bundle();
                        mBundle.putString("sellerGoodsId", homeFloorGoodsEntity.getSellerGoodsId());
                        Intent intent = new Intent();
                        intent.setClass(context,
                                GoodsDetailActivity.class);
                        intent.putExtras(mBundle);
                        context.startActivity(intent);
                    }
                });

                break;
            case 1:
                ImgViewHolder ivh ;
                // The tag of a recycled image cell is the ImgViewHolder set in its constructor.
                if (convertView == null){
                    View view1 = LayoutInflater.from(context).inflate(R.layout.home_floor_img_layout, null);
                    convertView = view1;
                    ivh = new ImgViewHolder(view1);
                }else{
                    ivh = (ImgViewHolder) convertView.getTag();
                }
                //动态修改
                ViewGroup.LayoutParams lp3 = ivh.rightImg.getLayoutParams();
                // The image cell's height matches the goods card, 7/10 of the width (756 on a 1080
                // screen).
                lp3.height = metric.widthPixels*7/10;
                ivh.rightImg.setLayoutParams(lp3);
                BitmapHelp.display(context, homeFloorGoodsEntity.getRightImg(), ivh.rightImg);
                ivh.rightImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imgJump(homeFloorGoodsEntity.getRightUrl(),homeFloorGoodsEntity.getRightBrief());
                    }
                });

                break;
            case 2:
                BrandViewHolder bvh ;
                if (convertView == null){
                    View view2 = LayoutInflater.from(context).inflate(R.layout.home_floor_brand_layout, null);
                    convertView = view2;
                    bvh = new BrandViewHolder(view2);
                }else{
                    bvh = (BrandViewHolder) convertView.getTag();
                }

                //动态修改
                ViewGroup.LayoutParams lp2 = bvh.item.getLayoutParams();
                lp2.height = metric.widthPixels*7/10;
                bvh.item.setLayoutParams(lp2);

                // Ten or more brands hide the line under the brand grid. Fewer brands set its
                // width from the count: odd gives widthPixels/4 (270 on a 1080 screen), even gives
                // widthPixels/2 (540).
                if(getItem(position).getHomeFloorBrands().size()>=10){
                    bvh.bottomLine.setVisibility(View.GONE);
                }else{
                    ViewGroup.LayoutParams lp22 = bvh.bottomLine.getLayoutParams();
                    if(getItem(position).getHomeFloorBrands().size() %2 !=0){
                        lp22.width = metric.widthPixels/4;
                        bvh.bottomLine.setLayoutParams(lp22);
                    }else{
                        lp22.width = metric.widthPixels/2;
                        bvh.bottomLine.setLayoutParams(lp22);
                    }
                    bvh.bottomLine.setVisibility(View.VISIBLE);
                }

                //品牌少于10个且为奇数时补一个空内容的
                if(getItem(position).getHomeFloorBrands().size()<10 && getItem(position).getHomeFloorBrands().size()%2 !=0 ){
                    // A blank Brands with a null brandId is appended to a copy, so 7 brands become
                    // 8 and the item's own list stays unchanged.
                    Brands addCategory = new Brands();
                    addCategory.setBrandId(null);
                    List<Brands> list = new ArrayList<Brands>();
                    list.addAll(getItem(position).getHomeFloorBrands());
                    list.add(addCategory);
                    bvh.homeFloorBrandAdapter.setData(list);
                }else{
                    bvh.homeFloorBrandAdapter.setData(getItem(position).getHomeFloorBrands());
                }
                break;
        }
        return convertView;
    }

    /**
     * Caches the goods card's views and stores itself as the view's tag for recycling.
     */
    class GoodViewHolder {
        ImageView goodsImg;
        TextView goodsPrice;
        TextView goodsMarketPrice;
        TextView goodsName;
        LinearLayout item;
        public GoodViewHolder(View view){
            goodsImg = (ImageView) view.findViewById(R.id.home_goods_img);
            goodsPrice = (TextView) view.findViewById(R.id.home_goods_price);
            goodsMarketPrice = (TextView) view.findViewById(R.id.home_re_list_market_price);
            goodsName = (TextView) view.findViewById(R.id.home_goods_name);
            item  = (LinearLayout) view.findViewById(R.id.home_base_goods_item);
            view.setTag(this);
        }
    }

    /**
     * Inserts "!400400" before the extension, so "h/a.jpg" becomes "h/a!400400.jpg". split takes a
     * regex, so the dot is escaped. If both extensions occur, the ".png" branch runs
     * last and its result is kept.
     */
    private String getImage(String source) {
        // Stays empty when neither extension occurs. split keeps only the part before the first
        // match, so "h/a.jpg?v=1" becomes "h/a!400400.jpg".
        String file = "";
        if (source.contains(".jpg")) {
            file = source.split("\\.jpg")[0] + "!400400.jpg";
        }
        if (source.contains(".png")) {
            file = source.split("\\.png")[0] + "!400400.png";
        }
        return file;
    }

    class ImgViewHolder {
        ImageView rightImg;
        public ImgViewHolder(View view){
            rightImg  = (ImageView) view.findViewById(R.id.home_floor_right_img);
            view.setTag(this);
        }
    }

    /**
     * Creates the nested brand adapter once per inflated brand cell; getView only swaps its data.
     */
    class BrandViewHolder {
        GridViewForScrollView brandGrid;
        LinearLayout item;
        View bottomLine;
        HomeFloorBrandAdapter homeFloorBrandAdapter;
        public BrandViewHolder(View view){
            brandGrid = (GridViewForScrollView) view.findViewById(R.id.home_floor_brand_grid);
            item = (LinearLayout) view.findViewById(R.id.brand_container_view);
            bottomLine = (View)view.findViewById(R.id.brand_gird_bottom_line);

            homeFloorBrandAdapter = new HomeFloorBrandAdapter(context);
            brandGrid.setAdapter(homeFloorBrandAdapter);
            view.setTag(this);
        }
    }

    /**
     * Checks login first, casting context to MainActivity for gotoLogin, then check status "0",
     * "2" or "3", which opens AuthResultActivity. An invalid url ends the tap. A url containing
     * "search" with a non-empty keyword opens ShopListActivity. All other urls open
     * CommonWebActivity with the url and the brief, or with a fixed fallback title when the brief
     * is invalid.
     */
    private void imgJump(String url,String title){
        if(!UserInfoManager.getUserInfoManager().isLogin()){
            ((MainActivity)context).gotoLogin();
            return;
        }
        if("0".equals(UserInfoManager.getUserInfoManager().getCheckStatus())){
            Intent intent = new Intent(context,AuthResultActivity.class);
            context.startActivity(intent);
            return;
        }else if("3".equals(UserInfoManager.getUserInfoManager().getCheckStatus())){
            Intent intent = new Intent(context,AuthResultActivity.class);
            context.startActivity(intent);
            return;
        }else if("2".equals(UserInfoManager.getUserInfoManager().getCheckStatus())){
            Intent intent = new Intent(context,AuthResultActivity.class);
            context.startActivity(intent);
            return;
        }
        if(!StringUtil.valid(url,true)){
            return;
        }
        // getValueByName scans every query segment, so "search?page=1&keyword=tea" still yields
        // "tea".
        if(url.contains("search") && StringUtil.valid(getValueByName(url,"keyword"), true)){
            LogApi.DebugLog("banner_url===","========keyword========="+getValueByName(url,"keyword"));
            Intent intentSearch = new Intent(context, ShopListActivity.class);
            String keyword = getValueByName(url,"keyword");
            try {
                // Two decodes turn a doubly encoded keyword into plain text. On a malformed
                // escape the keyword keeps the value it had before the failing decode.
                keyword = URLDecoder.decode(keyword, "utf-8");
                keyword = URLDecoder.decode(keyword, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            intentSearch.putExtra("keyword",keyword);
            context.startActivity(intentSearch);
        }else{
            Intent in = new Intent(context,CommonWebActivity.class);
            in.putExtra("url",url);
            in.putExtra("title", StringUtil.valid(title, true) ? title : "活动");
            context.startActivity(in);
        }
    }

    //传入name，找对应
    public String getValueByName(String url, final String name) {
        // Returns "" when no segment starts with "name=". Without "?" the whole url is searched. The
        // first segment starting with "name=" is taken, with "name=" removed.
        String result = "";
        // Example: "a/search?keyword=tea&page=2" gives i = 8, str "keyword=tea&page=2" and the
        // result "tea".
        int i = url.indexOf("?");
        String str = url.substring(i + 1);
        // 以 & 符号为分隔符拆分为String数组
        final String[] arrSplit = str.split("&");
        for (String strSplit : arrSplit) {
            // 若检测到包含要检测的字段
            if(strSplit.startsWith(name + "=")){
                // replace removes every "name=" in the segment, not just the leading one:
                // "keyword=a+keyword=b" gives "a+b".
                strSplit = strSplit.replace(name+"=", "");
                result = strSplit;
                break;
            }
        }
        return result;
    }

}

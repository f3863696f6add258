/*
 * Builds one list row per home-page floor: a title, an optional left banner, an optional bottom
 * banner, a category grid and a goods grid. getView fills a row through FloorViewHolder, which
 * owns one HomeFloorCategoryAdapter and one HomeFloorNewGoodsAdapter per inflated row and passes
 * each floor's lists to them through setData. Banner heights and grid-line widths are derived from
 * the screen width, which is read by casting the context to Activity. Banner taps go through
 * imgJump, which checks login and check status before opening a search list or a web page;
 * getValueByName pulls the keyword out of the link.
 */
package net.bravitec.extend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import net.bravitec.activity.AuthResultActivity;
import net.bravitec.activity.CommonWebActivity;
import net.bravitec.activity.MainActivity;
import net.bravitec.activity.R;
import net.bravitec.activity.ShopListActivity;
import net.bravitec.model.HomeCategoryEntity;
import net.bravitec.model.HomeFloorFatherEntity;
import net.bravitec.model.HomeFloorItemEntity;
import net.bravitec.myview.GridViewForScrollView;
import net.bravitec.util.BitmapHelp;
import net.bravitec.util.LogApi;
import net.bravitec.util.StringUtil;
import net.bravitec.util.UserInfoManager;

public class HomeFloorNewAdapter extends BaseAdapter {

    /**
     * The constructor replaces this with the caller's list and keeps that reference, so the
     * caller's later changes to the list show up in getCount and getItem.
     */
    private List<HomeFloorFatherEntity> mData  = new ArrayList<HomeFloorFatherEntity>();
    private Context context;

    /**
     * context must be an Activity, because getView casts it. It must also be a MainActivity for
     * imgJump's not-logged-in branch.
     */
    public HomeFloorNewAdapter(Context context ,List<HomeFloorFatherEntity> list ){
        this.context = context;
        this.mData = list;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public HomeFloorFatherEntity getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FloorViewHolder vh ;
        // A recycled row carries its FloorViewHolder as its tag, set in the holder's constructor,
        // so inflation and nested-adapter creation happen once per row view.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.new_home_page_floor_layout,null);
            vh = new FloorViewHolder(convertView);
        }else{
            vh = (FloorViewHolder) convertView.getTag();
        }

        vh.floorName.setText(getItem(position).getFloorName());
        // The screen width in pixels drives every computed size below. This cast fails unless
        // context is an Activity.
        Display display = ((Activity)context).getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics metric = new DisplayMetrics();
        display.getMetrics(metric);

        // Only the first advert of the floor is used. On a 1080-pixel-wide screen the left image
        // is 1080/2+3 = 543 pixels tall.
        if(getItem(position).getHomeFloorAdvers() != null && getItem(position).getHomeFloorAdvers().size()>0) {
            //动态修改
            ViewGroup.LayoutParams lp = vh.leftImg.getLayoutParams();
            lp.height = metric.widthPixels/2+3;
            vh.leftImg.setLayoutParams(lp);

            BitmapHelp.display(context, getItem(position).getHomeFloorAdvers().get(0).getLeftImg(), vh.leftImg);

            // The listener captures position and reads the floor again at click time, so it uses
            // whatever entity sits at that position when tapped.
            vh.leftImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgJump(getItem(position).getHomeFloorAdvers().get(0).getLeftUrl(),getItem(position).getHomeFloorAdvers().get(0).getLeftBrief());
                }
            });
        }else{
            // Cleared because a recycled row may still show the previous floor's image and open
            // that floor's link.
            vh.leftImg.setImageDrawable(null);
            vh.leftImg.setOnClickListener(null);
        }

        if(getItem(position).getHomeFloorAdvers() != null && getItem(position).getHomeFloorAdvers().size()>0) {
            // The bottom banner shows only when the first advert's mobile status is 1. Any other
            // status, or no adverts at all, hides it, which also resets a recycled row.
            if(getItem(position).getHomeFloorAdvers().get(0).getMobilStatus() ==1){
                vh.bottomImg.setVisibility(View.VISIBLE);

            //动态修改
            ViewGroup.LayoutParams lp = vh.bottomImg.getLayoutParams();
                // The integer arithmetic runs before the conversion to double, so the fraction is
                // already dropped: 1080*7/32 gives 236, not 236.25, and the rounding then keeps
                // 236.
                double heig = metric.widthPixels*7/32;
                BigDecimal bd = new BigDecimal(heig);
                bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
             //BigDecimal类是double能除尽的就留没有小数，
            // 若不能除尽则四舍五入保留Integer型
                lp.height = bd.intValue();
                LogApi.DebugLog("test","===heig==="+heig+"==="+"heigInt=="+bd+"===" +
                        " lp.height==="+lp.height);
                vh.bottomImg.setLayoutParams(lp);

            BitmapHelp.display(context, getItem(position).getHomeFloorAdvers().get(0).getMobilImg(), vh.bottomImg);

            vh.bottomImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgJump(getItem(position).getHomeFloorAdvers().get(0).getMobilUrl(),getItem(position).getHomeFloorAdvers().get(0).getMobilBrief());
                }
            });

        }else{
                vh.bottomImg.setVisibility(View.GONE);
            }
        }else{
            vh.bottomImg.setVisibility(View.GONE);
        }
        
        // Hands the floor's goods to this row's goods grid. That adapter copies the list and
        // ignores null.
        vh.homeFloorNewGoodsAdapter.setData(getItem(position).getHomeFloorGoods());

        // With 8 or more categories the line under the grid is hidden. Below that, its width
        // follows the count: an odd count gives widthPixels*5/16 (337 on a 1080 screen), an even
        // count gives widthPixels*5/8 (675).
        if(getItem(position).getHomeFloorCates().size()>=8){
            vh.categoryGridBottomView.setVisibility(View.GONE);
        }else{
            ViewGroup.LayoutParams lp = vh.categoryGridBottomView.getLayoutParams();
            if(getItem(position).getHomeFloorCates().size() %2!=0){
                lp.width = metric.widthPixels*5/16;
                vh.categoryGridBottomView.setLayoutParams(lp);
            }else{
                lp.width = metric.widthPixels*5/8;
                vh.categoryGridBottomView.setLayoutParams(lp);
            }
            vh.categoryGridBottomView.setVisibility(View.VISIBLE);
        }

        //分类少于8个且为奇数时补一个空内容的
        if(getItem(position).getHomeFloorCates().size()<8 && getItem(position).getHomeFloorCates().size()%2 !=0 ){
            // A blank entity is appended to a copy, so the floor's own list is left untouched; 5
            // categories become 6. Even counts, and counts of 8 or more, pass through unchanged.
            HomeCategoryEntity addCategory = new HomeCategoryEntity();
            List<HomeCategoryEntity> categoryList = new ArrayList<HomeCategoryEntity>();
            categoryList.addAll(getItem(position).getHomeFloorCates());
            categoryList.add(addCategory);
            vh.homeFloorCategoryAdapter.setData(categoryList);
        }else{
            vh.homeFloorCategoryAdapter.setData(getItem(position).getHomeFloorCates());
        }

        return convertView;
    }

    /**
     * Looks up the row's views once and wires each grid to a fresh nested adapter. setTag lets
     * getView recover the holder from a recycled view.
     */
    class FloorViewHolder {
        TextView floorName;
        ImageView leftImg;
        ImageView bottomImg;
        GridViewForScrollView categoryGrid;
        GridViewForScrollView goodsGrid;
        View categoryGridBottomView;
        HomeFloorCategoryAdapter homeFloorCategoryAdapter;
        HomeFloorNewGoodsAdapter homeFloorNewGoodsAdapter;
        public FloorViewHolder(View view){
            floorName  = (TextView) view.findViewById(R.id.home_floor_name);
            leftImg    = (ImageView) view.findViewById(R.id.home_floor_left_adv_img);
            bottomImg = (ImageView) view.findViewById(R.id.home_floor_bottom_adv_img);
            categoryGrid  = (GridViewForScrollView) view.findViewById(R.id.home_floor_classification_grid);
            goodsGrid  = (GridViewForScrollView) view.findViewById(R.id.home_floor_goods_grid);
            categoryGridBottomView  = (View) view.findViewById(R.id.home_floor_classification_bottom_line);
            //-----商品
            homeFloorNewGoodsAdapter = new HomeFloorNewGoodsAdapter(context);
            goodsGrid.setAdapter(homeFloorNewGoodsAdapter);

            //分类
            homeFloorCategoryAdapter = new HomeFloorCategoryAdapter(context);
            categoryGrid.setAdapter(homeFloorCategoryAdapter);
            view.setTag(this);
        }

    }

    /**
     * A tap first requires login, casting context to MainActivity for gotoLogin. Check status "0",
     * "2" or "3" then goes to AuthResultActivity. An invalid url stops there. A url containing
     * "search" with a non-empty keyword parameter opens ShopListActivity with the decoded keyword.
     * Every other url opens CommonWebActivity, titled with the brief or a fixed fallback.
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
        if(url.contains("search") && StringUtil.valid(getValueByName(url, "keyword"), true)){
            LogApi.DebugLog("banner_url===","========keyword========="+getValueByName(url, "keyword"));
            Intent intentSearch = new Intent(context, ShopListActivity.class);
            String keyword =  getValueByName(url, "keyword");
            try {
                // The keyword is decoded twice, so a doubly encoded value comes out plain: "%2541"
                // becomes "%41", then "A". A malformed % sequence makes decode throw
                // IllegalArgumentException; the keyword then keeps the value decoded so far.
                keyword = URLDecoder.decode(keyword, "utf-8");
                keyword = URLDecoder.decode(keyword, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            intentSearch.putExtra("keyword", keyword);
            context.startActivity(intentSearch);
        }else{
            Intent in = new Intent(context,CommonWebActivity.class);
            in.putExtra("url", url);
            in.putExtra("title", StringUtil.valid(title, true) ? title : "活动");
            context.startActivity(in);
        }
    }

    //传入name，找对应
    public String getValueByName(String url, final String name) {
        // Example: "shop/search?keyword=tea&page=2" gives i = 11, str "keyword=tea&page=2" and the
        // result "tea". With no "?", indexOf returns -1, so substring(0) keeps the whole url.
        String result = "";
        int i = url.indexOf("?");
        String str = url.substring(i + 1);
        // 以 & 符号为分隔符拆分为String数组
        final String[] arrSplit = str.split("&");
        for (String strSplit : arrSplit) {
            // 若检测到包含要检测的字段
           if(strSplit.startsWith(name + "=")){
               // replace removes every "name=" in the segment, not only the prefix:
               // "keyword=a+keyword=b" gives "a+b".
               strSplit = strSplit.replace(name+"=", "");
               result = strSplit;
               break;
           }
        }
        return result;
    }
}

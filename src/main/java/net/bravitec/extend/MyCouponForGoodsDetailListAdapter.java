/*
 * Supplies list rows for coupons, one row per CouponEntity in the list passed in. getView inflates
 * a row, binds its views through ViewHolder, and then fills in the coupon's name and its value as
 * free shipping, a whole-number amount or a discount rate. It also sets the minimum spend, the
 * category and platform limits, the valid date range, and which one of three status elements is
 * visible. The row's claim button hands the coupon to MyCouponFromGoodsDetailActivity.getCoupon,
 * so the adapter only works when created with that activity as its context.
 */
package net.bravitec.extend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.bravitec.activity.MyCouponFromGoodsDetailActivity;
import net.bravitec.activity.R;
import net.bravitec.model.CouponEntity;
import net.bravitec.util.DateUtils;

public class MyCouponForGoodsDetailListAdapter extends BaseAdapter {
    /**
     * The constructor replaces this list and keeps the caller's list by reference rather than
     * copying it. That list must be non-null, since getCount calls size on it.
     */
    private List<CouponEntity> mData = new ArrayList<CouponEntity>();

    /**
     * Used to inflate rows, and cast to the activity to report a claim click.
     */
    private Context context;

    public MyCouponForGoodsDetailListAdapter(Context context, List<CouponEntity> data) {
        this.context = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public CouponEntity getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id changes whenever items move within the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused. Every call inflates a new row, so each row starts from the
        // layout's own defaults before the branches below change it.
        convertView = LayoutInflater.from(context).inflate(R.layout.my_coupon_list_for_goods_detail_layout, null);
        ViewHolder holder = new ViewHolder(convertView);
        convertView.setTag(holder);
        final CouponEntity couponEntity = getItem(position);
        holder.couponMarketListNameTxt.setText(couponEntity.couponName);
        //金额
        if (couponEntity.isFreeShipping == 1) {//包邮类型
            holder.couponMarketListMoneyIconTxt.setVisibility(View.GONE);
            holder.couponMarketListMoneyTxt.setText("包邮");
            holder.couponMarketListMoneyTxt.getPaint().setFakeBoldText(true);
            holder.couponMarketListMoneyTxt.setTextSize(20);
        } else {//正常显示金额
            holder.couponMarketListMoneyIconTxt.setVisibility(View.VISIBLE);
            // Amounts above 1 show as a currency sign plus a truncated whole number, so 5.9 shows
            // as 5. An amount of exactly 1 or less falls to the discount branch.
            if (couponEntity.couponAmount > 1) {//使用金额显示
                holder.couponMarketListMoneyIconTxt.setText("¥");
                holder.couponMarketListMoneyIconTxt.setTextSize(16);
                holder.couponMarketListMoneyIconTxt.getPaint().setFakeBoldText(false);

                holder.couponMarketListMoneyTxt.setText("" + (new Double(couponEntity.couponAmount).intValue()));
                holder.couponMarketListMoneyTxt.setTextSize(20);
                holder.couponMarketListMoneyTxt.getPaint().setFakeBoldText(true);
            } else {//折扣
                // The rate is scaled by ten and trimmed: 0.8 gives 8.00 and then 8, and 0.75 gives
                // 7.50 and then 7.5. A scaled value of 8.55 keeps both decimals. The pattern keeps
                // at least one integer digit, so 0.05 gives 0.50 and then 0.5.
                String couponRateStr = new DecimalFormat("######0.00").format(couponEntity.couponRate * 10);
                if (couponRateStr.endsWith(".00")) {
                    couponRateStr = couponRateStr.substring(0, couponRateStr.indexOf("."));
                } else if (couponRateStr.contains(".") && couponRateStr.endsWith("0")) {
                    couponRateStr = couponRateStr.substring(0, couponRateStr.length() - 1);
                }
                // In this branch the two text views swap roles. The icon view shows the large bold
                // number, and the amount view shows the smaller unit character.
                holder.couponMarketListMoneyIconTxt.setText(couponRateStr);
                holder.couponMarketListMoneyIconTxt.setTextSize(20);
                holder.couponMarketListMoneyIconTxt.getPaint().setFakeBoldText(true);
                holder.couponMarketListMoneyTxt.setText("折");
                holder.couponMarketListMoneyTxt.setTextSize(16);
                holder.couponMarketListMoneyTxt.getPaint().setFakeBoldText(false);
            }
        }
        //满多少可用
        if (couponEntity.minimumAmount == 0) {
            holder.couponMarketListTotalMoneyTxt.setText("满任意金额可用");
        } else {
            // The minimum is truncated the same way as the amount, so a minimum of 99.5 shows as
            // 99.
            holder.couponMarketListTotalMoneyTxt.setText("满" + (new Double(couponEntity.minimumAmount).intValue()) + "可用");
        }

        // The name tip is shown only when categoryType is 0, the all-category case.
        if (couponEntity.categoryType == 0) {
            holder.couponMarketListCategoryLimitTxt.setText("全品类");
            holder.couponMarketListNameTipTxt.setVisibility(View.VISIBLE);
        } else {
            holder.couponMarketListCategoryLimitTxt.setText("限品类");
            holder.couponMarketListNameTipTxt.setVisibility(View.GONE);
        }

        //平台
        if (couponEntity.platform == 1) {
            // Platform codes 1 to 5 each pick a label. Any other code leaves the device-limit text
            // as the freshly inflated layout has it.
            holder.couponMarketListDeviceLimitTxt.setText("全平台");
        } else if (couponEntity.platform == 2) {
            holder.couponMarketListDeviceLimitTxt.setText("仅限PC端");
        } else if (couponEntity.platform == 3) {
            holder.couponMarketListDeviceLimitTxt.setText("仅限微信");
        } else if (couponEntity.platform == 4) {
            holder.couponMarketListDeviceLimitTxt.setText("仅限客户端");
        } else if (couponEntity.platform == 5) {
            holder.couponMarketListDeviceLimitTxt.setText("仅限M端");
        }

        // Both times go through DateUtils.showDays1 as longs and are joined with a hyphen into a
        // start-end range.
        holder.couponListDataTxt.setText(DateUtils.showDays1(Long.valueOf(couponEntity.useStarttime), true) + "-" + DateUtils.showDays1(Long.valueOf(couponEntity.useEndtime), true));

        // All three status elements are hidden first, so that the branches below leave exactly one
        // of them visible.
        holder.couponMarketListGetNowView.setVisibility(View.GONE);
        holder.couponMarketListStatusImg.setVisibility(View.GONE);
        holder.couponMarketListHasNoMoreTxt.setVisibility(View.GONE);

        // An unclaimed coupon with stock left shows the claim button on a blue background. An
        // unclaimed coupon with none left shows the sold-out text, and a claimed one shows the
        // status image, both on gray.
        if (couponEntity.isGet == 0) {//没有领取
            if (couponEntity.remainedNum > 0) {
                holder.couponMarketListGetNowView.setVisibility(View.VISIBLE);
                holder.couponMarketListRightView.setBackgroundResource(R.drawable.coupon_market_right_blue_bg);
            } else {
                holder.couponMarketListHasNoMoreTxt.setVisibility(View.VISIBLE);
                holder.couponMarketListRightView.setBackgroundResource(R.drawable.coupon_gray_bg);
            }
        } else {
            holder.couponMarketListStatusImg.setVisibility(View.VISIBLE);
            holder.couponMarketListRightView.setBackgroundResource(R.drawable.coupon_gray_bg);
        }

        // The listener is attached even when the button is hidden. The captured final entity makes
        // a click claim this row's coupon, and the cast throws ClassCastException if context is
        // any other type.
        holder.couponMarketListGetNowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyCouponFromGoodsDetailActivity) context).getCoupon(couponEntity);
            }
        });

        return convertView;
    }

    /**
     * Holds one row's views. ButterKnife.bind finds the matching ViewBinding class, whose
     * constructor fills these package-private fields by id.
     */
    static class ViewHolder {
        @BindView(R.id.coupon_list_date_txt)
        TextView couponListDataTxt;
        @BindView(R.id.coupon_market_list_money_icon_txt)
        TextView couponMarketListMoneyIconTxt;
        @BindView(R.id.coupon_market_list_money_txt)
        TextView couponMarketListMoneyTxt;
        @BindView(R.id.coupon_market_list_total_money_txt)
        TextView couponMarketListTotalMoneyTxt;
        @BindView(R.id.coupon_market_list_money_view)
        LinearLayout couponMarketListMoneyView;

        @BindView(R.id.coupon_market_list_name_txt)
        TextView couponMarketListNameTxt;
        @BindView(R.id.coupon_market_list_name_tip_txt)
        TextView couponMarketListNameTipTxt;
        @BindView(R.id.coupon_market_list_name_view)
        LinearLayout couponMarketListNameView;

        @BindView(R.id.coupon_market_list_category_limit_txt)
        TextView couponMarketListCategoryLimitTxt;
        @BindView(R.id.coupon_market_list_device_limit_txt)
        TextView couponMarketListDeviceLimitTxt;
        @BindView(R.id.coupon_market_list_category_limit_view)
        LinearLayout couponMarketListCategoryLimitView;

        @BindView(R.id.coupon_market_list_get_now_view)
        LinearLayout couponMarketListGetNowView;
        @BindView(R.id.coupon_market_list_has_no_more_txt)
        TextView couponMarketListHasNoMoreTxt;
        @BindView(R.id.coupon_market_list_status_img)
        ImageView couponMarketListStatusImg;
        @BindView(R.id.coupon_market_list_right_view)
        RelativeLayout couponMarketListRightView;

        /**
         * Binding throws if the inflated layout lacks any of the ids above or holds a view of
         * another type.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

/*
 * Renders the user's coupons in a ListView, inflating a fresh row for each coupon. getView reads a
 * CouponEntity from the list passed in and binds the row through ViewHolder and ButterKnife. It
 * then fills in the value, minimum spend, category and platform limits, and validity dates from
 * the entity. The adapter-wide flag (1 available, 2 used, 3 expired) decides the row's final
 * styling and badge. The coupon's own useStatus only marks frozen coupons in the available list,
 * and setFlag lets one adapter switch between these lists.
 */
package net.bravitec.extend;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.bravitec.activity.R;
import net.bravitec.model.CouponEntity;
import net.bravitec.util.DateUtils;

/**
 * 我的优惠券适配器
 */
public class MyCouponListAdapter extends BaseAdapter {
    /**
     * The list given to the constructor replaces this empty default and is read directly. After
     * the caller changes it, notifyDataSetChanged is needed before the rows redraw.
     */
    private List<CouponEntity> mData = new ArrayList<>();
    private Context context;
    // 优惠券状态标记  1-可用优惠券  2-已使用优惠券  3-已过期优惠券
    private int flag;

    public MyCouponListAdapter(Context context, List<CouponEntity> mData, int flag) {
        this.context = context;
        this.mData = mData;
        this.flag = flag;
    }

    /**
     * Changes the styling of every row on the next getView call. Visible rows keep their old look
     * until the list is redrawn.
     */
    public void setFlag(int flag) {
        this.flag = flag;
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
        // Ids are only positions, so they do not stay with a coupon if the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh layout is inflated on every call and convertView is ignored, so each row starts
        // from the layout's defaults. The branches below that leave a view untouched rely on those
        // defaults.
        View view = LayoutInflater.from(context).inflate(R.layout.my_coupon_list_layout, null);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        CouponEntity couponEntity = getItem(position);
        holder.myCouponListNameTxt.setText(couponEntity.couponName);// 优惠券名称

        // 优惠券金额
        if (couponEntity.isFreeShipping == 1) {
            // 免邮优惠券
            holder.myCouponListMoneyIconTxt.setVisibility(View.GONE);
            // Free-shipping coupons hide the icon view and show bold 20sp text, whatever the
            // amount or rate. setTextSize with a plain number uses sp units.
            holder.myCouponListMoneyTxt.setText("包邮");
            holder.myCouponListMoneyTxt.getPaint().setFakeBoldText(true);
            holder.myCouponListMoneyTxt.setTextSize(20);
        } else {
            holder.myCouponListMoneyIconTxt.setVisibility(View.VISIBLE);
            // Amounts above 1.0 are shown as money. An amount of exactly 1.0 or less, including 0,
            // falls through to the rate branch below.
            if (couponEntity.couponAmount > 1.0) { // 优惠券金额
                holder.myCouponListMoneyIconTxt.setText("¥");
                holder.myCouponListMoneyIconTxt.setTextSize(16);
                holder.myCouponListMoneyIconTxt.getPaint().setFakeBoldText(false);
                // intValue truncates, so an amount of 50.9 shows as 50.
                holder.myCouponListMoneyTxt.setText("" + new Double(couponEntity.couponAmount).intValue());
                holder.myCouponListMoneyTxt.setTextSize(20);
                holder.myCouponListMoneyTxt.getPaint().setFakeBoldText(true);
            } else {  // 优惠券折扣
                // The rate times ten gives the figure shown before 折. For example, a rate of 0.85
                // becomes 8.5, which formats as "8.50".
                DecimalFormat decimalFormat = new DecimalFormat("######0.00");
                String discount = decimalFormat.format(couponEntity.couponRate *10);
                // Trailing zeros are trimmed: "9.00" becomes "9" here, "8.50" becomes "8.5" in the
                // next branch, and "8.75" is left as it is.
                if (discount.endsWith(".00")) {
                    discount = discount.substring(0,discount.indexOf("."));
                } else if (discount.contains(".") && discount.endsWith("0")) {
                    discount = discount.substring(0,discount.length() - 1);
                }
                // In this branch the two views swap roles. The icon view carries the number in
                // large bold text, and the money view carries the unit in small plain text.
                holder.myCouponListMoneyIconTxt.setText(discount);
                holder.myCouponListMoneyIconTxt.setTextSize(20);
                holder.myCouponListMoneyIconTxt.getPaint().setFakeBoldText(true);
                holder.myCouponListMoneyTxt.setText("折");
                holder.myCouponListMoneyTxt.setTextSize(16);
                holder.myCouponListMoneyTxt.getPaint().setFakeBoldText(false);
            }
        }

        // 最低使用金额
        if (couponEntity.minimumAmount == 0.0) {
            holder.myCouponListTotalMoneyTxt.setText("满任意金额可用");
        } else {
            // The minimum is truncated like the amount, so 99.5 shows as 满99可用.
            holder.myCouponListTotalMoneyTxt.setText("满" + new Double(couponEntity.minimumAmount).intValue() + "可用");
        }

        // 商品限制
        if (couponEntity.categoryType == 0) {
            // The name tip is shown only for coupons valid on all categories.
            holder.myCouponListCategoryLimitTxt.setText("全品类");
            holder.myCouponListNameTipTxt.setVisibility(View.VISIBLE);
        } else {
            holder.myCouponListCategoryLimitTxt.setText("限品类");
            holder.myCouponListNameTipTxt.setVisibility(View.GONE);
        }

        // 平台限制
        if (couponEntity.platform == 1) {
            holder.myCouponListDeviceLimitTxt.setText("全平台");
        } else if (couponEntity.platform == 2) {
            holder.myCouponListDeviceLimitTxt.setText("仅限PC端");
        }  else if (couponEntity.platform == 3) {
            holder.myCouponListDeviceLimitTxt.setText("仅限微信");
        } else if (couponEntity.platform == 4) {
            holder.myCouponListDeviceLimitTxt.setText("仅限客户端");
        } else if (couponEntity.platform == 5) {
            holder.myCouponListDeviceLimitTxt.setText("仅限M端");
        }

        // 使用日期
        holder.myCouponListDateTxt.setText(DateUtils.showDays1(Long.valueOf(couponEntity.useStarttime), true)
                + "-" + DateUtils.showDays1(Long.valueOf(couponEntity.useEndtime), true));
        // The dates, colors and tag backgrounds are first set to the active look. The flag branch
        // below then overrides them for frozen, used or expired coupons.
        holder.myCouponListDateTxt.setVisibility(View.VISIBLE);
        holder.myCouponListNameTxt.setTextColor(Color.parseColor("#333333"));
        holder.myCouponListNameTipTxt.setTextColor(Color.parseColor("#333333"));
        holder.myCouponListDeviceLimitTxt.setTextColor(Color.parseColor("#FF5644"));
        holder.myCouponListCategoryLimitTxt.setTextColor(Color.parseColor("#FF5644"));
        holder.myCouponListDeviceLimitTxt.setBackgroundResource(R.drawable.coupon_tag_bg);
        holder.myCouponListCategoryLimitTxt.setBackgroundResource(R.drawable.coupon_tag_bg);

        // flag belongs to the adapter, not the coupon, so all rows share one list state. useStatus
        // is consulted only in the available list.
        if (flag == 1) {
            // 优惠券为可用状态
            if (couponEntity.useStatus == 2) {
                // 冻结
                holder.myCouponListNameTxt.setTextColor(Color.parseColor("#999999"));
                holder.myCouponListDeviceLimitTxt.setTextColor(Color.parseColor("#999999"));
                holder.myCouponListCategoryLimitTxt.setTextColor(Color.parseColor("#999999"));
                holder.myCouponListNameTipTxt.setTextColor(Color.parseColor("#999999"));
                holder.myCouponListDeviceLimitTxt.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.myCouponListCategoryLimitTxt.setBackgroundColor(Color.parseColor("#ffffff"));
                // Frozen coupons hide their validity dates and instead show the coupon's desc in
                // the tip container, next to the frozen badge.
                holder.myCouponListDateTxt.setVisibility(View.GONE);
                holder.myCouponListFlagImg.setImageResource(R.drawable.icon_coupon_has_frozen);
                holder.myCouponListTipTxt.setText(couponEntity.desc);
                holder.myCouponListFlagImg.setVisibility(View.VISIBLE);
                holder.myCouponListTipContainer.setVisibility(View.VISIBLE);
                holder.myCouponListMoneyView.setBackgroundResource(R.drawable.coupon_gray_bg);
            } else {
                // Active coupons hide the badge and tip container, keep the dates and use the blue
                // money background.
                holder.myCouponListFlagImg.setVisibility(View.GONE);
                holder.myCouponListTipContainer.setVisibility(View.GONE);
                holder.myCouponListFlagImg.setVisibility(View.GONE);
                holder.myCouponListDateTxt.setVisibility(View.VISIBLE);
                holder.myCouponListMoneyView.setBackgroundResource(R.drawable.coupon_blue_bg);
            }
        } else if (flag == 2) {
            // 已使用优惠券
            holder.myCouponListFlagImg.setImageResource(R.drawable.icon_coupon_has_used);
            // Used rows keep the active text colors set above; only the badge and money background
            // change. Expired rows below follow the same pattern.
            holder.myCouponListMoneyView.setBackgroundResource(R.drawable.coupon_gray_bg);
            holder.myCouponListFlagImg.setVisibility(View.VISIBLE);
        } else if (flag == 3) {
            // 已过期优惠券
            holder.myCouponListFlagImg.setImageResource(R.drawable.icon_coupon_over_time);
            holder.myCouponListMoneyView.setBackgroundResource(R.drawable.coupon_gray_bg);
            holder.myCouponListFlagImg.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * ButterKnife fills these fields through the generated binding class. Every annotated id must
     * exist in my_coupon_list_layout, or binding throws.
     */
    static class ViewHolder {
        @BindView(R.id.my_coupon_list_money_icon_txt)
        TextView myCouponListMoneyIconTxt;
        @BindView(R.id.my_coupon_list_money_txt)
        TextView myCouponListMoneyTxt;
        @BindView(R.id.my_coupon_list_total_money_txt)
        TextView myCouponListTotalMoneyTxt;
        @BindView(R.id.my_coupon_list_money_view)
        LinearLayout myCouponListMoneyView;
        @BindView(R.id.my_coupon_list_name_txt)
        TextView myCouponListNameTxt;
        @BindView(R.id.my_coupon_list_tip_txt)
        TextView myCouponListTipTxt;
        @BindView(R.id.my_coupon_list_name_tip_txt)
        TextView myCouponListNameTipTxt;
        @BindView(R.id.my_coupon_list_category_limit_txt)
        TextView myCouponListCategoryLimitTxt;
        @BindView(R.id.my_coupon_list_device_limit_txt)
        TextView myCouponListDeviceLimitTxt;
        @BindView(R.id.my_coupon_list_date_txt)
        TextView myCouponListDateTxt;
        @BindView(R.id.my_coupon_list_flag_img)
        ImageView myCouponListFlagImg;
        @BindView(R.id.my_coupon_list_tip_container)
        LinearLayout myCouponListTipContainer;

        ViewHolder(View view) {
            // Fills every annotated field from view right away, so the holder is complete before
            // getView uses it.
            ButterKnife.bind(this, view);
        }
    }
}

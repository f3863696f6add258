/*
 * Fills a list of coupons to choose from for an order, mixing two row kinds: coupon rows and
 * section header rows. getItemViewType splits entries by couponType. getView inflates or recycles
 * the matching layout, keeps its holder in the view tag, then resets and fills the views from the
 * entry. Coupon rows are colored by usability, show a cash amount, a free-shipping label or a
 * discount rate, and label the minimum spend, category and platform limits. The constructor keeps
 * the caller's list itself, so getCount and getView read its current contents.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.bravitec.activity.R;
import net.bravitec.model.CouponEntity;
import net.bravitec.util.DateUtils;
import net.bravitec.util.StringUtil;

public class SelectCouponForOrderListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The empty initial list is replaced by the constructor argument, which is stored without
     * copying.
     */
    private List<CouponEntity> mData = new ArrayList();
    /**
     * View type ids. They must stay within 0 to getViewTypeCount() - 1, which the list view needs
     * to index its recycle pools.
     */
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    private LayoutInflater inflater;

    public SelectCouponForOrderListAdapter(Context context, List<CouponEntity> mData) {
        this.context = context;
        this.mData = mData;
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
        return position;
    }

    /**
     * Coupon types 1 and 2 are drawn as coupon rows. Any other type, for example 0 or 3, becomes a
     * header row that shows only the name.
     */
    @Override
    public int getItemViewType(int position) {
        if (getItem(position).couponType == 1 || getItem(position).couponType == 2) {
            return TYPE_1;
        } else {
            return TYPE_2;
        }
    }

    /**
     * Must equal the number of type ids above. The list view then hands back a convertView only
     * from a row of the same type, which is what makes the tag casts below hold.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder viewHolder = null;
        CouponTitleViewHolder couponTitleViewHolder1 = null;
        // A new row inflates the layout for its type and stores its holder as the tag. A recycled
        // row gets that holder back from the tag instead of looking views up again.
        if (convertView == null) {
            inflater = LayoutInflater.from(context);
            switch (type) {
                case TYPE_1:
                    convertView = LayoutInflater.from(context).inflate(R.layout.order_select_coupon_list_layout, null);
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                    break;
                case TYPE_2:
                    convertView = LayoutInflater.from(context).inflate(R.layout.coupon_head_layout, null);
                    couponTitleViewHolder1 = new CouponTitleViewHolder();
                    couponTitleViewHolder1.title=(TextView)convertView.findViewById(R.id.coupon_list_title_txt);
                    convertView.setTag(couponTitleViewHolder1);
                    break;
                default:
                    break;
            }
        } else {
            switch (type) {
                case TYPE_1:
                    viewHolder = (ViewHolder) convertView.getTag();
                    break;
                case TYPE_2:
                    couponTitleViewHolder1 = (CouponTitleViewHolder) convertView.getTag();
                    break;
                default:
                    break;
            }
        }

        final CouponEntity couponEntity = getItem(position);
        switch (type) {
            case TYPE_1:
                // Shows the usable period as start-end, with both ends formatted by
                // DateUtils.showDays1.
                viewHolder.couponListDataTxt.setText(DateUtils.showDays1(Long.valueOf(couponEntity.useStarttime), true) + "-" + DateUtils.showDays1(Long.valueOf(couponEntity.useEndtime), true));
                // Every property the branches below may change is first reset to the usable look.
                // A recycled row still carries the colors, visibility and texts of the coupon it
                // showed before.
                viewHolder.couponMarketListNameTxt.setTextColor(Color.parseColor("#333333"));
                viewHolder.couponMarketListCategoryLimitTxt.setTextColor(Color.parseColor("#FF5644"));
                viewHolder.couponMarketListDeviceLimitTxt.setTextColor(Color.parseColor("#FF5644"));
                viewHolder.couponMarketListNameTipTxt.setTextColor(Color.parseColor("#333333"));
                viewHolder.couponMarketListCategoryLimitTxt.setBackgroundResource(R.drawable.coupon_tag_bg);
                viewHolder.couponMarketListDeviceLimitTxt.setBackgroundResource(R.drawable.coupon_tag_bg);
                viewHolder.myCouponListFlagImg.setVisibility(View.GONE);
                viewHolder.myCouponListTipContainer.setVisibility(View.GONE);
                viewHolder.couponListDataTxt.setVisibility(View.VISIBLE);
                viewHolder.myCouponListTipTxt.setText("");
                viewHolder.couponDisableContainer.setVisibility(View.GONE);
                // Only a coupon flagged useful and not marked unusable gets the blue background
                // and the selection icon. Every other coupon is grayed and loses the icon.
                if (couponEntity.isUseful == 1 && !couponEntity.isCannotUse) {
                    viewHolder.couponMarketListMoneyView.setBackgroundResource(R.drawable.coupon_blue_bg);
                    viewHolder.couponMarketListStatusImg.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.couponMarketListMoneyView.setBackgroundResource(R.drawable.coupon_gray_bg);
                    viewHolder.couponMarketListStatusImg.setVisibility(View.GONE);
                    // useStatus 2 gets the fully grayed look: all labels gray on white, the date
                    // hidden, and the reason shown in the tip container with its flag image. Other
                    // unusable coupons show the reason in the disable container only when
                    // StringUtil.valid accepts it.
                    if (couponEntity.useStatus == 2) {
                        viewHolder.couponMarketListNameTxt.setTextColor(Color.parseColor("#999999"));
                        viewHolder.couponMarketListCategoryLimitTxt.setTextColor(Color.parseColor("#999999"));
                        viewHolder.couponMarketListDeviceLimitTxt.setTextColor(Color.parseColor("#999999"));
                        viewHolder.couponMarketListNameTipTxt.setTextColor(Color.parseColor("#999999"));
                        viewHolder.couponMarketListCategoryLimitTxt.setBackgroundColor(Color.parseColor("#ffffff"));
                        viewHolder.couponMarketListDeviceLimitTxt.setBackgroundColor(Color.parseColor("#ffffff"));
                        viewHolder.couponListDataTxt.setVisibility(View.GONE);
                        viewHolder.myCouponListTipTxt.setText(couponEntity.reason);
                        viewHolder.myCouponListFlagImg.setVisibility(View.VISIBLE);
                        viewHolder.myCouponListTipContainer.setVisibility(View.VISIBLE);
                    } else if (StringUtil.valid(couponEntity.reason, true)) {
                        viewHolder.couponDisableTxt.setText(couponEntity.reason);
                        viewHolder.couponDisableContainer.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.couponDisableContainer.setVisibility(View.GONE);
                    }

                }

                // Set for every coupon row, but it is only seen when the usable branch above made
                // the icon visible.
                if (couponEntity.isSelect) {
                    viewHolder.couponMarketListStatusImg.setImageResource(R.drawable.icon_coupon_selected);
                } else {
                    viewHolder.couponMarketListStatusImg.setImageResource(R.drawable.icon_coupon_no_selected);
                }
                viewHolder.couponMarketListNameTxt.setText(couponEntity.couponName);
                // A free-shipping coupon of type 2 hides the currency text and shows a fixed label
                // in place of an amount.
                if (couponEntity.couponType == 2 && couponEntity.isFreeShipping == 1) {
                    viewHolder.couponMarketListMoneyIconTxt.setVisibility(View.GONE);
                    viewHolder.couponMarketListMoneyTxt.setText("包邮");
                    viewHolder.couponMarketListMoneyTxt.getPaint().setFakeBoldText(true);
                    viewHolder.couponMarketListMoneyTxt.setTextSize(20);
                } else {
                    viewHolder.couponMarketListMoneyIconTxt.setVisibility(View.VISIBLE);
                    // An amount above 1 is a cash value shown as a whole number, so 50.9 shows as
                    // 50. An amount of 1 or less goes to the rate branch, where the icon text and
                    // the main text swap roles, sizes and boldness.
                    if (couponEntity.couponAmount > 1) {
                        viewHolder.couponMarketListMoneyIconTxt.setText("¥");
                        viewHolder.couponMarketListMoneyIconTxt.setTextSize(16);
                        viewHolder.couponMarketListMoneyIconTxt.getPaint().setFakeBoldText(false);
                        viewHolder.couponMarketListMoneyTxt.setText((int) couponEntity.couponAmount + "");
                        viewHolder.couponMarketListMoneyTxt.setTextSize(20);
                        viewHolder.couponMarketListMoneyTxt.getPaint().setFakeBoldText(true);
                    } else {
                        // The rate times ten is formatted with two decimals and then trailing
                        // zeros are trimmed: 0.8 gives 8.00 then 8, 0.85 gives 8.50 then 8.5, and
                        // 0.875 gives 8.75 unchanged.
                        String bf = new DecimalFormat("######0.00").format(couponEntity.couponRate * 10);
                        if (bf.endsWith(".00")) {
                            bf = bf.substring(0, bf.indexOf("."));
                        } else if (bf.contains(".") && bf.endsWith("0")) {
                            bf = bf.substring(0, bf.length() - 1);
                        }
                        viewHolder.couponMarketListMoneyIconTxt.setText(bf);
                        viewHolder.couponMarketListMoneyIconTxt.setTextSize(20);
                        viewHolder.couponMarketListMoneyIconTxt.getPaint().setFakeBoldText(true);
                        viewHolder.couponMarketListMoneyTxt.setText("折");
                        viewHolder.couponMarketListMoneyTxt.setTextSize(16);
                        viewHolder.couponMarketListMoneyTxt.getPaint().setFakeBoldText(false);
                    }
                }
                // Zero means no minimum spend and gets the any-amount label. Other minimums are
                // cut to whole units, so 99.5 shows as 99.
                if (couponEntity.minimumAmount == 0) {
                    viewHolder.couponMarketListTotalMoneyTxt.setText("满任意金额可用");
                } else {
                    viewHolder.couponMarketListTotalMoneyTxt.setText("满" + (int) couponEntity.minimumAmount + "可用");
                }

                // categoryType 0 gets the all-categories label and shows the name tip. Any other
                // value gets the limited-category label and hides the tip.
                if (couponEntity.categoryType == 0) {
                    viewHolder.couponMarketListCategoryLimitTxt.setText("全品类");
                    viewHolder.couponMarketListNameTipTxt.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.couponMarketListCategoryLimitTxt.setText("限品类");
                    viewHolder.couponMarketListNameTipTxt.setVisibility(View.GONE);
                }

                // Platform codes 1 to 5 each map to a fixed label. For any other code the text is
                // not set here, so the label stays as the layout or a recycled row left it.
                if (couponEntity.platform == 1) {
                    viewHolder.couponMarketListDeviceLimitTxt.setText("全平台");
                } else if (couponEntity.platform == 2) {
                    viewHolder.couponMarketListDeviceLimitTxt.setText("仅限PC端");
                } else if (couponEntity.platform == 3) {
                    viewHolder.couponMarketListDeviceLimitTxt.setText("仅限微信");
                } else if (couponEntity.platform == 4) {
                    viewHolder.couponMarketListDeviceLimitTxt.setText("仅限客户端");
                } else if (couponEntity.platform == 5) {
                    viewHolder.couponMarketListDeviceLimitTxt.setText("仅限M端");
                }
                break;
            case TYPE_2:
                // Header rows use the couponName field as their title text.
                couponTitleViewHolder1.title.setText(couponEntity.couponName);
                break;
            default:
                break;
        }
        return convertView;
    }

    /*优惠卷头的辅助类*/
    class CouponTitleViewHolder {
        /**
         * The only view of a header row. getView looks it up by id instead of binding it with
         * ButterKnife.
         */
        TextView title;
    }


    /**
     * Fields are package-private because the binding class assigns them directly. Each annotated
     * id must exist in the coupon row layout, or binding throws.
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
        @BindView(R.id.coupon_market_list_status_img)
        ImageView couponMarketListStatusImg;
        @BindView(R.id.coupon_market_list_right_view)
        RelativeLayout couponMarketListRightView;
        @BindView(R.id.coupon_disable_txt)
        TextView couponDisableTxt;
        @BindView(R.id.coupon_disable_container)
        LinearLayout couponDisableContainer;
        @BindView(R.id.my_coupon_list_tip_container)
        LinearLayout myCouponListTipContainer;
        @BindView(R.id.my_coupon_list_tip_txt)
        TextView myCouponListTipTxt;
        @BindView(R.id.my_coupon_list_flag_img)
        ImageView myCouponListFlagImg;

        /**
         * ButterKnife.bind finds the matching _ViewBinding class for this holder, and that class
         * fills every field from the row view.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


}

/*
 * Binds a flat list of cart entries to list rows of three kinds (group headers, goods lines and
 * package footers), chosen by each entry's item type. getView inflates a layout per kind on first
 * use and caches its child views in a holder stored as the view's tag. On every call it rebinds
 * all row state from the entry, because recycled rows keep whatever the last entry left on them.
 * Goods and footer rows pass quantity taps, and goods rows pass delete taps, to the CartFragment,
 * which owns cart changes. The adapter itself changes an entry only when a ladder tier sets its
 * sale price, and tapping a goods row can open GoodsDetailActivity.
 */
package net.bravitec.extend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.bravitec.activity.GoodsDetailActivity;
import net.bravitec.activity.R;
import net.bravitec.fragment.CartFragment;
import net.bravitec.model.CartItem;
import net.bravitec.model.LadderEntity;
import net.bravitec.util.LogApi;
import net.bravitec.util.StringUtil;

public class CartListAdapter extends BaseAdapter {

    /**
     * These three constants are the values CartItem.getItemType() must return. getViewTypeCount()
     * reports 3, so the ListView keeps a separate recycle pool for each kind, and any type outside
     * 0 to 2 breaks that contract.
     */
    private final int TITLE = 0;
    private final int BODY = 1;
    private final int BOTTOM = 2;

    private Context mContext;
    /**
     * Held by reference, so entries the caller adds or removes show up once the adapter is
     * notified. getCount, getItem and getView all index into it directly.
     */
    private ArrayList<CartItem> arrayList;

    private LayoutInflater mInflater;
    /**
     * Receives every quantity, number-dialog and delete action raised from the rows.
     */
    private CartFragment fragment;

    public CartListAdapter(Context mContext, ArrayList<CartItem> arrayList,
                           CartFragment fragment) {
        super();
        this.mContext = mContext;
        this.arrayList = arrayList;
        this.mInflater = LayoutInflater.from(this.mContext);
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return this.arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Delegates to the entry so headers, goods and footers get different layouts; ListView uses
     * this value to hand back only a convertView of the same kind.
     */
    @Override
    public int getItemViewType(int position) {
        return arrayList.get(position).getItemType();
    }

    @Override
    public int getViewTypeCount() {
        // Must stay equal to the number of distinct item types.
        return 3;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BodyViewHolder bodyHolder = null;
        TitleViewHolder titleHolder = null;
        BottomViewHolder bottomHolder = null;
        // Computed once so the inflate, recycle and bind switches below all agree on the kind.
        int type = getItemViewType(position);


        // A fresh row has its layout inflated and its children looked up once; the holder set as
        // the tag saves repeated findViewById calls when the row is reused.
        if (convertView == null) {
            switch (type) {
                case TITLE:
                    convertView = mInflater.inflate(R.layout.cart_title_item, null);
                    titleHolder = new TitleViewHolder();
                    titleHolder.title_name = (TextView) convertView.findViewById(R.id.title_name);
                    titleHolder.order_group_text = (TextView) convertView.findViewById(R.id.order_group_text);
                    titleHolder.jianmian = (TextView) convertView.findViewById(R.id.jianmian);
                    titleHolder.choose_button = (ImageView) convertView.findViewById(R.id.choose_button);

                    titleHolder.dividerView = convertView.findViewById(R.id.cart_list_title_divider_view);
                    titleHolder.dividerLine = convertView.findViewById(R.id.cart_list_title_divider_line);
                    titleHolder.titleItem = (RelativeLayout) convertView.findViewById(R.id.cart_list_title_item);
                    convertView.setTag(titleHolder);

                    break;
                case BODY:
                    convertView = mInflater.inflate(R.layout.item_cart_list, null);
                    bodyHolder = new BodyViewHolder();
                    bodyHolder.goods_image = (ImageView) convertView.findViewById(R.id.goods_image);
                    bodyHolder.goods_num_layout = (LinearLayout) convertView.findViewById(R.id.goods_num_layout);
                    bodyHolder.goods_num_text = (TextView) convertView
                            .findViewById(R.id.goods_num_text);
                    bodyHolder.goods_sub_button = (ImageView) convertView.findViewById(R.id.goods_sub_button);
                    bodyHolder.goods_add_button = (ImageView) convertView.findViewById(R.id.goods_add_button);
                    bodyHolder.goods_title = (TextView) convertView.findViewById(R.id.goods_title);
                    bodyHolder.goods_model = (TextView) convertView.findViewById(R.id.goods_model);
                    bodyHolder.goods_stoke = (TextView) convertView.findViewById(R.id.goods_stoke);
                    bodyHolder.goods_buyNo = (TextView) convertView
                            .findViewById(R.id.goods_buyNo);
                    bodyHolder.goods_price = (TextView) convertView
                            .findViewById(R.id.goods_price);
                    bodyHolder.goods_num = (TextView) convertView
                            .findViewById(R.id.goods_num);

                    bodyHolder.cartBodyItem = (RelativeLayout) convertView.findViewById(R.id.cart_list_item);
                    bodyHolder.cartGoDetailItem = (RelativeLayout) convertView.findViewById(R.id.cart_list_go_to_detail_container);
                    bodyHolder.morningActivityStatus = (TextView) convertView.findViewById(R.id.cart_morning_activity_status);
                    bodyHolder.clearStoreTagStatus = (TextView) convertView.findViewById(R.id.clear_store_goods_tag_txt);
                    bodyHolder.morningBuyLimit = (TextView) convertView.findViewById(R.id.cart_morning_buy_limit_tip);
                    bodyHolder.morningdeleteBtn = (TextView) convertView.findViewById(R.id.cart_morning_delete_btn);
                    bodyHolder.choose_button = (ImageView) convertView.findViewById(R.id.choose_button);

                    convertView.setTag(bodyHolder);

                    break;
                case BOTTOM:
                    convertView = mInflater.inflate(R.layout.package_bottom, null);
                    bottomHolder = new BottomViewHolder();
                    bottomHolder.package_price_text = (TextView) convertView.findViewById(R.id.package_price_text);
                    bottomHolder.package_num_text = (TextView) convertView.findViewById(R.id.package_num_text);
                    bottomHolder.goods_num_layout = (LinearLayout) convertView.findViewById(R.id.goods_num_layout);
                    bottomHolder.goods_num_text = (TextView) convertView
                            .findViewById(R.id.goods_num_text);
                    bottomHolder.goods_sub_button = (ImageView) convertView.findViewById(R.id.goods_sub_button);
                    bottomHolder.goods_add_button = (ImageView) convertView.findViewById(R.id.goods_add_button);
                    convertView.setTag(bottomHolder);
                    break;
            }
        } else {
            // The ListView only passes back a view created for the same type, so the tag cast
            // matches the holder built for that type.
            switch (type) {
                case TITLE:
                    titleHolder = (TitleViewHolder) convertView.getTag();
                    break;
                case BODY:
                    bodyHolder = (BodyViewHolder) convertView.getTag();
                    break;
                case BOTTOM:
                    bottomHolder = (BottomViewHolder) convertView.getTag();
                    break;
            }

        }

        // Declared final because the click listeners below capture it.
        final CartItem ci = arrayList.get(position);


        switch (type) {
            case TITLE:
                titleHolder.choose_button.setVisibility(View.VISIBLE);
                // A header that cannot be selected always shows the empty choose icon, whatever
                // its check flag holds.
                if (!ci.isMorningTitleCanSelect()) {//是早市不可选择
                    titleHolder.choose_button
                            .setBackgroundResource(R.drawable.cart_no_choose);
                } else {//其他
                    if (ci.ischeck()) {
                        titleHolder.choose_button
                                .setBackgroundResource(R.drawable.cart_choose);
                    } else {
                        titleHolder.choose_button
                                .setBackgroundResource(R.drawable.cart_no_choose);
                    }
                }

                // A header whose goods name equals this fixed marker gets a fixed title instead,
                // shows the two extra labels and has a grey background. Other headers show their
                // own name, hide those labels, and are white only for activity type 3.
                if ("团购".equals(ci.getGoodsName())) {
                    titleHolder.title_name.setText("京满仓");
                    titleHolder.order_group_text.setVisibility(View.VISIBLE);
                    titleHolder.jianmian.setVisibility(View.VISIBLE);
                    titleHolder.titleItem.setBackgroundColor(Color.parseColor("#F7F7F7"));
                } else {
                    titleHolder.title_name.setText(ci.getGoodsName());
                    titleHolder.order_group_text.setVisibility(View.GONE);
                    titleHolder.jianmian.setVisibility(View.GONE);
                    if (3 == ci.getActivityType()) {
                        titleHolder.titleItem.setBackgroundColor(Color.parseColor("#ffffff"));
                    } else {
                        titleHolder.titleItem.setBackgroundColor(Color.parseColor("#F7F7F7"));
                    }
                }

                // There is no divider above the first row or above a type 3 header; every other
                // header gets both the spacer and the line. Both cases are set explicitly so a
                // recycled view does not keep the old state.
                if (0 == position || 3 == ci.getActivityType()) {
                    titleHolder.dividerView.setVisibility(View.GONE);
                    titleHolder.dividerLine.setVisibility(View.GONE);
                } else {
                    titleHolder.dividerView.setVisibility(View.VISIBLE);
                    titleHolder.dividerLine.setVisibility(View.VISIBLE);
                }
                break;

            case BODY:
                // A new BitmapUtils is created for each bind, and the image URL is rewritten by
                // getImage to its 400400 variant before loading.
                BitmapUtils util = new BitmapUtils(mContext);
                util.display(bodyHolder.goods_image, getImage(ci
                        .getImage()), new BitmapLoadCallBack<ImageView>() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onLoadFailed(ImageView container, String uri,
                                             Drawable drawable) {

                    }

                    // On success the bitmap replaces the image and the placeholder background is
                    // cleared. On failure nothing changes, so the view keeps what it showed
                    // before.
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onLoadCompleted(ImageView container, String uri,
                                                Bitmap bitmap, BitmapDisplayConfig config,
                                                BitmapLoadFrom from) {
                        container.setImageBitmap(bitmap);
                        container.setBackground(null);
                    }
                });

                bodyHolder.goods_num_text.setText(ci.getNum());
                // Activity type 3 rows are read-only: the else branch hides the check icon and the
                // quantity stepper and shows the count as plain text. All other types get the
                // stepper, whose three controls call back into the fragment with this entry.
                if (3 != ci.getActivityType()) {
                    bodyHolder.goods_num.setVisibility(View.GONE);
                    bodyHolder.choose_button.setVisibility(View.VISIBLE);
                    bodyHolder.goods_num_layout.setVisibility(View.VISIBLE);

                    bodyHolder.goods_num_text
                            .setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    fragment.setNumDialog(ci);
                                }
                            });

                    bodyHolder.goods_sub_button
                            .setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    fragment.subNum(ci);
                                }
                            });
                    bodyHolder.goods_add_button
                            .setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    fragment.addNum(ci);
                                }
                            });
                    // For activity types 4 and 8, a status of "2" or stock at or below zero forces
                    // the empty choose icon, so these entries show as unselected even if their
                    // check flag is set.
                    if ((4 == ci.getActivityType() || 8 == ci.getActivityType()) && ((StringUtil.valid(ci.getStatus()) && ci.getStatus().equals("2")) || ci.getStock() <= 0)) {
                        bodyHolder.choose_button
                                .setBackgroundResource(R.drawable.cart_no_choose);
                    } else {
                        if (ci.ischeck()) {
                            bodyHolder.choose_button
                                    .setBackgroundResource(R.drawable.cart_choose);
                        } else {
                            bodyHolder.choose_button
                                    .setBackgroundResource(R.drawable.cart_no_choose);
                        }
                    }


                    // Type 4 rows show a status label and a purchase-limit label. When ended
                    // (status "2") or sold out, they swap the stepper for the delete button and
                    // turn grey. Example: stock 5 and limit 2 show the remaining-count text with
                    // 5, the limit text with 2, the stepper and a white background.
                    if (4 == ci.getActivityType()) {
                        if (StringUtil.valid(ci.getStatus(), true) && ci.getStatus().equals("2")) {//活动结束
                            bodyHolder.morningActivityStatus.setText("活动结束");
                            bodyHolder.goods_num_layout.setVisibility(View.GONE);
                            bodyHolder.morningBuyLimit.setVisibility(View.GONE);
                            bodyHolder.morningdeleteBtn.setVisibility(View.VISIBLE);
                            bodyHolder.cartBodyItem.setBackgroundColor(Color.parseColor("#F2F2F2"));
                        } else {
                            if (ci.getStock() <= 0) {//已抢完
                                bodyHolder.morningActivityStatus.setText("已抢完");
                                bodyHolder.goods_num_layout.setVisibility(View.GONE);
                                bodyHolder.morningBuyLimit.setVisibility(View.GONE);
                                bodyHolder.morningdeleteBtn.setVisibility(View.VISIBLE);
                                bodyHolder.cartBodyItem.setBackgroundColor(Color.parseColor("#F2F2F2"));
                            } else {
                                bodyHolder.morningActivityStatus.setText("仅剩" + ci.getStock() + "件");
                                bodyHolder.morningBuyLimit.setText("限购" + ci.getPerLimit() + "件");
                                bodyHolder.morningdeleteBtn.setVisibility(View.GONE);
                                bodyHolder.goods_num_layout.setVisibility(View.VISIBLE);
                                bodyHolder.morningBuyLimit.setVisibility(View.VISIBLE);
                                bodyHolder.cartBodyItem.setBackgroundColor(Color.parseColor("#ffffff"));
                            }
                        }
                        // Set after the branches because both type 4 outcomes show the status
                        // label and hide the clear-store tag.
                        bodyHolder.morningActivityStatus.setVisibility(View.VISIBLE);
                        bodyHolder.clearStoreTagStatus.setVisibility(View.GONE);
                        bodyHolder.morningdeleteBtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fragment.deleteGoodsById(ci.getId(),
                                        "删除", "ada");
                            }
                        });

                    } else if (8 == ci.getActivityType()) {
                        // Type 8 rows follow the same ended or sold-out rule as type 4, but show
                        // the clear-store tag instead of a purchase limit and hide the status
                        // label while the item is still buyable.
                        if (StringUtil.valid(ci.getStatus(), true) && ci.getStatus().equals("2")) {//活动结束
                            bodyHolder.morningActivityStatus.setText("活动结束");
                            bodyHolder.goods_num_layout.setVisibility(View.GONE);
                            bodyHolder.morningActivityStatus.setVisibility(View.VISIBLE);
                            bodyHolder.morningdeleteBtn.setVisibility(View.VISIBLE);
                            bodyHolder.cartBodyItem.setBackgroundColor(Color.parseColor("#F2F2F2"));
                        } else {
                            if (ci.getStock() <= 0) {//已抢完
                                bodyHolder.morningActivityStatus.setText("已抢完");
                                bodyHolder.goods_num_layout.setVisibility(View.GONE);
                                bodyHolder.morningdeleteBtn.setVisibility(View.VISIBLE);
                                bodyHolder.morningActivityStatus.setVisibility(View.VISIBLE);
                                bodyHolder.cartBodyItem.setBackgroundColor(Color.parseColor("#F2F2F2"));
                            } else {
                                bodyHolder.morningdeleteBtn.setVisibility(View.GONE);
                                bodyHolder.morningActivityStatus.setVisibility(View.GONE);
                                bodyHolder.goods_num_layout.setVisibility(View.VISIBLE);
                                bodyHolder.cartBodyItem.setBackgroundColor(Color.parseColor("#ffffff"));
                            }
                        }
                        bodyHolder.morningBuyLimit.setVisibility(View.GONE);
                        bodyHolder.clearStoreTagStatus.setVisibility(View.VISIBLE);
                        // Each bind sets a new listener, so the delete button acts on the entry
                        // now shown, not on the one the recycled view last held.
                        bodyHolder.morningdeleteBtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fragment.deleteGoodsById(ci.getId(),
                                        "删除", "ada");
                            }
                        });
                    } else {
                        // Any other activity type resets every status view, since the recycled row
                        // may have come from a type 4 or 8 entry.
                        bodyHolder.cartBodyItem.setBackgroundColor(Color.parseColor("#ffffff"));
                        bodyHolder.morningdeleteBtn.setVisibility(View.GONE);
                        bodyHolder.morningActivityStatus.setVisibility(View.GONE);
                        bodyHolder.morningBuyLimit.setVisibility(View.GONE);
                        bodyHolder.clearStoreTagStatus.setVisibility(View.GONE);
                        bodyHolder.goods_num_layout.setVisibility(View.VISIBLE);
                    }
                } else {
                    bodyHolder.cartBodyItem.setBackgroundColor(Color.parseColor("#ffffff"));
                    bodyHolder.morningdeleteBtn.setVisibility(View.GONE);
                    bodyHolder.morningActivityStatus.setVisibility(View.GONE);
                    bodyHolder.morningBuyLimit.setVisibility(View.GONE);


                    bodyHolder.clearStoreTagStatus.setVisibility(View.GONE);
                    bodyHolder.choose_button.setVisibility(View.GONE);
                    bodyHolder.goods_num_layout.setVisibility(View.GONE);
                    bodyHolder.goods_num.setVisibility(View.VISIBLE);
                    // The goods_num string resource formats the quantity for the read-only line.
                    bodyHolder.goods_num.setText(mContext.getString(R.string.goods_num, ci.getNum()));
                }

                // bodyHolder is assigned in several branches and so is not effectively final; this
                // copy lets the listener read it.
                final BodyViewHolder finalBodyViewHolder = bodyHolder;
                bodyHolder.cartGoDetailItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked at click time: a visible delete button marks an ended or
                        // sold-out type 4 or 8 row, and such rows do not open the detail screen.
                        if (finalBodyViewHolder.morningdeleteBtn.getVisibility() == View.GONE) {
                            Bundle bundle = new Bundle();
                            // The ids and the activity type are passed as strings by appending
                            // them to an empty string.
                            bundle.putString("sellerGoodsId", ci.getSellerGoodsId() + "");
                            bundle.putString("activityType", ci.getActivityType() + "");
                            bundle.putString("activityId", ci.getActivityId() + "");
                            // The "from" extra is "morning" only when the type name equals the
                            // fixed label; otherwise it is an empty string.
                            if (StringUtil.valid(ci.getTypeName()) && ci.getTypeName().equals("早市")) {
                                bundle.putString("from", "morning");
                            } else {
                                bundle.putString("from", "");
                            }
                            Intent intent = new Intent();
                            intent.setClass(mContext, GoodsDetailActivity.class);
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        }
                    }
                });

                // The store line shows the stock count in brackets when it is positive, and a
                // fixed note instead when stock is zero or below. Without a valid store name the
                // line is hidden.
                if (StringUtil.valid(ci.getStoreName(), true)) {
                    if (ci.getStock() > 0) {
                        bodyHolder.goods_stoke.setText(ci.getStoreName() + "(" + ci.getStock() + ")");
                    } else {
                        bodyHolder.goods_stoke.setText(ci.getStoreName() + "(请咨询)");
                    }
                    bodyHolder.goods_stoke.setVisibility(View.VISIBLE);
                } else {
                    bodyHolder.goods_stoke.setVisibility(View.GONE);
                }

                bodyHolder.goods_title.setText(ci.getGoodsName());
                bodyHolder.goods_model.setText(mContext.getString(R.string.goods_model, ci.getModel()));
                bodyHolder.goods_buyNo.setText(mContext.getString(R.string.goods_order_id, ci.getBuyNo()));
                // Formats with at least one integer digit and exactly two decimals, so 8 becomes
                // "8.00" and 0.5 becomes "0.50".
                DecimalFormat decimalFormat = new DecimalFormat("######0.00");
                double d2;
                // Ladder pricing: the first tier whose range holds the quantity writes its price
                // into the entry's sale price, and that change stays on the model. Example: with
                // tiers of 1 to 9 at 10.00 and 10 with no max at 8.00, a quantity of 12 fails the
                // first tier, matches the second, and the price becomes 8.00. If no tier matches,
                // the previous sale price stays. The quantity and each non-null max must parse as
                // integers, or parseInt throws out of getView.
                if (ci.getIsLadder() == 1){
                    if (ci.getLadderList() != null
                            && ci.getLadderList().size() > 0) {
                        for(LadderEntity ladderEntity : ci.getLadderList()){
                            if (Integer.parseInt(ci.getNum()) >= ladderEntity.getNum() &&
                                    (ladderEntity.getMaxNum() == null || Integer.parseInt(ci.getNum()) <= Integer.parseInt(ladderEntity.getMaxNum()))){
                                ci.setSalePrice(ladderEntity.getLadderPrice());
                                break;
                            }
                        }
                    }
                }
                // The sale price must be a decimal number string at this point, since parseDouble
                // throws on anything else, including null.
                d2 = Double.parseDouble(ci.getSalePrice());
                bodyHolder.goods_price.setText(mContext.getString(R.string.goods_price, decimalFormat.format(d2)));

                break;

            case BOTTOM:
                // Footer rows bind to the entry returned by getfCi(), not to the footer entry
                // itself, so the price, the count and the three stepper actions all target that
                // entry.
                bottomHolder.package_price_text.setText("套餐价:" + mContext.getResources().getString(R.string.goods_price, ci.getfCi().getSalePrice()));
                bottomHolder.goods_num_text.setText(ci.getfCi().getNum());

                bottomHolder.goods_num_text
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Logs the activity type of the footer entry, not of getfCi().
                                LogApi.DebugLog("test", "ci_type = " + ci.getActivityType());
                                fragment.setNumDialogPackage(ci.getfCi());
                            }
                        });

                bottomHolder.goods_sub_button
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                fragment.subNum(ci.getfCi());
                            }
                        });
                bottomHolder.goods_add_button
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                fragment.addNum(ci.getfCi());
                            }
                        });
                break;
        }
        return convertView;
    }

    /**
     * Maps an image URL to its 400400 variant by keeping the text before the first ".jpg" or
     * ".png" and appending "!400400" plus the extension. Example: "img/b.jpg" gives
     * "img/b!400400.jpg". If the URL contains ".png", that result wins even when ".jpg" also
     * appears; with neither extension, the empty string is returned. A null argument throws.
     */
    private String getImage(String e) {
        String image = "";
        if (e.contains(".jpg")) {
            String[] s = e.split("\\.jpg");
            image = s[0] + "!400400.jpg";
        }

        if (e.contains(".png")) {
            String[] s = e.split("\\.png");
            image = s[0] + "!400400.png";
            return image;
        }

        return image;
    }

    /**
     * Cached child views of a package footer row.
     */
    class BottomViewHolder {
        TextView package_price_text;
        TextView package_num_text;
        LinearLayout goods_num_layout;
        TextView goods_num_text;
        ImageView goods_sub_button;
        ImageView goods_add_button;
    }

    /**
     * Cached child views of a header row, including the spacer and line shown between groups.
     */
    class TitleViewHolder {
        TextView title_name;
        TextView order_group_text;
        TextView jianmian;
        ImageView choose_button;
        View dividerView;
        View dividerLine;
        RelativeLayout titleItem;
    }

    /**
     * Cached child views of a goods row; the morning and clear-store fields hold the status,
     * limit, tag and delete views used by activity types 4 and 8.
     */
    class BodyViewHolder {
        ImageView goods_image, choose_button;
        LinearLayout goods_num_layout;
        TextView goods_num_text;
        ImageView goods_sub_button, goods_add_button;
        TextView goods_title, goods_model, goods_stoke, goods_buyNo, goods_price, goods_num;
        RelativeLayout cartBodyItem;
        RelativeLayout cartGoDetailItem;
        TextView morningActivityStatus;
        TextView clearStoreTagStatus;
        TextView morningBuyLimit;
        TextView morningdeleteBtn;

    }

}

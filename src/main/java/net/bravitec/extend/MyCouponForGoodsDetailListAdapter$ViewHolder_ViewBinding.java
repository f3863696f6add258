/*
 * Fills the view fields of a coupon row holder from an inflated row view, and later clears them.
 * The constructor looks up each of the fifteen views by resource id under source, checks its type
 * and writes it straight into the matching holder field. unbind nulls the same fields and then
 * drops the holder reference, so calling it a second time fails. The holder's fields cannot be
 * private, since this class assigns them directly.
 */
package net.bravitec.extend;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.bravitec.activity.R;

public class MyCouponForGoodsDetailListAdapter$ViewHolder_ViewBinding<T extends MyCouponForGoodsDetailListAdapter.ViewHolder> implements Unbinder {
  /**
   * Holder whose fields are filled and cleared. It is set to null by unbind, and that is how a
   * repeated unbind is detected.
   */
  protected T target;

  /**
   * Must run on the main thread, as the annotation marks. Both target and source must be non-null,
   * since every lookup reads from source and writes into target.
   */
  @UiThread
  public MyCouponForGoodsDetailListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if the id is absent under source or the
    // view is not of the given class. The quoted field string appears only in that error message.
    // A layout lacking any of these ids fails the whole binding at the first missing one.
    target.couponListDataTxt = Utils.findRequiredViewAsType(source, R.id.coupon_list_date_txt, "field 'couponListDataTxt'", TextView.class);
    target.couponMarketListMoneyIconTxt = Utils.findRequiredViewAsType(source, R.id.coupon_market_list_money_icon_txt, "field 'couponMarketListMoneyIconTxt'", TextView.class);
    target.couponMarketListMoneyTxt = Utils.findRequiredViewAsType(source, R.id.coupon_market_list_money_txt, "field 'couponMarketListMoneyTxt'", TextView.class);
    target.couponMarketListTotalMoneyTxt = Utils.findRequiredViewAsType(source, R.id.coupon_market_list_total_money_txt, "field 'couponMarketListTotalMoneyTxt'", TextView.class);
    target.couponMarketListMoneyView = Utils.findRequiredViewAsType(source, R.id.coupon_market_list_money_view, "field 'couponMarketListMoneyView'", LinearLayout.class);
    target.couponMarketListNameTxt = Utils.findRequiredViewAsType(source, R.id.coupon_market_list_name_txt, "field 'couponMarketListNameTxt'", TextView.class);
    target.couponMarketListNameTipTxt = Utils.findRequiredViewAsType(source, R.id.coupon_market_list_name_tip_txt, "field 'couponMarketListNameTipTxt'", TextView.class);
    target.couponMarketListNameView = Utils.findRequiredViewAsType(source, R.id.coupon_market_list_name_view, "field 'couponMarketListNameView'", LinearLayout.class);
    target.couponMarketListCategoryLimitTxt = Utils.findRequiredViewAsType(source, R.id.coupon_market_list_category_limit_txt, "field 'couponMarketListCategoryLimitTxt'", TextView.class);
    target.couponMarketListDeviceLimitTxt = Utils.findRequiredViewAsType(source, R.id.coupon_market_list_device_limit_txt, "field 'couponMarketListDeviceLimitTxt'", TextView.class);
    target.couponMarketListCategoryLimitView = Utils.findRequiredViewAsType(source, R.id.coupon_market_list_category_limit_view, "field 'couponMarketListCategoryLimitView'", LinearLayout.class);
    target.couponMarketListGetNowView = Utils.findRequiredViewAsType(source, R.id.coupon_market_list_get_now_view, "field 'couponMarketListGetNowView'", LinearLayout.class);
    target.couponMarketListHasNoMoreTxt = Utils.findRequiredViewAsType(source, R.id.coupon_market_list_has_no_more_txt, "field 'couponMarketListHasNoMoreTxt'", TextView.class);
    target.couponMarketListStatusImg = Utils.findRequiredViewAsType(source, R.id.coupon_market_list_status_img, "field 'couponMarketListStatusImg'", ImageView.class);
    target.couponMarketListRightView = Utils.findRequiredViewAsType(source, R.id.coupon_market_list_right_view, "field 'couponMarketListRightView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local so the null check and the clearing below read one value. A
    // second call sees the nulled field and throws instead of clearing again.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the holder's references to this row's views. The order of these
    // assignments has no effect.
    target.couponListDataTxt = null;
    target.couponMarketListMoneyIconTxt = null;
    target.couponMarketListMoneyTxt = null;
    target.couponMarketListTotalMoneyTxt = null;
    target.couponMarketListMoneyView = null;
    target.couponMarketListNameTxt = null;
    target.couponMarketListNameTipTxt = null;
    target.couponMarketListNameView = null;
    target.couponMarketListCategoryLimitTxt = null;
    target.couponMarketListDeviceLimitTxt = null;
    target.couponMarketListCategoryLimitView = null;
    target.couponMarketListGetNowView = null;
    target.couponMarketListHasNoMoreTxt = null;
    target.couponMarketListStatusImg = null;
    target.couponMarketListRightView = null;

    // Marks the binding as spent; the check at the top of this method relies on this.
    this.target = null;
  }
}

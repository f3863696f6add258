/*
 * Binds each view field of the coupon row holder from an inflated row, and clears those fields
 * again on request. The constructor looks up every field by its layout id and fails at once if a
 * view is missing or has another class. unbind nulls the same fields and then drops the held
 * holder, so it can succeed only once per binding. ButterKnife.bind in the holder's constructor
 * reaches this class, so the field list here must stay in step with the annotated fields there.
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

public class SelectCouponForOrderListAdapter$ViewHolder_ViewBinding<T extends SelectCouponForOrderListAdapter.ViewHolder> implements Unbinder {
  /**
   * Holder being filled. It is set by the constructor and nulled at the end of unbind, and that
   * null is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Must run on the UI thread because it walks the row's view tree. Each lookup takes the row
   * root, a layout id, a description used only in the error raised when the id is absent or the
   * view has a different class, and the expected class.
   */
  @UiThread
  public SelectCouponForOrderListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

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
    target.couponMarketListStatusImg = Utils.findRequiredViewAsType(source, R.id.coupon_market_list_status_img, "field 'couponMarketListStatusImg'", ImageView.class);
    target.couponMarketListRightView = Utils.findRequiredViewAsType(source, R.id.coupon_market_list_right_view, "field 'couponMarketListRightView'", RelativeLayout.class);
    target.couponDisableTxt = Utils.findRequiredViewAsType(source, R.id.coupon_disable_txt, "field 'couponDisableTxt'", TextView.class);
    target.couponDisableContainer = Utils.findRequiredViewAsType(source, R.id.coupon_disable_container, "field 'couponDisableContainer'", LinearLayout.class);
    target.myCouponListTipContainer = Utils.findRequiredViewAsType(source, R.id.my_coupon_list_tip_container, "field 'myCouponListTipContainer'", LinearLayout.class);
    target.myCouponListTipTxt = Utils.findRequiredViewAsType(source, R.id.my_coupon_list_tip_txt, "field 'myCouponListTipTxt'", TextView.class);
    target.myCouponListFlagImg = Utils.findRequiredViewAsType(source, R.id.my_coupon_list_flag_img, "field 'myCouponListFlagImg'", ImageView.class);
  }

  /**
   * Subclasses that override this must call it, or the holder fields assigned in the constructor
   * stay set.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call reaches this point because the previous call cleared the reference as its last
    // step.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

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
    target.couponMarketListStatusImg = null;
    target.couponMarketListRightView = null;
    target.couponDisableTxt = null;
    target.couponDisableContainer = null;
    target.myCouponListTipContainer = null;
    target.myCouponListTipTxt = null;
    target.myCouponListFlagImg = null;

    // Cleared last, so the null check above rejects any later call.
    this.target = null;
  }
}

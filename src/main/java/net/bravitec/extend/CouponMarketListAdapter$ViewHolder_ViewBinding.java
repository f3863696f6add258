/*
 * Copies views from an inflated coupon row into the fields of a
 * CouponMarketListAdapter.ViewHolder, and later clears them. The constructor does all the lookups
 * at once, and unbind undoes them. ButterKnife.bind finds a class named after the target class
 * plus _ViewBinding and calls its (target, View) constructor, which is how ViewHolder reaches this
 * code. Each unbind needs an earlier construction, and a second unbind on the same instance fails.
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

import com.czp.library.ArcProgress;

import net.bravitec.activity.R;

public class CouponMarketListAdapter$ViewHolder_ViewBinding<T extends CouponMarketListAdapter.ViewHolder> implements Unbinder {
  /**
   * The holder whose fields were filled; it becomes null once unbind has run, and that is how a
   * repeated unbind is detected.
   */
  protected T target;

  /**
   * Every listed id must exist under source with the stated view class, or
   * Utils.findRequiredViewAsType throws IllegalStateException. The quoted field text is used only
   * in that error message. Renaming an id in the coupon row layout, or changing a view's class,
   * therefore breaks construction instead of leaving a field null.
   */
  @UiThread
  public CouponMarketListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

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
    // ArcProgress comes from an external library, so the layout must declare that class or a
    // subclass for this lookup to succeed.
    target.couponMarketListProgress = Utils.findRequiredViewAsType(source, R.id.coupon_market_list_progress, "field 'couponMarketListProgress'", ArcProgress.class);
    target.couponMarketListProgressTipTxt = Utils.findRequiredViewAsType(source, R.id.coupon_market_list_progress_tip_txt, "field 'couponMarketListProgressTipTxt'", TextView.class);
    target.couponMarketListProgressNumTxt = Utils.findRequiredViewAsType(source, R.id.coupon_market_list_progress_num_txt, "field 'couponMarketListProgressNumTxt'", TextView.class);
    target.couponMarketListProgressView = Utils.findRequiredViewAsType(source, R.id.coupon_market_list_progress_view, "field 'couponMarketListProgressView'", RelativeLayout.class);
    target.couponMarketListTimeHourTxt = Utils.findRequiredViewAsType(source, R.id.coupon_market_list_time_hour_txt, "field 'couponMarketListTimeHourTxt'", TextView.class);
    target.couponMarketListTimeMinTxt = Utils.findRequiredViewAsType(source, R.id.coupon_market_list_time_min_txt, "field 'couponMarketListTimeMinTxt'", TextView.class);
    target.couponMarketListTimeSecTxt = Utils.findRequiredViewAsType(source, R.id.coupon_market_list_time_sec_txt, "field 'couponMarketListTimeSecTxt'", TextView.class);
    target.couponMarketListTimeView = Utils.findRequiredViewAsType(source, R.id.coupon_market_list_time_view, "field 'couponMarketListTimeView'", LinearLayout.class);
    target.couponMarketListGetNowView = Utils.findRequiredViewAsType(source, R.id.coupon_market_list_get_now_view, "field 'couponMarketListGetNowView'", LinearLayout.class);
    target.couponMarketListStatusImg = Utils.findRequiredViewAsType(source, R.id.coupon_market_list_status_img, "field 'couponMarketListStatusImg'", ImageView.class);
    target.couponMarketListRightView = Utils.findRequiredViewAsType(source, R.id.coupon_market_list_right_view, "field 'couponMarketListRightView'", RelativeLayout.class);
  }

  /**
   * CallSuper means any subclass that overrides this must call it, or the holder's fields are not
   * cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails loudly instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each view field is set to null so the holder drops its references to the row's views; any
    // code that reads these fields after unbind sees null.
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
    target.couponMarketListProgress = null;
    target.couponMarketListProgressTipTxt = null;
    target.couponMarketListProgressNumTxt = null;
    target.couponMarketListProgressView = null;
    target.couponMarketListTimeHourTxt = null;
    target.couponMarketListTimeMinTxt = null;
    target.couponMarketListTimeSecTxt = null;
    target.couponMarketListTimeView = null;
    target.couponMarketListGetNowView = null;
    target.couponMarketListStatusImg = null;
    target.couponMarketListRightView = null;

    // Clearing the target last releases the holder and makes the check above reject any later
    // call.
    this.target = null;
  }
}

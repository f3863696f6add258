/*
 * Binds the twelve views of one coupon row to the matching fields of a
 * MyCouponListAdapter.ViewHolder, and later clears them. The constructor looks up each id in the
 * row view and writes the result straight into the holder's package-visible fields, so the holder
 * and the binding share those fields. unbind may run at most once after construction: it nulls
 * every field and then the stored target.
 */
package net.bravitec.extend;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.bravitec.activity.R;

public class MyCouponListAdapter$ViewHolder_ViewBinding<T extends MyCouponListAdapter.ViewHolder> implements Unbinder {
  /**
   * Holds the bound holder until unbind clears it. A null here means the binding was already
   * released, and unbind checks for that.
   */
  protected T target;

  /**
   * Must run on the main thread, because it touches views from the inflated row.
   */
  @UiThread
  public MyCouponListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup searches source for the id and casts the result to the given class.
    // findRequiredViewAsType throws when the view is missing or has another type, and names the
    // field in the message, so no holder field is left null after construction.
    target.myCouponListMoneyIconTxt = Utils.findRequiredViewAsType(source, R.id.my_coupon_list_money_icon_txt, "field 'myCouponListMoneyIconTxt'", TextView.class);
    target.myCouponListMoneyTxt = Utils.findRequiredViewAsType(source, R.id.my_coupon_list_money_txt, "field 'myCouponListMoneyTxt'", TextView.class);
    target.myCouponListTotalMoneyTxt = Utils.findRequiredViewAsType(source, R.id.my_coupon_list_total_money_txt, "field 'myCouponListTotalMoneyTxt'", TextView.class);
    target.myCouponListMoneyView = Utils.findRequiredViewAsType(source, R.id.my_coupon_list_money_view, "field 'myCouponListMoneyView'", LinearLayout.class);
    target.myCouponListNameTxt = Utils.findRequiredViewAsType(source, R.id.my_coupon_list_name_txt, "field 'myCouponListNameTxt'", TextView.class);
    target.myCouponListTipContainer = Utils.findRequiredViewAsType(source, R.id.my_coupon_list_tip_container, "field 'myCouponListTipContainer'", LinearLayout.class);
    target.myCouponListTipTxt = Utils.findRequiredViewAsType(source, R.id.my_coupon_list_tip_txt, "field 'myCouponListTipTxt'", TextView.class);
    target.myCouponListNameTipTxt = Utils.findRequiredViewAsType(source, R.id.my_coupon_list_name_tip_txt, "field 'myCouponListNameTipTxt'", TextView.class);
    target.myCouponListCategoryLimitTxt = Utils.findRequiredViewAsType(source, R.id.my_coupon_list_category_limit_txt, "field 'myCouponListCategoryLimitTxt'", TextView.class);
    target.myCouponListDeviceLimitTxt = Utils.findRequiredViewAsType(source, R.id.my_coupon_list_device_limit_txt, "field 'myCouponListDeviceLimitTxt'", TextView.class);
    target.myCouponListDateTxt = Utils.findRequiredViewAsType(source, R.id.my_coupon_list_date_txt, "field 'myCouponListDateTxt'", TextView.class);
    target.myCouponListFlagImg = Utils.findRequiredViewAsType(source, R.id.my_coupon_list_flag_img, "field 'myCouponListFlagImg'", ImageView.class);
  }

  /**
   * Subclasses that override this must call through, or the fields below stay bound.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails here instead of doing nothing, because the first call already dropped
    // the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.myCouponListMoneyIconTxt = null;
    target.myCouponListMoneyTxt = null;
    target.myCouponListTotalMoneyTxt = null;
    target.myCouponListMoneyView = null;
    target.myCouponListNameTxt = null;
    target.myCouponListTipContainer = null;
    target.myCouponListTipTxt = null;
    target.myCouponListNameTipTxt = null;
    target.myCouponListCategoryLimitTxt = null;
    target.myCouponListDeviceLimitTxt = null;
    target.myCouponListDateTxt = null;
    target.myCouponListFlagImg = null;

    // Clearing target last is what makes any later call hit the check above.
    this.target = null;
  }
}

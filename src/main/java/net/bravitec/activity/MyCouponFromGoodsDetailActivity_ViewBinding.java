/*
 * Connects MyCouponFromGoodsDetailActivity's annotated fields and click handlers to the views in
 * its layout. The constructor finds each view by id in the source view, casts it to the field's
 * type, stores it on the target, and attaches click listeners to the close button and both market
 * buttons. unbind reverses this by nulling each field, detaching those listeners and dropping the
 * target, so a second call fails.
 */
package net.bravitec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.bravitec.R;
import net.bravitec.myview.ListViewForScrollView;

public class MyCouponFromGoodsDetailActivity_ViewBinding<T extends MyCouponFromGoodsDetailActivity> implements Unbinder {
  protected T target;

  /**
   * These views are kept only so that unbind can detach the listeners set on them.
   */
  private View titlebarBtCloseView;

  private View couponMarketGetCouponBtn1View;

  private View couponMarketGetCouponBtn2View;

  @UiThread
  public MyCouponFromGoodsDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titlebarTvTitle = Utils.findRequiredViewAsType(source, R.id.titlebar_tv_title, "field 'titlebarTvTitle'", TextView.class);
    // findRequiredView fails when the id is absent from the layout, and this description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.titlebar_bt_close, "field 'titlebarBtClose' and method 'onViewClicked'");
    target.titlebarBtClose = Utils.castView(view, R.id.titlebar_bt_close, "field 'titlebarBtClose'", ImageButton.class);
    titlebarBtCloseView = view;
    // The close button calls the no-argument onViewClicked, which finishes the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.canGetCouponListTitle = Utils.findRequiredViewAsType(source, R.id.can_get_coupon_list_title, "field 'canGetCouponListTitle'", LinearLayout.class);
    target.canGetCouponList = Utils.findRequiredViewAsType(source, R.id.can_get_coupon_list, "field 'canGetCouponList'", ListViewForScrollView.class);
    target.canNotGetCouponListTitle = Utils.findRequiredViewAsType(source, R.id.can_not_get_coupon_list_title, "field 'canNotGetCouponListTitle'", LinearLayout.class);
    target.canNotGetCouponList = Utils.findRequiredViewAsType(source, R.id.can_not_get_coupon_list, "field 'canNotGetCouponList'", ListViewForScrollView.class);
    view = Utils.findRequiredView(source, R.id.coupon_market_get_coupon_btn1, "field 'couponMarketGetCouponBtn1' and method 'onViewClicked'");
    target.couponMarketGetCouponBtn1 = Utils.castView(view, R.id.coupon_market_get_coupon_btn1, "field 'couponMarketGetCouponBtn1'", LinearLayout.class);
    couponMarketGetCouponBtn1View = view;
    // The market buttons pass the clicked view to onViewClicked(View), whose switch reads its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.myCouponNoDataView1 = Utils.findRequiredViewAsType(source, R.id.my_coupon_no_data_view1, "field 'myCouponNoDataView1'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.coupon_market_get_coupon_btn2, "field 'couponMarketGetCouponBtn2' and method 'onViewClicked'");
    target.couponMarketGetCouponBtn2 = Utils.castView(view, R.id.coupon_market_get_coupon_btn2, "field 'couponMarketGetCouponBtn2'", LinearLayout.class);
    couponMarketGetCouponBtn2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.myCouponNoDataView2 = Utils.findRequiredViewAsType(source, R.id.my_coupon_no_data_view2, "field 'myCouponNoDataView2'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: after the first unbind it is null, so a repeat call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titlebarTvTitle = null;
    target.titlebarBtClose = null;
    target.canGetCouponListTitle = null;
    target.canGetCouponList = null;
    target.canNotGetCouponListTitle = null;
    target.canNotGetCouponList = null;
    target.couponMarketGetCouponBtn1 = null;
    target.myCouponNoDataView1 = null;
    target.couponMarketGetCouponBtn2 = null;
    target.myCouponNoDataView2 = null;

    // Clearing the listeners stops these views from holding references back to the activity.
    titlebarBtCloseView.setOnClickListener(null);
    titlebarBtCloseView = null;
    couponMarketGetCouponBtn1View.setOnClickListener(null);
    couponMarketGetCouponBtn1View = null;
    couponMarketGetCouponBtn2View.setOnClickListener(null);
    couponMarketGetCouponBtn2View = null;

    this.target = null;
  }
}

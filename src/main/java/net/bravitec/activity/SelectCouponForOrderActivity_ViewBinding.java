/*
 * Binds the coupon and freight selection screen's views to fields on the target activity and sends
 * clicks on five of those views to the target's single onViewClicked handler. The constructor
 * looks up each view by id under the given source view, casts it to its field's type and stores it
 * on the target. It then attaches a debouncing click listener to each clickable view. unbind
 * reverses all of this and may run only once per binding.
 */
package net.bravitec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SelectCouponForOrderActivity_ViewBinding<T extends SelectCouponForOrderActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses a null value here to detect that the
   * bindings were already cleared.
   */
  protected T target;

  /**
   * These private references keep each clicked view, so unbind can still detach its listener after
   * the target's own fields are nulled.
   */
  private View titlebarBtCloseView;

  private View commitOrderExchangeBtnView;

  private View commitOrderEnterBtnView;

  private View goGetCouponContainerView;

  private View noCouponGoGetBtnView;

  @UiThread
  public SelectCouponForOrderActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent under source or the view has the wrong
    // type; the quoted text names the field in that error.
    target.exchangeTip = Utils.findRequiredViewAsType(source, R.id.commit_order_exchange_tip, "field 'exchangeTip'", TextView.class);
    target.titlebarTvTitle = Utils.findRequiredViewAsType(source, R.id.titlebar_tv_title, "field 'titlebarTvTitle'", TextView.class);
    // The view is looked up and then cast in two steps because the raw view is needed both for the
    // field and for attaching the listener.
    view = Utils.findRequiredView(source, R.id.titlebar_bt_close, "field 'titlebarBtClose' and method 'onViewClicked'");
    target.titlebarBtClose = Utils.castView(view, R.id.titlebar_bt_close, "field 'titlebarBtClose'", ImageButton.class);
    titlebarBtCloseView = view;
    // The debouncing listener turns rapid repeated taps into one call. All five listeners call the
    // same handler, so onViewClicked must tell them apart by the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.commitOrderExchangeEdit = Utils.findRequiredViewAsType(source, R.id.commit_order_exchange_edit, "field 'commitOrderExchangeEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.commit_order_exchange_btn, "field 'commitOrderExchangeBtn' and method 'onViewClicked'");
    target.commitOrderExchangeBtn = Utils.castView(view, R.id.commit_order_exchange_btn, "field 'commitOrderExchangeBtn'", Button.class);
    commitOrderExchangeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.commitOrderFreightList = Utils.findRequiredViewAsType(source, R.id.commit_order_freight_list, "field 'commitOrderFreightList'", ListView.class);
    view = Utils.findRequiredView(source, R.id.commit_order_enter_btn, "field 'commitOrderEnterBtn' and method 'onViewClicked'");
    target.commitOrderEnterBtn = Utils.castView(view, R.id.commit_order_enter_btn, "field 'commitOrderEnterBtn'", Button.class);
    commitOrderEnterBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.noCouponViewContainer = Utils.findRequiredViewAsType(source, R.id.no_coupon_view_container, "field 'noCouponViewContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.go_get_coupon_container, "field 'goGetCouponContainer' and method 'onViewClicked'");
    target.goGetCouponContainer = Utils.castView(view, R.id.go_get_coupon_container, "field 'goGetCouponContainer'", LinearLayout.class);
    goGetCouponContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.couponListTitle = Utils.findRequiredViewAsType(source, R.id.coupon_list_title, "field 'couponListTitle'", LinearLayout.class);
    target.freightListTitle = Utils.findRequiredViewAsType(source, R.id.freight_list_title, "field 'freightListTitle'", LinearLayout.class);
    // This button has no field on the target; this binding's private reference is the only handle
    // it keeps.
    view = Utils.findRequiredView(source, R.id.no_coupon_go_get_btn, "method 'onViewClicked'");
    noCouponGoGetBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here instead of running into the nulled view references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.exchangeTip = null;
    target.titlebarTvTitle = null;
    target.titlebarBtClose = null;
    target.commitOrderExchangeEdit = null;
    target.commitOrderExchangeBtn = null;
    target.commitOrderFreightList = null;
    target.commitOrderEnterBtn = null;
    target.noCouponViewContainer = null;
    target.goGetCouponContainer = null;
    target.couponListTitle = null;
    target.freightListTitle = null;

    // Each listener captures target, so clearing it lets the views stop referencing the activity.
    titlebarBtCloseView.setOnClickListener(null);
    titlebarBtCloseView = null;
    commitOrderExchangeBtnView.setOnClickListener(null);
    commitOrderExchangeBtnView = null;
    commitOrderEnterBtnView.setOnClickListener(null);
    commitOrderEnterBtnView = null;
    goGetCouponContainerView.setOnClickListener(null);
    goGetCouponContainerView = null;
    noCouponGoGetBtnView.setOnClickListener(null);
    noCouponGoGetBtnView = null;

    // Cleared last, so the guard above rejects any later call.
    this.target = null;
  }
}

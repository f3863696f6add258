/*
 * Connects CouponMarketActivity's annotated fields and click handler to the views of its layout,
 * and undoes that on unbind. The constructor finds each view by id under source, casts it to the
 * field's type and assigns it to target, failing with an exception naming the field when a
 * required view is absent. The close button, the section 1 tab and the section 2 tab get
 * debouncing listeners that forward to onViewClicked, and are kept in fields so unbind can detach
 * those listeners.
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

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class CouponMarketActivity_ViewBinding<T extends CouponMarketActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks the bindings as already released.
   */
  protected T target;

  /**
   * Clickable views are retained only so unbind can remove their listeners.
   */
  private View titlebarCloseView;

  private View specialViewView;

  private View squareTxtView;

  @UiThread
  public CouponMarketActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.titlebarTvTitle = Utils.findRequiredViewAsType(source, R.id.titlebar_tv_title, "field 'titlebarTvTitle'", TextView.class);
    View view;
    // The description string is used in the error raised when the id is missing or the view has
    // another type.
    view = Utils.findRequiredView(source, R.id.titlebar_bt_close, "field 'titlebarBtClose' and method 'onViewClicked'");
    target.titlebarBtClose = Utils.castView(view, R.id.titlebar_bt_close, "field 'titlebarBtClose'", ImageButton.class);
    titlebarCloseView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before passing the tapped view to
    // onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.couponMarketSpecialTxt = Utils.findRequiredViewAsType(source, R.id.coupon_market_special_txt, "field 'couponMarketSpecialTxt'", TextView.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.no_data_view, "field 'noDataView'", LinearLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.coupon_market_special_view, "field 'couponMarketSpecialView' and method 'onViewClicked'");
    target.couponMarketSpecialView = Utils.castView(view, R.id.coupon_market_special_view, "field 'couponMarketSpecialView'", LinearLayout.class);
    specialViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.coupon_market_square_txt, "field 'couponMarketSquareTxt' and method 'onViewClicked'");
    target.couponMarketSquareTxt = Utils.castView(view, R.id.coupon_market_square_txt, "field 'couponMarketSquareTxt'", TextView.class);
    squareTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.couponMarketList = Utils.findRequiredViewAsType(source, R.id.coupon_market_list, "field 'couponMarketList'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titlebarTvTitle = null;
    target.titlebarBtClose = null;
    target.couponMarketSpecialTxt = null;
    target.noDataView = null;
    target.titleView = null;
    target.couponMarketSpecialView = null;
    target.couponMarketSquareTxt = null;
    target.couponMarketList = null;

    // Listeners are removed so the views no longer reach the activity through them.
    titlebarCloseView.setOnClickListener(null);
    titlebarCloseView = null;
    specialViewView.setOnClickListener(null);
    specialViewView = null;
    squareTxtView.setOnClickListener(null);
    squareTxtView = null;

    this.target = null;
  }
}

/*
 * Connects MyCouponActivity's annotated fields to views found in a given source view and routes
 * five of them to its onViewClicked handler. The constructor looks up each view by id, checks its
 * type and stores it in the target; the views that carry click listeners are also kept here so
 * unbind can detach them. unbind undoes all of this and may run only once per instance.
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

public class MyCouponActivity_ViewBinding<T extends MyCouponActivity> implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second unbind call is detected.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener; the four view fields below serve the same
   * purpose for their own views.
   */
  private View view2131297711;

  private View view2131297260;

  private View view2131297238;

  private View view2131297263;

  private View view2131297235;

  @UiThread
  public MyCouponActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Required lookups throw IllegalStateException naming the field when the id is absent from
    // source, so a layout lacking any of these views fails here rather than at first use.
    target.titlebarTvTitle = Utils.findRequiredViewAsType(source, R.id.titlebar_tv_title, "field 'titlebarTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.titlebar_bt_close, "field 'titlebarBtClose' and method 'onViewClicked'");
    // castView fails with the field name if the view found is of another class than the field
    // expects.
    target.titlebarBtClose = Utils.castView(view, R.id.titlebar_bt_close, "field 'titlebarBtClose'", ImageButton.class);
    view2131297711 = view;
    // DebouncingOnClickListener drops a further click that arrives before the previous one has
    // been released on the main thread, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.myCouponNoUseTxt = Utils.findRequiredViewAsType(source, R.id.my_coupon_no_use_txt, "field 'myCouponNoUseTxt'", TextView.class);
    // Underlines are bound as plain View, so no type check is needed.
    target.myCouponNoUseUnderline = Utils.findRequiredView(source, R.id.my_coupon_no_use_underline, "field 'myCouponNoUseUnderline'");
    view = Utils.findRequiredView(source, R.id.my_coupon_no_use_view, "field 'myCouponNoUseView' and method 'onViewClicked'");
    target.myCouponNoUseView = Utils.castView(view, R.id.my_coupon_no_use_view, "field 'myCouponNoUseView'", LinearLayout.class);
    view2131297260 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.myCouponHasUseTxt = Utils.findRequiredViewAsType(source, R.id.my_coupon_has_use_txt, "field 'myCouponHasUseTxt'", TextView.class);
    target.myCouponHasUseUnderline = Utils.findRequiredView(source, R.id.my_coupon_has_use_underline, "field 'myCouponHasUseUnderline'");
    view = Utils.findRequiredView(source, R.id.my_coupon_has_use_view, "field 'myCouponHasUseView' and method 'onViewClicked'");
    target.myCouponHasUseView = Utils.castView(view, R.id.my_coupon_has_use_view, "field 'myCouponHasUseView'", LinearLayout.class);
    view2131297238 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.myCouponOverDateTxt = Utils.findRequiredViewAsType(source, R.id.my_coupon_over_date_txt, "field 'myCouponOverDateTxt'", TextView.class);
    target.myCouponNoDateTxt = Utils.findRequiredViewAsType(source, R.id.my_coupon_no_data_txt, "field 'myCouponNoDateTxt'", TextView.class);
    target.myCouponOverDateUnderline = Utils.findRequiredView(source, R.id.my_coupon_over_date_underline, "field 'myCouponOverDateUnderline'");
    view = Utils.findRequiredView(source, R.id.my_coupon_over_date_view, "field 'myCouponOverDateView' and method 'onViewClicked'");
    target.myCouponOverDateView = Utils.castView(view, R.id.my_coupon_over_date_view, "field 'myCouponOverDateView'", LinearLayout.class);
    view2131297263 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.myCouponList = Utils.findRequiredViewAsType(source, R.id.my_coupon_list, "field 'myCouponList'", PullToRefreshListView.class);
    target.myCouponNoDataView = Utils.findRequiredViewAsType(source, R.id.my_coupon_no_data_view, "field 'myCouponNoDataView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.my_coupon_get_coupon_btn, "field 'myCouponGetCouponBtn' and method 'onViewClicked'");
    target.myCouponGetCouponBtn = Utils.castView(view, R.id.my_coupon_get_coupon_btn, "field 'myCouponGetCouponBtn'", LinearLayout.class);
    view2131297235 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, any code in the activity that touches these fields gets a NullPointerException.
    target.titlebarTvTitle = null;
    target.titlebarBtClose = null;
    target.myCouponNoUseTxt = null;
    target.myCouponNoUseUnderline = null;
    target.myCouponNoUseView = null;
    target.myCouponHasUseTxt = null;
    target.myCouponHasUseUnderline = null;
    target.myCouponHasUseView = null;
    target.myCouponOverDateTxt = null;
    target.myCouponNoDateTxt = null;
    target.myCouponOverDateUnderline = null;
    target.myCouponOverDateView = null;
    target.myCouponList = null;
    target.myCouponNoDataView = null;
    target.myCouponGetCouponBtn = null;

    // Listeners are removed as well, because each anonymous listener holds target and would
    // otherwise keep the activity reachable from its view.
    view2131297711.setOnClickListener(null);
    view2131297711 = null;
    view2131297260.setOnClickListener(null);
    view2131297260 = null;
    view2131297238.setOnClickListener(null);
    view2131297238 = null;
    view2131297263.setOnClickListener(null);
    view2131297263 = null;
    view2131297235.setOnClickListener(null);
    view2131297235 = null;

    // Cleared last so that the check at the top rejects the next call.
    this.target = null;
  }
}

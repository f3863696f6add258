/*
 * Binds the title text, close button and sale list of SpecialSaleActivity to its fields and sends
 * close-button clicks to onViewClicked. unbind reverses this work, and a second call throws.
 */
package net.bravitec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SpecialSaleActivity_ViewBinding<T extends SpecialSaleActivity> implements Unbinder {
  protected T target;

  /**
   * The close button is kept here so that unbind can detach its listener after the target field
   * has been nulled.
   */
  private View titlebarBtCloseView;

  @UiThread
  public SpecialSaleActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titlebarTvTitle = Utils.findRequiredViewAsType(source, R.id.titlebar_tv_title, "field 'titlebarTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.titlebar_bt_close, "field 'titlebarBtClose' and method 'onViewClicked'");
    target.titlebarBtClose = Utils.castView(view, R.id.titlebar_bt_close, "field 'titlebarBtClose'", ImageButton.class);
    titlebarBtCloseView = view;
    // A debouncing listener drops rapid repeat taps, so a double tap calls finish only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.specialSaleList = Utils.findRequiredViewAsType(source, R.id.special_sale_list, "field 'specialSaleList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titlebarTvTitle = null;
    target.titlebarBtClose = null;
    target.specialSaleList = null;

    // The listener is removed so the view no longer holds a reference to the activity.
    titlebarBtCloseView.setOnClickListener(null);
    titlebarBtCloseView = null;

    this.target = null;
  }
}

/*
 * Connects four views by their id to the target activity's onViewClicked through debouncing click
 * listeners, and keeps each view so unbind can detach it. The constructor does all the wiring, and
 * unbind reverses it and may be called only once.
 */
package net.bravitec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.bravitec.R;

public class GetGiftRecordActivity_ViewBinding<T extends GetGiftRecordActivity> implements Unbinder {
  protected T target;

  /**
   * Each held view lets unbind remove the listener it was given.
   */
  private View view2131297711;

  private View view2131297714;

  private View view2131296543;

  private View view2131296808;

  @UiThread
  public GetGiftRecordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the id is absent from source.
    view = Utils.findRequiredView(source, R.id.titlebar_bt_close, "method 'onViewClicked'");
    view2131297711 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.titlebar_txt_right, "method 'onViewClicked'");
    view2131297714 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_all_container, "method 'onViewClicked'");
    view2131296543 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gift_record_delete, "method 'onViewClicked'");
    view2131296808 = view;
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
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131297711.setOnClickListener(null);
    view2131297711 = null;
    view2131297714.setOnClickListener(null);
    view2131297714 = null;
    view2131296543.setOnClickListener(null);
    view2131296543 = null;
    view2131296808.setOnClickListener(null);
    view2131296808 = null;

    // Nulling target marks the bindings as cleared for the guard above.
    this.target = null;
  }
}

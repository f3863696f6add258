/*
 * Wires click handling for six containers in the ShopListActivity layout. The constructor looks up
 * each required view under source, stores it in a field and attaches a debouncing listener. Each
 * listener forwards the clicked view to target.onViewClicked, so the activity tells the containers
 * apart by the view it receives. unbind undoes this by clearing every listener and field and then
 * target. A binding can therefore be released only once, and the constructor must run on the UI
 * thread.
 */
package net.bravitec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ShopListActivity_ViewBinding<T extends ShopListActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, where null marks the binding as already
   * released.
   */
  protected T target;

  private View view2131297162;

  private View view2131296693;

  private View view2131297426;

  private View view2131297423;

  private View view2131297654;

  private View view2131297651;

  @UiThread
  public ShopListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception instead of returning null when the id is absent
    // from source, and the description string names the method in that error.
    view = Utils.findRequiredView(source, R.id.look_only_has_store_container, "method 'onViewClicked'");
    view2131297162 = view;
    // The debouncing listener ignores taps that arrive before the current click has been handled,
    // so rapid taps do not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.default_sort_container, "method 'onViewClicked'");
    view2131296693 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.price_low_to_high_container, "method 'onViewClicked'");
    view2131297426 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.price_high_to_low_container, "method 'onViewClicked'");
    view2131297423 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.store_low_to_high_container, "method 'onViewClicked'");
    view2131297654 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.store_high_to_low_container, "method 'onViewClicked'");
    view2131297651 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call lands here, because the first call nulls target at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Removing each listener drops the anonymous classes that capture target, so the views no
    // longer keep the activity reachable.
    view2131297162.setOnClickListener(null);
    view2131297162 = null;
    view2131296693.setOnClickListener(null);
    view2131296693 = null;
    view2131297426.setOnClickListener(null);
    view2131297426 = null;
    view2131297423.setOnClickListener(null);
    view2131297423 = null;
    view2131297654.setOnClickListener(null);
    view2131297654 = null;
    view2131297651.setOnClickListener(null);
    view2131297651 = null;

    // Nulled last so that the guard above only passes while every view field is still set.
    this.target = null;
  }
}

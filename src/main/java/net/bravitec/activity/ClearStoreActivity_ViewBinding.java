/*
 * Binds ClearStoreActivity's views with ButterKnife: the constructor looks up each view in source,
 * assigns it to the activity's field, and routes clicks on four layouts to onViewClicked. The four
 * clickable views are also held here so unbind can detach their listeners. unbind reverses all of
 * this once, and a second call throws.
 */
package net.bravitec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ClearStoreActivity_ViewBinding <T extends ClearStoreActivity> implements Unbinder {
  /**
   * The bound activity; unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * This and the next three fields hold the four clickable layouts so unbind can remove their
   * click listeners.
   */
  private View view2131296589;

  private View view2131296563;

  private View view2131296597;

  private View view2131296568;

  /**
   * Must run on the main thread; source is the root view that holds every id looked up below.
   */
  @UiThread
  public ClearStoreActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // quoted text names the field in that error.
    target.clearStoreRecommendTxt = Utils.findRequiredViewAsType(source, R.id.clear_store_recommend_txt, "field 'clearStoreRecommendTxt'", TextView.class);
    target.clearStoreRecommendLine = Utils.findRequiredView(source, R.id.clear_store_recommend_line, "field 'clearStoreRecommendLine'");
    // Looked up as a plain View first so the same reference can be cast for the field and also
    // stored for listener removal.
    view = Utils.findRequiredView(source, R.id.clear_store_recommend_view, "field 'clearStoreRecommendView' and method 'onViewClicked'");
    target.clearStoreRecommendView = Utils.castView(view, R.id.clear_store_recommend_view, "field 'clearStoreRecommendView'", LinearLayout.class);
    view2131296589 = view;
    // The debouncing listener drops a click that arrives before the previous debounced click has
    // been released on the main thread, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All four layouts forward to the same onViewClicked, passing the clicked view.
        target.onViewClicked(clicked);
      }
    });
    target.clearStoreDiscountTxt = Utils.findRequiredViewAsType(source, R.id.clear_store_discount_txt, "field 'clearStoreDiscountTxt'", TextView.class);
    target.clearStoreDiscountLine = Utils.findRequiredView(source, R.id.clear_store_discount_line, "field 'clearStoreDiscountLine'");
    view = Utils.findRequiredView(source, R.id.clear_store_discount_view, "field 'clearStoreDiscountView' and method 'onViewClicked'");
    target.clearStoreDiscountView = Utils.castView(view, R.id.clear_store_discount_view, "field 'clearStoreDiscountView'", LinearLayout.class);
    view2131296563 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.clearStoreStockTxt = Utils.findRequiredViewAsType(source, R.id.clear_store_stock_txt, "field 'clearStoreStockTxt'", TextView.class);
    target.clearStoreStockLine = Utils.findRequiredView(source, R.id.clear_store_stock_line, "field 'clearStoreStockLine'");
    view = Utils.findRequiredView(source, R.id.clear_store_stock_view, "field 'clearStoreStockView' and method 'onViewClicked'");
    target.clearStoreStockView = Utils.castView(view, R.id.clear_store_stock_view, "field 'clearStoreStockView'", LinearLayout.class);
    view2131296597 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.clearStoreFilterTxt = Utils.findRequiredViewAsType(source, R.id.clear_store_filter_txt, "field 'clearStoreFilterTxt'", TextView.class);
    target.clearStoreFilterLine = Utils.findRequiredView(source, R.id.clear_store_filter_line, "field 'clearStoreFilterLine'");
    view = Utils.findRequiredView(source, R.id.clear_store_filter_view, "field 'clearStoreFilterView' and method 'onViewClicked'");
    target.clearStoreFilterView = Utils.castView(view, R.id.clear_store_filter_view, "field 'clearStoreFilterView'", LinearLayout.class);
    view2131296568 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The list-head image and text are bound without any click handling.
    target.clearStoreListHeadTitleImg = Utils.findRequiredViewAsType(source, R.id.clear_store_list_head_title_img, "field 'clearStoreListHeadTitleImg'", ImageView.class);
    target.clearStoreListHeadTitleTxt = Utils.findRequiredViewAsType(source, R.id.clear_store_list_head_title_txt, "field 'clearStoreListHeadTitleTxt'", TextView.class);
  }

  /**
   * Subclasses that override unbind must call this version.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice fails at once because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls the activity's view fields so they no longer hold views after unbinding.
    target.clearStoreRecommendTxt = null;
    target.clearStoreRecommendLine = null;
    target.clearStoreRecommendView = null;
    target.clearStoreDiscountTxt = null;
    target.clearStoreDiscountLine = null;
    target.clearStoreDiscountView = null;
    target.clearStoreStockTxt = null;
    target.clearStoreStockLine = null;
    target.clearStoreStockView = null;
    target.clearStoreFilterTxt = null;
    target.clearStoreFilterLine = null;
    target.clearStoreFilterView = null;
    target.clearStoreListHeadTitleImg = null;
    target.clearStoreListHeadTitleTxt = null;

    // Listeners are removed before the references are dropped, since afterwards the views could no
    // longer be reached from here.
    view2131296589.setOnClickListener(null);
    view2131296589 = null;
    view2131296563.setOnClickListener(null);
    view2131296563 = null;
    view2131296597.setOnClickListener(null);
    view2131296597 = null;
    view2131296568.setOnClickListener(null);
    view2131296568 = null;

    // Clearing target last marks the binding as used up for the check above.
    this.target = null;
  }
}

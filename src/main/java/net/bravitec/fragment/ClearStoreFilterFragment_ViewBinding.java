/*
 * Connects a ClearStoreFilterFragment to its inflated views through ButterKnife. The constructor
 * looks up two FlowTagLayout fields and two TextView fields inside the source view. Clicks on both
 * text views go to the target's single onViewClicked handler. unbind reverses all of this and may
 * run once only, because a second call finds target null and throws.
 */
package net.bravitec.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hhl.library.FlowTagLayout;

import net.bravitec.activity.R;

public class ClearStoreFilterFragment_ViewBinding<T extends ClearStoreFilterFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the reset text view's click listener; the next field does the
   * same for the complete text view.
   */
  private View view2131296566;

  private View view2131296564;

  @UiThread
  public ClearStoreFilterFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, and the
    // quoted text names the field in that error.
    target.clearStoreBrandFlowTag = Utils.findRequiredViewAsType(source, R.id.clear_store_brand_flow_tag, "field 'clearStoreBrandFlowTag'", FlowTagLayout.class);
    target.clearStoreCateFlowTag = Utils.findRequiredViewAsType(source, R.id.clear_store_cate_flow_tag, "field 'clearStoreCateFlowTag'", FlowTagLayout.class);
    view = Utils.findRequiredView(source, R.id.clear_store_filter_reset_txt, "field 'clearStoreFilterResetTxt' and method 'onViewClicked'");
    target.clearStoreFilterResetTxt = Utils.castView(view, R.id.clear_store_filter_reset_txt, "field 'clearStoreFilterResetTxt'", TextView.class);
    view2131296566 = view;
    // The debouncing listener lets only one of several rapid taps reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Both text views share this handler, and the target tells them apart by the clicked view.
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_store_filter_complete_txt, "field 'clearStoreFilterCompleteTxt' and method 'onViewClicked'");
    target.clearStoreFilterCompleteTxt = Utils.castView(view, R.id.clear_store_filter_complete_txt, "field 'clearStoreFilterCompleteTxt'", TextView.class);
    view2131296564 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.clearStoreBrandFlowTag = null;
    target.clearStoreCateFlowTag = null;
    target.clearStoreFilterResetTxt = null;
    target.clearStoreFilterCompleteTxt = null;

    // Listeners are removed so the views no longer reference the fragment through these anonymous
    // classes after unbinding.
    view2131296566.setOnClickListener(null);
    view2131296566 = null;
    view2131296564.setOnClickListener(null);
    view2131296564 = null;

    this.target = null;
  }
}

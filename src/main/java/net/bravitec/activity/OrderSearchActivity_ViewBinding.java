/*
 * Butter Knife binding for OrderSearchActivity. The constructor looks up four required views into
 * the activity's fields and wires three clickable views to its onViewClicked. It keeps those three
 * views so unbind can detach their listeners. unbind then clears every reference and may be called
 * only once.
 */
package net.bravitec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OrderSearchActivity_ViewBinding<T extends OrderSearchActivity> implements Unbinder {
  protected T target;

  /**
   * The activity only gets the four typed view fields; these click views are held here so unbind
   * can reach them.
   */
  private View orderSearchTxtView;

  private View titlebarBtCloseView;

  private View orderSearchClearHistoryTxtView;

  @UiThread
  public OrderSearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an error naming the field if the id is absent from source or
    // the view is of another class.
    target.orderSearchEtx = Utils.findRequiredViewAsType(source, R.id.order_search_etx, "field 'orderSearchEtx'", EditText.class);
    target.orderSearchHistoryList = Utils.findRequiredViewAsType(source, R.id.order_search_history_list, "field 'orderSearchHistoryList'", ListView.class);
    target.orderSearchHistoryView = Utils.findRequiredViewAsType(source, R.id.order_search_history_view, "field 'orderSearchHistoryView'", LinearLayout.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.no_data_view, "field 'noDataView'", LinearLayout.class);
    // The search, close and clear-history buttons all call onViewClicked, which switches on the view's id.
    view = Utils.findRequiredView(source, R.id.order_search_txt, "method 'onViewClicked'");
    orderSearchTxtView = view;
    // A debouncing listener drops clicks that arrive in quick succession, so a double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.titlebar_bt_close, "method 'onViewClicked'");
    titlebarBtCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_search_clear_history_txt, "method 'onViewClicked'");
    orderSearchClearHistoryTxtView = view;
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
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields stops the activity from holding the views after unbinding.
    target.orderSearchEtx = null;
    target.orderSearchHistoryList = null;
    target.orderSearchHistoryView = null;
    target.noDataView = null;

    // The listener is cleared before the reference is dropped because the anonymous listener holds
    // the activity.
    orderSearchTxtView.setOnClickListener(null);
    orderSearchTxtView = null;
    titlebarBtCloseView.setOnClickListener(null);
    titlebarBtCloseView = null;
    orderSearchClearHistoryTxtView.setOnClickListener(null);
    orderSearchClearHistoryTxtView = null;

    this.target = null;
  }
}

/*
 * Connects `ScoreActivity`'s three `@BindView` fields to views in `source` and routes clicks on
 * the edit label, the select-all container and the delete button to `onViewClicked`. Each
 * clickable view is also kept in a field of its own, so `unbind` can remove the listeners later.
 * If a required view is missing, the lookup fails at once with a message naming the field or
 * method. `unbind` nulls every reference and can run only once.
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

public class ScoreActivity_ViewBinding<T extends ScoreActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the edit label view so `unbind` can detach its click listener; the two fields below do
   * the same for the select-all container and the delete button.
   */
  private View view2131296717;

  private View view2131296333;

  private View view2131296697;

  @UiThread
  public ScoreActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string is used in the exception message if this id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.edit_txt, "field 'editTxt' and method 'onViewClicked'");
    target.editTxt = Utils.castView(view, R.id.edit_txt, "field 'editTxt'", TextView.class);
    view2131296717 = view;
    // `DebouncingOnClickListener` drops a second click that arrives in quick succession, so a
    // double tap cannot run `onViewClicked` twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.allChooseButton = Utils.findRequiredViewAsType(source, R.id.all_choose_button, "field 'allChooseButton'", ImageView.class);
    target.bottomContainer = Utils.findRequiredViewAsType(source, R.id.bottom_container, "field 'bottomContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.all_choose_container, "method 'onViewClicked'");
    view2131296333 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_btn, "method 'onViewClicked'");
    view2131296697 = view;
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
    // A second call finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editTxt = null;
    target.allChooseButton = null;
    target.bottomContainer = null;

    view2131296717.setOnClickListener(null);
    view2131296717 = null;
    view2131296333.setOnClickListener(null);
    view2131296333 = null;
    view2131296697.setOnClickListener(null);
    view2131296697 = null;

    // Nulling the target marks the bindings as cleared for the check at the start of `unbind`.
    this.target = null;
  }
}

/*
 * Butter Knife calls the constructor with the activity and its root view. Each required view is
 * looked up and cast into the activity's fields, then every clickable view gets one debouncing
 * listener that calls onViewClicked. Unbind reverses this only once, clearing the fields and
 * listeners so that the binding no longer holds the activity or its views.
 */
package net.bravitec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Butter Knife binding for InvoiceAddActivity: fills the seven annotated fields of the personal/company title
 * choice and the taxpayer tip, and routes their clicks to onViewClicked. Each clickable view is kept
 * so unbind can detach its listener.
 */
public class InvoiceAddActivity_ViewBinding<T extends InvoiceAddActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which treats null as its "already cleared" marker.
   */
  protected T target;

  /**
   * Holds six views: both title images, both title labels, the taxpayer tip and the dialog
   * background.
   */
  private View[] clickViews;

  @UiThread
  public InvoiceAddActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field when the id is absent
    // or the view has another type, so a mismatched layout fails at bind time.
    target.tvNormalTaxpayerNum = Utils.findRequiredViewAsType(source, R.id.tv_normal_taxpayer_num, "field 'tvNormalTaxpayerNum'", EditText.class);
    target.viewNormalTaxpayer = Utils.findRequiredViewAsType(source, R.id.view_normal_taxpayer, "field 'viewNormalTaxpayer'", LinearLayout.class);
    target.addInvoiceScrollView = Utils.findRequiredViewAsType(source, R.id.add_invoice_scroll_view, "field 'addInvoiceScrollView'", ScrollView.class);
    target.invoicePersonCompanySelectView = Utils.findRequiredViewAsType(source, R.id.invoice_person_company_select_view, "field 'invoicePersonCompanySelectView'", LinearLayout.class);
    // Looked up once and used for both the field and the click listener, so both refer to the same
    // view.
    View company = Utils.findRequiredView(source, R.id.add_invoice_company_img, "field 'addInvoiceCompanyImg' and method 'onViewClicked'");
    target.addInvoiceCompanyImg = Utils.castView(company, R.id.add_invoice_company_img, "field 'addInvoiceCompanyImg'", ImageView.class);
    View personal = Utils.findRequiredView(source, R.id.add_invoice_personal_img, "field 'addInvoicePersonalImg' and method 'onViewClicked'");
    target.addInvoicePersonalImg = Utils.castView(personal, R.id.add_invoice_personal_img, "field 'addInvoicePersonalImg'", ImageView.class);
    View dialogBg = Utils.findRequiredView(source, R.id.invoice_dialog_bg_view, "field 'invoiceDialogBgView' and method 'onViewClicked'");
    target.invoiceDialogBgView = Utils.castView(dialogBg, R.id.invoice_dialog_bg_view, "field 'invoiceDialogBgView'", LinearLayout.class);
    clickViews = new View[]{company, personal,
        Utils.findRequiredView(source, R.id.add_invoice_personal_txt, "method 'onViewClicked'"),
        Utils.findRequiredView(source, R.id.add_invoice_company_txt, "method 'onViewClicked'"),
        Utils.findRequiredView(source, R.id.img_normal_taxpayer_tip, "method 'onViewClicked'"), dialogBg};
    for (View view : clickViews) {
      // Captured per view. The background calls the no-argument onViewClicked, and every other
      // view passes itself to onViewClicked(View) so the activity can tell them apart.
      final boolean background = view == dialogBg;
      // DebouncingOnClickListener ignores further clicks until the current one has been handled.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          if (background) {
            target.onViewClicked();
          } else {
            target.onViewClicked(clicked);
          }
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    // Works on a local copy so that the field itself can be cleared at the end.
    T target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvNormalTaxpayerNum = null;
    target.viewNormalTaxpayer = null;
    target.addInvoiceCompanyImg = null;
    target.addInvoicePersonalImg = null;
    target.addInvoiceScrollView = null;
    target.invoiceDialogBgView = null;
    target.invoicePersonCompanySelectView = null;
    // Removing the listeners drops the closures that reference target, so the views no longer keep
    // the activity alive.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;

    this.target = null;
  }
}

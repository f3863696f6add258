/*
 * Binds the views of a grade detail screen to fields of a GradeDetailActivity and routes their
 * clicks to it. The constructor looks up each view under the given source view and assigns it to
 * the target's field. Eight of the views get a debounced click listener, and every listener calls
 * the target's single onViewClicked. Those eight views are also kept in private fields so that
 * unbind can later clear each listener and null every target field. The constructor is marked to
 * run on the UI thread, and unbind may be called only once per binding.
 */
package net.bravitec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * T is bound to GradeDetailActivity so the constructor can write that activity's view fields and
 * call its onViewClicked directly.
 */
public class GradeDetailActivity_ViewBinding<T extends GradeDetailActivity> implements Unbinder {
  /**
   * Stays non-null until unbind, which uses null here as the sign that bindings were already
   * cleared.
   */
  protected T target;

  /**
   * Each of these eight fields holds a view that was given a click listener, so unbind can detach
   * it without looking the view up again.
   */
  private View view2131296780;

  private View view2131296773;

  private View view2131296778;

  private View view2131296777;

  private View view2131296779;

  private View view2131296774;

  private View view2131296770;

  private View view2131296775;

  @UiThread
  public GradeDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequiredViewAsType throws if the id is absent or the view has another
    // type, and it puts the quoted description in that error.
    target.filterDateTitleTxt = Utils.findRequiredViewAsType(source, R.id.filter_date_title_txt, "field 'filterDateTitleTxt'", TextView.class);
    target.filterIncomeTitleTxt = Utils.findRequiredViewAsType(source, R.id.filter_income_title_txt, "field 'filterIncomeTitleTxt'", TextView.class);
    target.filterTitleContainer = Utils.findRequiredViewAsType(source, R.id.filter_title_container, "field 'filterTitleContainer'", LinearLayout.class);
    // The view is found once as a plain View; the cast copy goes into the target field, and the
    // plain reference is kept for the listener and for unbind.
    view = Utils.findRequiredView(source, R.id.filter_three_month_txt, "field 'filterThreeMonthTxt' and method 'onViewClicked'");
    target.filterThreeMonthTxt = Utils.castView(view, R.id.filter_three_month_txt, "field 'filterThreeMonthTxt'", TextView.class);
    view2131296780 = view;
    // ButterKnife's DebouncingOnClickListener collapses rapid repeat clicks, so onViewClicked runs
    // once for a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eight listeners call this same method, so onViewClicked must tell the views apart by
        // the id of p0.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_half_year_txt, "field 'filterHalfYearTxt' and method 'onViewClicked'");
    target.filterHalfYearTxt = Utils.castView(view, R.id.filter_half_year_txt, "field 'filterHalfYearTxt'", TextView.class);
    view2131296773 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_one_year_txt, "field 'filterOneYearTxt' and method 'onViewClicked'");
    target.filterOneYearTxt = Utils.castView(view, R.id.filter_one_year_txt, "field 'filterOneYearTxt'", TextView.class);
    view2131296778 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.dateSelectContainer = Utils.findRequiredViewAsType(source, R.id.date_select_container, "field 'dateSelectContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.filter_income_txt, "field 'filterIncomeTxt' and method 'onViewClicked'");
    target.filterIncomeTxt = Utils.castView(view, R.id.filter_income_txt, "field 'filterIncomeTxt'", TextView.class);
    view2131296777 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_pay_txt, "field 'filterPayTxt' and method 'onViewClicked'");
    target.filterPayTxt = Utils.castView(view, R.id.filter_pay_txt, "field 'filterPayTxt'", TextView.class);
    view2131296779 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_income_and_pay_txt, "field 'filterIncomeAndPayTxt' and method 'onViewClicked'");
    target.filterIncomeAndPayTxt = Utils.castView(view, R.id.filter_income_and_pay_txt, "field 'filterIncomeAndPayTxt'", TextView.class);
    view2131296774 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.incomeSelectContainer = Utils.findRequiredViewAsType(source, R.id.income_select_container, "field 'incomeSelectContainer'", LinearLayout.class);
    target.filterDialogContainer = Utils.findRequiredViewAsType(source, R.id.filter_dialog_container, "field 'filterDialogContainer'", LinearLayout.class);
    // The two title containers get only a click listener; no target field receives them, so only
    // this class holds a reference to them.
    view = Utils.findRequiredView(source, R.id.filter_date_title_container, "method 'onViewClicked'");
    view2131296770 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_income_title_container, "method 'onViewClicked'");
    view2131296775 = view;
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
    // A second call to unbind fails here instead of detaching listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.filterDateTitleTxt = null;
    target.filterIncomeTitleTxt = null;
    target.filterTitleContainer = null;
    target.filterThreeMonthTxt = null;
    target.filterHalfYearTxt = null;
    target.filterOneYearTxt = null;
    target.dateSelectContainer = null;
    target.filterIncomeTxt = null;
    target.filterPayTxt = null;
    target.filterIncomeAndPayTxt = null;
    target.incomeSelectContainer = null;
    target.filterDialogContainer = null;

    // Detaching each listener first means the views no longer hold the anonymous listener, which
    // holds the target activity.
    view2131296780.setOnClickListener(null);
    view2131296780 = null;
    view2131296773.setOnClickListener(null);
    view2131296773 = null;
    view2131296778.setOnClickListener(null);
    view2131296778 = null;
    view2131296777.setOnClickListener(null);
    view2131296777 = null;
    view2131296779.setOnClickListener(null);
    view2131296779 = null;
    view2131296774.setOnClickListener(null);
    view2131296774 = null;
    view2131296770.setOnClickListener(null);
    view2131296770 = null;
    view2131296775.setOnClickListener(null);
    view2131296775 = null;

    // Clearing target last is what makes a repeated unbind fail the guard above.
    this.target = null;
  }
}

/*
 * Connects ExchangeRecordActivity's three annotated fields to views found in source. Clicks on
 * three views are routed to onViewClicked through debouncing listeners. The clickable views are
 * kept so unbind can detach their listeners. unbind clears the fields, listeners and target in
 * that order, and a second call throws IllegalStateException.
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

public class ExchangeRecordActivity_ViewBinding<T extends ExchangeRecordActivity> implements Unbinder {
	/**
	 * Set to null by unbind, which is how a repeated unbind is detected.
	 */
	protected T target;
	
	/**
	 * These views are held only so unbind can remove the click listeners attached in the
	 * constructor.
	 */
	private View view2131296717;
	private View view2131296333;
	private View view2131296697;
	
	@UiThread
	public ExchangeRecordActivity_ViewBinding(final T target, View source) {
		this.target = target;
		
		View view;
		// findRequiredView throws if the view is absent. The description string becomes part of
		// that error message.
		view = Utils.findRequiredView(source, R.id.edit_txt, "field 'editTxt' and method 'onViewClicked'");
		target.editTxt = Utils.castView(view, R.id.edit_txt, "field 'editTxt'", TextView.class);
		view2131296717 = view;
		// The debouncing listener ignores clicks that follow too quickly after an earlier one, so
		// repeated taps do not run onViewClicked twice.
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
		// Guards against a second unbind, which would otherwise dereference views already set to
		// null.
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
		
		this.target = null;
	}
}

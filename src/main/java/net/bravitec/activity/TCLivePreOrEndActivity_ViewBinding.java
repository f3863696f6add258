/*
 * Binds eight views of TCLivePreOrEndActivity to its fields and wires both title bar buttons to
 * one onViewClicked(View) method. The target therefore has to tell the buttons apart by the view
 * it receives. unbind nulls every field and detaches both listeners, and a second call throws.
 */
package net.bravitec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.bravitec.extend.ScrollViewExtend;
import net.bravitec.myview.ListViewForScrollView;

public class TCLivePreOrEndActivity_ViewBinding<T extends TCLivePreOrEndActivity> implements Unbinder {
  protected T target;

  /**
   * Both clickable views are kept so that unbind can clear their listeners independently of the
   * target's fields.
   */
  private View titlebarBtCloseView;

  private View titlebarBtRightView;

  @UiThread
  public TCLivePreOrEndActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titlebarTvTitle = Utils.findRequiredViewAsType(source, R.id.titlebar_tv_title, "field 'titlebarTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.titlebar_bt_close, "field 'titlebarBtClose' and method 'onViewClicked'");
    target.titlebarBtClose = Utils.castView(view, R.id.titlebar_bt_close, "field 'titlebarBtClose'", ImageButton.class);
    titlebarBtCloseView = view;
    // The clicked view is passed through so the shared handler can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.titlebar_bt_right, "field 'titlebarBtRight' and method 'onViewClicked'");
    target.titlebarBtRight = Utils.castView(view, R.id.titlebar_bt_right, "field 'titlebarBtRight'", ImageButton.class);
    titlebarBtRightView = view;
    // This button uses the same handler as the close button, which is why the handler must check
    // which view was clicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.livePreBodyView = Utils.findRequiredViewAsType(source, R.id.live_pre_body_view, "field 'livePreBodyView'", ImageView.class);
    target.livePreBeginTxt = Utils.findRequiredViewAsType(source, R.id.live_pre_begin_txt, "field 'livePreBeginTxt'", TextView.class);
    target.livePreTimeTxt = Utils.findRequiredViewAsType(source, R.id.live_pre_time_txt, "field 'livePreTimeTxt'", TextView.class);
    // Each lookup throws if the id is missing from the layout or has the wrong view type.
    target.livePreRcommendGoodsList = Utils.findRequiredViewAsType(source, R.id.live_pre_rcommend_goods_list, "field 'livePreRcommendGoodsList'", ListViewForScrollView.class);
    target.homeScrollview = Utils.findRequiredViewAsType(source, R.id.home_scrollview, "field 'homeScrollview'", ScrollViewExtend.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titlebarTvTitle = null;
    target.titlebarBtClose = null;
    target.titlebarBtRight = null;
    target.livePreBodyView = null;
    target.livePreBeginTxt = null;
    target.livePreTimeTxt = null;
    target.livePreRcommendGoodsList = null;
    target.homeScrollview = null;

    // The listeners are cleared so the views no longer reference the activity after unbinding.
    titlebarBtCloseView.setOnClickListener(null);
    titlebarBtCloseView = null;
    titlebarBtRightView.setOnClickListener(null);
    titlebarBtRightView = null;

    this.target = null;
  }
}

/*
 * Binds and unbinds the view fields of a HomeRecommendGoodsAdapter.HomeReViewHolder. The
 * constructor looks up each required view by id in the row and stores it in the holder. unbind
 * nulls those same six fields so the holder no longer references the views. Binding must come
 * first, and unbind may run only once per binding.
 */
package net.bravitec.extend;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.bravitec.activity.R;

public class HomeRecommendGoodsAdapter$HomeReViewHolder_ViewBinding<T extends HomeRecommendGoodsAdapter.HomeReViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public HomeRecommendGoodsAdapter$HomeReViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, and the
    // quoted field description is used in that error.
    target.homeReListImg = Utils.findRequiredViewAsType(source, R.id.home_re_list_img, "field 'homeReListImg'", ImageView.class);
    target.homeReListName = Utils.findRequiredViewAsType(source, R.id.home_re_list_name, "field 'homeReListName'", TextView.class);
    target.homeReListSalePrice = Utils.findRequiredViewAsType(source, R.id.home_re_list_sale_price, "field 'homeReListSalePrice'", TextView.class);
    target.homeReListMarketPrice = Utils.findRequiredViewAsType(source, R.id.home_re_list_market_price, "field 'homeReListMarketPrice'", TextView.class);
    target.homeReListItem = Utils.findRequiredViewAsType(source, R.id.home_re_list_item, "field 'homeReListItem'", RelativeLayout.class);
    target.morningGoodsLeftDividerView = Utils.findRequiredView(source, R.id.morning_goods_left_divider_view, "field 'morningGoodsLeftDividerView'");
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already cleared and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.homeReListImg = null;
    target.homeReListName = null;
    target.homeReListSalePrice = null;
    target.homeReListMarketPrice = null;
    target.homeReListItem = null;
    target.morningGoodsLeftDividerView = null;

    this.target = null;
  }
}

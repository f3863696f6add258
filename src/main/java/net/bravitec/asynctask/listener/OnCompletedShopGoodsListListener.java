/*
 * A callback that delivers the goods list found for a keyword.
 */
package net.bravitec.asynctask.listener;

import java.util.List;

public interface OnCompletedShopGoodsListListener {
    void onCompletedKeywordGoods(List<Object> list);
}

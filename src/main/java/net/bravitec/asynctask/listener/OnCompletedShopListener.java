/*
 * A callback for the shop page's slide, brand and hot-goods lists, plus a failure message and a
 * count call.
 */
package net.bravitec.asynctask.listener;

import java.util.List;

public interface OnCompletedShopListener {
    void onCompletedSlide(List<Object> list);

    void onCompletedBrand(List<Object> list);

    void onCompletedHotGoods(List<Object> list);

    void onCompletedFailed(String error);

    void getCount();
}

/*
 * A callback that delivers a list of OrderInfoBean records together with an int type.
 */
package net.bravitec.asynctask.listener;

import net.bravitec.model.OrderInfoBean;
import java.util.List;

public interface OnCompletedOrderInfoListener {
    void onCompletedDealerCashList(List<OrderInfoBean> orderList, int type);
}

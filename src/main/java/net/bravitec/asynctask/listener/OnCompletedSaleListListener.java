/*
 * A callback for a sale's goods list with its count, its categories as string maps, a failure
 * message and a count.
 */
package net.bravitec.asynctask.listener;

import net.bravitec.model.GoodsListItem;
import java.util.List;
import java.util.Map;

public interface OnCompletedSaleListListener {
    void onCompletedSaleList(List<GoodsListItem> items, int count);

    void onCompletedSaleListCate(List<Map<String, String>> dataList);

    void onCompletedFailed(String error);

    void getCount(int count);
}

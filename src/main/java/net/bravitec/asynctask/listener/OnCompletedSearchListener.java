/*
 * A callback delivering a brand list and a data-news list, each separately.
 */
package net.bravitec.asynctask.listener;

import java.util.List;

public interface OnCompletedSearchListener {
    void onCompletedBrand(List<Object> list);

    void onCompletedDataNews(List<Object> list);
}

/*
 * A callback for a search result list, a failure message and a count call.
 */
package net.bravitec.asynctask.listener;

import java.util.List;

public interface OnCompletedSearchListListener {
    void onCompletedSearchList(List<Object> list);

    void onCompletedFailed(String error);

    void getCount();
}

// Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface (not served).
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    void setEnableRefresh(boolean enable);

    void setEnableLoadmore(boolean enable);

    /** When on, reaching the end of the content starts loading more without a pull. */
    void setEnableAutoLoadmore(boolean enable);

    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadmoreListener(OnLoadmoreListener listener);

    /** Ends the current load-more, so the next one can start. */
    void finishLoadmore();

    /** true: everything is loaded, no further load-more starts. */
    void setLoadmoreFinished(boolean finished);
}

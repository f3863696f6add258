// Stand-in for the app's modified PullToRefreshListView (not served): a ListView whose "load more" footer, when reached, asks the listener for the next page.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    private TextView footer;
    private boolean loadMore;
    private boolean loadingMore;
    private boolean lastItemVisible;
    private OnLastItemVisibleListener onLastItemVisibleListener;
    private final Runnable loadMoreTask = new Runnable() {
        @Override
        public void run() {
            if (loadMore && !loadingMore) {
                loadingMore = true;
                footer.setText("正在加载...");
                callPullUpListener();
            }
        }
    };

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        // The library's refresh header is the list's first row, so callers' positions count it (position - 1).
        listView.addHeaderView(new android.view.View(context), null, false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && lastItemVisible && onLastItemVisibleListener != null) {
                    onLastItemVisibleListener.onLastItemVisible();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
                // The footer is the last row: once it shows, the next page is asked for (after the current layout pass).
                if (loadMore && !loadingMore && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    view.removeCallbacks(loadMoreTask);
                    view.post(loadMoreTask);
                }
            }
        });
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        return listView.getChildCount() == 0 || (listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop());
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        onLastItemVisibleListener = listener;
    }

    /** Offers the next page: shows the footer; reaching or tapping it calls the listener. */
    public void setLoadMore() {
        loadMore = true;
        if (footer == null) {
            footer = new TextView(getContext());
            footer.setGravity(Gravity.CENTER);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            footer.setPadding(0, pad, 0, pad);
            footer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    loadMoreTask.run();
                }
            });
        }
        if (!loadingMore) {
            footer.setText("加载更多");
        }
        if (getRefreshableView().getFooterViewsCount() == 0) {
            getRefreshableView().addFooterView(footer, null, false);
        }
    }

    /** Everything is loaded (or loading failed): no footer, no further page requests. */
    public void removeLoadMore() {
        loadMore = false;
        loadingMore = false;
        if (footer != null) {
            getRefreshableView().removeCallbacks(loadMoreTask);
            getRefreshableView().removeFooterView(footer);
        }
    }

    @Override
    public void onRefreshComplete() {
        super.onRefreshComplete();
        loadingMore = false;
        if (footer != null) {
            footer.setText("加载更多");
        }
    }
}

/*
 * Extends ListView so that it asks a listener to load more data when scrolling stops with the last
 * row on screen, and shows a loading footer while that happens. onScroll records where the visible
 * window is and onScrollStateChanged acts on it once scrolling goes idle. The isComplete flag
 * blocks further requests. removeLoading and addLoading detach and reattach the footer and flip
 * that flag, so the footer and the flag stay in step.
 */
package net.bravitec.extend.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import net.bravitec.activity.R;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	private View footer;
	private int totalItemCount;
	private int lastVisibleItem;
	private IloadMoreListener loadListener;
	private boolean isComplete;

	public interface IloadMoreListener {
		public void onLoad();
	}

	public LoadMoreListView(Context context) {
		super(context);
		initView(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		footer = LayoutInflater.from(context).inflate(R.layout.loading_more,
				null);
		// The footer stays attached but hidden, so it still counts in totalItemCount and has to
		// scroll into view before a load starts.
		footer.findViewById(R.id.layout_load_more).setVisibility(View.GONE);

		this.addFooterView(footer);
		this.setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// This is one past the last visible index. For example, a first index of 10 with 5 rows
		// visible gives 15, which equals totalItemCount only when the footer row is on screen.
		lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A load fires each time scrolling goes idle at the bottom while isComplete is false. The
		// listener must be set before then.
		if (totalItemCount == lastVisibleItem
				&& scrollState == SCROLL_STATE_IDLE) {
			if (!isComplete) {
				footer.findViewById(R.id.layout_load_more).setVisibility(View.VISIBLE);
				loadListener.onLoad();
			}
		}
	}

	/**
	 * The caller hides the loading footer this way once a load finishes, because nothing in this
	 * class hides it again.
	 */
	public void hiddenProgressBar() {
		footer.findViewById(R.id.layout_load_more).setVisibility(View.GONE);
	}

	public void setComplete(boolean isComplete) {
		// This changes only the flag and leaves the footer attached and in its current visibility.
		this.isComplete = isComplete;
	}

	public void removeLoading() {
		if (footer != null) {
			removeFooterView(footer);
			isComplete = true;
		}
	}

	public void addLoading() {
		// Re-adds the footer once any attached copy is removed, so it is never added twice.
		if (footer != null && isComplete) {
			removeFooterView(footer);
			addFooterView(footer);
			isComplete = false;
		}
	}

	public void setLoadListener(IloadMoreListener loadListener) {
		this.loadListener = loadListener;
	}

}

package com.velravik.ipc.widget;

/**
 * Load-more listener of PullRefreshListView, called when the load-more row is tapped.
 */
public interface PullLoadListener {
	/** Runs on the UI thread before onLoadMore. */
	void onLoadMoreStart();

	/** Runs off the UI thread; true when something was loaded. */
	boolean onLoadMore();

	/** Runs on the UI thread after onLoadMore. */
	void onLoadMoreComplete();
}

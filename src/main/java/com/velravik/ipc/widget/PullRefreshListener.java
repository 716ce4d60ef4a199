/*
 * Every method has a default body, so an implementation may be empty; its background calls then
 * report failure.
 */
package com.velravik.ipc.widget;

/**
 * Listener of PullRefreshListView. Two forms use it: the pull-down refresh (onRefresh in the
 * background, then onRefreshComplete) and the load-more row of setPullRefreshListener (showLoading,
 * loadMore in the background, then onLoadDone). A caller overrides the methods of its form.
 */
public interface PullRefreshListener {
	/** Runs off the UI thread after the list was pulled down and released; true on success. */
	default boolean onRefresh() {
		// Without an override, a refresh reports failure and onRefreshComplete receives false.
		return false;
	}

	/** Runs on the UI thread with the result of onRefresh. */
	default void onRefreshComplete(boolean success) {
	}

	/** Runs on the UI thread before loadMore. */
	default void showLoading() {
	}

	/** Runs off the UI thread when the load-more row was tapped; true on success. */
	default boolean loadMore() {
		// Without an override, a load reports failure and onLoadDone receives false.
		return false;
	}

	/** Runs on the UI thread with the result of loadMore. */
	default void onLoadDone(boolean success) {
	}
}

/*
 * Extends ListView with a pull-to-refresh gesture and a tap-to-load-more footer; both run the
 * listener's work on an AsyncTask and report back on the UI thread. onTouchEvent measures the
 * downward drag from the top of the list and switches the header text between pull and release,
 * and a release past the threshold starts a refresh. A footer tap starts a load, which calls
 * PullLoadListener when one is set and PullRefreshListener otherwise. The refreshing and loading
 * flags block a second run of each until its task finishes.
 */
package com.velravik.ipc.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velravik.ipc.R;

/**
 * ListView with one header row and one footer row. The header (position 0, so callers subtract
 * one from item positions) shows the pull-down refresh state while the list is pulled down at its
 * top; the footer is a "load more" row that the callers show or hide.
 */
public class PullRefreshListView extends ListView implements View.OnClickListener {
	private TextView headerText;
	private TextView footerText;
	private PullRefreshListener refreshListener;
	/**
	 * Separate from refreshListener: this one serves only the load-more row, and is used only when
	 * loadListener is null.
	 */
	private PullRefreshListener pullRefreshListener;
	private PullLoadListener loadListener;
	/**
	 * The distance in pixels a touch may move before it counts as a drag; the release threshold is
	 * four times this.
	 */
	private int touchSlop;
	/**
	 * The Y from which the drag is measured, or -1 while the list is not at its top.
	 */
	private float startY = -1;
	/**
	 * True while the current drag is long enough that lifting the finger starts a refresh.
	 */
	private boolean releaseToRefresh;
	private boolean refreshing;
	private boolean loading;

	public PullRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 12 dp in pixels; for example, 24 px at density 2.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);

		// Each row wraps its text, so a hidden text leaves a row of no height.
		LinearLayout header = new LinearLayout(context);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		headerText.setPadding(pad, pad, pad, pad);
		headerText.setVisibility(View.GONE);
		header.addView(headerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Not selectable, and it stays at position 0 even while its text is hidden.
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		footerText.setPadding(pad, pad, pad, pad);
		footerText.setText(R.string.load_more);
		footerText.setOnClickListener(this);
		footerText.setVisibility(View.GONE);
		footer.addView(footerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The click listener sits on the text, not on the footer row, and the text starts hidden
		// until showLoadMore.
		addFooterView(footer, null, false);
	}

	/** Pull-down refresh: onRefresh and onRefreshComplete of the listener are called. */
	public void setOnRefreshListener(PullRefreshListener listener) {
		this.refreshListener = listener;
	}

	/** Load-more row: onLoadMoreStart, onLoadMore and onLoadMoreComplete are called. */
	public void setOnLoadListener(PullLoadListener listener) {
		this.loadListener = listener;
	}

	/** Load-more row: showLoading, loadMore and onLoadDone of the listener are called. */
	public void setPullRefreshListener(PullRefreshListener listener) {
		this.pullRefreshListener = listener;
	}

	public void showLoadMore() {
		footerText.setVisibility(View.VISIBLE);
	}

	public void hideLoadMore() {
		footerText.setVisibility(View.GONE);
	}

	public void showFooter() {
		showLoadMore();
	}

	public void hideFooter() {
		hideLoadMore();
	}

	/** The load-more row was tapped. */
	@Override
	public void onClick(View v) {
		// A tap while a load is running, or with no load listener set, does nothing.
		if (loading || (loadListener == null && pullRefreshListener == null))
			return;
		loading = true;
		// The footer shows the loading text until onPostExecute restores it.
		footerText.setText(R.string.load_more_loading);
		if (loadListener != null)
			loadListener.onLoadMoreStart();
		else
			pullRefreshListener.showLoading();
		new LoadTask(false).execute();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without a refresh listener, or during a refresh, touches go straight to the list.
		if (refreshListener != null && !refreshing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull can start only from a press made while the header row is at least partly
				// on screen; otherwise the start stays unset.
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag that began further down starts measuring once it has scrolled the header
				// into view.
				if (startY < 0 && getFirstVisiblePosition() == 0)
					startY = ev.getY();
				// Upward moves give a negative dy, which hides the header.
				float dy = startY < 0 ? 0 : ev.getY() - startY;
				if (dy > touchSlop) {
					// For example, with a slop of 8 px a 20 px pull shows the pull text and a 40
					// px pull shows the release text.
					releaseToRefresh = dy > 4 * touchSlop;
					headerText.setText(releaseToRefresh ? R.string.release_refresh : R.string.pull_refresh);
					headerText.setVisibility(View.VISIBLE);
				} else {
					releaseToRefresh = false;
					headerText.setVisibility(View.GONE);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				// A cancel never refreshes; it only hides the header.
				if (releaseToRefresh && ev.getAction() == MotionEvent.ACTION_UP) {
					releaseToRefresh = false;
					// refreshing stops tracking in onTouchEvent until onPostExecute clears it, so
					// the header keeps showing the refreshing text.
					refreshing = true;
					headerText.setText(R.string.refreshing);
					new LoadTask(true).execute();
				} else {
					headerText.setVisibility(View.GONE);
				}
				break;
			}
		}
		// The event always reaches ListView, so scrolling and item clicks behave as usual during a
		// pull.
		return super.onTouchEvent(ev);
	}

	/** Runs the listener's refresh or load-more call off the UI thread. */
	private class LoadTask extends AsyncTask<Void, Void, Boolean> {
		private final boolean refresh;

		LoadTask(boolean refresh) {
			this.refresh = refresh;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// refreshListener was checked by onTouchEvent when this task was started.
			if (refresh)
				return refreshListener.onRefresh();
			// loadListener wins when both load listeners are set, the same choice onClick made.
			return loadListener != null ? loadListener.onLoadMore() : pullRefreshListener.loadMore();
		}

		@Override
		protected void onPostExecute(Boolean success) {
			if (refresh) {
				refreshing = false;
				headerText.setVisibility(View.GONE);
				// The flag and header are reset before the listener hears the result, so the list
				// accepts a new pull again.
				refreshListener.onRefreshComplete(success);
			} else {
				loading = false;
				footerText.setText(R.string.load_more);
				if (loadListener != null)
					loadListener.onLoadMoreComplete();
				else
					pullRefreshListener.onLoadDone(success);
			}
		}
	}
}

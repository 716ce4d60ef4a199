/*
 * The header is hidden by a negative top padding equal to its height and revealed by raising that
 * padding as the finger drags. onInterceptTouchEvent takes the gesture from the children once a
 * downward pull starts, onTouchEvent then moves the header and tracks the threshold, and
 * setRefreshing and reset let the owner pin or hide the header.
 */
package com.velravik.ipc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Pull-to-refresh container. Its first child is the header (arrow, spinner, status and time
 * texts), the next one the content (the device list). Pulling the content down while it shows its
 * top moves the header in: past the header's height PlaybackControl.pausePlayback() is called
 * (release to refresh), back under it resumePlayback() (pull to refresh); releasing past it calls
 * StatusListener.onStatusChanged(), which starts the refresh.
 */
public class PullRefreshLayout extends LinearLayout {
	private StatusListener statusListener;
	private PlaybackControl playbackControl;
	/**
	 * Pixels the finger must travel down before a move counts as a pull, from the platform's
	 * scaled touch slop.
	 */
	private final int touchSlop;
	private float startY;
	private boolean dragging;
	/**
	 * Last side of the threshold that was reported, so pausePlayback and resumePlayback fire once
	 * per crossing, not on every move.
	 */
	private boolean overPulled;
	private boolean refreshing;

	public PullRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setStatusListener(StatusListener listener) {
		this.statusListener = listener;
	}

	public void setPlaybackControl(PlaybackControl control) {
		this.playbackControl = control;
	}

	/** While refreshing the header stays shown and pulling is ignored. */
	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		if (refreshing) {
			showHeader(headerHeight());
		}
	}

	/** Hides the header again unless it is being pulled. */
	public void reset() {
		if (!dragging) {
			showHeader(0);
		}
	}

	/** True while the header is pulled past its height. */
	public boolean isOverPulled() {
		return overPulled;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		showHeader(0);
	}

	private int headerHeight() {
		View header = getChildAt(0);
		int height = header == null ? 0 : header.getLayoutParams().height;
		// A height of 0 or below, which includes MATCH_PARENT and WRAP_CONTENT since both are
		// negative, falls back to 60 dp, for example 180 px at density 3.
		return height > 0 ? height : (int) (60 * getResources().getDisplayMetrics().density);
	}

	// offset 0 hides the header above the top edge, headerHeight() shows it whole
	private void showHeader(int offset) {
		// With a 180 px header, offset 0 gives top padding -180, offset 90 shows the lower half
		// and offset 180 gives padding 0.
		setPadding(getPaddingLeft(), offset - headerHeight(), getPaddingRight(), getPaddingBottom());
	}

	// a pull starts when the finger moves down past the slop while the content shows its top
	private boolean pullStarts(MotionEvent ev) {
		View content = getChildAt(1);
		return !refreshing && ev.getY() - startY > touchSlop && (content == null || !content.canScrollVertically(-1));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			dragging = pullStarts(ev);
			break;
		}
		// Once this returns true the child receives ACTION_CANCEL and the rest of the gesture goes
		// to onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				if (!pullStarts(ev)) {
					return true;
				}
				dragging = true;
			}
			// half the finger's way, so the header follows with some resistance
			int offset = Math.max(0, (int) ((ev.getY() - startY) / 2));
			showHeader(offset);
			boolean over = offset >= headerHeight();
			if (over != overPulled) {
				overPulled = over;
				if (playbackControl != null) {
					if (over) {
						playbackControl.pausePlayback();
					} else {
						playbackControl.resumePlayback();
					}
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// ACTION_CANCEL counts as a release too. After the listener is called the header keeps
			// its position until setRefreshing or reset moves it; with no listener an over-pull
			// falls through to the same hide as a short pull.
			boolean release = dragging && overPulled;
			dragging = false;
			overPulled = false;
			if (release && statusListener != null) {
				statusListener.onStatusChanged();
			} else if (!refreshing) {
				showHeader(0);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}

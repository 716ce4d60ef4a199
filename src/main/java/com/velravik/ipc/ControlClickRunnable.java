/*
 * Pairs a P2PLiveVideoActivity with one clicked view, so a tap on a live-video control can be
 * handled later on whatever thread runs it.
 */
package com.velravik.ipc;

import android.view.View;

/**
 * Vibrates for 100 ms, then runs the action of the clicked control, matched by identity; any other
 * view only vibrates.
 */
final class ControlClickRunnable
		implements Runnable
{
	final P2PLiveVideoActivity activity;
	private final View clickedView;

	ControlClickRunnable(P2PLiveVideoActivity liveActivity, View paramView)
	{
		this.activity = liveActivity;
		this.clickedView = paramView;
	}

	public final void run()
	{
		this.activity.vibrator.vibrate(100L);
		// An if-else chain: the first matching field wins, so a view stored in two button fields
		// would only trigger the earlier action.
		if (this.clickedView == this.activity.audioButton)
			this.activity.toggleAudio();
		else if (this.clickedView == this.activity.talkButton)
			this.activity.toggleTalk();
		else if (this.clickedView == this.activity.snapshotButton)
			P2PLiveVideoActivity.saveSnapshot(this.activity);
		else if (this.clickedView == this.activity.recordButton)
			this.activity.toggleRecord();
	}
}

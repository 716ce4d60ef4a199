/*
 * Each change goes through uiHandler, so it is queued behind any UI messages already posted rather
 * than applied at once.
 */
package com.velravik.ipc;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Shows the target when its animation starts and hides it at the end, through
 * uiHandler.
 */
final class VisibilityAnimationListener
		implements Animation.AnimationListener
{
	final P2PLiveVideoActivity activity;
	/**
	 * The view whose visibility follows the animation; it is fixed for the life of the listener.
	 */
	private final ImageView targetView;

	VisibilityAnimationListener(P2PLiveVideoActivity liveActivity, ImageView blinkTarget)
	{
		this.activity = liveActivity;
		this.targetView = blinkTarget;
	}

	public final void onAnimationEnd(Animation blinkAnimation)
	{
		// INVISIBLE keeps the view's layout space after the animation, so the views around it do
		// not shift.
		this.activity.uiHandler.sendMessage(this.activity.uiHandler.obtainMessage(P2PLiveVideoActivity.MSG_VISIBILITY, View.INVISIBLE, 0, this.targetView));
	}

	public final void onAnimationRepeat(Animation blinkAnimation)
	{
	}

	public final void onAnimationStart(Animation blinkAnimation)
	{
		this.activity.uiHandler.sendMessage(this.activity.uiHandler.obtainMessage(P2PLiveVideoActivity.MSG_VISIBILITY, View.VISIBLE, 0, this.targetView));
	}
}

package com.velravik.ipc;

final class HideViewRunnable
	implements Runnable
{
  final P2PLiveVideoActivity activity;

  HideViewRunnable(P2PLiveVideoActivity liveActivity)
  {
    this.activity = liveActivity;
  }

  public final void run()
  {
    // 8 is View.GONE, so the loading view takes no layout space.
    this.activity.loadingView.setVisibility(8);
  }
}

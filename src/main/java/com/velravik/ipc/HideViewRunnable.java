package com.velravik.ipc;

final class HideViewRunnable
	implements Runnable
{
  final P2PLiveVideoActivity activity;

  HideViewRunnable(P2PLiveVideoActivity paramP2PLiveVideoActivity)
  {
    this.activity = paramP2PLiveVideoActivity;
  }

  public final void run()
  {
    // 8 is View.GONE, so the loading view takes no layout space.
    this.activity.loadingView.setVisibility(8);
  }
}

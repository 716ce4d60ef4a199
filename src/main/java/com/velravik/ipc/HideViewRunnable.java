package com.velravik.ipc;

import android.view.View;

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
    // GONE rather than INVISIBLE, so the loading view takes no layout space.
    this.activity.loadingView.setVisibility(View.GONE);
  }
}

package com.velravik.ipc;

final class ResetPlaybackRunnable
	implements Runnable
{
  final P2PLiveVideoActivity activity;

  ResetPlaybackRunnable(P2PLiveVideoActivity paramP2PLiveVideoActivity)
  {
    this.activity = paramP2PLiveVideoActivity;
  }

  /**
   * Runs access$6500 then access$6600, in that order, as one posted task.
   */
  public final void run()
  {
    P2PLiveVideoActivity.access$6500(this.activity);
    P2PLiveVideoActivity.access$6600(this.activity);
  }
}

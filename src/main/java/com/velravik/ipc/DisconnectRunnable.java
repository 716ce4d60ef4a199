/*
 * Ends a P2PLiveVideoActivity's device session on whatever thread it is posted to, keeping the two
 * static teardown calls together in one task.
 */
package com.velravik.ipc;

final class DisconnectRunnable
	implements Runnable
{
  final P2PLiveVideoActivity activity;

  DisconnectRunnable(P2PLiveVideoActivity liveActivity)
  {
    this.activity = liveActivity;
  }

  /**
   * Runs disconnectDevice then destroyParkedConn, in that order, as one posted task.
   */
  public final void run()
  {
    P2PLiveVideoActivity.disconnectDevice(this.activity);
    P2PLiveVideoActivity.destroyParkedConn(this.activity);
  }
}

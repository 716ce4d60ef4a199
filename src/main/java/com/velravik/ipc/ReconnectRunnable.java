/*
 * Restarts a P2PLiveVideoActivity's device connection in one run on the calling thread: it shows
 * the loading view, drops the session, destroys the open handle, then connects again.
 */
package com.velravik.ipc;

import spider.szc.JNI;

final class ReconnectRunnable
	implements Runnable
{
  final P2PLiveVideoActivity activity;

  ReconnectRunnable(P2PLiveVideoActivity liveActivity)
  {
    this.activity = liveActivity;
  }

  public final void run()
  {
    this.activity.showLoading();
    P2PLiveVideoActivity.disconnectDevice(this.activity);
    // Only handles above 10000 are destroyed; zeroing afterwards prevents a second destroy.
    if (this.activity.camera.connect > 10000)
    {
      JNI.destroyConn(this.activity.camera.connect);
      this.activity.camera.connect = 0;
    }
    P2PLiveVideoActivity.connectDevice(this.activity);
  }
}

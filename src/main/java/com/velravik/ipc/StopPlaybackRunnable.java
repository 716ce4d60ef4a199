package com.velravik.ipc;

import spider.szc.JNI;

final class StopPlaybackRunnable
	implements Runnable
{
  final P2PLiveVideoActivity activity;

  StopPlaybackRunnable(P2PLiveVideoActivity paramP2PLiveVideoActivity)
  {
    this.activity = paramP2PLiveVideoActivity;
  }

  public final void run()
  {
    this.activity.showLoading();
    P2PLiveVideoActivity.access$6500(this.activity);
    // Only handles above 10000 are destroyed; zeroing afterwards prevents a second destroy.
    if (this.activity.camera.connHandle > 10000)
    {
      JNI.destroyConn(this.activity.camera.connHandle);
      this.activity.camera.connHandle = 0;
    }
    P2PLiveVideoActivity.access$600(this.activity);
  }
}

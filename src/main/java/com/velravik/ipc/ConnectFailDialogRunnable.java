/*
 * Shows a connection-failure alert for a P2PLiveVideoActivity, titled filetitle with the
 * connectfail message and an OK button whose listener receives this runnable. Builder.show() needs
 * a live activity context and the UI thread, so this must be run there.
 */
package com.velravik.ipc;

import android.app.AlertDialog;

final class ConnectFailDialogRunnable
	implements Runnable
{
  final P2PLiveVideoActivity activity;

  ConnectFailDialogRunnable(P2PLiveVideoActivity liveActivity)
  {
    this.activity = liveActivity;
  }

  public final void run()
  {
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.activity.context);
    localBuilder.setTitle(R.string.filetitle);
    localBuilder.setMessage(R.string.connectfail);
    localBuilder.setPositiveButton(R.string.ok, new DialogPositiveListener(this));
    // The dialog is built first but never shown once exiting is set, so it cannot open over a
    // closing screen.
    if (this.activity.exiting)
      return;
    localBuilder.show();
  }
}

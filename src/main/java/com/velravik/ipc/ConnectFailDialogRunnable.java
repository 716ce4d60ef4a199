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
    localBuilder.setTitle(2131099857);
    localBuilder.setMessage(2131099805);
    localBuilder.setPositiveButton(2131099679, new DialogPositiveListener(this));
    // The dialog is built first but never shown once exiting is set, so it cannot open over a
    // closing screen.
    if (this.activity.exiting)
      return;
    localBuilder.show();
  }
}

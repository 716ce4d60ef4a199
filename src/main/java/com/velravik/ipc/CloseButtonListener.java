/*
 * Click listener that finishes the record file list activity, whichever view was clicked.
 */
package com.velravik.ipc;

import android.view.View;

final class CloseButtonListener
	implements View.OnClickListener
{
  final RecordLocalFileListActivity activity;

  CloseButtonListener(RecordLocalFileListActivity listActivity)
  {
    this.activity = listActivity;
  }

  public final void onClick(View paramView)
  {
    this.activity.finish();
  }
}

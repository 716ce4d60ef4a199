/*
 * Opens the local video player for a tapped record entry, passing the device serial, file name and
 * length as extras. An entry whose header gave no usable length (totalLength below zero) only
 * shows an error toast and starts nothing.
 */
package com.velravik.ipc;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

final class RecordItemClickListener
	implements AdapterView.OnItemClickListener
{
  final RecordLocalFileListActivity activity;

  RecordItemClickListener(RecordLocalFileListActivity listActivity)
  {
    this.activity = listActivity;
  }

  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    RecordFileEntry clickedEntry = (RecordFileEntry)paramAdapterView.getItemAtPosition(paramInt);
    if (clickedEntry.totalLength < 0)
    {
      Toast.makeText(this.activity, R.string.errvideo, Toast.LENGTH_SHORT).show();
      return;
    }
    Intent localIntent = new Intent(this.activity.context, RecordLocalFileVideoPlayActivity.class);
    localIntent.putExtra("sn", this.activity.deviceSn);
    localIntent.putExtra("fileName", clickedEntry.fileName);
    // The length is the header's end time minus its start time.
    localIntent.putExtra("tlen", clickedEntry.totalLength);
    this.activity.startActivity(localIntent);
  }
}

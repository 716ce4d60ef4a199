/*
 * Handles the Delete choice of RecordLocalFragment's long-press dialog by removing one record
 * folder from storage and from the list.
 */
package com.velravik.ipc.fragment;

import android.content.DialogInterface;

import com.velravik.ipc.file.AppConfig;

final class DeleteRecordListener
  implements DialogInterface.OnClickListener
{
  final RecordLocalFragment fragment;
  private final int position;

  DeleteRecordListener(RecordLocalFragment fragment, int position)
  {
    this.fragment = fragment;
    this.position = position;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // The dialog has a single item, so which is ignored. position was fixed at long-press time, so
    // an entry ABC123 deletes recordDir/ABC123.
    String name = (String)this.fragment.records.get(this.position);
    this.fragment.store.delete(new StringBuilder(String.valueOf(AppConfig.recordDir)).append("/").append(name).toString());
    this.fragment.adapter.removeItem(this.position);
    this.fragment.adapter.notifyDataSetChanged();
  }
}

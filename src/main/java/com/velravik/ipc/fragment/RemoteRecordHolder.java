/*
 * Caches the name and icon views of one remote-device row and fills them from a Camera.
 */
package com.velravik.ipc.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.ipc.push2.Camera;
import com.velravik.ipc.R;

final class RemoteRecordHolder
{
  final RecordRemoteFragment fragment;
  private ImageView iconView;
  private TextView nameView;

  public RemoteRecordHolder(RecordRemoteFragment fragment, View view)
  {
    this.fragment = fragment;
    this.nameView = ((TextView)view.findViewById(R.id.tv_record_remote_list_sn));
    this.iconView = ((ImageView)view.findViewById(R.id.iv_record_remote_list_icon));
  }

  public final void bind(Camera camera)
  {
    this.nameView.setText(camera.sn);
    // The OK icon needs connect strictly above 10000; a value of exactly 10000 shows camera_fail,
    // although RecordRemoteFragment opens recordings at that value.
    if (camera.connect > 10000)
      this.iconView.setImageResource(R.drawable.camera_ok);
    else
      this.iconView.setImageResource(R.drawable.camera_fail);
  }
}

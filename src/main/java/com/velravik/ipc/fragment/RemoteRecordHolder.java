package com.velravik.ipc.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.ipc.push2.Camera;

final class RemoteRecordHolder
{
  final RecordRemoteFragment fragment;
  private ImageView iconView;
  private TextView nameView;

  public RemoteRecordHolder(RecordRemoteFragment fragment, View view)
  {
    this.fragment = fragment;
    this.nameView = ((TextView)view.findViewById(2131296498));
    this.iconView = ((ImageView)view.findViewById(2131296499));
  }

  public final void bind(Camera camera)
  {
    this.nameView.setText(camera.sn);
    if (camera.connect > 10000)
      this.iconView.setImageResource(2130837528);
    else
      this.iconView.setImageResource(2130837527);
  }
}

/*
 * Shows the devices known to DeviceConnectionManager and opens their remote recordings. remotes is
 * read once in onCreateView, and RemoteRecordAdapter reads it through this fragment's field rather
 * than from a copy. onDestroyView drops every reference, so the adapter must not be used once the
 * view is gone.
 */
package com.velravik.ipc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.velravik.ipc.R;
import com.velravik.ipc.DeviceConnectionManager;
import com.velravik.ipc.RecordRemoteFileListActivity;
import com.velravik.ipc.push2.Camera;

import java.util.List;

public class RecordRemoteFragment extends BaseFragment
  implements AdapterView.OnItemClickListener
{
  private RemoteRecordAdapter adapter;
  private DeviceConnectionManager deviceManager;
  private ListView listView;
  List remotes;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fragment_record_remote_device, null);
    this.listView = ((ListView)view.findViewById(R.id.lv_record_remote_device));
    this.listView.setOnItemClickListener(this);
    this.deviceManager = DeviceConnectionManager.getInstance();
    this.remotes = this.deviceManager.getAllDevices();
    this.adapter = new RemoteRecordAdapter(this);
    this.listView.setAdapter(this.adapter);
    return view;
  }

  @Override
  public void onDestroyView()
  {
    // Releases the device list and manager together with the view; onCreateView sets them all
    // again when the view is recreated.
    this.listView = null;
    this.deviceManager = null;
    this.remotes = null;
    this.adapter = null;
    super.onDestroyView();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    Camera camera = (Camera)this.remotes.get(position);
    // Cameras whose connect value is below 10000 only get a wait message; 10000 and above open
    // RecordRemoteFileListActivity for the camera's sn.
    if (camera.connect < 10000)
    {
      Toast.makeText(this.activity, R.string.wait, Toast.LENGTH_LONG).show();
    }
    else
    {
      Intent intent = new Intent(this.activity, RecordRemoteFileListActivity.class);
      intent.putExtra("sn", camera.sn);
      startActivity(intent);
    }
  }
}

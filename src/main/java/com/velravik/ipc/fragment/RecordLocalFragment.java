/*
 * Lists the per-device folders under the local record directory. When the SD card is available,
 * onCreateView fills records from FileManager and hands them to RecordFolderAdapter. A tap opens
 * RecordLocalFileListActivity with the folder name as sn. A long press offers Delete through
 * DeleteRecordListener, which reaches back into records, store and adapter; that is why those
 * fields are package-visible.
 */
package com.velravik.ipc.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.velravik.ipc.R;
import com.velravik.ipc.RecordLocalFileListActivity;
import com.velravik.ipc.adapter.RecordFolderAdapter;
import com.velravik.ipc.file.AppConfig;
import com.velravik.ipc.file.FileManager;

import java.util.ArrayList;

public class RecordLocalFragment extends BaseFragment
  implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
  RecordFolderAdapter adapter;
  private ImageView emptyView;
  private ListView listView;
  /**
   * Starts empty rather than null, so without an SD card the emptiness check below still runs and
   * shows the placeholder.
   */
  ArrayList records = new ArrayList();
  FileManager store = new FileManager();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fragment_record_local, null);
    this.emptyView = ((ImageView)view.findViewById(R.id.iv_video_list_no_video));
    this.listView = ((ListView)view.findViewById(R.id.filelist));
    this.listView.setOnItemClickListener(this);
    this.listView.setOnItemLongClickListener(this);
    // Without the card no adapter is set, so the list has no rows to tap or long-press.
    if (AppConfig.sdCardAvailable)
    {
      this.records = this.store.listSubdirectories(AppConfig.recordDir);
      this.adapter = new RecordFolderAdapter(this.activity, this.records);
      this.listView.setAdapter(this.adapter);
    }
    else
    {
      Toast.makeText(this.activity, R.string.sderror, Toast.LENGTH_SHORT).show();
    }
    // The placeholder shows when listSubdirectories gave null or an empty list, and whenever the
    // card is missing.
    if ((this.records != null) && (this.records.size() != 0))
      this.emptyView.setVisibility(View.INVISIBLE);
    else
      this.emptyView.setVisibility(View.VISIBLE);
    return view;
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Each item is a folder name, passed on as the sn extra.
    String sn = (String)parent.getItemAtPosition(position);
    if (sn != null)
    {
      Intent intent = new Intent();
      intent.putExtra("sn", sn);
      intent.setClass(this.activity, RecordLocalFileListActivity.class);
      startActivity(intent);
    }
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
  {
    new AlertDialog.Builder(this.activity).setItems(new String[] { getString(R.string.delete) }, new DeleteRecordListener(this, position)).show();
    return true;
  }
}

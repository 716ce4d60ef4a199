/*
 * List adapter for RecordRemoteFragment that reads the fragment's remotes field on every call, so
 * it always shows whatever list is stored there. getView recycles rows and keeps a
 * RemoteRecordHolder in each row's tag.
 */
package com.velravik.ipc.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velravik.ipc.R;
import com.velravik.ipc.push2.Camera;

final class RemoteRecordAdapter extends BaseAdapter
{
  final RecordRemoteFragment fragment;
  private LayoutInflater inflater;

  RemoteRecordAdapter(RecordRemoteFragment fragment)
  {
    this.fragment = fragment;
    // Uses the activity cached by BaseFragment.onCreate, so the adapter must be created after that
    // call.
    this.inflater = LayoutInflater.from(fragment.activity);
  }

  @Override
  public final int getCount()
  {
    return this.fragment.remotes.size();
  }

  @Override
  public final Object getItem(int position)
  {
    return this.fragment.remotes.get(position);
  }

  @Override
  public final long getItemId(int position)
  {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    RemoteRecordHolder holder;
    // New rows get a holder stored in their tag and recycled rows reuse it, so the view lookups
    // run once per row view.
    if (convertView == null)
    {
      convertView = this.inflater.inflate(R.layout.list_item_record_remote, null);
      holder = new RemoteRecordHolder(this.fragment, convertView);
      convertView.setTag(holder);
    }
    else
    {
      holder = (RemoteRecordHolder)convertView.getTag();
    }
    holder.bind((Camera)this.fragment.remotes.get(position));
    return convertView;
  }
}

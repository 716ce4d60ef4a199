/*
 * Background refresh of the remote camera list that acts only when more than 16 seconds have
 * passed since startTime. The worker queues a DestroyConnRunnable for each camera whose connect
 * value exceeds 10000, waits two seconds, reloads deviceItems and calls connectAll. Item clicks
 * are detached in onPreExecute and restored in onPostExecute, which also ends the refresh and
 * toggles the empty-list views.
 */
package com.velravik.ipc;

import android.os.AsyncTask;
import android.view.View;

import com.velravik.ipc.push2.Camera;

import java.util.Iterator;

 final class RefreshTask extends AsyncTask {

	RefreshTask(RemoteListActivity remoteListActivity) {
		activity = remoteListActivity;
	}

	final RemoteListActivity activity;
  private Void refreshCameraList(){
	  long now = System.currentTimeMillis();
	  // With startTime 1000 and now 15000 the gap is 14000, so nothing is closed or reloaded.
	  if(now - activity.startTime > 16000){
		  Iterator iterator = activity.deviceItems.iterator();
		  while (true) {
			  if (!iterator.hasNext()) {
				  try
				  {
					  Thread.sleep(2000L);
				  }
				  catch (InterruptedException e)
				  {
					  e.printStackTrace();
				  }
				  activity.deviceItems = RemoteListActivity.loadDevices(activity);
				  RemoteListActivity.connectAll(activity);
				  // startTime takes the time read before the two-second wait, not the time after
				  // reconnecting.
				  activity.startTime = now;
				  break;
			  }
			  Camera camera = (Camera)iterator.next();
			  if (camera.connect <= 10000){
				  continue;
			  }
			  
			  activity.threadPool.execute(new DestroyConnRunnable(this,camera));
		  }
		  
	  	}
  
  return null;
  }
	@Override
	protected final Object doInBackground(Object... params) {
		return refreshCameraList();
	}

	@Override
	protected final void onPostExecute(Object result) {
		RemoteListActivity.finishRefresh(activity);
		activity.deviceAdapter.notifyDataSetChanged();
		activity.deviceList.setOnItemClickListener(activity);
		int size = activity.deviceItems.size();		
		if(size<=0){
			activity.emptyImage.setVisibility(View.VISIBLE);
			activity.emptyText.setVisibility(View.VISIBLE);
		}
		else{
			activity.emptyImage.setVisibility(View.INVISIBLE);
			activity.emptyText.setVisibility(View.INVISIBLE);
		}
		super.onPostExecute(result);
	}

	@Override
	protected final void onPreExecute() {
		activity.deviceList.setOnItemClickListener(null);
		super.onPreExecute();
	}
}

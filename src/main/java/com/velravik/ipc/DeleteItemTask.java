/*
 * Background task that removes the long-pressed camera from the remote list while the activity's
 * progress bar is visible. The worker takes the camera at the context menu position and calls
 * deleteRemote only if that camera has a remoteId. The outcome reaches the UI thread as handler
 * message 107 carrying the position on success, or 108 on failure.
 */
package com.velravik.ipc;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.velravik.ipc.push2.Camera;

final class DeleteItemTask extends AsyncTask {

	DeleteItemTask(RemoteListActivity activity,
					AdapterView.AdapterContextMenuInfo menuInfo) {
		this.menuInfo = menuInfo;
		this.activity = activity;	
	}
	final RemoteListActivity activity;
	private final AdapterView.AdapterContextMenuInfo menuInfo;
	@Override
	protected final Object doInBackground(Object... params) {
		Camera camera = (Camera) activity.deviceItems.get(menuInfo.position);
		// A camera with an empty remoteId sends no message at all.
		if(!TextUtils.isEmpty(camera.remoteId)){
			boolean success = RemoteListActivity.deleteRemote(camera);
			if(success){
				activity.handler.sendMessage(activity.handler.obtainMessage(107,menuInfo.position));
			}
			else{
				activity.handler.sendEmptyMessage(108);
			}				
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		activity.progressBar.setVisibility(View.INVISIBLE);
		super.onPostExecute(result);
	}

	@Override
	protected final void onPreExecute() {
		activity.progressBar.setVisibility(View.VISIBLE);
		super.onPreExecute();
	}
}

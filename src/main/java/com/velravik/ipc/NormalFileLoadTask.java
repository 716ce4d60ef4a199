/*
 * Loads the camera's normal recordings from cloud storage into the second tab of the file list. In
 * the background it lists "/ch_0/normal" under the camera's storage token. It collects the .mp4
 * entries in a new activity.eventFiles list and maps each to the URL of a containing .jpg in
 * activity.fileCache, which ThumbnailLoadTask reads later. The progress bar is shown before the
 * work, and onPostExecute binds a CloudFileAdapter over eventFiles and hides the bar.
 */
package com.velravik.ipc;

import android.os.AsyncTask;
import android.view.View;

import com.velravik.ipc.cloud.CloudFileApi;
import com.velravik.ipc.cloud.model.CloudFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

final class NormalFileLoadTask extends AsyncTask<Object, Object, Object> {

	final CloudFileListActivity activity;

	NormalFileLoadTask(CloudFileListActivity av) {
		activity = av;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		final String deviceId = activity.camera.storageToken;

		activity.eventFiles = new ArrayList<CloudFile>();
		// fileCache is also replaced by AlarmFileLoadTask, so the map holds only the last
		// loaded folder.
		activity.fileCache = new HashMap<CloudFile, String>();
		List<CloudFile> cloudFiles = CloudFileApi.listFiles(deviceId, "/ch_0/normal");
		for (int i = 0; i < cloudFiles.size(); i++) {
			CloudFile file = cloudFiles.get(i);
			if (file.getName().toLowerCase().endsWith(".mp4")) {
				// Only .mp4 entries become rows. The .jpg entries serve only as thumbnail sources,
				// and a video with no containing .jpg gets no fileCache entry.
				activity.eventFiles.add(file);

				// the thumbnail is the .jpg whose name contains the video's base name
				CloudFile jpg;
				String name = file.getName().substring(0, (file.getName().length() - 4));
				for (Iterator<CloudFile> it = cloudFiles.iterator(); it.hasNext();) {
					jpg = it.next();
					if (jpg.getName().contains(name)) {
						if (jpg.getName().toLowerCase().endsWith(".jpg")) {
							activity.fileCache.put(file, jpg.getUrl());
							break;
						}
					}
				}
			}
		}

		return null;
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected final void onPostExecute(Object result) {
		activity.fileListView.setAdapter(new CloudFileAdapter(activity, activity.eventFiles));
		activity.progressBar.setVisibility(View.GONE);

		super.onPostExecute(result);
	}

	@Override
	protected final void onPreExecute() {
		activity.progressBar.setVisibility(View.VISIBLE);

		super.onPreExecute();
	}

}

/*
 * Runs on the activity's executor to fetch one video thumbnail. The URL comes from the activity's
 * fileCache, which the load tasks fill. A fresh HTTP client downloads the image, the image is
 * decoded and saved to ImageCache under the file's backup name, and ThumbnailSetTask then puts it
 * on the UI thread for the view tagged with that name.
 */
package com.velravik.ipc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.velravik.ipc.cloud.CloudFileApi;
import com.velravik.ipc.cloud.model.CloudFile;
import com.velravik.ipc.file.ImageCache;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

final class ThumbnailLoadTask implements Runnable {

	private final CloudFile file;

	final CloudFileAdapter adapter;

	ThumbnailLoadTask(CloudFileAdapter fileAdapter, CloudFile f) {
		adapter = fileAdapter;
		file = f;
	}

	@Override
	public final void run() {
		String url = (String) adapter.activity.fileCache.get(file);

		HttpGet httpRequest = new HttpGet(url);
		HttpClient httpClient = CloudFileApi.createHttpClient();
		try {
			HttpResponse response = httpClient.execute(httpRequest);
			// Any non-200 response leaves the placeholder in place and caches nothing.
			if (response.getStatusLine().getStatusCode() == 200) {
				Bitmap b = BitmapFactory.decodeStream(response.getEntity().getContent());
				ImageCache.saveBitmap(file.getBackupName(), b);

				// This is null once no row carries this file's tag, such as after its view was
				// rebound to another file, and ThumbnailSetTask then does nothing.
				ImageView iv = (ImageView) adapter.activity.fileListView.findViewWithTag(file.getBackupName());
				adapter.activity.runOnUiThread(new ThumbnailSetTask(this, iv, b));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The client is made for this download alone; shutting it down closes its connection.
			httpClient.getConnectionManager().shutdown();
		}
	}

}

/*
 * Posted to the UI thread by ThumbnailLoadTask. It sets the downloaded bitmap on the row's image
 * view and skips the update when either one is null.
 */
package com.velravik.ipc;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ThumbnailSetTask implements Runnable {

	private final ImageView view;
	private final Bitmap bitmap;

	final ThumbnailLoadTask task;

	ThumbnailSetTask(ThumbnailLoadTask al, ImageView iv, Bitmap b) {
		task = al;
		view = iv;
		bitmap = b;
	}

	@Override
	public final void run() {
		if (view != null && bitmap != null) {
			view.setImageBitmap(bitmap);
		}
	}

}

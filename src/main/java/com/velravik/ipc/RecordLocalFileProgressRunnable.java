/*
 * Posted by the renderer's progress callback so that the current-time text gets the formatted
 * position on the thread of the view it is posted to.
 */
package com.velravik.ipc;

final class RecordLocalFileProgressRunnable implements Runnable {
	final RecordLocalFileRenderer renderer;
	private final int progress;

	RecordLocalFileProgressRunnable(RecordLocalFileRenderer renderer, int progress) {
		this.renderer = renderer;
		this.progress = progress;
	}

	public final void run() {
		this.renderer.activity.currentTimeText.setText(RecordLocalFileVideoPlayActivity.formatTime(this.progress));
	}
}

package com.velravik.ipc;

/**
 * Posted when playback reaches the end, to enable resume on the UI thread.
 */
final class RecordLocalFileEnableRunnable implements Runnable {
	final RecordLocalFileRenderer renderer;

	RecordLocalFileEnableRunnable(RecordLocalFileRenderer renderer) {
		this.renderer = renderer;
	}

	public final void run() {
		this.renderer.activity.resumeButton.setEnabled(true);
	}
}

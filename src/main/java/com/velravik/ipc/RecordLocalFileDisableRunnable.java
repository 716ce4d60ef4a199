package com.velravik.ipc;

/**
 * Posted when playback reaches the end, to disable pause on the UI thread.
 */
final class RecordLocalFileDisableRunnable implements Runnable {
	final RecordLocalFileRenderer renderer;

	RecordLocalFileDisableRunnable(RecordLocalFileRenderer renderer) {
		this.renderer = renderer;
	}

	public final void run() {
		this.renderer.activity.pauseButton.setEnabled(false);
	}
}

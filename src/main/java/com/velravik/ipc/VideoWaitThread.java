package com.velravik.ipc;

final class VideoWaitThread extends Thread {

	final VideoActivity activity;

	VideoWaitThread(VideoActivity va) {
		activity = va;
	}

	@Override
	public final void run() {
		while (activity.autoHideEnabled) {
			// hide the controls once there was no touch for more than three seconds
			if ((System.currentTimeMillis() - activity.lastTouchTime) > 3000) {
				activity.hideControls();
				activity.stopHideThread();
				break;
			}

			try {
				// Checks every two seconds, so controls hide three to five seconds after the last
				// touch; interrupts do not end the loop.
				sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}

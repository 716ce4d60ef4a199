/*
 * Click handler that finishes the given AboutActivity, closing the about screen on any click of
 * its view.
 */
package com.velravik.ipc;

import android.view.View;

final class AboutFinishListener implements View.OnClickListener {
	final AboutActivity activity;

	AboutFinishListener(AboutActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}

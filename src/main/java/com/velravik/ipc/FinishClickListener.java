/*
 * Click handler that finishes the VersionActivity it was built with, on any click.
 */
package com.velravik.ipc;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

	final VersionActivity activity;

	FinishClickListener(VersionActivity av) {
		activity = av;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}

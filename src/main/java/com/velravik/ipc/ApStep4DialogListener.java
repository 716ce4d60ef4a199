/*
 * Calls the shared App instance's exit method, whichever dialog button was pressed.
 */
package com.velravik.ipc;

import android.content.DialogInterface;

final class ApStep4DialogListener implements DialogInterface.OnClickListener {

	final ApStep4Activity activity;

	ApStep4DialogListener(ApStep4Activity av) {
		activity = av;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		App.getInstance().exit();
	}

}

/*
 * Button handler for PlayerPreparedListener's video-error alert that finishes the play activity.
 */
package com.velravik.ipc;

import android.content.DialogInterface;

final class PlayerErrorListener implements DialogInterface.OnClickListener {

	final PlayerPreparedListener parent;

	PlayerErrorListener(PlayerPreparedListener form) {
		parent = form;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		parent.activity.finish();
	}

}

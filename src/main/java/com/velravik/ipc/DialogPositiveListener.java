/*
 * Dialog button handler that replays a click on the live activity's exit button, so confirming the
 * connect-fail dialog follows the same path as pressing exit.
 */
package com.velravik.ipc;

import android.content.DialogInterface;

final class DialogPositiveListener
	implements DialogInterface.OnClickListener
{
	final ConnectFailDialogRunnable owner;

	DialogPositiveListener(ConnectFailDialogRunnable dialogRunnable)
	{
		this.owner = dialogRunnable;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		this.owner.activity.onClick(this.owner.activity.exitButton);
	}
}

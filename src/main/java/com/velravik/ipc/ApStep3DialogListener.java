package com.velravik.ipc;

import android.content.DialogInterface;

final class ApStep3DialogListener implements DialogInterface.OnClickListener {

	final ApStep3Activity activity;

	ApStep3DialogListener(ApStep3Activity av) {
		activity = av;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		// Item 0 is static, item 1 is DHCP; other indexes do nothing.
		if (which == 0) {
			activity.showStaticMode();
		} else if (1 == which) {
			activity.showDhcpMode();
		}

	}

}

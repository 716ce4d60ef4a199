package com.velravik.ipc;

import android.content.DialogInterface;

final class SettingNetLanDialogListener implements
		DialogInterface.OnClickListener {

	final SettingNetLanActivity activity;

	SettingNetLanDialogListener(final SettingNetLanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Option 0 picks the IP type and option 1 the DNS type; other indexes do nothing.
		if (which == 0) {
			SettingNetLanActivity.selectIpType(activity);
		} else if (1 == which) {
			SettingNetLanActivity.selectDnsType(activity);
		}
	}
}

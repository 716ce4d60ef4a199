/*
 * Dialog click listener that passes the tapped list index of a SettingNetLanActivity choice dialog
 * to one of the activity's two DNS mode setters.
 */
package com.velravik.ipc;

import android.content.DialogInterface;

final class NetLanDnsChoiceListener implements
		DialogInterface.OnClickListener {

	final SettingNetLanActivity activity;

	NetLanDnsChoiceListener(final SettingNetLanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Option 0 picks a static DNS and option 1 the automatic DNS; other indexes do nothing.
		if (which == 0) {
			activity.setStaticDns();
		} else if (1 == which) {
			activity.setAutoDns();
		}
	}
}

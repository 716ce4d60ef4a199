/*
 * Reports the account with type 0 to the push server off the caller's thread, and starts the
 * heartbeat only when the server answers 0.
 */
package com.velravik.ipc.push.receiver;

import android.content.Context;

import com.velravik.ipc.file.AppConfig;
import com.velravik.ipc.push.PushClient;

final class TokenReportThread extends Thread {

	final PushReceiver receiver;
	private final Context context;

	TokenReportThread(PushReceiver receiver,Context context) {
		super();
		this.receiver = receiver;
		this.context=context;
	
	}

	@Override
	public final void run() {
		int result=PushClient.report(AppConfig.account, 0);
		if (result == 0) {
			PushClient.startHeartbeat(context, AppConfig.account,
					PushClient.getToken());
		}
	}
}

package com.huawei.android.pushagent.api;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for the Huawei push agent's PushManager: requestToken makes a token for this app (one
 * per process, 32 hex characters) and hands it to the app's receiver as the agent does, with the
 * REGISTRATION broadcast that PushEventReceiver turns into onToken.
 */
public class PushManager {
	private static String token;

	public static void requestToken(Context context) {
		synchronized (PushManager.class) {
			if (token == null)
				token = UUID.randomUUID().toString().replace("-", "");
		}
		Intent intent = new Intent(PushEventReceiver.ACTION_REGISTRATION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushEventReceiver.EXTRA_TOKEN, token.getBytes());
		context.sendBroadcast(intent);
	}
}

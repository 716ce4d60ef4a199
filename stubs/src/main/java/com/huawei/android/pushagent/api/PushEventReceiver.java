package com.huawei.android.pushagent.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Huawei push agent's receiver base class: it turns the agent's broadcasts into
 * calls of onToken (REGISTRATION, token bytes in "device_token"), onPushMsg (RECEIVE, message bytes
 * in "msg_data") and onEvent (CLICK and PUSH_STATE). Apps subclass it and declare it in the manifest
 * for these actions.
 */
public abstract class PushEventReceiver extends BroadcastReceiver {
	public static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.huawei.android.push.intent.RECEIVE";
	public static final String ACTION_CLICK = "com.huawei.android.push.intent.CLICK";
	public static final String ACTION_PUSH_STATE = "com.huawei.intent.action.PUSH_STATE";
	public static final String EXTRA_TOKEN = "device_token";
	public static final String EXTRA_MESSAGE = "msg_data";

	public enum Event {
		NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN, PLUGINRSP
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
		if (ACTION_REGISTRATION.equals(action)) {
			byte[] token = intent.getByteArrayExtra(EXTRA_TOKEN);
			if (token != null)
				onToken(context, new String(token), extras);
		} else if (ACTION_RECEIVE.equals(action)) {
			byte[] msg = intent.getByteArrayExtra(EXTRA_MESSAGE);
			if (msg != null)
				onPushMsg(context, msg, extras);
		} else if (ACTION_CLICK.equals(action)) {
			onEvent(context, Event.NOTIFICATION_OPENED, extras);
		} else if (ACTION_PUSH_STATE.equals(action)) {
			onEvent(context, Event.PLUGINRSP, extras);
		}
	}

	public void onToken(Context context, String token, Bundle extras) {
	}

	public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
		return false;
	}

	public void onEvent(Context context, Event event, Bundle extras) {
	}
}

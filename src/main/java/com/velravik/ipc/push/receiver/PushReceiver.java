/*
 * Receives push-agent callbacks. onToken stores the token in PushClient and reports it on a
 * background thread, and onPushMsg turns each message into a logoff dialog or a status-bar
 * notification. Each parse helper reads one field from the raw JSON string; a missing field reads
 * as an empty string, and the result is null only when the JSON itself is invalid, except that
 * parseMessageId starts from an empty string and never returns null.
 */
package com.velravik.ipc.push.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.velravik.ipc.App;
import com.velravik.ipc.MessageActivity;
import com.velravik.ipc.R;
import com.velravik.ipc.file.AppConfig;
import com.velravik.ipc.push.PushClient;
import com.velravik.ipc.push.PushDialogActivity;
import com.velravik.ipc.push2.PushMessage;
import com.huawei.android.pushagent.api.PushEventReceiver;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends PushEventReceiver {

	private final String TAG = PushReceiver.class.getSimpleName();

	private static String parseDevSn(String str) {
		String devSn = null;
		try {
			JSONObject jsonObject = new JSONObject(str);
			devSn = jsonObject.optString("DevSn");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return devSn;
	}

	private static String parseTitle(String str) {
		String title = null;
		try {
			JSONObject jsonObject = new JSONObject(str);
			title = jsonObject.optString("Title");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return title;
	}

	private static String parseMsgContent(String str) {
		String content = null;
		try {
			JSONObject jsonObject = new JSONObject(str);
			content = jsonObject.optString("MsgContent");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content;
	}

	private static String parseMessageId(String str) {
		String messageId = "";
		try {
			JSONObject jsonObject = new JSONObject(str);
			messageId = jsonObject.optString("messageID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return messageId;
	}

	@Override
	public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
		try {
			// The parsed PushMessage is used only for logging; the checks below test the raw
			// string.
			String str = new String(msg, "utf-8");
			Log.d(TAG, "msg:" + str);
			PushMessage message = PushClient.parseMessage(str);
			if (message != null) {
				Log.d(TAG, message.toString());
			}
			// With no account, or with the one fixed account string, the message is declined by
			// returning false.
			if (TextUtils.isEmpty(AppConfig.account)
					|| "user@mail.example".equals(AppConfig.account)) {
				return false;
			}
			// At App state 1 or below nothing is shown, but true is still returned at the end.
			if (App.getInstance().getState() > 1) {
				// Any message whose text contains LogoffTimeMillis opens the dialog instead of a
				// notification, and only one dialog at a time.
				if (str.contains("LogoffTimeMillis")) {
					if (!PushDialogActivity.isShowing) {
						Intent dialog = new Intent(context, PushDialogActivity.class);
						dialog.putExtra("json", str);
						dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(dialog);
					}
					return true;
				}
				NotificationManager manager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// Clearing all notifications and always using id 0 keeps only the newest
				// notification in the bar.
				manager.cancelAll();
				Notification notification = new Notification();
				notification.defaults = Notification.DEFAULT_ALL;
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				Intent intent = new Intent(context, MessageActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent pendingIntent = PendingIntent.getActivity(
						context, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				// Message id 2001 shows the message's own title and content; any other message
				// shows the alarm tip, prefixed with the device serial when DevSn is present.
				if (parseMessageId(str).equals("2001")) {
					notification.tickerText = parseMsgContent(str);
					notification.setLatestEventInfo(context,
							parseTitle(str), notification.tickerText,
							pendingIntent);

				} else {
					String devSn = parseDevSn(str);
					if (TextUtils.isEmpty(devSn)) {
						String tip = context.getString(R.string.alarmTip);
						notification.tickerText = tip;
						notification.setLatestEventInfo(context,
								context.getString(R.string.app_name),
								tip,
								pendingIntent);
					} else {
						String tip = context.getString(R.string.alarmTip);
						notification.tickerText = tip;
						notification.setLatestEventInfo(context,
								context.getString(R.string.app_name), new StringBuilder(
										devSn).append(tip).toString(),
								pendingIntent);
					}
				}
				notification.icon = R.drawable.icon;
				manager.notify(0, notification);
				return true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Also reached after an encoding failure, so the message still counts as handled.
		return true;
	}

	@Override
	public void onToken(final Context context, String token, Bundle extras) {
		Log.d(TAG, "token:" + token);
		PushClient.setToken(token);
		new TokenReportThread(this, context).start();
	}

	@Override
	public void onEvent(Context context, Event event, Bundle extras) {
		Log.d(TAG, "onEvent:" + event.toString());
	}
}

/*
 * Background task that turns push on or off for the current camera on the server, and checks or
 * unchecks the push checkbox only on success. The worker returns 100 for a camera with a nonzero
 * group, 1 without a logged-in account, and otherwise the parsed result of posting the set-push
 * XML. onPostExecute shows a success toast for 0, a sharing notice for 100 and a failure toast for
 * anything else.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.velravik.ipc.file.AppConfig;

 final class TogglePushTask extends AsyncTask {
	 TogglePushTask(SettingActivity settingActivity, boolean enablePush) {
		activity = settingActivity;
		enabled = enablePush;
		progressDialog = new ProgressDialog(activity.context);
	}

	final SettingActivity activity;
	ProgressDialog progressDialog;

	private final boolean enabled;
	@Override
	protected final Object doInBackground(Object... params) {
		int result;
		if (activity.camera.group != 0)
			result = 100;
		else if (TextUtils.isEmpty(AppConfig.account))
			result = 1;
		else {
			String content = SettingActivity.buildSetPushInfoXml(AppConfig.account, activity.camera.sn,
					enabled);
			String text = activity.postXml(content);
			result = SettingActivity.parseResultCodeFallback(text);
		}
		return result;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Integer success = (Integer) result;
		super.onPostExecute(success);
		// On any nonzero code the checkbox keeps its previous state; code 1, for example, leaves
		// it unchanged.
		if (success == 0) {
			activity.cb_push.setChecked(enabled);
			Toast.makeText(activity.context, R.string.set_device_push_success, Toast.LENGTH_LONG).show();
		}
		else if(success == 100){
			Toast.makeText(activity.context, R.string.device_not_available_for_share, Toast.LENGTH_LONG).show();		
		}
		else {
			Toast.makeText(activity.context, R.string.set_device_push_fail, Toast.LENGTH_LONG).show();			
		}
		progressDialog.dismiss();
	}

	@Override
	protected final void onPreExecute() {
		progressDialog.setMessage(activity.getString(R.string.processing_option));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		super.onPreExecute();
	}

}

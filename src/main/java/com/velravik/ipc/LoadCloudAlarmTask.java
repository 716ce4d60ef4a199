/*
 * Reads the camera's cloud alarm settings into a new JNI.CloudAlarmInfo on a background thread. On
 * success SettingAlarmEasyActivity redraws its alarm levels, and on failure a long toast is shown.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import spider.szc.JNI;

final class LoadCloudAlarmTask extends AsyncTask
{

	ProgressDialog progressDialog;

	final SettingAlarmEasyActivity activity;

	LoadCloudAlarmTask(SettingAlarmEasyActivity settingalarmeasyactivity)
	{
		super();
		activity = settingalarmeasyactivity;
		progressDialog = new ProgressDialog(settingalarmeasyactivity.context);
	}

	protected final Object doInBackground(Object aobj[])
	{
		// activity.cloudAlarmInfo is replaced before the call, so after a failed read the activity
		// holds the new object, not the earlier settings.
		activity.cloudAlarmInfo = new JNI.CloudAlarmInfo();
		return Boolean.valueOf(activity.manager.getCloudAlarmInfo(activity.camera.sn, activity.cloudAlarmInfo));
	}

	protected final void onPostExecute(Object obj)
	{
		Boolean boolean1 = (Boolean)obj;
		if(boolean1.booleanValue())
			SettingAlarmEasyActivity.showAlarmLevels(activity);
		else
			Toast.makeText(activity.context, R.string.setting_getting_fail, Toast.LENGTH_LONG).show();
		progressDialog.dismiss();
		super.onPostExecute(boolean1);
	}

	protected final void onPreExecute()
	{
		progressDialog.setMessage(activity.getString(R.string.setting_getting));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		super.onPreExecute();
	}
}

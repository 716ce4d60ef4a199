/*
 * Writes a given JNI.CloudAlarmInfo to the camera on a background thread and makes it the
 * activity's cloudAlarmInfo only if the write succeeds. showAlarmLevels is called in both cases,
 * so after a failure the screen is redrawn from the previous settings.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import spider.szc.JNI;

final class SaveCloudAlarmTask extends AsyncTask
{

	ProgressDialog progressDialog;

	private final JNI.CloudAlarmInfo info;

	final SettingAlarmEasyActivity activity;

	SaveCloudAlarmTask(SettingAlarmEasyActivity settingalarmeasyactivity, JNI.CloudAlarmInfo cloudalarminfo)
	{
		super();
		activity = settingalarmeasyactivity;
		info = cloudalarminfo;
		progressDialog = new ProgressDialog(settingalarmeasyactivity.context);
	}

	protected final Object doInBackground(Object aobj[])
	{
		return Boolean.valueOf(activity.manager.setCloudAlarmInfo(activity.camera.sn, info));
	}

	protected final void onPostExecute(Object obj)
	{
		Boolean boolean1 = (Boolean)obj;
		if(boolean1.booleanValue())
		{
			// Assigning only after a true result keeps cloudAlarmInfo matching the settings the
			// set call accepted.
			activity.cloudAlarmInfo = info;
			Toast.makeText(activity.context, R.string.setting_setting_ok, Toast.LENGTH_LONG).show();
		} else
		{
			Toast.makeText(activity.context, R.string.setting_setting_fail, Toast.LENGTH_LONG).show();
		}
		SettingAlarmEasyActivity.showAlarmLevels(activity);
		progressDialog.dismiss();
		super.onPostExecute(boolean1);
	}

	protected final void onPreExecute()
	{
		progressDialog.setMessage(activity.getString(R.string.setting_setting));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		super.onPreExecute();
	}
}

/*
 * Loads the IO alarm settings for SettingAlarmIOActivity: onPreExecute shows a spinner,
 * doInBackground has deviceManager fill a new JNI.IOInfo by the camera's sn, and onPostExecute
 * shows it or toasts. The raw AsyncTask type carries the result as an Object holding a Boolean.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import spider.szc.JNI;

/**
 * Fetches the camera's IO alarm settings. The activity finishes if they cannot be read.
 */
final class IoAlarmLoadTask extends AsyncTask
{

	private ProgressDialog progressDialog;

	final SettingAlarmIOActivity activity;

	IoAlarmLoadTask(SettingAlarmIOActivity settingalarmioactivity)
	{
		super();
		activity = settingalarmioactivity;
	}

	protected final Object doInBackground(Object aobj[])
	{
		// The field is replaced before the fetch. IoAlarmUpdateTask later reads its channel from
		// this object.
		activity.ioInfo = new JNI.IOInfo();
		return Boolean.valueOf(activity.deviceManager.getIOInfo(activity.camera.sn, activity.ioInfo));
	}

	protected final void onPostExecute(Object obj)
	{
		// Boolean.valueOf never returns null, so this unboxing cannot throw.
		Boolean boolean1 = (Boolean)obj;
		if(boolean1.booleanValue())
			activity.showIoInfo(activity.ioInfo);
		else
		{
			Toast.makeText(activity.context, R.string.setting_getting_fail, Toast.LENGTH_SHORT).show();
			// Closes the screen so it is never left showing unfilled IO settings.
			activity.finish();
		}
		// Runs on both branches, after finish() too, so the spinner never outlives the screen.
		progressDialog.dismiss();
		super.onPostExecute(boolean1);
	}

	protected final void onPreExecute()
	{
		progressDialog = new ProgressDialog(activity.context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(false);
		// Only outside touches are blocked; the dialog stays cancelable, so Back can close it
		// while the fetch goes on.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(activity.getString(R.string.setting_getting));
		progressDialog.show();
		super.onPreExecute();
	}
}

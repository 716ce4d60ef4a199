/*
 * Loads the LAN settings for SettingNetLanActivity: onPreExecute shows a spinner, doInBackground
 * has deviceManager fill a new JNI.NetInfo by the camera's sn, and onPostExecute shows it or
 * toasts. The raw AsyncTask type carries the result as an Object holding a Boolean.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import spider.szc.JNI;

/**
 * Fetches the camera's LAN settings. The activity finishes if they cannot be read.
 */
final class NetLanLoadTask extends AsyncTask
{

	private ProgressDialog progressDialog;

	final SettingNetLanActivity activity;

	NetLanLoadTask(SettingNetLanActivity settingnetlanactivity)
	{
		super();
		activity = settingnetlanactivity;
	}

	protected final Object doInBackground(Object aobj[])
	{
		// Replaced before the fetch, then handed to showNetInfo on success.
		activity.netInfo = new JNI.NetInfo();
		return Boolean.valueOf(activity.deviceManager.getNetInfo(activity.camera.sn, activity.netInfo));
	}

	protected final void onPostExecute(Object obj)
	{
		Boolean boolean1 = (Boolean)obj;
		// Boolean.valueOf in doInBackground never yields null, so this unboxing cannot throw.
		if(boolean1.booleanValue())
			activity.showNetInfo(activity.netInfo);
		else
		{
			Toast.makeText(activity.context, R.string.setting_getting_fail, Toast.LENGTH_SHORT).show();
			// Closes the screen so it is never left showing unfilled network settings.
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

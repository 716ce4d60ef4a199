/*
 * Loads the motion alarm settings for SettingAlarmMotionActivity: onPreExecute shows a spinner,
 * doInBackground has deviceManager fill a new JNI.MotionInfo by the camera's sn, and onPostExecute
 * shows it or toasts. The raw AsyncTask type carries the result as an Object holding a Boolean.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import spider.szc.JNI;

/**
 * Fetches the camera's motion alarm settings. The activity finishes if they cannot be read.
 */
final class MotionLoadTask extends AsyncTask
{

	private ProgressDialog progressDialog;

	final SettingAlarmMotionActivity activity;

	MotionLoadTask(SettingAlarmMotionActivity settingalarmmotionactivity)
	{
		super();
		activity = settingalarmmotionactivity;
	}

	protected final Object doInBackground(Object aobj[])
	{
		// Replaced before the fetch. MotionUpdateTask later takes the channel from this object.
		activity.motionInfo = new JNI.MotionInfo();
		return Boolean.valueOf(activity.deviceManager.getMotionInfo(activity.camera.sn, activity.motionInfo));
	}

	protected final void onPostExecute(Object obj)
	{
		Boolean boolean1 = (Boolean)obj;
		// Boolean.valueOf in doInBackground never yields null, so this unboxing cannot throw.
		if(boolean1.booleanValue())
			activity.showMotionInfo(activity.motionInfo);
		else
		{
			Toast.makeText(activity.context, R.string.setting_getting_fail, Toast.LENGTH_SHORT).show();
			// Closes the screen so it is never left showing unfilled motion settings.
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

/*
 * Sends the motion alarm settings from the screen's three check boxes to the camera on a
 * background thread and reports success or failure with a short toast. Each run builds a new
 * JNI.MotionInfo instead of editing activity.motionInfo.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import spider.szc.JNI;

final class MotionUpdateTask extends AsyncTask
{

	private ProgressDialog progressDialog;

	final SettingAlarmMotionActivity activity;

	MotionUpdateTask(SettingAlarmMotionActivity settingalarmmotionactivity)
	{
		super();
		activity = settingalarmmotionactivity;
	}

	protected final Object doInBackground(Object aobj[])
	{
		JNI.MotionInfo motioninfo = new JNI.MotionInfo();
		// Needs MotionLoadTask to have set activity.motionInfo first, since only the channel is
		// carried over from it.
		motioninfo.setChannel(activity.motionInfo.getChannel());
		motioninfo.setOpen(activity.openCheck.isChecked());
		motioninfo.setEmail(activity.emailCheck.isChecked());
		motioninfo.setOutput(activity.outputCheck.isChecked());
		return Boolean.valueOf(activity.deviceManager.setMotionInfo(activity.camera.sn, motioninfo));
	}

	protected final void onPostExecute(Object obj)
	{
		// The Boolean is the return value of setMotionInfo, and the screen stays open in both
		// branches.
		Boolean boolean1 = (Boolean)obj;
		if(boolean1.booleanValue())
			Toast.makeText(activity.context, R.string.setting_setting_ok, Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(activity.context, R.string.setting_setting_fail, Toast.LENGTH_SHORT).show();
		progressDialog.dismiss();
		super.onPostExecute(boolean1);
	}

	protected final void onPreExecute()
	{
		progressDialog = new ProgressDialog(activity.context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The cancelable flag is left at its default, so the back key can dismiss the spinner
		// while the request continues.
		progressDialog.setIndeterminate(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(activity.getString(R.string.setting_setting));
		progressDialog.show();
		super.onPreExecute();
	}
}

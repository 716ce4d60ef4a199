/*
 * Sends the sound alarm settings to the camera on a background thread: three check box flags plus
 * the sensitivity index chosen through SoundSensitivityListener. A short toast reports the boolean
 * result. The spinner dialog is created in onPreExecute and dismissed in onPostExecute.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import spider.szc.JNI;

final class SoundUpdateTask extends AsyncTask
{

	private ProgressDialog progressDialog;

	final SettingAlarmSoundActivity activity;

	SoundUpdateTask(SettingAlarmSoundActivity settingalarmsoundactivity)
	{
		super();
		activity = settingalarmsoundactivity;
	}

	protected final Object doInBackground(Object aobj[])
	{
		JNI.SoundInfo soundinfo = new JNI.SoundInfo();
		// Needs SoundLoadTask to have set activity.soundInfo first, since only the channel is
		// carried over.
		soundinfo.setChannel(activity.soundInfo.getChannel());
		soundinfo.setOpen(activity.openCheck.isChecked());
		soundinfo.setEmail(activity.emailCheck.isChecked());
		soundinfo.setOutput(activity.outputCheck.isChecked());
		// sensitivity is the raw list position, for example 0 for the first entry of
		// sensitivityNames.
		soundinfo.setSensitivity(activity.sensitivity);
		return Boolean.valueOf(activity.deviceManager.setSoundInfo(activity.camera.sn, soundinfo));
	}

	protected final void onPostExecute(Object obj)
	{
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
		// The cancelable flag is left at its default, so the back key can hide the spinner while
		// the request runs on.
		progressDialog.setIndeterminate(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(activity.getString(R.string.setting_setting));
		progressDialog.show();
		super.onPreExecute();
	}
}

package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import spider.szc.JNI;

/**
 * Builds new sound settings from the checkboxes and the chosen sensitivity, then sends them to the
 * camera.
 */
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
		// Sent as the raw list position picked in SoundSensitivityListener.
		soundinfo.setSensitivity(activity.sensitivity);
		return Boolean.valueOf(activity.deviceManager.setSoundInfo(activity.camera.sn, soundinfo));
	}

	protected final void onPostExecute(Object obj)
	{
		Boolean boolean1 = (Boolean)obj;
		if(boolean1.booleanValue())
			Toast.makeText(activity.context, 0x7f060129, 0).show();
		else
			Toast.makeText(activity.context, 0x7f060128, 0).show();
		progressDialog.dismiss();
		super.onPostExecute(boolean1);
	}

	protected final void onPreExecute()
	{
		progressDialog = new ProgressDialog(activity.context);
		progressDialog.setProgressStyle(0);
		progressDialog.setIndeterminate(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(activity.getString(0x7f060127));
		progressDialog.show();
		super.onPreExecute();
	}
}

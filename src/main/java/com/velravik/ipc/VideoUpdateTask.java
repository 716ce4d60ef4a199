/*
 * Sends the video alarm settings, an open flag and the pack time in minutes, to the camera on a
 * background thread and reports the boolean result with a short toast. The spinner dialog exists
 * only between onPreExecute and onPostExecute.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import spider.szc.JNI;

final class VideoUpdateTask extends AsyncTask
{

	private ProgressDialog progressDialog;

	final SettingAlarmVideoActivity activity;

	VideoUpdateTask(SettingAlarmVideoActivity settingalarmvideoactivity)
	{
		super();
		activity = settingalarmvideoactivity;
	}

	protected final Object doInBackground(Object aobj[])
	{
		JNI.VideoInfo videoinfo = new JNI.VideoInfo();
		// Needs VideoLoadTask to have set activity.videoInfo first, since only the channel is
		// carried over.
		videoinfo.setChannel(activity.videoInfo.getChannel());
		videoinfo.setOpen(activity.openCheck.isChecked());
		// packTime is at least 1 when VideoPackTimeSeekListener sets it, because that listener
		// stores progress plus one.
		videoinfo.setPackTime(activity.packTime);
		return Boolean.valueOf(activity.deviceManager.setVideoInfo(activity.camera.sn, videoinfo));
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
		// The cancelable flag is left at its default, so the back key can close the spinner
		// without stopping the request.
		progressDialog.setIndeterminate(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(activity.getString(R.string.setting_setting));
		progressDialog.show();
		super.onPreExecute();
	}
}

/*
 * Builds a JNI.IOInfo from the I/O alarm screen and sends it to the camera on a background thread,
 * then shows a short success or failure toast. Level, PTZ link, put time and put type come from
 * fields that IoLevelListener, IoPtzSeekListener, IoPutTimeSeekListener and IoPutTypeListener
 * write. The link and open flags are read straight from the check boxes when the task runs.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import spider.szc.JNI;

final class IoAlarmUpdateTask extends AsyncTask
{

	private ProgressDialog progressDialog;

	final SettingAlarmIOActivity activity;

	IoAlarmUpdateTask(SettingAlarmIOActivity settingalarmioactivity)
	{
		super();
		activity = settingalarmioactivity;
	}

	protected final Object doInBackground(Object aobj[])
	{
		// Must run after IoAlarmLoadTask has set activity.ioInfo, because the channel is taken from
		// it.
		JNI.IOInfo ioinfo = new JNI.IOInfo();
		ioinfo.setChannel(activity.ioInfo.getChannel());
		// levelIndex and putTypeIndex are list positions chosen in the dialogs, sent as raw
		// indexes.
		ioinfo.setLevel(activity.levelIndex);
		ioinfo.setLinkPTZ(activity.linkPtzValue);
		// putTime is already 1-based, because IoPutTimeSeekListener stores seek progress plus one.
		ioinfo.setPutTime(activity.putTime);
		ioinfo.setPutType(activity.putTypeIndex);
		ioinfo.setLinkAlarm(activity.linkAlarmCheck.isChecked());
		ioinfo.setLinkEmail(activity.linkEmailCheck.isChecked());
		ioinfo.setLinkPic(activity.linkPicCheck.isChecked());
		ioinfo.setOpenInput(activity.openInputCheck.isChecked());
		ioinfo.setOpenOutput(activity.openOutputCheck.isChecked());
		return Boolean.valueOf(activity.deviceManager.setIOInfo(activity.camera.sn, ioinfo));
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
		// the request keeps running.
		progressDialog.setIndeterminate(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(activity.getString(R.string.setting_setting));
		progressDialog.show();
		super.onPreExecute();
	}
}

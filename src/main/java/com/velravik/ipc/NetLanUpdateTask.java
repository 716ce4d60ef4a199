/*
 * Sends a JNI.NetInfo supplied by the caller for the camera on a background thread. On success it
 * shows a short toast and closes SettingNetLanActivity; on failure it shows a toast and leaves the
 * screen open for another try.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import spider.szc.JNI;

final class NetLanUpdateTask extends AsyncTask
{

	private ProgressDialog progressDialog;

	final SettingNetLanActivity activity;

	NetLanUpdateTask(SettingNetLanActivity settingnetlanactivity)
	{
		super();
		activity = settingnetlanactivity;
	}

	protected final Object doInBackground(Object aobj[])
	{
		// Element 0 must be a JNI.NetInfo. Only element 0 is sent.
		return Boolean.valueOf(activity.deviceManager.setNetInfo(activity.camera.sn, (JNI.NetInfo)aobj[0]));
	}

	protected final void onPostExecute(Object obj)
	{
		Boolean boolean1 = (Boolean)obj;
		if(boolean1.booleanValue())
		{
			Toast.makeText(activity.context, R.string.setting_setting_ok, Toast.LENGTH_SHORT).show();
			// Only a successful save closes the screen, and the dialog is dismissed afterwards in
			// both branches.
			activity.finish();
		} else
		{
			Toast.makeText(activity.context, R.string.setting_setting_fail, Toast.LENGTH_SHORT).show();
		}
		progressDialog.dismiss();
		super.onPostExecute(boolean1);
	}

	protected final void onPreExecute()
	{
		progressDialog = new ProgressDialog(activity.context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The cancelable flag is left at its default, so the back key can hide the spinner without
		// stopping the save.
		progressDialog.setIndeterminate(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(activity.getString(R.string.setting_setting));
		progressDialog.show();
		super.onPreExecute();
	}
}

/*
 * Runs the chosen init action for activity.camera on a background thread behind a spinner that
 * cannot be cancelled, then reports the boolean outcome as a short toast. The dialog field is set
 * only in onPreExecute, which AsyncTask runs before doInBackground, and onPostExecute dismisses
 * it.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * Runs mode 2 as formatSDCard and passes any other mode to setInitInfo unchanged.
 */
final class InitTask extends AsyncTask
{

	private ProgressDialog progressDialog;
	private final int mode;

	final SettingInitActivity activity;

	InitTask(SettingInitActivity settinginitactivity, int i)
	{
		super();
		activity = settinginitactivity;
		mode = i;
	}

	protected final Object doInBackground(Object aobj[])
	{
		// Mode 2 is never sent to setInitInfo.
		if(mode == 2)
			return Boolean.valueOf(activity.deviceManager.formatSDCard(activity.camera.sn));
		else
			return Boolean.valueOf(activity.deviceManager.setInitInfo(activity.camera.sn, mode));
	}

	protected final void onPostExecute(Object obj)
	{
		// The Boolean comes from doInBackground, so false covers both a failed setInitInfo call
		// and a failed formatSDCard call.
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
		progressDialog.setIndeterminate(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(activity.getString(R.string.setting_setting));
		progressDialog.show();
		super.onPreExecute();
	}
}

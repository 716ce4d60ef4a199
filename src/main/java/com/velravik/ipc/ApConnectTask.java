/*
 * Connects to the first device in the step-2 activity's list on a background thread, behind a
 * spinner that cannot be dismissed, and opens ApStep3Activity with that device if the connection
 * value is usable. onPreExecute stores the device in activity.currentDevice, createConnection
 * writes the JNI result into its connect field, and onPostExecute reads that field back. All three
 * steps therefore share one device object.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.velravik.ipc.push2.Camera;

import spider.szc.JNI;

final class ApConnectTask extends AsyncTask
{

	ProgressDialog progressDialog;

	final ApStep2Activity activity;

	ApConnectTask(ApStep2Activity stepActivity)
	{
		super();
		activity = stepActivity;
		progressDialog = new ProgressDialog(stepActivity.context);
	}

	private Void createConnection()
	{
		try
		{
			// Waits one second before the first attempt. An interrupt only shortens the wait, and
			// the connection is still tried.
			Thread.sleep(1000L);
		}
		catch(InterruptedException sleepInterrupt) { }
		activity.currentDevice.connect = JNI.NewcreateConn(activity.currentDevice.server, activity.currentDevice.sn, activity.currentDevice.username, activity.currentDevice.password, activity.currentDevice.connectType);
		// One retry when the first attempt gave no connection handle (except for result 10)
		if(activity.currentDevice.connect < 10000 && activity.currentDevice.connect != 10)
			activity.currentDevice.connect = JNI.NewcreateConn(activity.currentDevice.server, activity.currentDevice.sn, activity.currentDevice.username, activity.currentDevice.password, activity.currentDevice.connectType);
		return null;
	}

	protected final Object doInBackground(Object aobj[])
	{
		return createConnection();
	}

	protected final void onPostExecute(Object obj)
	{
		super.onPostExecute(obj);
		// Only values above 10000 count as a connection, so a result of 10 or 500 takes the toast
		// branch.
		if(activity.currentDevice.connect > 10000)
		{
			Intent intent = new Intent(activity.context, ApStep3Activity.class);
			intent.putExtra("camera", activity.currentDevice);
			activity.startActivity(intent);
		} else
		{
			Toast.makeText(activity.context, 0x7f060204, 1).show();
		}
		progressDialog.dismiss();
	}

	protected final void onPreExecute()
	{
		// deviceList must hold at least one entry. The device chosen here is read again by
		// createConnection and onPostExecute.
		activity.currentDevice = (Camera)activity.deviceList.get(0);
		String s = String.format(activity.getString(0x7f060203), new Object[] {
			activity.currentDevice.sn
		});
		progressDialog.setMessage(s);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setIndeterminate(true);
		progressDialog.show();
		super.onPreExecute();
	}
}

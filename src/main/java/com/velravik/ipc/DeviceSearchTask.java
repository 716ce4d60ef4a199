/*
 * Runs the activity's loadDevices on a background thread and brackets it with UI state.
 * onPreExecute disables the search button and swaps the list for the progress bar; onPostExecute
 * restores both and refreshes the adapter on the main thread. The task's parameters are unused and
 * doInBackground always returns null.
 */
package com.velravik.ipc;

import android.os.AsyncTask;
import android.view.View;

final class DeviceSearchTask extends AsyncTask
	{
		final AddDeviceActivity activity;

		DeviceSearchTask(AddDeviceActivity addDeviceActivity)
		{
			this.activity = addDeviceActivity;
		}

		protected final Object doInBackground(Object[] searchParams)
		{
			this.activity.loadDevices();
			return null;
		}

		protected final void onPostExecute(Object searchResult)
		{
			this.activity.deviceList.setVisibility(View.VISIBLE);
			this.activity.progressBar.setVisibility(View.GONE);
			this.activity.searchButton.setEnabled(true);
			this.activity.adapter.notifyDataSetChanged();
			super.onPostExecute(searchResult);
		}

		protected final void onPreExecute()
		{
			this.activity.searchButton.setEnabled(false);
			this.activity.deviceList.setVisibility(View.GONE);
			this.activity.progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
	}

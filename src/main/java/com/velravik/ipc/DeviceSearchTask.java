package com.velravik.ipc;

import android.os.AsyncTask;

final class DeviceSearchTask extends AsyncTask
	{
		final AddDeviceActivity activity;

		DeviceSearchTask(AddDeviceActivity addDeviceActivity)
		{
			this.activity = addDeviceActivity;
		}

		/**
		 * loadDevices runs off the UI thread; the views are touched only in onPreExecute and
		 * onPostExecute.
		 */
		protected final Object doInBackground(Object[] searchParams)
		{
			this.activity.loadDevices();
			return null;
		}

		protected final void onPostExecute(Object searchResult)
		{
			Void localVoid = (Void)searchResult;
			this.activity.deviceList.setVisibility(0);
			this.activity.progressBar.setVisibility(8);
			this.activity.searchButton.setEnabled(true);
			this.activity.adapter.notifyDataSetChanged();
			super.onPostExecute(localVoid);
		}

		protected final void onPreExecute()
		{
			// Search stays disabled while a search runs, so this button cannot start a second one.
			this.activity.searchButton.setEnabled(false);
			this.activity.deviceList.setVisibility(8);
			this.activity.progressBar.setVisibility(0);
			super.onPreExecute();
		}
	}

/*
 * Reloads the device list. onPreExecute shows the progress bar. doInBackground resets the video
 * quality cache, reads the devices into activity.deviceItems and starts connecting all of them.
 * onPostExecute then binds a new adapter on the UI thread and sets the empty-list placeholders.
 */
package com.velravik.ipc;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

final class RefreshListTask extends AsyncTask {
    final RemoteListActivity activity;

    RefreshListTask(final RemoteListActivity activity) {
        this.activity = activity;
    }

    protected final Object doInBackground(final Object... unusedParams) {
        com.velravik.ipc.file.VideoQualityCache.init();
        this.activity.deviceItems = RemoteListActivity.loadDevices(this.activity);
        RemoteListActivity.connectAll(this.activity);
        return null;
    }

    protected final void onPostExecute(final Object result) {
        this.activity.deviceAdapter = new RemoteListAdapter(this.activity, this.activity);
        this.activity.deviceList.setAdapter(this.activity.deviceAdapter);
        this.activity.progressBar.setVisibility(View.INVISIBLE);
        // The placeholders appear only when an account is set and no devices loaded; with no
        // account they stay hidden even for an empty list.
        if (!TextUtils.isEmpty(com.velravik.ipc.file.AppConfig.account) && this.activity.deviceItems.size() <= 0) {
            this.activity.emptyImage.setVisibility(View.VISIBLE);
            this.activity.emptyText.setVisibility(View.VISIBLE);
        } else {
            this.activity.emptyImage.setVisibility(View.INVISIBLE);
            this.activity.emptyText.setVisibility(View.INVISIBLE);
        }
        // Records when this refresh finished loading.
        this.activity.startTime = System.currentTimeMillis();
        super.onPostExecute(result);
    }

    protected final void onPreExecute() {
        if (TextUtils.isEmpty(com.velravik.ipc.file.AppConfig.account))
            this.activity.addButton.setText(R.string.search_device_text);
        this.activity.progressBar.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }
}

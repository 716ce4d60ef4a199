/*
 * Loads a page of alarm messages in the background while the activity's progress bar is shown.
 * Back on the UI thread it hides the bar, calls addPages and notifies sysAdapter of the change.
 */
package com.velravik.ipc;

import android.os.AsyncTask;
import android.view.View;

final class MessageRefreshTask extends AsyncTask {
    final MessageActivity activity;

    MessageRefreshTask(MessageActivity activity2) {
        this.activity = activity2;
    }

    protected final Object doInBackground(Object... objArr) {
        this.activity.loadAlarmPage();
        return null;
    }

    protected final void onPostExecute(Object obj) {
        this.activity.progressBar.setVisibility(View.INVISIBLE);
        this.activity.addPages();
        this.activity.sysAdapter.notifyDataSetChanged();
        // The footer stays visible only while alarmMessages is non-empty; an empty list hides it.
        if (this.activity.alarmMessages.size() > 0) {
            this.activity.listView.showFooter();
        } else {
            this.activity.listView.hideFooter();
        }
        super.onPostExecute(obj);
    }

    protected final void onPreExecute() {
        this.activity.progressBar.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }
}

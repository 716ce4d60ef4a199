/*
 * Loads a page of system messages in the background while the activity's progress bar is shown.
 * Back on the UI thread it hides the bar, calls addPages and notifies alarmAdapter.
 */
package com.velravik.ipc;

import android.os.AsyncTask;
import android.view.View;

final class MessageListTask extends AsyncTask {
    final MessageActivity activity;

    MessageListTask(MessageActivity activity2) {
        this.activity = activity2;
    }

    protected final Object doInBackground(Object... objArr) {
        this.activity.loadSysPage();
        return null;
    }

    protected final void onPostExecute(Object obj) {
        this.activity.progressBar.setVisibility(View.INVISIBLE);
        this.activity.addPages();
        this.activity.alarmAdapter.notifyDataSetChanged();
        // The list footer is shown only while sysMessages holds at least one entry.
        if (this.activity.sysMessages.size() > 0) {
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

/*
 * Background loop that, about once a second, formats the phone's current date and posts it as
 * message 3, which TimeHandler writes into setTimeEdit. It stops once syncRunning turns false or
 * timeMode is no longer 3.
 */
package com.velravik.ipc;

import java.util.Date;

final class CurrentTimeThread extends Thread {
    final SettingTimeActivity activity;

    CurrentTimeThread(SettingTimeActivity act) {
        activity = act;
    }

    @Override
    public final void run() {
        while (activity.syncRunning && activity.timeMode == 3) {
            String currentTime = SettingTimeActivity.formatDate(new Date());
            activity.handler.sendMessage(activity.handler.obtainMessage(3, currentTime));
            try {
                sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Ticks a displayed device clock forward one second at a time from a given start instant. Each
 * value is formatted and posted to the activity's handler as message 2, which TimeHandler writes
 * into timeEdit.
 */
package com.velravik.ipc;

import java.util.Date;

final class ClockUpdateThread extends Thread {
    final SettingTimeActivity activity;

    private final long startMillis;

    ClockUpdateThread(SettingTimeActivity act, long millis) {
        activity = act;
        startMillis = millis;
    }

    @Override
    public final void run() {
        SettingTimeActivity.markSyncRunning(activity);
        long time = startMillis;
        while (activity.syncRunning) {
            // The time advances by a fixed 1000 ms step instead of reading a clock, so the first
            // value shown is the start instant plus one second.
            time += 1000L;
            String text = SettingTimeActivity.formatDate(new Date(time));
            activity.handler.sendMessage(activity.handler.obtainMessage(2, text));
            try {
                sleep(999);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}

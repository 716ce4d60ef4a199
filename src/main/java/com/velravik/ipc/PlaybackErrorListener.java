/*
 * On a media player error, releases that player and falls back to streaming the raw PCM data
 * through playPcm; returning true marks the error as handled.
 */
package com.velravik.ipc;

import android.media.MediaPlayer;

final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    final SoundPlayTask owner;

    PlaybackErrorListener(SoundPlayTask soundPlayTask) {
        owner = soundPlayTask;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        mp.release();
        owner.playPcm();
        return true;
    }
}

/*
 * When playback finishes, releases the activity's media player and deletes the sound file that was
 * written into the cache for playback.
 */
package com.velravik.ipc;

import android.media.MediaPlayer;

import java.io.File;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final SoundPlayTask owner;

    private final File file;

    PlaybackCompletionListener(SoundPlayTask soundPlayTask, File soundFile) {
        owner = soundPlayTask;
        file = soundFile;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        owner.activity.mediaPlayer.release();
        file.delete();
    }
}

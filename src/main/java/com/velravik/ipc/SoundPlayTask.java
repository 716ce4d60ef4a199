/*
 * Plays the activity's pcmData aloud on a worker thread. Meanwhile the UI shows a progress bar and
 * disables the send and done buttons. The bytes are first written to sound.wav in the cache
 * directory and played with MediaPlayer. If writing fails or the player throws, the same bytes are
 * streamed through an AudioTrack in playPcm. PlaybackCompletionListener ends the MediaPlayer path,
 * and PlaybackErrorListener also falls back to playPcm.
 */
package com.velravik.ipc;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class SoundPlayTask extends AsyncTask<Object, Void, Void> {
    final SoundNetSendActivity activity;

    SoundPlayTask(SoundNetSendActivity act) {
        activity = act;
    }

    private Void playInBackground() {
        try {
            // Short pause before playback; an interrupt only prints a stack trace, and playback
            // still goes ahead.
            Thread.sleep(300L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        File soundFile = writeSoundFile();
        // The file is played only when it was written and is readable; otherwise playback goes
        // straight to the PCM path.
        if ((soundFile != null) && (soundFile.exists()) && (soundFile.canRead()))
            try {
                activity.mediaPlayer = new MediaPlayer();
                activity.mediaPlayer.setDataSource(soundFile.getAbsolutePath());
                activity.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                activity.mediaPlayer.setVolume(1.0f, 1.0f);

                // prepare() blocks this worker thread until the file is ready. start() then
                // returns while playback continues inside the player.
                activity.mediaPlayer.prepare();
                activity.mediaPlayer.start();
                activity.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this, soundFile));
                activity.mediaPlayer.setOnErrorListener(new PlaybackErrorListener(this));
            } catch (Exception e) {
                e.printStackTrace();
                // Releases a partly set-up player before falling back to AudioTrack.
                if (activity.mediaPlayer != null)
                    activity.mediaPlayer.release();

                playPcm();
            }
        else {
            playPcm();
        }

        try {
            // On the MediaPlayer path the task, and with it the re-enabling of the buttons in
            // onPostExecute, ends 500 ms after playback starts rather than when playback ends.
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Returns null when the file could not be written completely
    private File writeSoundFile() {
        FileOutputStream fileOutputStream = null;
        File soundFile = null;
        try {
            soundFile = new File(activity.context.getCacheDir(), "sound.wav");
            fileOutputStream = new FileOutputStream(soundFile);
            fileOutputStream.write(activity.pcmData);
            fileOutputStream.flush();

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while opening or writing the file lands here.
            soundFile = null;
        } finally {
            if (null != fileOutputStream)
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed close also discards the file, since its bytes may not all have
                    // reached disk.
                    soundFile = null;
                }
        }
        return soundFile;
    }

    /**
     * Streams pcmData to a new AudioTrack at 16000 Hz, mono, 16-bit, one bufferSize chunk per
     * write, then stops and releases it.
     */
    final void playPcm() {
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        activity.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, activity.bufferSize, AudioTrack.MODE_STREAM);

        activity.audioTrack.setStereoVolume(1.0f, 1.0f);
        activity.audioTrack.play();

        byte[] bufferArray = new byte[activity.bufferSize];

        // Full chunks are written first; for example, 10000 bytes with a bufferSize of 4096 give 2
        // full writes and then a remainder of 1808.
        int loopCount = activity.pcmData.length / activity.bufferSize;

        for (int i = 0; i < loopCount; i++) {
            for (int j = 0; j < activity.bufferSize; j++) {
                bufferArray[j] = activity.pcmData[(activity.bufferSize * i + j)];
            }
            // In MODE_STREAM, write blocks until the data is queued, which keeps this loop at
            // playback speed.
            activity.audioTrack.write(bufferArray, 0, activity.bufferSize);
        }

        int left = activity.pcmData.length % activity.bufferSize;

        if (left != 0) {
            for (int i = 0; i < left; i++)
                bufferArray[i] = activity.pcmData[(activity.bufferSize * loopCount + i)];

            activity.audioTrack.write(bufferArray, 0, left);
        }
        try {
            Thread.sleep(300L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        activity.audioTrack.stop();
        activity.audioTrack.release();
    }

    @Override
    protected final Void doInBackground(Object... objects) {
        return playInBackground();
    }

    @Override
    protected final void onPostExecute(Void result) {
        // Restores the controls that onPreExecute disabled and shows the done button.
        activity.progressBar.setVisibility(View.INVISIBLE);
        activity.doneButton.setVisibility(View.VISIBLE);
        activity.sendButton.setEnabled(true);
        activity.doneButton.setEnabled(true);
        super.onPostExecute(result);
    }

    @Override
    protected final void onPreExecute() {
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.doneButton.setEnabled(false);
        activity.sendButton.setEnabled(false);
        super.onPreExecute();
    }
}

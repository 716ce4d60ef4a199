/*
 * Plays one recorded file for a camera from ToolUtil.FILE_PATH/<sn>/<filename>, with a seek bar on
 * a 0–1000 scale and a current/total time label. A background thread starts native playback and
 * stores the handle that the seek, pause and stop calls all use. Progress reports reaching
 * onProgress are cut to one per whole second and passed to mHandler, which updates the label and
 * bar. At the end the handler rewinds and pauses. bPaused, shared by the button and the handler,
 * decides whether the button resumes or pauses.
 */
package com.velravik.ipc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velravik.ipc.util.ToolUtil;

import java.io.File;

import spider.szc.JNI;

public class PlaybackVideoActivity extends VideoFilePlayActivity {
    /**
     * True after a pause from the button or the end-of-file handler; the button reads it to choose
     * between continuePlayFile and pausePlayFile and to pick its icon.
     */
    private boolean bPaused;
    private String crSn;
    /**
     * Last whole second sent to the handler; starting at 0 means reports within the first second
     * send nothing unless progress reaches 1000.
     */
    private int curSec;
    private String filename;
    private String filepath;
    private int handle;
    private Intent intent;
    private Handler mHandler;
    private ImageButton pauseBtn;
    private SeekBar seekBar;
    /**
     * Total length in seconds from the "tlen" extra, or -1 when the extra is missing; it feeds the
     * time label and the seek position.
     */
    private int tlen;
    private TextView tvtLen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playback);
        this.intent = getIntent();
        this.crSn = this.intent.getStringExtra("sn");
        this.msvContent = (SurfaceView) findViewById(R.id.liveview);
        this.mSurfaceHolder = this.msvContent.getHolder();
        this.seekBar = (SeekBar) findViewById(R.id.seekBar1);
        // A max of 1000 puts the bar on the same thousandths scale as onProgress's progress value
        // and the handler's end test.
        this.seekBar.setMax(1000);
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                // thousandths of the length (in seconds) give the position in milliseconds
                JNI.seekPlayback(PlaybackVideoActivity.this.handle, arg0.getProgress() * PlaybackVideoActivity.this.tlen);
            }
        });
        this.pauseBtn = (ImageButton) findViewById(R.id.pause);
        this.pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A paused player resumes here and the icon switches back to the pause image;
                // otherwise the code below pauses it.
                if (PlaybackVideoActivity.this.bPaused) {
                    JNI.continuePlayFile(PlaybackVideoActivity.this.handle);
                    PlaybackVideoActivity.this.bPaused = false;
                    PlaybackVideoActivity.this.pauseBtn.setImageResource(R.drawable.viedio_pause);
                    return;
                }
                JNI.pausePlayFile(PlaybackVideoActivity.this.handle);
                PlaybackVideoActivity.this.bPaused = true;
                PlaybackVideoActivity.this.pauseBtn.setImageResource(R.drawable.viedio_play);
            }
        });
        // Reads the same launch intent already held in this.intent.
        Intent intent = getIntent();
        this.filename = intent.getStringExtra("filename");
        this.tlen = intent.getIntExtra("tlen", -1);
        ((TextView) findViewById(R.id.vfinfo)).setText(this.filename);
        this.tvtLen = (TextView) findViewById(R.id.tprogress);
        // sec2Str(125) gives "02:05", so a 125-second file first shows "00:00/02:05".
        this.tvtLen.setText("00:00/" + sec2Str(this.tlen));
        this.bPaused = false;
        this.curSec = 0;
        this.mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // arg1 carries the current second and arg2 the progress in thousandths, as set in
                // onProgress.
                PlaybackVideoActivity.this.tvtLen.setText(String.valueOf(PlaybackVideoActivity.this.sec2Str(msg.arg1)) + "/" + PlaybackVideoActivity.this.sec2Str(PlaybackVideoActivity.this.tlen));
                PlaybackVideoActivity.this.seekBar.setProgress(msg.arg2);
                // Reaching 1000 rewinds to 0 and pauses, so the next button press plays again from
                // the start.
                if (msg.arg2 == 1000) {
                    JNI.seekPlayback(PlaybackVideoActivity.this.handle, 0);
                    JNI.pausePlayFile(PlaybackVideoActivity.this.handle);
                    PlaybackVideoActivity.this.bPaused = true;
                    PlaybackVideoActivity.this.pauseBtn.setImageResource(R.drawable.viedio_play);
                }
            }
        };
        String filePath = String.valueOf(ToolUtil.FILE_PATH) + "/";
        // The file sits in a folder named after the camera serial under FILE_PATH.
        File file = new File(filePath, String.valueOf(this.crSn) + "/" + this.filename);
        this.filepath = file.getAbsolutePath();
        // startPlayFile runs on its own thread after a 1 s delay. Until it returns, handle stays
        // 0, so an early seek or pause passes 0. It runs under the lock onDestroy takes, and not
        // at all once the screen is destroyed, so onDestroy stops every file started here.
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(1000L);
                    synchronized (PlaybackVideoActivity.this) {
                        if (!PlaybackVideoActivity.this.isDestroyed())
                            PlaybackVideoActivity.this.handle = JNI.startPlayFile(0, PlaybackVideoActivity.this.filepath, PlaybackVideoActivity.this);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onProgress(int progress, int milsecId) {
        // milsecId is in milliseconds, so 61500 becomes second 61.
        int sec = milsecId / 1000;
        // Reports at 61000 and 61900 both give second 61, so only the first sends a message.
        // Progress 1000 always passes, so the end handling runs even inside the same second.
        if (sec != this.curSec || progress == 1000) {
            Message msg = this.mHandler.obtainMessage(0);
            // curSec is updated before sending, so the next report in the same second is filtered.
            this.curSec = sec;
            msg.arg1 = sec;
            msg.arg2 = progress;
            this.mHandler.sendMessage(msg);
        }
    }

    @Override
    public byte[] allocateAudioBuffer() {
        return null;
    }

    @Override
    public void audioReady(int len) {
    }

    /**
     * Minutes are not capped at 60: 3725 seconds gives 62 minutes and 5 seconds, "62:05".
     */
    private String sec2Str(int timeCost) {
        int minute = timeCost / 60;
        int second = timeCost % 60;
        return String.format("%02d:%02d", Integer.valueOf(minute), Integer.valueOf(second));
    }

    @Override
    protected void onDestroy() {
        // A handle of 0 means startPlayFile has not run yet, and now never will.
        synchronized (this) {
            if (this.handle != 0) {
                JNI.stopPlayFile(this.handle);
            }
        }
        // The native player is stopped before the activity's own teardown runs.
        super.onDestroy();
    }
}

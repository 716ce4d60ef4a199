/*
 * Plays one locally stored recording on a SurfaceView. It overlays a top and bottom control bar
 * that a tap on the video toggles. onCreate rebuilds the file path from the "sn" and "fileName"
 * extras and sets up the time labels and seek bar from "tlen". It then starts the open task once
 * the surface callback and seek listener are registered. The package-visible fields are reachable
 * by the same-package task and listener classes that are constructed with this activity. Resume,
 * pause, reset, speed and close each start their own task, and every control is ignored while the
 * progress ring is visible.
 */
package com.velravik.ipc;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velravik.ipc.file.AppConfig;

import java.io.File;

public class RecordLocalFileVideoPlayActivity extends BaseActivity implements View.OnClickListener {
	private SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;
	
	View progressView;
	
	private View topBar;
	private TextView fileNameText;
	private ImageButton closeButton;
	private View bottomBar;
	private TextView totalTimeText;
	TextView currentTimeText;
	SeekBar seekBar;
	
	Button resumeButton;
	Button pauseButton;
	private Button stopButton;
	private View speedButton;
	TextView statusText;
	
	private boolean controlsVisible = false;
	
	int videoWidth;
	int videoHeight;
	int playHandle;
	
	AudioTrack audioTrack;
	
	File videoFile;
	
	RecordLocalFileRenderer player;
	
	/**
	 * Close and back both come through here, and nothing is started while the progress ring is
	 * showing.
	 */
	private void stopPlayback() {
		if (progressView.isShown())
			return;
		
		new RecordLocalFileStopTask(this).execute();
	}
	
	/**
	 * Converts milliseconds to "mm:ss". For example, 125000 ms gives 125 s, which is 2 minutes and
	 * 5 seconds, so "02:05". Minutes are not wrapped into hours: 6000000 ms gives "100:00".
	 */
	static String formatTime(long millis) {
		int seconds = (int) (millis / 1000);
		int minutes = seconds / 60;
		seconds = seconds % 60;
		
		return new StringBuilder().append(String.format("%1$02d", minutes)).append(":")
				.append(String.format("%1$02d", seconds)).toString();
	}
	
	/**
	 * Package-visible and final, unlike hideControls, so same-package classes holding this
	 * activity can call it.
	 */
	final void showControls() {
		controlsVisible = true;
		topBar.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.VISIBLE);
	}
	
	private void hideControls() {
		controlsVisible = false;
		topBar.setVisibility(View.INVISIBLE);
		bottomBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View view) {
		// Close relies on the guard inside stopPlayback, while each other branch checks
		// progressView itself before starting its task.
		if (view == closeButton) {
			stopPlayback();
		} else if (view == resumeButton) {
			if (progressView.isShown())
				return;
			
			new RecordLocalFileResumeTask(this).execute();
		} else if (view == pauseButton) {
			if (progressView.isShown())
				return;
			
			new RecordLocalFilePauseTask(this).execute();
		} else if (view == stopButton) {
			if (progressView.isShown())
				return;
			
			new RecordLocalFileResetTask(this).execute();
		} else if (view == speedButton) {
			if (progressView.isShown())
				return;
			
			// The listener gets the same array, so the index the dialog reports refers to one of
			// these four labels.
			final String[] items = { "1x", "2x", "4x", "8x" };
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.rec_play_chosen_speed);
			builder.setItems(items, new RecordLocalFileSpeedListener(this, items)).show();
		} else if (view == surfaceView) {
			if (progressView.isShown())
				return;
			
			// A tap on the video flips both bars together and keeps controlsVisible in step with
			// them.
			if (controlsVisible)
				hideControls();
			else
				showControls();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_local_file_video);
		
		surfaceView = (SurfaceView) findViewById(R.id.video_view);
		progressView = findViewById(R.id.progressRing);
		
		topBar = findViewById(R.id.header);
		fileNameText = (TextView) findViewById(R.id.file_dev_id);
		closeButton = (ImageButton) findViewById(R.id.video_play_button);
		bottomBar = findViewById(R.id.video_play_bottom_bar);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		currentTimeText = (TextView) findViewById(R.id.record_tip);
		totalTimeText = (TextView) findViewById(R.id.video_timeline_text);
		
		resumeButton = (Button) findViewById(R.id.rewind_button);
		pauseButton = (Button) findViewById(R.id.pause_button);
		stopButton = (Button) findViewById(R.id.step_button);
		speedButton = findViewById(R.id.speedup_button);
		statusText = (TextView) findViewById(R.id.statusText);
		
		closeButton.setOnClickListener(this);
		resumeButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		speedButton.setOnClickListener(this);
		surfaceView.setOnClickListener(this);
		
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(new RecordLocalFileSurfaceCallback(this));
		
		seekBar.setOnSeekBarChangeListener(new RecordLocalFileSeekListener(this));
		
		Intent intent = getIntent();
		
		String sn = intent.getStringExtra("sn");
		String fileName = intent.getStringExtra("fileName");
		int tlen = intent.getIntExtra("tlen", 0);
		
		// The path is AppConfig.recordDir/sn/fileName, the folder the local list activity scans.
		videoFile = new File(AppConfig.recordDir, sn + File.separator + fileName);
		
		fileNameText.setText(fileName);
		currentTimeText.setText(formatTime(0));
		// "tlen" is in seconds and is scaled to milliseconds. For example, tlen 90 gives the label
		// "01:30" and a seek bar maximum of 90000.
		totalTimeText.setText(formatTime(tlen * 1000));
		
		seekBar.setMax(tlen * 1000);
		seekBar.setProgress(0);
		
		// The bars start hidden and only appear after a tap on the surface.
		hideControls();
		
		// Opening starts last, after the surface callback and seek listener are in place.
		new RecordLocalFileOpenTask(this).execute();
	}
	
	@Override
	protected void onDestroy() {
		if (audioTrack != null) {
			AudioTrack track = audioTrack;
			// The field is cleared before stop and release, so code that checks audioTrack sees
			// null rather than a released track.
			audioTrack = null;
			track.stop();
			track.release();
		}

		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		boolean result = false;

		// Back is always consumed and routed through stopPlayback instead of finishing the
		// activity directly, even when the progress guard starts nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopPlayback();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
}

/*
 * Plays a recording from a remote device's SD card. It uses the same layout, controls and
 * tap-to-toggle bars as the local player. onCreate takes the record and serial that the remote
 * list stored in app and looks up the device. It sets the title, time labels and seek bar from the
 * record, then starts playback. Package-visible fields such as renderer, record, device and the
 * time widgets are reachable by the same-package tasks and listeners that receive this activity.
 * Each control starts its own task and is ignored while the progress ring is visible.
 */
package com.velravik.ipc;

import android.app.AlertDialog;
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

import com.velravik.ipc.push2.Camera;

import spider.szc.JNI;

public class RecordRemoteFilePlayerActivity extends BaseActivity implements View.OnClickListener {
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
	
	AudioTrack audioTrack;
	
	PlaybackRenderer renderer;
	
	JNI.SDCardRecord record;
	
	DeviceConnectionManager deviceManager;
	Camera device;
	
	/**
	 * Close and back both route here, and no terminate task starts while the progress ring is
	 * showing.
	 */
	private void stopPlayback() {
		if (progressView.isShown())
			return;
		
		new TerminatePlaybackTask(this).execute();
	}
	
	/**
	 * Formats milliseconds as zero-padded "mm:ss". For example, 61000 ms gives 61 s, which is 1
	 * minute and 1 second, so "01:01".
	 */
	static String formatTime(long millis) {
		int seconds = (int) (millis / 1000);
		int minutes = seconds / 60;
		seconds = seconds % 60;
		
		return new StringBuilder().append(String.format("%1$02d", minutes)).append(":")
				.append(String.format("%1$02d", seconds)).toString();
	}
	
	/**
	 * Package-visible so same-package classes holding this activity can bring the bars back.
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
		// Close depends on the guard inside stopPlayback, while the other branches check
		// progressView before their task starts.
		if (view == closeButton) {
			stopPlayback();
		} else if (view == resumeButton) {
			if (progressView.isShown())
				return;
			
			new ReplayAndToggleTask(this).execute();
		} else if (view == pauseButton) {
			if (progressView.isShown())
				return;
			
			new PauseVideoTask(this).execute();
		} else if (view == stopButton) {
			if (progressView.isShown())
				return;
			
			new ReplayVideoTask(this).execute();
		} else if (view == speedButton) {
			if (progressView.isShown())
				return;
			
			// This player offers 0.5x to 4x. The listener receives the same array, so the chosen
			// index refers to one of these labels.
			final String[] items = { "0.5x", "1x", "2x", "4x" };
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.rec_play_chosen_speed);
			builder.setItems(items, new PlayRateClickListener(this, items)).show();
		} else if (view == surfaceView) {
			if (progressView.isShown())
				return;
			
			// Both bars are flipped together, and controlsVisible tracks their state for the next
			// tap.
			if (controlsVisible)
				hideControls();
			else
				showControls();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The local player's layout is reused, so both activities look up the same view ids.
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
		surfaceHolder.addCallback(new RecordRemoteFileSurfaceCallback(this));
		seekBar.setOnSeekBarChangeListener(new RecordRemoteFileSeekListener(this));
		
		deviceManager = DeviceConnectionManager.getInstance();
		
		// These values are the ones RecordRemoteFileListActivity stored under "sn" and "record"
		// just before starting this activity.
		String sn = (String)app.takeExtra("sn");
		device = deviceManager.getDevice(sn);
		
		record = (JNI.SDCardRecord)app.takeExtra("record");
		
		// The title shows the record's start time instead of a file name.
		fileNameText.setText(record.from.toString());
		currentTimeText.setText(formatTime(0));
		// timeLen is in seconds. For example, 300 gives "05:00" and a seek bar maximum of 300000.
		totalTimeText.setText(formatTime(record.timeLen * 1000));
		
		seekBar.setMax(record.timeLen * 1000);
		seekBar.setProgress(0);
		
		hideControls();
		
		// Playback starts after the surface callback, the seek listener and the record fields are
		// all set up.
		new StartPlaybackTask(this).execute();
	}
	
	@Override
	protected void onDestroy() {
		if (audioTrack != null) {
			AudioTrack track = audioTrack;
			// The field is nulled before stop and release, so code that checks audioTrack sees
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

		// Back is consumed and goes through stopPlayback, not a direct finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopPlayback();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
}

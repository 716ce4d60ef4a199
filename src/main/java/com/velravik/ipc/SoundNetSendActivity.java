/*
 * Step of sound-based setup that plays PCM bytes received in the "pcmData" extra when send is
 * tapped, through SoundPlayTask. The done button opens SoundNetSendEndActivity, finishes the
 * earlier setup screens found in ActivityStack and then finishes itself, so that backing out of
 * the end screen skips the whole flow.
 */
package com.velravik.ipc;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SoundNetSendActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private TextView titleView;
	private Button cancelButton;
	private TextView statusView;
	private ImageView iconView;

	Button sendButton;
	Button doneButton;
	ProgressBar progressBar;
	byte pcmData[];
	AudioTrack audioTrack;
	MediaPlayer mediaPlayer;
	int bufferSize;

	@Override
	public void onClick(View v) {
		if (v == cancelButton) {
			finish();
		} else if (v == sendButton) {
			(new SoundPlayTask(this)).execute(new Void[0]);
		} else if (v == doneButton) {
			startActivity(new Intent(context, SoundNetSendEndActivity.class));
			Activity intelligentActivity = (Activity) ActivityStack
					.get("SoundIntelligentActivity");
			// The null checks cover keys that were never registered, for example when
			// SoundIntelligentActivity's row was not the way in.
			if (intelligentActivity != null)
				intelligentActivity.finish();
			Activity settingActivity = (Activity) ActivityStack
					.get("SoundNetSettingActivity");
			if (settingActivity != null)
				settingActivity.finish();
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.net_sound_send);
		titleView = (TextView) findViewById(R.id.lblTitle);
		cancelButton = (Button) findViewById(R.id.btnBack);
		sendButton = (Button) findViewById(R.id.sound_send_start_button);
		doneButton = (Button) findViewById(R.id.sound_send_done_button);
		progressBar = (ProgressBar) findViewById(R.id.sound_send_progress);
		statusView = (TextView) findViewById(R.id.sound_send_statusText);
		iconView = (ImageView) findViewById(R.id.sound_send_iconImage);
		cancelButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);
		titleView.setText(R.string.sound_send_title);
		// Null when the extra is missing.
		pcmData = getIntent().getByteArrayExtra("pcmData");
		// Minimum AudioTrack buffer for a 16000 Hz stream with the given channel and encoding
		// arguments, kept for playback.
		bufferSize = AudioTrack.getMinBufferSize(16000, 4, 2);
	}
}

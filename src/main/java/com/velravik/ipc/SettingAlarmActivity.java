/*
 * Presents a menu of alarm settings for one camera. It takes the Camera from the "camera" extra
 * and, for each row, starts the matching screen for motion, sound, IO, cover, capture or video,
 * with the same camera extra. The screens are started without waiting for results, so nothing they
 * change flows back here. Apart from the views, the only state is the camera and the context used
 * to build the intents.
 */
package com.velravik.ipc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velravik.ipc.push2.Camera;

public class SettingAlarmActivity extends BaseActivity implements View.OnClickListener
{
	private Button btn_back;
	/**
	 * Set to this activity in onCreate, before any click can arrive, and used as the source of
	 * every intent.
	 */
	private Context context;
	private Camera camera;
	private View row_alarm_motion, row_alarm_sound, row_alarm_io;
	private View row_alarm_cover;
	private View row_alarm_capture;
	private View row_video;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_alarm);

		Intent intent = getIntent();
		// The camera is never read here, only forwarded, so each alarm screen receives the
		// serialized copy this screen was given.
		camera = (Camera) intent.getSerializableExtra("camera");

		context = this;

		btn_back = (Button) findViewById(R.id.setting_alarm_btn_back);
		row_alarm_motion = findViewById(R.id.setting_alarm_row_motion);
		row_alarm_sound = findViewById(R.id.setting_alarm_row_sound);
		row_alarm_io = findViewById(R.id.setting_alarm_row_io);
		row_alarm_cover = findViewById(R.id.setting_alarm_row_cover);
		row_alarm_capture = findViewById(R.id.setting_alarm_row_capture);
		row_video = findViewById(R.id.setting_alarm_row_video);

		btn_back.setOnClickListener(this);
		row_alarm_motion.setOnClickListener(this);
		row_alarm_sound.setOnClickListener(this);
		row_alarm_io.setOnClickListener(this);
		row_alarm_cover.setOnClickListener(this);
		row_alarm_capture.setOnClickListener(this);
		row_video.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (v == btn_back)
		{//返回

			finish();
		}
		else if (v == row_alarm_motion)
		{//移动侦测

			Intent intent = new Intent(context, SettingAlarmMotionActivity.class);
			intent.putExtra("camera", camera);
			startActivity(intent);
		}
		else if (v == row_alarm_sound)
		{//声音侦测

			Intent intent = new Intent(context, SettingAlarmSoundActivity.class);
			intent.putExtra("camera", camera);
			startActivity(intent);
		}
		else if (v == row_alarm_io)
		{//IO报警

			Intent intent = new Intent(context, SettingAlarmIOActivity.class);
			intent.putExtra("camera", camera);
			startActivity(intent);
		}
		else if (v == row_alarm_cover)
		{//遮蔽报警

			Intent intent = new Intent(context, SettingAlarmCoverActivity.class);
			intent.putExtra("camera", camera);
			startActivity(intent);
		}
		else if (v == row_alarm_capture)
		{//抓图报警

			Intent intent = new Intent(context, SettingAlarmCaptureActivity.class);
			intent.putExtra("camera", camera);
			startActivity(intent);
		}
		else if (v == row_video)
		{//录像设置

			Intent intent = new Intent(context, SettingAlarmVideoActivity.class);
			intent.putExtra("camera", camera);
			startActivity(intent);
		}
	}
}

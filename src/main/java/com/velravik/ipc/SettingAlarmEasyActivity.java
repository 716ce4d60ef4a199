/*
 * Sets one level for each cloud alarm type: motion, sound, IO and other. The camera is looked up
 * by the "sn" extra in DeviceConnectionManager, and LoadCloudAlarmTask fills cloudAlarmInfo. Each
 * row opens the levelLabels list, and AlarmLevelSelectListener receives the choice along with the
 * row's title id. applyAlarmLevel and showAlarmLevels translate between list positions and each
 * type's on/off flag plus zero-based level. The save button sends cloudAlarmInfo through
 * SaveCloudAlarmTask.
 */
package com.velravik.ipc;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velravik.ipc.push2.Camera;

import spider.szc.JNI.CloudAlarmInfo;
import spider.szc.JNI;

public class SettingAlarmEasyActivity extends BaseActivity implements View.OnClickListener
{
	private Button btn_back, btn_save;
	private View row_motion, row_sound, row_io, row_other;
	TextView text_motion, text_sound, text_io, text_other;
	/**
	 * All level dialogs and the save button work on this one object, so choices for several types
	 * accumulate until save.
	 */
	JNI.CloudAlarmInfo cloudAlarmInfo;
	Camera camera;
	/**
	 * Position 0 means off; positions 1 to 3 stand for stored levels 0 to 2.
	 */
	String[] levelLabels;
	DeviceConnectionManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_alarm_easy);
		manager = DeviceConnectionManager.getInstance();
		String sn = getIntent().getStringExtra("sn");
		camera = manager.getDevice(sn);

		levelLabels = new String[]
		{
			getString(R.string.cloud_alarm_0),
			getString(R.string.cloud_alarm_1),
			getString(R.string.cloud_alarm_2),
			getString(R.string.cloud_alarm_3)
		};
		btn_back = (Button) findViewById(R.id.alarm_easy_btn_back);
		btn_save = (Button) findViewById(R.id.alarm_easy_btn_save);
		row_motion = findViewById(R.id.alarm_easy_row_motion);
		row_sound = findViewById(R.id.alarm_easy_row_sound);
		row_io = findViewById(R.id.alarm_easy_row_io);
		row_other = findViewById(R.id.alarm_easy_row_other);
		text_motion = (TextView) findViewById(R.id.alarm_easy_tv_motion);
		text_sound = (TextView) findViewById(R.id.alarm_easy_tv_sound);
		text_io = (TextView) findViewById(R.id.alarm_easy_tv_io);
		text_other = (TextView) findViewById(R.id.alarm_easy_tv_other);
		btn_back.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		row_motion.setOnClickListener(this);
		row_sound.setOnClickListener(this);
		row_io.setOnClickListener(this);
		row_other.setOnClickListener(this);
		new LoadCloudAlarmTask(this).execute();
	}

	/**
	 * The dialog title is always alarm_level_sel. titleId only tells the listener which alarm type
	 * the choice belongs to.
	 */
	private void showLevelDialog(int titleId, TextView text)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.alarm_level_sel);
		builder.setItems(levelLabels, new AlarmLevelSelectListener(this, text, titleId)).show();
	}

	// Stores the level chosen for the alarm type given by titleId; the first item turns it off
	static void applyAlarmLevel(SettingAlarmEasyActivity activity, int titleId, int which)
	{
		// Selecting by title id means any id not listed is ignored. For example, item 2 under
		// sound_detect sets isOpenSound = 1 and soundLevel = 1. Item 0 sets isOpenSound = 0 and
		// leaves soundLevel as it was.
		switch (titleId)
		{
			case R.string.motion_detect:
				if (which == 0)
				{
					activity.cloudAlarmInfo.isOpenMotion = 0;
					break;
				}
				activity.cloudAlarmInfo.isOpenMotion = 1;
				activity.cloudAlarmInfo.motionLevel = which - 1;
				break;
			case R.string.sound_detect:
				if (which == 0)
				{
					activity.cloudAlarmInfo.isOpenSound = 0;
					break;
				}
				activity.cloudAlarmInfo.isOpenSound = 1;
				activity.cloudAlarmInfo.soundLevel = which - 1;
				break;
			case R.string.io_alarm_settings:
				if (which == 0)
				{
					activity.cloudAlarmInfo.isOpenIO = 0;
					break;
				}
				activity.cloudAlarmInfo.isOpenIO = 1;
				activity.cloudAlarmInfo.ioLevel = which - 1;
				break;
			case R.string.other_settings:
				if (which == 0)
				{
					activity.cloudAlarmInfo.isOpenOther = 0;
					break;
				}
				activity.cloudAlarmInfo.isOpenOther = 1;
				activity.cloudAlarmInfo.otherLevel = which - 1;
				break;
			default:
				break;
		}
	}

	// Shows the current level of each alarm type
	static void showAlarmLevels(SettingAlarmEasyActivity activity)
	{
		// The inverse of applyAlarmLevel: a flag of 1 shows the label at level + 1, and any other
		// flag shows the off label. For example, motionLevel 2 shows levelLabels[3]. Stored levels
		// must therefore be 0 to 2.
		if (activity.cloudAlarmInfo.isOpenMotion == 1)
		{
			activity.text_motion.setText(activity.levelLabels[activity.cloudAlarmInfo.motionLevel + 1]);
		}
		else
		{
			activity.text_motion.setText(activity.levelLabels[0]);
		}
		if (activity.cloudAlarmInfo.isOpenSound == 1)
		{
			activity.text_sound.setText(activity.levelLabels[activity.cloudAlarmInfo.soundLevel + 1]);
		}
		else
		{
			activity.text_sound.setText(activity.levelLabels[0]);
		}
		if (activity.cloudAlarmInfo.isOpenIO == 1)
		{
			activity.text_io.setText(activity.levelLabels[activity.cloudAlarmInfo.ioLevel + 1]);
		}
		else
		{
			activity.text_io.setText(activity.levelLabels[0]);
		}
		if (activity.cloudAlarmInfo.isOpenOther == 1)
		{
			activity.text_other.setText(activity.levelLabels[activity.cloudAlarmInfo.otherLevel + 1]);
		}
		else
		{
			activity.text_other.setText(activity.levelLabels[0]);
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v == btn_back)
		{
			finish();
		}
		else if (v == row_motion)
		{
			showLevelDialog(R.string.motion_detect, text_motion);
		}
		else if (v == row_sound)
		{
			showLevelDialog(R.string.sound_detect, text_sound);
		}
		else if (v == row_io)
		{
			showLevelDialog(R.string.io_alarm_settings, text_io);
		}
		else if (v == row_other)
		{
			showLevelDialog(R.string.other_settings, text_other);
		}
		else if (v == btn_save)
		{
			// The whole record is sent, including the stored levels of types that are switched
			// off.
			new SaveCloudAlarmTask(this, cloudAlarmInfo).execute();
		}
	}
}

/*
 * Edits a camera's cover alarm: an on/off switch and one of seven sensitivity levels.
 * LoadCoverInfoTask reads a JNI.CoverInfo, and showCoverInfo puts its open flag and sensitivity
 * label on screen. The sensitivity row opens a list handled by CoverLevelSelectListener. Changes
 * stay local until the save button runs SaveCoverInfoTask.
 */
package com.velravik.ipc;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velravik.ipc.push2.Camera;

import spider.szc.JNI.CoverInfo;
import spider.szc.JNI;

public class SettingAlarmCoverActivity extends BaseActivity implements View.OnClickListener
{
	private Button backButton;
	private Button saveButton;
	private View openRow;
	private View sensitivityRow;
	CheckBox openCheckBox;
	TextView sensitivityText;
	Context context;
	Camera camera;
	/**
	 * Seven labels indexed directly by the sensitivity value, so the values that can be shown are
	 * 0 to 6.
	 */
	String[] sensitivityLevels;
	/**
	 * Current sensitivity, the same index used into sensitivityLevels.
	 */
	int sensitivity;
	DeviceConnectionManager deviceManager;
	JNI.CoverInfo coverInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_alarm_cover);

		context = this;
		camera = (Camera) getIntent().getSerializableExtra("camera");
		backButton = (Button) findViewById(R.id.alarm_cover_btn_back);
		saveButton = (Button) findViewById(R.id.alarm_cover_btn_save);
		openRow = findViewById(R.id.alarm_cover_row_switch);
		sensitivityRow = findViewById(R.id.alarm_cover_row_sensitivity);
		openCheckBox = (CheckBox) findViewById(R.id.alarm_cover_cb);
		sensitivityText = (TextView) findViewById(R.id.alarm_cover_tv_sensitivity);

		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		openRow.setOnClickListener(this);
		sensitivityRow.setOnClickListener(this);
		sensitivityLevels = new String[]
		{
			getString(R.string.alarm_cover_0),
			getString(R.string.alarm_cover_1),
			getString(R.string.alarm_cover_2),
			getString(R.string.alarm_cover_3),
			getString(R.string.alarm_cover_4),
			getString(R.string.alarm_cover_5),
			getString(R.string.alarm_cover_6)
		};
		deviceManager = DeviceConnectionManager.getInstance();
		new LoadCoverInfoTask(this).execute();
	}

	// Shows the cover alarm settings read from the device
	static void showCoverInfo(SettingAlarmCoverActivity activity, JNI.CoverInfo info)
	{
		activity.openCheckBox.setChecked(info.getOpen());
		// The device's sensitivity is used directly as the array index; for example, 3 shows the
		// alarm_cover_3 label.
		activity.sensitivityText.setText(activity.sensitivityLevels[info.getSensitivity()]);
		activity.sensitivity = info.getSensitivity();
	}

	public void onClick(View v)
	{
		if (v == backButton)
		{
			finish();
		}
		else if (v == saveButton)
		{
			new SaveCoverInfoTask(this).execute();
		}
		else if (v == openRow)
		{
			// Only flips the checkbox locally; the device is updated on save.
			boolean open = !openCheckBox.isChecked();
			openCheckBox.setChecked(open);
		}
		else if (v == sensitivityRow)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.alarm_cover_sel);
			// The list items are sensitivityLevels in order, so the chosen item position equals
			// the sensitivity value.
			builder.setItems(sensitivityLevels, new CoverLevelSelectListener(this)).show();
		}
	}
}

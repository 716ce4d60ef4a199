/*
 * Edits a camera's capture-on-alarm settings: an enable switch, an email toggle and a capture
 * interval in seconds. LoadCaptureInfoTask fetches a JNI.CaptureInfo, and showCaptureInfo copies
 * it into the checkboxes, the interval label and the interval field. The rows only change local
 * views and interval; nothing reaches the device until the save button runs SaveCaptureInfoTask.
 * The interval dialog uses IntervalSeekListener to preview a value while dragging and
 * ApplyIntervalListener to apply it on OK.
 */
package com.velravik.ipc;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velravik.ipc.push2.Camera;

import spider.szc.JNI.CaptureInfo;
import spider.szc.JNI;

public class SettingAlarmCaptureActivity extends BaseActivity implements View.OnClickListener
{
	private Button backButton, saveButton;
	private View openRow;
	private View intervalRow;
	private View emailRow;
	CheckBox openCheckBox;
	CheckBox emailCheckBox;
	TextView intervalText;
	Context context;
	Camera camera;
	/**
	 * Capture interval in seconds, as last loaded or picked. It seeds the seek bar as progress =
	 * interval - 1.
	 */
	int interval;
	DeviceConnectionManager deviceManager;
	JNI.CaptureInfo captureInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_alarm_capture);

		context = this;
		camera = (Camera) getIntent().getSerializableExtra("camera");

		backButton = (Button) findViewById(R.id.alarm_capture_btn_back);
		saveButton = (Button) findViewById(R.id.alarm_capture_btn_save);
		openRow = findViewById(R.id.alarm_capture_row_switch);
		intervalRow = findViewById(R.id.alarm_capture_row_interval);
		emailRow = findViewById(R.id.alarm_capture_row_email);
		openCheckBox = (CheckBox) findViewById(R.id.alarm_capture_cb);
		emailCheckBox = (CheckBox) findViewById(R.id.alarm_capture_cb_email);
		intervalText = (TextView) findViewById(R.id.alarm_capture_tv_interval);

		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		openRow.setOnClickListener(this);
		intervalRow.setOnClickListener(this);
		emailRow.setOnClickListener(this);
		deviceManager = DeviceConnectionManager.getInstance();
		new LoadCaptureInfoTask(this).execute();
	}

	// Shows the capture alarm settings read from the device
	static void showCaptureInfo(SettingAlarmCaptureActivity activity, JNI.CaptureInfo info)
	{
		activity.openCheckBox.setChecked(info.getOpen());
		activity.emailCheckBox.setChecked(info.getEmail());
		activity.interval = info.getInterval();
		// The number is joined directly to the unit string, with no space. For example, 30 gives
		// "30" followed by the R.string.second text. The dialog label does put a space between
		// them.
		String text = activity.interval + activity.getString(R.string.second);
		activity.intervalText.setText(text);
	}

	@Override
	public void onClick(View v)
	{
		if (v == backButton)
		{
			finish();
		}
		else if (v == saveButton)
		{
			new SaveCaptureInfoTask(this).execute();
		}
		else if (v == openRow)
		{
			// Only flips the checkbox; the value is sent with the other settings when saving.
			boolean open = !openCheckBox.isChecked();
			openCheckBox.setChecked(open);
		}
		else if (v == intervalRow)
		{
			// A fresh dialog view is built on each click. Only OK hands the choice to
			// ApplyIntervalListener; cancel discards it.
			View view = getLayoutInflater().inflate(R.layout.setting_alarm_capturetime, null);
			SeekBar seekBar = (SeekBar) view.findViewById(R.id.alarm_capture_seekbar);
			TextView textView = (TextView) view.findViewById(R.id.alarm_capture_tv_seekbar);
			// With a maximum of 719 and progress = interval - 1, progress 0 stands for 1 second
			// and the far end for 720 seconds. An interval of 30 starts at progress 29.
			seekBar.setMax(720 - 1);
			seekBar.setProgress(interval - 1);
			textView.setText(interval + " " + getString(R.string.second));
			seekBar.setOnSeekBarChangeListener(new IntervalSeekListener(this, textView));
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.alarm_capture_time_sel);
			builder.setView(view);
			builder.setPositiveButton(R.string.ok, new ApplyIntervalListener(this));
			builder.setNegativeButton(R.string.cancel, null);
			builder.show();
		}
		else if (v == emailRow)
		{
			// Only flips the email checkbox locally; the device is updated on save.
			boolean email = !emailCheckBox.isChecked();
			emailCheckBox.setChecked(email);
		}
	}
}

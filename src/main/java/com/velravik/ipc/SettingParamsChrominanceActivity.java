/*
 * Edits the camera's brightness, contrast, saturation and hue with four seek bars. The bars run
 * from 0 to 99, and videoColor holds the same values shifted up by one, 1 to 100.
 * onProgressChanged is the one place that writes videoColor and the number labels, so loading
 * through showVideoColor and reset both call setProgress and let the listener update the state.
 * onCreate sets the ranges before starting ChrominanceLoadTask, and save starts
 * ChrominanceApplyTask with this activity.
 */
package com.velravik.ipc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velravik.ipc.push2.Camera;

import spider.szc.JNI.VideoColor;
import spider.szc.JNI;

public class SettingParamsChrominanceActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	Context activityContext;

	private Button backButton;
	private Button saveButton;
	private Button resetButton;
	
	private TextView brightnessText;
	private TextView contrastText;
	private TextView saturationText;
	private TextView hueText;
	
	SeekBar brightnessBar;
	SeekBar contrastBar;
	SeekBar saturationBar;
	SeekBar hueBar;
	
	/**
	 * Highest bar progress; with the +1 shift the top color value is 100.
	 */
	private final int maxProgress = 99;
	/**
	 * Progress 49 gives a color value of 50, which is what reset restores.
	 */
	private final int defaultProgress = 49;
	
	Camera camera;
	DeviceConnectionManager sessionManager;
	
	/**
	 * Kept in step with the bars by onProgressChanged, so it holds the values the bars currently
	 * show.
	 */
	JNI.VideoColor videoColor = new JNI.VideoColor();
	
	private final String tag = SettingParamsChrominanceActivity.class.getSimpleName();

	// Color values start at 1, seek bar progress at 0
	static void showVideoColor(SettingParamsChrominanceActivity activity, JNI.VideoColor color) {
		// Example: a loaded brightness of 50 sets progress 49. setProgress then calls
		// onProgressChanged when the value changes, which writes 50 back into videoColor and the
		// label.
		activity.brightnessBar.setProgress(color.brightness - 1);
		activity.contrastBar.setProgress(color.contrast - 1);
		activity.hueBar.setProgress(color.hue - 1);
		activity.saturationBar.setProgress(color.saturation - 1);
	}

	@Override
	public void onClick(View view) {
		if(view == this.backButton) {
			finish();
		} else if(view == this.saveButton) {
			new ChrominanceApplyTask(this).execute(new Void[0]);
		} else if(view == this.resetButton) {
			// Reset only moves the bars, and each change reaches videoColor through
			// onProgressChanged. Nothing goes to the camera until save is pressed.
			this.brightnessBar.setProgress(defaultProgress);
			this.contrastBar.setProgress(defaultProgress);
			this.hueBar.setProgress(defaultProgress);
			this.saturationBar.setProgress(defaultProgress);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_setting_params_chrominance);
		
		this.activityContext = this;
		
		Intent intent = getIntent();
		this.camera = (Camera)intent.getSerializableExtra("camera");
		
		this.backButton = (Button)findViewById(R.id.setting_params_chrominance_back_button);
		this.saveButton = (Button)findViewById(R.id.setting_params_chrominance_save_button);
		this.resetButton = (Button)findViewById(R.id.setting_params_chrominance_reset);
		
		this.brightnessText = (TextView)findViewById(R.id.setting_params_chrominance_brightness_text);
		this.contrastText = (TextView)findViewById(R.id.setting_params_chrominance_contrast_text);
		this.saturationText = (TextView)findViewById(R.id.setting_params_chrominance_saturation_text);
		this.hueText = (TextView)findViewById(R.id.setting_params_chrominance_hue_text);
		
		this.brightnessBar = (SeekBar)findViewById(R.id.setting_params_chrominance_brightness_bar);
		this.contrastBar = (SeekBar)findViewById(R.id.setting_params_chrominance_contrast_bar);
		this.saturationBar = (SeekBar)findViewById(R.id.setting_params_chrominance_saturation_bar);
		this.hueBar = (SeekBar)findViewById(R.id.setting_params_chrominance_hue_bar);
		
		this.backButton.setOnClickListener(this);
		this.saveButton.setOnClickListener(this);
		this.resetButton.setOnClickListener(this);
		
		this.brightnessBar.setOnSeekBarChangeListener(this);
		this.contrastBar.setOnSeekBarChangeListener(this);
		this.saturationBar.setOnSeekBarChangeListener(this);
		this.hueBar.setOnSeekBarChangeListener(this);
		
		this.sessionManager = DeviceConnectionManager.getInstance();

		// The ranges are set before the load task starts, so values passed to showVideoColor land
		// within 0 to 99.
		this.brightnessBar.setMax(maxProgress);
		this.contrastBar.setMax(maxProgress);
		this.hueBar.setMax(maxProgress);
		this.saturationBar.setMax(maxProgress);
		
		new ChrominanceLoadTask(this).execute(new Void[0]);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if(seekBar == this.brightnessBar) {
			// Example: progress 0 stores 1 and progress 99 stores 100. The label shows the stored
			// value, not the raw progress.
			this.videoColor.brightness = progress + 1;
			this.brightnessText.setText(String.valueOf(this.videoColor.brightness));
		} else if(seekBar == this.contrastBar) {
			this.videoColor.contrast = progress + 1;
			this.contrastText.setText(String.valueOf(this.videoColor.contrast));
		} else if(seekBar == this.saturationBar) {
			this.videoColor.saturation = progress + 1;
			this.saturationText.setText(String.valueOf(this.videoColor.saturation));
		} else if(seekBar == this.hueBar) {
			this.videoColor.hue = progress + 1;
			this.hueText.setText(String.valueOf(this.videoColor.hue));
		}
	}

	/**
	 * Touch start and stop need no handling because onProgressChanged already catches every
	 * change.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekbar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {}

}

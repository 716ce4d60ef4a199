/*
 * Menu screen that routes to the individual camera setting screens. onCreate reads the Camera from
 * the "camera" extra, finds every entry view and registers this activity as their single click
 * listener. onClick compares the clicked view with each stored field and starts the matching
 * screen. Most targets receive the whole serialized Camera under "camera", while the alarm and SD
 * card screens receive only its sn under "sn", so each target's key and type must match what it
 * reads. The back button simply finishes.
 */
package com.velravik.ipc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velravik.ipc.push2.Camera;

public class SettingParamsActivity extends BaseActivity implements View.OnClickListener {
	private Button backButton;
	/**
	 * Entries other than back are held as plain View, since only click handling is used from them.
	 */
	private View qualityButton;
	private View frequencyButton;
	private View sceneButton;
	private View orientationButton;
	private View chrominanceButton;
	private View timeButton;
	private View emailButton;
	private View alarmButton;
	private View sdCardButton;
	private View initButton;
	
	/**
	 * Set once in onCreate from the launching intent and forwarded unchanged to each child screen.
	 */
	private Camera camera;
	
	private DeviceConnectionManager sessionManager;

	@Override
	public void onClick(View view) {
		// Dispatch compares views by identity against the stored fields, so a view that onCreate
		// did not register falls through and nothing happens.
		if(view == this.backButton) {
			finish();
		} else if(view == this.qualityButton) {
			Intent intent = new Intent(this.context, SettingParamsQualityActivity.class);
			intent.putExtra("camera", this.camera);
			
			startActivity(intent);
		}  else if(view == this.frequencyButton) {
			Intent intent = new Intent(this.context, SettingParamsFrequencyActivity.class);
			intent.putExtra("camera", this.camera);
			
			startActivity(intent);
		}  else if(view == this.sceneButton) {
			Intent intent = new Intent(this.context, SettingParamsSceneActivity.class);
			intent.putExtra("camera", this.camera);
			
			startActivity(intent);
		}  else if(view == this.orientationButton) {
			Intent intent = new Intent(this.context, SettingParamsOrientationActivity.class);
			intent.putExtra("camera", this.camera);
			
			startActivity(intent);
		}  else if(view == this.chrominanceButton) {
			Intent intent = new Intent(this.context, SettingParamsChrominanceActivity.class);
			intent.putExtra("camera", this.camera);
			
			startActivity(intent);
		}  else if(view == this.timeButton) {
			Intent intent = new Intent(this.context, SettingTimeActivity.class);
			intent.putExtra("camera", this.camera);
			
			startActivity(intent);
		}  else if(view == this.emailButton) {
			Intent intent = new Intent(this.context, SettingParamsEmailActivity.class);
			intent.putExtra("camera", this.camera);
			
			startActivity(intent);
		}  else if(view == this.alarmButton) {
			// Built with an empty Intent and setClass, which reaches the same screen as the
			// two-argument constructor the other branches use.
			Intent intent = new Intent();
			// Only the serial number is sent here, so this branch needs camera to be non-null with
			// its sn set.
			intent.putExtra("sn", this.camera.sn);
			intent.setClass(this.context, SettingAlarmEasyActivity.class);
			startActivity(intent);
		}  else if(view == this.sdCardButton) {
			Intent intent = new Intent(this.context,SettingSDCardPlanActivity.class);
			intent.putExtra("sn", this.camera.sn);		
			startActivity(intent);
		}  else if(view == this.initButton) {
			Intent intent = new Intent(this.context, SettingInitActivity.class);
			intent.putExtra("camera", this.camera);
			
			startActivity(intent);
		} 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_setting_params);
		
		Intent intent = getIntent();
		// Read before any listener is registered, so camera is in place before a click can arrive.
		this.camera = (Camera)intent.getSerializableExtra("camera");
		
		this.sessionManager = DeviceConnectionManager.getInstance();
		
		this.backButton = (Button)findViewById(R.id.setting_params_back_button);
		this.qualityButton = findViewById(R.id.setting_params_quality_button);
		this.frequencyButton = findViewById(R.id.setting_params_frequency_button);
		this.sceneButton = findViewById(R.id.setting_params_scene_button);
		this.orientationButton = findViewById(R.id.setting_params_orientation_button);
		this.chrominanceButton = findViewById(R.id.setting_params_chrominance_button);
		this.timeButton = findViewById(R.id.setting_params_time_button);
		this.emailButton = findViewById(R.id.setting_params_email_button);
		this.alarmButton = findViewById(R.id.setting_params_alarm_button);
		this.sdCardButton = findViewById(R.id.setting_params_sdcard_button);
		this.initButton = findViewById(R.id.setting_params_init_button);
		
		// Every entry shares this activity as listener. Adding an entry needs a field, a
		// findViewById call, a registration here and a branch in onClick.
		this.backButton.setOnClickListener(this);
		this.qualityButton.setOnClickListener(this);
		this.frequencyButton.setOnClickListener(this);
		this.sceneButton.setOnClickListener(this);
		this.orientationButton.setOnClickListener(this);
		this.chrominanceButton.setOnClickListener(this);
		this.timeButton.setOnClickListener(this);
		this.emailButton.setOnClickListener(this);
		this.alarmButton.setOnClickListener(this);
		this.sdCardButton.setOnClickListener(this);
		this.initButton.setOnClickListener(this);
	}
	
}

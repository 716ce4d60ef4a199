/*
 * Shows two frequency options for the camera passed in the intent under "camera" and sends the
 * chosen one to the device. onCreate connects the back button, the save button and the two option
 * rows to onClick, then starts FrequencyLoadTask to load the device's current setting in the
 * background. Clicking a row stores its index in selectedOption and checks the matching radio
 * button. Save hands selectedOption to FrequencySaveTask.
 */
package com.velravik.ipc;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velravik.ipc.push2.Camera;

/**
 * 频率设置页面
 */
public class SettingParamsFrequencyActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String TAG = SettingParamsFrequencyActivity.class.getSimpleName();
	Camera camera;
	DeviceConnectionManager manager;
	
	private final int optionZero = 0;
	private final int optionOne = 1;
	
	/**
	 * Package-visible and starts at 0, so pressing save before any row is clicked sends whatever
	 * value the field holds at that moment.
	 */
	int selectedOption;
	RadioGroup optionGroup;
	private RadioButton option0Radio;
	private RadioButton option1Radio;
	private Button backButton;
	private Button saveButton;
	private View option0Layout;
	private View option1Layout;
	
	@Override
	public void onClick(View v) {
		if(v == option0Layout){
			selectedOption = optionZero;
			// The button is checked through the group so the group unchecks the other option.
			optionGroup.check(R.id.frequency_option_0);
		} else if(v == option1Layout){
			selectedOption = optionOne;
			optionGroup.check(R.id.frequency_option_1);
		} else if(v == backButton){
			finish();
		} else if(v == saveButton){
			int level = selectedOption;
			// Save leaves the page open; only the back button calls finish.
			new FrequencySaveTask(this, level).execute(new Void[0]);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_params_frequency_activity);
		
		camera = (Camera) getIntent().getSerializableExtra("camera");
		manager = DeviceConnectionManager.getInstance();
		
		backButton = (Button) findViewById(R.id.frequency_back);
		saveButton = (Button) findViewById(R.id.frequency_save);
		
		option0Layout = findViewById(R.id.frequency_option_0_layout);
		option1Layout = findViewById(R.id.frequency_option_1_layout);

		optionGroup = (RadioGroup) findViewById(R.id.frequency_option_group);
		option0Radio = (RadioButton) findViewById(R.id.frequency_option_0);
		option1Radio = (RadioButton) findViewById(R.id.frequency_option_1);

		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		option0Layout.setOnClickListener(this);
		option1Layout.setOnClickListener(this);
		
		/* 异步加载设备属性 */
		FrequencyLoadTask loadTask = new FrequencyLoadTask(this);
		// Started after every view and listener is set up, so any value the task applies lands on
		// widgets that already exist.
		loadTask.execute(new Void[0]);
	}
	
}

/*
 * Shows four picture-orientation options for the camera passed in the intent under "camera" and
 * sends the chosen one to the device. onCreate connects the buttons and four option rows to
 * onClick, then starts OrientationLoadTask to read the current value in the background. A row
 * click stores its index 0–3 in selectedOption and checks the matching radio through checkOption.
 * Save passes selectedOption to OrientationSaveTask, and back closes the page without saving.
 */
package com.velravik.ipc;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velravik.ipc.push2.Camera;

/**
 * 画面方向设置页面
 */
public class SettingParamsOrientationActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String TAG = SettingParamsOrientationActivity.class
			.getSimpleName();

	Camera camera;
	DeviceConnectionManager manager;

	private final int optionZero = 0;
	private final int optionOne = 1;
	private final int optionTwo = 2;
	private final int optionThree = 3;

	/**
	 * Starts at 0 and is package-visible; save sends whatever it holds, whether or not a row was
	 * clicked.
	 */
	int selectedOption;
	private RadioGroup optionGroup;
	private RadioButton option0Radio;
	private RadioButton option1Radio;
	private RadioButton option2Radio;
	private RadioButton option3Radio;
	private Button backButton;
	private Button saveButton;
	private View option0Layout;
	private View option1Layout;
	private View option2Layout;
	private View option3Layout;

	/**
	 * Maps index 0–3 to its radio id and checks it through the group, which unchecks the others;
	 * any other value leaves the selection unchanged, for example 5 does nothing. It is
	 * package-visible, so other classes in this package can call it.
	 */
	final void checkOption(int id) {
			switch(id) {
			case 0:
				optionGroup.check(R.id.orientation_option_0);
				break;
			case 1:
				optionGroup.check(R.id.orientation_option_1);
				break;
			case 2:
				optionGroup.check(R.id.orientation_option_2);
				break;
			case 3:
				optionGroup.check(R.id.orientation_option_3);
				break;
			}
	}
	
	@Override
	public void onClick(View v) {
		// Back closes without saving, so an unsaved row choice is lost.
		if(v == backButton){
			finish();
		} else if(v == option0Layout) {
			selectedOption = optionZero;
			checkOption(selectedOption);
		} else if(v == option1Layout) {
			selectedOption = optionOne;
			checkOption(selectedOption);
		} else if(v == option2Layout) {
			selectedOption = optionTwo;
			checkOption(selectedOption);
		} else if(v == option3Layout) {
			selectedOption = optionThree;
			checkOption(selectedOption);
		} else if(v == saveButton) {
			int level = selectedOption;
			// The page stays open after save; the task receives the activity together with the
			// level.
			new OrientationSaveTask(this, level).execute(new Void[0]);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_params_orientation_activity);

		camera = (Camera) getIntent().getSerializableExtra("camera");
		manager = DeviceConnectionManager.getInstance();

		backButton = (Button) findViewById(R.id.orientation_back);
		saveButton = (Button) findViewById(R.id.orientation_save);
		
		option0Layout = findViewById(R.id.orientation_option_0_layout);
		option1Layout = findViewById(R.id.orientation_option_1_layout);
		option2Layout = findViewById(R.id.orientation_option_2_layout);
		option3Layout = findViewById(R.id.orientation_option_3_layout);
		
		optionGroup = (RadioGroup) findViewById(R.id.orientation_option_group);
		option0Radio = (RadioButton) findViewById(R.id.orientation_option_0);
		option1Radio = (RadioButton) findViewById(R.id.orientation_option_1);
		option2Radio = (RadioButton) findViewById(R.id.orientation_option_2);
		option3Radio = (RadioButton) findViewById(R.id.orientation_option_3);

		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		option0Layout.setOnClickListener(this);
		option1Layout.setOnClickListener(this);
		option2Layout.setOnClickListener(this);
		option3Layout.setOnClickListener(this);
		
		/* 异步加载设备属性 */
		OrientationLoadTask loadTask = new OrientationLoadTask(this);
		// Runs after all views exist, so a loaded value can be shown on the radio group.
		loadTask.execute(new Void[0]);
	}

}

/*
 * Shows three scene-mode options for the camera passed in the intent under "camera". Clicking a
 * row sends its value 0–2 to the device right away through SceneSaveTask. The page has no save
 * button, and clicking a row does not check its radio button itself. onCreate starts SceneLoadTask
 * to load the current value. checkScene turns a scene value into the matching checked radio
 * button.
 */
package com.velravik.ipc;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velravik.ipc.push2.Camera;

/**
 * 场景模式设置页面
 */
public class SettingParamsSceneActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String TAG = SettingParamsSceneActivity.class.getSimpleName();
	Camera camera;
	DeviceConnectionManager manager;
	
	private final int optionZero = 0;
	private final int optionOne = 1;
	private final int optionTwo = 2;
	
	int selectedOption;
	RadioGroup optionGroup;
	private RadioButton option0Radio;
	private RadioButton option1Radio;
	private RadioButton option2Radio;
	private Button backButton;
	private View option0Layout;
	private View option1Layout;
	private View option2Layout;
	
	private void saveScene(int scene){
		// Each row click starts a separate save task with the activity and the scene value.
		new SceneSaveTask(this, scene).execute(new Void[0]);
	}
	
	/* 根据场景值选中对应的单选按钮 */
	static void checkScene(SettingParamsSceneActivity activity, int scene) {
		switch(scene) {
		case 0:
			activity.optionGroup.check(R.id.scene_option_0);
			break;
		case 1:
			activity.optionGroup.check(R.id.scene_option_1);
			break;
		case 2:
			activity.optionGroup.check(R.id.scene_option_2);
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v == backButton){
			finish();
		} else if(v == option0Layout){
			// Saves at once; the radio button reflects the change only if checkScene is called
			// later.
			saveScene(0);
		} else if(v == option1Layout){
			saveScene(1);
		} else if(v == option2Layout){
			saveScene(2);
		}
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_params_scene_activity);

		camera = (Camera) getIntent().getSerializableExtra("camera");
		manager = DeviceConnectionManager.getInstance();

		backButton = (Button) findViewById(R.id.scene_back);
		option0Layout = findViewById(R.id.scene_option_0_layout);
		option1Layout = findViewById(R.id.scene_option_1_layout);
		option2Layout = findViewById(R.id.scene_option_2_layout);
		optionGroup = (RadioGroup) findViewById(R.id.scene_option_group);
		option0Radio = (RadioButton) findViewById(R.id.scene_option_0);
		option1Radio = (RadioButton) findViewById(R.id.scene_option_1);
		option2Radio = (RadioButton) findViewById(R.id.scene_option_2);

		backButton.setOnClickListener(this);		
		option0Layout.setOnClickListener(this);
		option1Layout.setOnClickListener(this);
		option2Layout.setOnClickListener(this);
		
		/* 异步加载设备属性 */
		SceneLoadTask task = new SceneLoadTask(this);
		// Started last, once the radio group exists, so it can be checked when the value arrives.
		task.execute(new Void[0]);
	}
	
}

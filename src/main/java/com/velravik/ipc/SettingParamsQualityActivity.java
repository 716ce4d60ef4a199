/*
 * Lets the user choose a video quality for the camera passed in the intent under "camera". Unlike
 * the other settings pages, nothing is sent through a task: each row click checks its radio button
 * and writes the value straight into VideoQualityCache for that camera. onCreate reads the cached
 * value back and checks the matching radio button. Values 0–4 map to the five fixed options, and
 * 101 to automatic.
 */
package com.velravik.ipc;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velravik.ipc.file.VideoQualityCache;
import com.velravik.ipc.push2.Camera;

/**
 * 视频质量设置
 */
public class SettingParamsQualityActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String TAG = SettingParamsQualityActivity.class
			.getSimpleName();
	
	private Button backButton;
	private RadioGroup optionGroup;	
	private View option0Layout;
	private View option1Layout;
	private View option2Layout;
	private View option3Layout;
	private View option4Layout;
	private View autoLayout;
	private RadioButton option0Radio;
	private RadioButton option1Radio;
	private RadioButton option2Radio;
	private RadioButton option3Radio;
	private RadioButton option4Radio;
	private RadioButton autoRadio;

	private Camera camera;
	
	private void selectQuality(View view){
		// 101 is the value for automatic. A view whose id matches none of the five option cases
		// keeps it, so clicking autoLayout passes autoRadio and stores 101.
		int q = 101;
		int id = view.getId();
		
		// Every caller passes one of the radio fields, so the id is a valid child of the group.
		optionGroup.check(id);
		
		switch(id) {
		case R.id.option0Radio:
			q = 0;
			break;
		case R.id.option1Radio:
			q = 1;
			break;
		case R.id.option2Radio:
			q = 2;
			break;
		case R.id.option3Radio:
			q = 3;
			break;
		case R.id.option4Radio:
			q = 4;
			break;
		}
		
		// Stored on every click; there is no save button, and back just closes the page.
		VideoQualityCache.setQuality(camera, q);
		
	}
	
	@Override
	public void onClick(View view) {
		if(view == backButton){
			finish();
		}
		else if(view == option0Layout){
			selectQuality(option0Radio);
		}
		else if(view == option1Layout){
			selectQuality(option1Radio);
		}
		else if(view == option2Layout){
			selectQuality(option2Radio);
		}
		else if(view == option3Layout){
			selectQuality(option3Radio);
		}
		else if(view == option4Layout){
			selectQuality(option4Radio);
		}
		else if(view == autoLayout){
			selectQuality(autoRadio);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_ipc_params_quality_activity);

		camera = (Camera) getIntent().getSerializableExtra("camera");
		
		backButton = (Button) findViewById(R.id.quality_back);		
		option0Layout = findViewById(R.id.option0Layout);
		option1Layout = findViewById(R.id.option1Layout);
		option2Layout = findViewById(R.id.option2Layout);
		option3Layout = findViewById(R.id.option3Layout);
		option4Layout = findViewById(R.id.option4Layout);
		autoLayout = findViewById(R.id.autoLayout);

		optionGroup = (RadioGroup) findViewById(R.id.quality_option_group);
		option0Radio = (RadioButton) findViewById(R.id.option0Radio);
		option1Radio = (RadioButton) findViewById(R.id.option1Radio);
		option2Radio = (RadioButton) findViewById(R.id.option2Radio);
		option3Radio = (RadioButton) findViewById(R.id.option3Radio);
		option4Radio = (RadioButton) findViewById(R.id.option4Radio);
		autoRadio = (RadioButton) findViewById(R.id.autoRadio);

		backButton.setOnClickListener(this);
		option0Layout.setOnClickListener(this);
		option1Layout.setOnClickListener(this);
		option2Layout.setOnClickListener(this);
		option3Layout.setOnClickListener(this);
		option4Layout.setOnClickListener(this);
		autoLayout.setOnClickListener(this);
		
		int id;
		// Reads the cached value back and turns it into a radio id. 101 and any unknown value both
		// select automatic, so a cached 7 checks autoRadio.
		int q = VideoQualityCache.getQuality(camera);
		switch(q) {
		case 0:
			id = R.id.option0Radio;
			break;
		case 1:
			id = R.id.option1Radio;
			break;
		case 2:
			id = R.id.option2Radio;
			break;
		case 3:
			id = R.id.option3Radio;
			break;
		case 4:
			id = R.id.option4Radio;
			break;
		case 101:
			id = R.id.autoRadio;
			break;
		default:
			id = R.id.autoRadio;
			break;		
		}
		// The check happens after every view is bound.
		optionGroup.check(id);
	}

}

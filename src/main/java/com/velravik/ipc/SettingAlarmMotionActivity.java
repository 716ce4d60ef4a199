/*
 * Shows and edits the three on/off motion alarm settings of the camera passed in the "camera"
 * intent extra. onCreate binds the rows and buttons to onClick and starts MotionLoadTask with this
 * activity. showMotionInfo sets the three boxes from a MotionInfo. Tapping a row flips its box
 * locally, and the save button starts MotionUpdateTask with this activity.
 */
package com.velravik.ipc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.velravik.ipc.push2.Camera;

import spider.szc.JNI.MotionInfo;
import spider.szc.JNI;

public class SettingAlarmMotionActivity extends BaseActivity implements View.OnClickListener  {
	public static final String TAG = SettingAlarmMotionActivity.class.getSimpleName();
	Context context;
	Camera camera;
	JNI.MotionInfo motionInfo;
    DeviceConnectionManager deviceManager;
	
	private Button backButton;
	private Button saveButton;
	private View openRow;
	private View emailRow;
	private View outputRow;
	
	CheckBox openCheck;
	CheckBox emailCheck;
	CheckBox outputCheck;
	
	// Fills the check boxes from the motion alarm settings read from the device.
	void showMotionInfo(JNI.MotionInfo info) {
		this.openCheck.setChecked(info.getOpen());
		this.emailCheck.setChecked(info.getEmail());
		this.outputCheck.setChecked(info.getOutput());
	}
	
    @Override
    public void onClick(View v) {
    	// Views are compared by identity against the ones bound in onCreate. Any other view falls
    	// through with no effect.
    	if(v == this.backButton) {
    		this.finish();
    	} else if(v == this.saveButton) {
    	    // A new task object is built on each save press.
    	    MotionUpdateTask task = new MotionUpdateTask(SettingAlarmMotionActivity.this);
    	    task.execute();
    	} else if(v == this.openRow) {
    		// A row tap changes only the check box. The device is contacted here only through the
    		// save branch.
    		this.openCheck.setChecked(!this.openCheck.isChecked());
    	} else if(v == this.emailRow) {
    		this.emailCheck.setChecked(!this.emailCheck.isChecked());
    	} else if(v == this.outputRow) {
    		this.outputCheck.setChecked(!this.outputCheck.isChecked());
    	}
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_alarm_motion);
		
		context = this;
		
		Intent intent = getIntent();
    	// The camera comes back from the serialized "camera" extra.
    	camera = (Camera) intent.getSerializableExtra("camera");
		
		this.backButton = (Button)findViewById(R.id.motion_back_btn);
		this.saveButton = (Button)findViewById(R.id.motion_save_btn);
		this.openRow = findViewById(R.id.open_check_row);
		this.emailRow = findViewById(R.id.email_row);
		this.outputRow = findViewById(R.id.output_row);
		this.openCheck = (CheckBox)findViewById(R.id.open_check);
		this.emailCheck = (CheckBox)findViewById(R.id.email_check);
		this.outputCheck = (CheckBox)findViewById(R.id.output_check);
		
		this.backButton.setOnClickListener(this);
		this.saveButton.setOnClickListener(this);
		this.openRow.setOnClickListener(this);
		this.emailRow.setOnClickListener(this);
		this.outputRow.setOnClickListener(this);
		
		this.deviceManager = DeviceConnectionManager.getInstance();
        // Loading starts after every view and listener is bound, so results can land in ready
        // views.
        MotionLoadTask task = new MotionLoadTask(SettingAlarmMotionActivity.this);
        task.execute();
	}
	
}

/*
 * Shows and edits the sound alarm settings of the camera passed in the "camera" intent extra.
 * onCreate binds the rows, builds seven sensitivity labels and starts SoundLoadTask with this
 * activity. showSoundInfo fills three check boxes, the sensitivity label and the sensitivity
 * field. Row taps flip boxes locally, the sensitivity row opens a list dialog handled by
 * SoundSensitivityListener, and save starts SoundUpdateTask with this activity.
 */
package com.velravik.ipc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velravik.ipc.push2.Camera;

import spider.szc.JNI.SoundInfo;
import spider.szc.JNI;

public class SettingAlarmSoundActivity extends BaseActivity implements View.OnClickListener  {
	Context context;
	Camera camera;
	JNI.SoundInfo soundInfo;
    DeviceConnectionManager deviceManager;
	
	private Button backButton;
	private Button saveButton;
	private View openRow;
	private View sensitivityRow;
	private View emailRow;
	private View outputRow;
	
	CheckBox openCheck;
	CheckBox emailCheck;
	CheckBox outputCheck;
	TextView sensitivityText;
	
	/**
	 * Labels indexed by sensitivity level. sensitivity holds the current index, which must be 0..6
	 * to match the seven labels.
	 */
	String[] sensitivityNames;
	int sensitivity;
	
	// Fills the views from the sound alarm settings read from the device.
	void showSoundInfo(JNI.SoundInfo info) {
		this.openCheck.setChecked(info.getOpen());
		this.emailCheck.setChecked(info.getEmail());
		this.outputCheck.setChecked(info.getOutput());
		// The label is looked up before the field is stored. A device value outside 0..6 throws
		// here and leaves sensitivity unchanged.
		this.sensitivityText.setText(this.sensitivityNames[info.getSensitivity()]);
		this.sensitivity = info.getSensitivity();
	}
	
    @Override
    public void onClick(View v) {
    	if(v == this.backButton) {
    		this.finish();
    	} else if(v == this.saveButton) {
    	    SoundUpdateTask task = new SoundUpdateTask(SettingAlarmSoundActivity.this);
    	    task.execute();
    	} else if(v == this.openRow) {
    		// A row tap only flips its check box. Nothing is written until save.
    		this.openCheck.setChecked(!this.openCheck.isChecked());
    	} else if(v == this.sensitivityRow) {
    		AlertDialog.Builder builder = new AlertDialog.Builder(context);
    		builder.setTitle(R.string.sensitivity);
    		// The chosen position, 0..6, is passed to SoundSensitivityListener in the same order
    		// as sensitivityNames.
    		builder.setItems(sensitivityNames, new SoundSensitivityListener(SettingAlarmSoundActivity.this)).show();
    	} else if(v == this.emailRow) {
    		this.emailCheck.setChecked(!this.emailCheck.isChecked());
    	} else if(v == this.outputRow) {
    		this.outputCheck.setChecked(!this.outputCheck.isChecked());
    	}
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_alarm_sound);
		
		context = this;
		
		Intent intent = getIntent();
    	// The camera is read from the serialized "camera" extra.
    	camera = (Camera) intent.getSerializableExtra("camera");
		
		this.backButton = (Button)findViewById(R.id.sound_back_btn);
		this.saveButton = (Button)findViewById(R.id.sound_save_btn);
		this.openRow = findViewById(R.id.sound_open_check_row);
		this.sensitivityRow = findViewById(R.id.sensitivity_row);
		this.emailRow = findViewById(R.id.sound_email_row);
		this.outputRow = findViewById(R.id.sound_output_row);
		
		this.openCheck = (CheckBox)findViewById(R.id.sound_open_check);
		this.emailCheck = (CheckBox)findViewById(R.id.sound_email_check);
		this.outputCheck = (CheckBox)findViewById(R.id.sound_output_check);
		this.sensitivityText = (TextView)findViewById(R.id.sensitivity_text);
		
		this.backButton.setOnClickListener(this);
		this.saveButton.setOnClickListener(this);
		this.openRow.setOnClickListener(this);
		this.sensitivityRow.setOnClickListener(this);
		this.emailRow.setOnClickListener(this);
		this.outputRow.setOnClickListener(this);
		
		// Array position equals the device value, so a sensitivity of 3 displays the sensitivity_3
		// string.
		sensitivityNames = new String[] {this.getString(R.string.sensitivity_0), 
				this.getString(R.string.sensitivity_1), this.getString(R.string.sensitivity_2), 
				this.getString(R.string.sensitivity_3), this.getString(R.string.sensitivity_4), 
				this.getString(R.string.sensitivity_5), this.getString(R.string.sensitivity_6),};
		
		this.deviceManager = DeviceConnectionManager.getInstance();
        // Loading starts only after the views and sensitivityNames exist, because showSoundInfo
        // needs both.
        SoundLoadTask task = new SoundLoadTask(SettingAlarmSoundActivity.this);
        task.execute();
	}
}

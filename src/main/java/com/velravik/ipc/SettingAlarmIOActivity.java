/*
 * Lets the user view and edit a camera's I/O alarm settings. onCreate reads the camera from the
 * "camera" intent extra, wires every row and button to onClick, builds the level and output-type
 * label arrays, and then starts IoAlarmLoadTask with this activity. showIoInfo copies an IOInfo
 * into the check boxes, the texts and the four int fields. Tapping a check-box row flips its box.
 * The level, PTZ, output-type and output-time rows open dialogs whose listeners are given this
 * activity. The save button starts IoAlarmUpdateTask with this activity.
 */
package com.velravik.ipc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velravik.ipc.push2.Camera;

import spider.szc.JNI.IOInfo;
import spider.szc.JNI;

public class SettingAlarmIOActivity extends BaseActivity implements View.OnClickListener  {
	Context context;
	Camera camera;
	JNI.IOInfo ioInfo;
    DeviceConnectionManager deviceManager;
	
	private Button backButton;
	private Button saveButton;
	private View openInputRow;
	private View levelRow;
	private View linkEmailRow;
	private View linkPicRow;
	private View linkAlarmRow;
	private View linkPtzRow;
	private View openOutputRow;
	private View putTypeRow;
	private View putTimeRow;
	
	CheckBox openInputCheck;
	CheckBox linkEmailCheck;
	CheckBox linkPicCheck;
	CheckBox linkAlarmCheck;
	CheckBox openOutputCheck;
	TextView levelText;
	TextView linkPtzText;
	TextView putTypeText;
	TextView putTimeText;
	
	/**
	 * Current level index, PTZ link value, output-type index and output time in seconds.
	 * showIoInfo seeds them, and the dialogs in onClick open at these values.
	 */
	int levelIndex;
	int linkPtzValue;
	int putTypeIndex;
	int putTime;
	/**
	 * Label arrays built in onCreate. levelIndex and putTypeIndex index straight into them, so
	 * each index must be 0 or 1.
	 */
	String[] levelNames;
	String[] putTypeNames;
	
	// Fills the views from the I/O alarm settings read from the device.
	void showIoInfo(JNI.IOInfo info) {
		this.openInputCheck.setChecked(info.getOpenInput());
		this.linkEmailCheck.setChecked(info.getLinkEmail());
		this.linkPicCheck.setChecked(info.getLinkPic());
		this.linkAlarmCheck.setChecked(info.getLinkAlarm());
		this.openOutputCheck.setChecked(info.getOpenOutput());
		this.levelIndex = info.getLevel();
		// A level outside 0..1 from the device throws ArrayIndexOutOfBoundsException here, before
		// the later fields are set. The output type below behaves the same way.
		this.levelText.setText(this.levelNames[this.levelIndex]);
		this.putTypeIndex = info.getPutType();
		this.putTypeText.setText(this.putTypeNames[this.putTypeIndex]);
		this.linkPtzValue = info.getLinkPTZ();
		// The PTZ value shows as a bare number, so 5 displays as "5".
		this.linkPtzText.setText(new StringBuilder().append(this.linkPtzValue).toString());
		this.putTime = info.getPutTime();
		// An output time of 30 displays as "30", a space, then the seconds string.
		String text = new StringBuilder().append(this.putTime).append(" ").append(getString(R.string.sec)).toString();
		this.putTimeText.setText(text);
	}
	
    @Override
    public void onClick(View v) {
    	// Views are compared by identity, so each branch fires only for the exact view that
    	// onCreate registered.
    	if(v == this.backButton) {
    		this.finish();
    	} else if(v == this.saveButton) {
    	    IoAlarmUpdateTask task = new IoAlarmUpdateTask(SettingAlarmIOActivity.this);
    	    task.execute();
    	} else if(v == this.openInputRow) {
    		// A tap anywhere on the row flips its check box. No device call is made until save.
    		this.openInputCheck.setChecked(!this.openInputCheck.isChecked());
    	} else if(v == this.levelRow) {
    		AlertDialog.Builder builder = new AlertDialog.Builder(context);
    		builder.setTitle(R.string.open_level);
    		// Picking an item hands its position, 0 or 1 in the order of levelNames, to
    		// IoLevelListener.
    		builder.setItems(levelNames, new IoLevelListener(SettingAlarmIOActivity.this)).show();
    	} else if(v == this.linkEmailRow) {
    		this.linkEmailCheck.setChecked(!this.linkEmailCheck.isChecked());
    	} else if(v == this.linkPicRow) {
    		this.linkPicCheck.setChecked(!this.linkPicCheck.isChecked());
    	} else if(v == this.linkAlarmRow) {
    		this.linkAlarmCheck.setChecked(!this.linkAlarmCheck.isChecked());
    	} else if(v == this.linkPtzRow) {
    		final View view = getLayoutInflater().inflate(R.layout.setting_alarm_io_ptz, null);
            SeekBar seekBar = (SeekBar) view.findViewById(R.id.ptz_seekbar);
            TextView textView = (TextView) view.findViewById(R.id.ptz_value);
            // The bar spans 0..15 and opens at the current PTZ value, so a value of 7 puts the
            // thumb at 7.
            seekBar.setMax(15);
            seekBar.setProgress(this.linkPtzValue);
            textView.setText(new StringBuilder().append(this.linkPtzValue).toString());
            // The seek listener is given the dialog's own text view, not linkPtzText.
            seekBar.setOnSeekBarChangeListener(new IoPtzSeekListener(SettingAlarmIOActivity.this, textView));
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.link_ptz);
            builder.setView(view);
            builder.setPositiveButton(R.string.ok, new IoPtzDialogListener(SettingAlarmIOActivity.this));
            // Cancel has no listener of its own. Only OK runs IoPtzDialogListener.
            builder.setNegativeButton(R.string.cancel,  null);
            builder.show();
    	} else if(v == this.openOutputRow) {
    		this.openOutputCheck.setChecked(!this.openOutputCheck.isChecked());
    	} else if(v == this.putTypeRow) {
    		AlertDialog.Builder builder = new AlertDialog.Builder(context);
    		builder.setTitle(R.string.put_type);
    		// Item positions follow putTypeNames: 0 is pulse and 1 is continuous.
    		builder.setItems(putTypeNames, new IoPutTypeListener(SettingAlarmIOActivity.this)).show();
    	} else if(v == this.putTimeRow) {
    		final View view = getLayoutInflater().inflate(R.layout.setting_alarm_io_delay, null);
            SeekBar seekBar = (SeekBar) view.findViewById(R.id.io_delay_seekbar);
            TextView textView = (TextView) view.findViewById(R.id.io_delay_value);
            // Progress is putTime minus one, so a device value of 30 opens the thumb at 29. The
            // bar covers progress 0 to 719.
            seekBar.setMax(719);
            seekBar.setProgress(this.putTime - 1);
            textView.setText(new StringBuilder().append(this.putTime).append(getString(R.string.sec)).toString());
            seekBar.setOnSeekBarChangeListener(new IoPutTimeSeekListener(SettingAlarmIOActivity.this, textView));
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.put_time);
            builder.setView(view);
            builder.setPositiveButton(R.string.ok, new IoPutTimeDialogListener(SettingAlarmIOActivity.this));
            builder.setNegativeButton(R.string.cancel,  null);
            builder.show();
    	}
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_alarm_io);
		
		// Holds this activity for the dialog builders in onClick.
		context = this;
		
		Intent intent = getIntent();
    	// The camera arrives serialized under the extra key "camera".
    	camera = (Camera) intent.getSerializableExtra("camera");
		
		this.backButton = (Button)findViewById(R.id.back_btn);
		this.saveButton = (Button)findViewById(R.id.save_btn);
		this.openInputRow = findViewById(R.id.open_in_row);
		this.levelRow = findViewById(R.id.level_row);
		this.linkEmailRow = findViewById(R.id.link_email_row);
		this.linkPicRow = findViewById(R.id.link_pic_row);
		this.linkAlarmRow = findViewById(R.id.link_alarm_row);
		this.linkPtzRow = findViewById(R.id.link_ptz_row);
		this.openOutputRow = findViewById(R.id.open_out_row);
		this.putTypeRow = findViewById(R.id.put_type_row);
		this.putTimeRow = findViewById(R.id.put_time_row);
		this.openInputCheck = (CheckBox)findViewById(R.id.open_in_check);
		this.linkEmailCheck = (CheckBox)findViewById(R.id.link_email_check);
		this.linkPicCheck = (CheckBox)findViewById(R.id.link_pic_check);
		this.linkAlarmCheck = (CheckBox)findViewById(R.id.link_alarm_check);
		this.openOutputCheck = (CheckBox)findViewById(R.id.open_out_check);
		this.levelText = (TextView)findViewById(R.id.level_text);
		this.linkPtzText = (TextView)findViewById(R.id.link_ptz);
		this.putTypeText = (TextView)findViewById(R.id.put_type);
		this.putTimeText = (TextView)findViewById(R.id.put_time);
		
		this.backButton.setOnClickListener(this);
		this.saveButton.setOnClickListener(this);
		this.openInputRow.setOnClickListener(this);
		this.levelRow.setOnClickListener(this);
		this.linkEmailRow.setOnClickListener(this);
		this.linkPicRow.setOnClickListener(this);
		this.linkAlarmRow.setOnClickListener(this);
		this.linkPtzRow.setOnClickListener(this);
		this.openOutputRow.setOnClickListener(this);
		this.putTypeRow.setOnClickListener(this);
		this.putTimeRow.setOnClickListener(this);
	
		// Array order is the device value: level 0 is low and 1 is high; output type 0 is pulse
		// and 1 is continuous.
		levelNames = new String[] {this.getString(R.string.low_level), this.getString(R.string.high_level)};
		putTypeNames = new String[] {this.getString(R.string.pulse), this.getString(R.string.continuous)};
		
		this.deviceManager = DeviceConnectionManager.getInstance();
        // Loading starts last, once every view, listener and label array is in place.
        IoAlarmLoadTask task = new IoAlarmLoadTask(SettingAlarmIOActivity.this);
        task.execute();
	}
	
}

/*
 * Shows and edits the alarm video settings of the camera passed in the "camera" intent extra: an
 * on/off flag and a pack time in seconds. onCreate binds the rows and starts VideoLoadTask with
 * this activity. showVideoInfo sets the check box, packTime and its label. The pack-time row opens
 * a seek-bar dialog, and save starts VideoUpdateTask with this activity.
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

import spider.szc.JNI.VideoInfo;
import spider.szc.JNI;

public class SettingAlarmVideoActivity extends BaseActivity implements View.OnClickListener  {
	Context context;
	Camera camera;
	JNI.VideoInfo videoInfo;
    DeviceConnectionManager deviceManager;
	
	private Button backButton;
	private Button saveButton;
	private View openRow;
	private View packTimeRow;
	
	CheckBox openCheck;
	TextView packTimeText;
	
	/**
	 * Pack time in seconds. showVideoInfo sets it, and the seek-bar dialog opens from it.
	 */
	int packTime;
	
	// Fills the views from the alarm video settings read from the device.
	void showVideoInfo(JNI.VideoInfo info) {
		this.openCheck.setChecked(info.getOpen());
		this.packTime = info.getPackTime();
		// A pack time of 60 displays as "60" directly followed by the video_sec string.
		String text = new StringBuilder().append(this.packTime).append(getString(R.string.video_sec)).toString();
		this.packTimeText.setText(text);
	}
	
    @Override
    public void onClick(View v) {
    	if(v == this.backButton) {
    		this.finish();
    	} else if(v == this.saveButton) {
    	    VideoUpdateTask task = new VideoUpdateTask(SettingAlarmVideoActivity.this);
    	    task.execute();
    	} else if(v == this.openRow) {
    		// A row tap flips the box locally. The device is written only from the save branch.
    		this.openCheck.setChecked(!this.openCheck.isChecked());
    	} else if(v == this.packTimeRow) {
    		final View view = getLayoutInflater().inflate(R.layout.setting_alarm_video_pack_time, null);
            SeekBar seekBar = (SeekBar) view.findViewById(R.id.video_pack_seekbar);
            TextView textView = (TextView) view.findViewById(R.id.video_pack_value);
            // Progress is packTime minus one, so a value of 10 opens the thumb at 9. The bar
            // covers progress 0 to 720.
            seekBar.setMax(720);
            seekBar.setProgress(this.packTime - 1);
            textView.setText(new StringBuilder().append(this.packTime).append(getString(R.string.video_sec)).toString());
            // The seek listener is given the dialog's own text view, not packTimeText.
            seekBar.setOnSeekBarChangeListener(new VideoPackTimeSeekListener(SettingAlarmVideoActivity.this, textView));
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.video_pack_time);
            builder.setView(view);
            builder.setPositiveButton(R.string.ok, new VideoPackTimeDialogListener(SettingAlarmVideoActivity.this));
            // Cancel has no listener. Only OK runs VideoPackTimeDialogListener.
            builder.setNegativeButton(R.string.cancel,  null);
            builder.show();
    	}
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_alarm_video);
		
		context = this;
		
		Intent intent = getIntent();
    	// The camera is read from the serialized "camera" extra.
    	camera = (Camera) intent.getSerializableExtra("camera");
		
		this.backButton = (Button)findViewById(R.id.video_back_btn);
		this.saveButton = (Button)findViewById(R.id.video_save_btn);
		this.openRow = findViewById(R.id.video_open_check_row);
		this.packTimeRow = findViewById(R.id.pack_time_row);
		this.openCheck = (CheckBox)findViewById(R.id.video_open_check);
		this.packTimeText = (TextView)findViewById(R.id.video_pack_time);
	
		this.backButton.setOnClickListener(this);
		this.saveButton.setOnClickListener(this);
		this.openRow.setOnClickListener(this);
		this.packTimeRow.setOnClickListener(this);
		
		this.deviceManager = DeviceConnectionManager.getInstance();
        VideoLoadTask task = new VideoLoadTask(SettingAlarmVideoActivity.this);
        // Loading starts after every view and listener is bound.
        task.execute();
	}
	
}

/*
 * Offers three device actions for the camera passed in the "camera" intent extra: reset, reboot
 * and SD-card format. Each row only opens a confirmation dialog whose message is the row's hint
 * string. OK hands that same string resource to InitChoiceListener, and startInitTask runs
 * InitTask with a mode code.
 */
package com.velravik.ipc;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velravik.ipc.push2.Camera;

public class SettingInitActivity extends BaseActivity implements View.OnClickListener {
	Camera camera;
	DeviceConnectionManager deviceManager;
	
	private Button backButton;
	private View rebootRow;
	private View resetRow;
	private View formatRow;
    
    /**
     * Integer codes for the three actions.
     */
    private final int resetActionType = 0;
    private final int rebootActionType = 1;
    private final int formatActionType = 2;
    
    /**
     * The message resource doubles as the action key. InitChoiceListener receives the same
     * resourceId the user saw, so each hint string stands for its action.
     */
    private void showConfirmDialog(int resourceId) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(android.R.string.dialog_alert_title);
		builder.setMessage(resourceId);
		builder.setPositiveButton(R.string.ok, new InitChoiceListener(SettingInitActivity.this, resourceId));
		// Cancel only dismisses; nothing is started.
		builder.setNegativeButton(R.string.cancel,  null);
		builder.show();
    }
    
    // Runs the confirmed action; mode is 0 reboot, 1 factory default, 2 SD-card format.
    void startInitTask(int mode) {
    	// A new InitTask is built for each confirmed action.
    	new InitTask(this, mode).execute();
    }
    
    @Override
    public void onClick(View v) {
        if(v == this.backButton) {
        	this.finish();
        } else if (v == this.resetRow) {
        	this.showConfirmDialog(R.string.setting_init_default_hint);
        } else if (v == this.rebootRow) {
        	this.showConfirmDialog(R.string.setting_init_reboot_hint);
        } else if (v == this.formatRow) {
        	this.showConfirmDialog(R.string.setting_init_sdcard_format_hint);
        }
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_init);
		
		Intent intent = getIntent();
    	camera = (Camera) intent.getSerializableExtra("camera");
    	// The connection manager is fetched here, before any action can be confirmed.
    	this.deviceManager = DeviceConnectionManager.getInstance();
    	
		this.backButton = (Button)findViewById(R.id.init_back_btn);
		this.resetRow = findViewById(R.id.reset_row);
		this.rebootRow = findViewById(R.id.reboot_row);
		this.formatRow = findViewById(R.id.format_row);
		
		this.backButton.setOnClickListener(this);
		this.resetRow.setOnClickListener(this);
		this.rebootRow.setOnClickListener(this);
		this.formatRow.setOnClickListener(this);
	}
}

/*
 * Menu screen that forwards the camera, received in the "camera" intent extra, to either the Wi-Fi
 * or the LAN settings screen. Back finishes the activity.
 */
package com.velravik.ipc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velravik.ipc.push2.Camera;

public class SettingNetActivity extends BaseActivity implements View.OnClickListener {
    private Camera camera;
	private Button backButton;
	private View wifiRow;
	private View lanRow;
    
    @Override
    public void onClick(View v) {
        if(v == this.backButton) {
        	this.finish();
        } else if (v == this.wifiRow) {
        	Intent intent = new Intent(context, SettingNetWifiActivity.class);
        	// The same camera travels on under the "camera" key, which SettingNetLanActivity reads
        	// back in onCreate.
        	intent.putExtra("camera", camera);
        	this.startActivity(intent);
        } else if (v == this.lanRow) {
        	Intent intent = new Intent(context, SettingNetLanActivity.class);
        	intent.putExtra("camera", camera);
        	this.startActivity(intent);
        }
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_net);
		
		Intent intent = getIntent();
    	// The camera must be read before any row is tapped, since both rows forward it.
    	camera = (Camera) intent.getSerializableExtra("camera");
    	
		this.backButton = (Button)findViewById(R.id.net_back_btn);
		this.wifiRow = findViewById(R.id.wifi_row);
		this.lanRow = findViewById(R.id.lan_row);
		
		this.backButton.setOnClickListener(this);
		this.wifiRow.setOnClickListener(this);
		this.lanRow.setOnClickListener(this);
	}
}

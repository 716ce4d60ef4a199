/*
 * Entry screen for sound-based network setup. On creation it turns Wi-Fi on if it is off. The back
 * button closes it, and the row opens SoundNetSettingActivity and registers this activity in
 * ActivityStack so that a later screen can finish it.
 */
package com.velravik.ipc;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class SoundIntelligentActivity extends BaseActivity implements
		View.OnClickListener {

	private Button closeButton;
	private TextView titleView;
	private View settingsRow;

	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			finish();
		} else if (v == settingsRow) {
			startActivity(new Intent(context, SoundNetSettingActivity.class));
			// Registered after the next screen is started, under the key that SoundNetSendActivity
			// looks up to close this screen.
			ActivityStack.put("SoundIntelligentActivity", this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.net_sound_main);
		titleView = (TextView) findViewById(R.id.lblTitle);
		closeButton = (Button) findViewById(R.id.btnBack);
		settingsRow = findViewById(R.id.llStartConnctNet);
		closeButton.setOnClickListener(this);
		settingsRow.setOnClickListener(this);
		titleView.setText(R.string.sound_intelligent);
		WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (!manager.isWifiEnabled())
			manager.setWifiEnabled(true);
	}

	@Override
	protected void onDestroy() {
		// Looks up the same key that onClick registered.
		ActivityStack.get("SoundIntelligentActivity");
		super.onDestroy();
	}
}

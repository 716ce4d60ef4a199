/*
 * Lets the user pick a Wi-Fi access point for the camera passed in the "camera" extra. onCreate
 * attaches a WifiListAdapter to the list and starts a WifiScanTask. A tap on a row looks up the
 * access point by position and ignores the one matching connectedWifi. Otherwise it either
 * connects at once or shows a password dialog whose OK button hands the entry to
 * WifiPasswordClickListener. Every connection attempt from this screen goes through connectWifi.
 */
package com.velravik.ipc;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.velravik.ipc.push2.Camera;

import java.util.ArrayList;
import java.util.List;

import spider.szc.JNI.WifiAp;
import spider.szc.JNI.WifiCfg;
import spider.szc.JNI;

public class SettingNetWifiActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView listView;
	private Button backButton;
	
	Camera camera;
	
	DeviceConnectionManager sessionManager;
	
	WifiListAdapter adapter;
	/**
	 * onItemClick indexes this list by row position, so it must stay in the same order as the rows
	 * the adapter shows.
	 */
	List wifiAps = new ArrayList();
	
	JNI.WifiCfg connectedWifi;
	JNI.WifiCfg wifiConfig;

	/**
	 * Runs the connection through a WifiConnectTask built with this activity, the chosen access
	 * point and the password; open networks pass an empty psk.
	 */
	final void connectWifi(JNI.WifiAp wifiAp, String psk) {
			new WifiConnectTask(this, wifiAp, psk).execute(new Void[0]);
	}

	@Override
	public void onClick(View view) {
		if(view == this.backButton)
			finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_setting_net_wifi);
		
		sessionManager = DeviceConnectionManager.getInstance();
		
		Intent intent = getIntent();
		this.camera = (Camera)intent.getSerializableExtra("camera");
		
		this.listView = (ListView)findViewById(R.id.setting_net_wifi_listview);
		this.backButton = (Button)findViewById(R.id.setting_net_wifi_back_button);
		
		this.backButton.setOnClickListener(this);
		this.listView.setOnItemClickListener(this);
		
		this.adapter = new WifiListAdapter(this);
		this.listView.setAdapter(this.adapter);
		
		new WifiScanTask(this).execute(new Void[0]);
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long l) {
		final JNI.WifiAp wifiAp = (JNI.WifiAp)this.wifiAps.get(position);
		// Tapping the network whose essid equals connectedWifi's essid does nothing; an access
		// point with a null essid never matches this check.
		if(wifiAp.essid != null && wifiAp.essid.equals(this.connectedWifi.essid)) {
			return;
		}
		
		// Open networks connect at once, others ask for the password first
		if(wifiAp.encType == 1) {
			connectWifi(wifiAp, "");
		} else {
			View dialogView = getLayoutInflater().inflate(R.layout.dialog_wifi_cfg, null);
			
			// The dialog's first field is filled with the network's essid, so the user sees which
			// network the password is for.
			EditText modeView = (EditText)dialogView.findViewById(R.id.wifi_cfg_dialog_mode);
			modeView.setText(wifiAp.essid);
			
			EditText editText = (EditText)dialogView.findViewById(R.id.wifi_cfg_dialog_psk);
			
			AlertDialog.Builder dialog = new AlertDialog.Builder(this.context);
			dialog.setTitle(R.string.passwd);
			dialog.setView(dialogView);
			dialog.setPositiveButton(R.string.ok, new WifiPasswordClickListener(this, wifiAp, editText));
			// Cancel has no listener, so it only closes the dialog and no connection is attempted.
			dialog.setNegativeButton(R.string.cancel, null);
			dialog.show();
		}
		
	}
	
}

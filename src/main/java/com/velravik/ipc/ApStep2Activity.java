/*
 * Second access-point setup screen. The user joins a Wi-Fi network through the system settings and
 * then confirms it before the setup tasks run. A WifiStateReceiver registered in onCreate for
 * Wi-Fi state and network state broadcasts lives for the activity's lifetime. updateWifiInfo keeps
 * ssid, connected and the SSID label in step, based on the connection flag its caller passes.
 * Confirming in the dialog hands off to ApStep2ClickListener. The static helpers start
 * ApConnectTask or ScanApTask and turn LAN discovery into Camera objects.
 */
package com.velravik.ipc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velravik.ipc.file.ServerApi;
import com.velravik.ipc.push2.Camera;

import java.util.ArrayList;
import java.util.List;

import spider.szc.JNI;

public class ApStep2Activity extends BaseActivity implements
		View.OnClickListener {

	private Button backButton;
	private Button wifiSettingsButton;
	
	Button okButton;
	private TextView titleText;
	
	TextView ssidText;
	
	WifiManager wifiManager;
	WifiInfo connectionInfo;
	
	private WifiStateReceiver wifiStateReceiver;
	
	String ssid;
	/**
	 * Set only by updateWifiInfo. It decides whether the OK button shows a toast or the
	 * confirmation dialog.
	 */
	boolean connected;
	
	List deviceList;
	Camera currentDevice;

	/**
	 * Runs LAN discovery through ServerApi.collectDevices and maps each device to a Camera as
	 * AddDeviceActivity.convertDevices does: admin/admin, onlineType 2, connectType 1 and sp1Host.
	 * Unlike convertDevices, it leaves networkOk unset.
	 */
	static ArrayList loadLanCameras() {
		ArrayList list = ServerApi.collectDevices(new ArrayList());
		ArrayList cameras = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			Camera camera = new Camera();
			JNI.Device device = (JNI.Device) list.get(i);
			camera.name = device.name;
			camera.ip = device.ip;
			camera.port = device.port;
			camera.username = "admin";
			camera.password = "admin";
			camera.sn = device.sn;
			camera.mac = device.mac;
			camera.netmask = device.netmask;
			camera.mDns = device.mdns;
			camera.sDns = device.sdns;
			camera.ddnsUser = device.ddnsuser;
			camera.ddnsPwd = device.ddnsp;
			camera.ddns = device.ddn;
			camera.gateway = device.gw;
			camera.version = device.version;
			camera.dhcpEnable = device.dhcpen;
			camera.channelName = device.dChanneName;
			camera.channelNum = device.dChanneNum;
			camera.udpPort = device.dUdpPort;

			camera.onlineType = 2;
			camera.online = "1";
			camera.server = ServerApi.sp1Host;
			camera.connectType = 1;

			cameras.add(camera);
		}
		return cameras;
	}

	static void updateWifiInfo(ApStep2Activity activity, boolean isConnected) {
		activity.connectionInfo = activity.wifiManager.getConnectionInfo();
		// A connection counts only when the caller reports one and the Wi-Fi info has a non-zero
		// IP address. A link that is still waiting for an address therefore shows as not
		// connected.
		if (isConnected && activity.connectionInfo != null && activity.connectionInfo.getIpAddress() != 0) {
			// WIFI已经连接，则获取当前已连接网络的SSID
			activity.ssid = activity.connectionInfo.getSSID().replace("\"", "").replace("'", "");
			activity.connected = true;
		} else {
			activity.ssid = activity.getString(R.string.not_connected);
			activity.connected = false;
		}
		activity.ssidText.setText(String.format(
				activity.getString(R.string.wifi_connected), activity.ssid));
	}

	static void startApConfigTask(ApStep2Activity activity) {
		new ApConnectTask(activity).execute();
	}

	static void startApSearchTask(ApStep2Activity activity) {
		new ScanApTask(activity).execute();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 0 is the return from the system Wi-Fi settings. The SSID label and OK
		// button are shown whatever the result code.
		case 0:
			ssidText.setVisibility(View.VISIBLE);
			okButton.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == wifiSettingsButton) {
			Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			startActivityForResult(intent, 0);
		} else if (v == okButton) {
			if (!connected) {
				Toast.makeText(context, R.string.wifi_not_connected, Toast.LENGTH_LONG).show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(android.R.string.dialog_alert_title);
				builder.setMessage(String.format(getString(R.string.wifi_continue), ssid));
				// Only the yes button has a listener; no just closes the dialog.
				builder.setPositiveButton(R.string.yes, new ApStep2ClickListener(this));
				builder.setNegativeButton(R.string.no, null);
				builder.show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_ap_step2);

		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		wifiStateReceiver = new WifiStateReceiver(this);
		DebugUtil.log("wifiInfo", wifiManager.getConnectionInfo());
		DebugUtil.log("dhcpInfo", wifiManager.getDhcpInfo());

		titleText = (TextView) findViewById(R.id.layout_title);
		titleText.setText(R.string.add_device_ap_config_title_2);
		backButton = (Button) findViewById(R.id.back_button);
		wifiSettingsButton = (Button) findViewById(R.id.wifi_settings_button);
		okButton = (Button) findViewById(R.id.ok_button);
		
		ssidText = (TextView) findViewById(R.id.ssid_text);

		backButton.setOnClickListener(this);
		wifiSettingsButton.setOnClickListener(this);
		okButton.setOnClickListener(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		// The receiver is unregistered in onDestroy, so register and unregister must stay in this
		// matching pair of lifecycle methods.
		registerReceiver(wifiStateReceiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(wifiStateReceiver);
		super.onDestroy();
	}
	
	

}

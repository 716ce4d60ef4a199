/*
 * Shows the "setting IP" page and, in onCreate, gives the phone's Wi-Fi connection a static
 * address through WifiHelper.setStaticIp. When the current connection uses DHCP (a nonzero server
 * address), the call passes an empty address and netmask 0. When it is static, the current address
 * is reused unless it equals the "ip" extra. The back button is hidden, and both the back key and
 * the help button open a confirmation dialog handled by ApStep4DialogListener.
 */
package com.velravik.ipc;

import android.app.AlertDialog;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velravik.ipc.file.WifiHelper;

/**
 * 画面提示正在设置IP
 *         
 *
 */
public class ApStep4Activity extends BaseActivity implements View.OnClickListener {
	
	private TextView statusText;
	private Button backButton;
	private Button helpButton;

	private WifiManager wifiManager;
	private WifiInfo wifiInfo;
	private DhcpInfo dhcpInfo;
	
	private WifiHelper netHelper;
	private String ipAddress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ap_step4);
		
		statusText = (TextView)findViewById(R.id.ap_step_title);
		backButton = (Button)findViewById(R.id.ap_step_close);
		helpButton = (Button)findViewById(R.id.ap_step4_help);
		helpButton.setOnClickListener(this);
		
		statusText.setText(R.string.set_ip);
		backButton.setVisibility(View.GONE);
		
		wifiManager = (WifiManager)getSystemService(WIFI_SERVICE);
		netHelper = new WifiHelper(wifiManager);

		wifiInfo = (WifiInfo)app.takeExtra("wifiInfo");
		dhcpInfo = (DhcpInfo)app.takeExtra("dhcpInfo");
		// Taken with takeExtra, so each extra is removed as it is read; a missing "ip" gives null,
		// and the equality check below is then false.
		ipAddress = (String)app.takeExtra("ip");
		
		if(wifiInfo == null)wifiInfo = wifiManager.getConnectionInfo();
		if(dhcpInfo == null)dhcpInfo = wifiManager.getDhcpInfo();
		
		if(dhcpInfo.serverAddress != 0) {//当前是DHCP
			netHelper.setStaticIp(wifiInfo.getSSID().replace("\"", "").replace("'", ""), "", 0);
		}else {//当前是静态
			String ipStr = WifiHelper.intToIp(dhcpInfo.ipAddress);
			//与摄像机IP相同时改用相邻的地址
			if(ipStr.equals(ipAddress)) {
				String[] segs = ipStr.split("\\.");
				if(segs.length == 4) {
					int val = Integer.parseInt(segs[3]);
					if(val == 0xfe) {
						val--;
					}else {
						val++;
					}
					ipStr = segs[0] + "." + segs[1] + "." + segs[2] + "." + val;
				}
			}
			
			//改变IP地址
			netHelper.setStaticIp(wifiInfo.getSSID().replace("\"", "").replace("'", ""), ipStr, dhcpInfo.netmask);
		}
	}
	
	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.cancel_ap_alert_message);
		builder.setTitle(android.R.string.dialog_alert_title);
		builder.setPositiveButton(R.string.ok, new ApStep4DialogListener(this));
		builder.show();
	}
	
	@Override
	public void onClick(View v) {
		if(v == helpButton) {
			showExitDialog();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true uses up the back key, so the activity does not close without going
		// through the confirmation dialog.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
}

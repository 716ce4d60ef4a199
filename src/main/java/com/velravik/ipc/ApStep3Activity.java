/*
 * Runs the page where the user enters the Wi-Fi settings to send through JNI.WifiInfo, first
 * filling them in from the phone's current connection. onCreate loads the connection info, sets
 * encType from the scan result whose SSID matches, and chooses DHCP or static mode from whether
 * dhcpInfo has a server address. The choose-network button (or a tap on the SSID field) and the
 * mode selector each open a list dialog handled by WifiSelectListener and ApStep3DialogListener.
 * The connect button checks the key and any static addresses, then hands a filled JNI.WifiInfo to
 * SetApWifiTask. showDhcpMode and showStaticMode are the only code that switches dhcpMode, the
 * field values and which address rows are shown.
 */
package com.velravik.ipc;

import android.app.AlertDialog;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velravik.ipc.file.WifiHelper;
import com.velravik.ipc.push2.Camera;

import java.util.List;
import java.util.regex.Pattern;

import spider.szc.JNI;

/**
 * 设置Wifi
 *
 */
public class ApStep3Activity extends BaseActivity implements View.OnClickListener {
	
	private TextView titleView;
	private Button closeButton;
	private Button connectButton;
	private Button scanButton;
	
	EditText ssidInput;
	private EditText keyInput;
	private EditText confirmKeyInput;
	private EditText modeInput;
	EditText ipInput;
	private EditText netmaskInput;
	private EditText gatewayInput;
	private EditText dns1Input;
	private EditText dns2Input;
	
	private View modeView;
	private View scanView;
	private View ipRow;
	private View netmaskRow;
	private View gatewayRow;
	private View dns1Row;
	private View dns2Row;
	
	private WifiManager wifiManager;
	/**
	 * Raw list of ScanResult, read once in onCreate and read again on each scan click; its order
	 * is the index order the selection dialog uses.
	 */
	private List scanResults;
	
	Camera camera;
	
	/**
	 * Stays at the int default 0 when no scan result's SSID matches the current network, and that
	 * 0 is what gets sent as enctype.
	 */
	int encType;
	WifiInfo wifiInfo;
	DhcpInfo dhcpInfo;
	/**
	 * Read by the connect branch to decide whether the static addresses are checked or cleared.
	 */
	private boolean dhcpMode = true;
	
	/**
	 * 由扫描结果的capabilities得出加密类型
	 */
	public static int getSecurityType(String capabilities) {
		// Capabilities must be non-null; uppercasing lets lowercase scan strings match. For
		// example "[wpa2-psk-tkip+ccmp][ess]" becomes "[WPA2-PSK-TKIP+CCMP][ESS]" and returns 6,
		// "[WPA-PSK-TKIP]" returns 3, and "[ESS]" matches nothing and returns 1.
		capabilities = capabilities.toUpperCase();
		// Order matters: every WPA2 test runs before the WPA tests because "WPA2-PSK" also
		// contains "WPA", and the mixed TKIP+CCMP forms are matched before plain TKIP so a mixed
		// network gets 6 or 4, not 5 or 3.
		if (capabilities.contains("WPA2-PSK-CCMP")
				|| capabilities.contains("WPA2-PSK-TKIP+CCMP")
				|| capabilities.contains("WPA2-PSK-CCMP+TKIP")) {
			return 6;
		} else if (capabilities.contains("WPA2-PSK-TKIP")) {
			return 5;
		} else if (capabilities.contains("WPA2")) {
			return 6;
		} else if (capabilities.contains("WPA-PSK-CCMP")
				|| capabilities.contains("WPA-PSK-TKIP+CCMP")
				|| capabilities.contains("WPA-PSK-CCMP+TKIP")) {
			return 4;
		} else if (capabilities.contains("WPA-PSK-TKIP")) {
			return 3;
		} else if (capabilities.contains("WPA")) {
			return 4;
		} else if (capabilities.contains("WEP")) {
			return 2;
		} else {
			return 1;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ap_step3);
		
		camera = (Camera)getIntent().getSerializableExtra("camera");
		
		wifiManager = (WifiManager)getSystemService(WIFI_SERVICE);
		// startScan only asks for a new scan; getScanResults returns whatever results are already
		// cached, so the first list may be stale or empty.
		wifiManager.startScan();
		scanResults = wifiManager.getScanResults();
		// takeExtra removes the value, so these extras are used once; when they are absent the
		// live connection and DHCP info are used instead.
		wifiInfo = (WifiInfo)app.takeExtra("wifiInfo");
		dhcpInfo = (DhcpInfo)app.takeExtra("dhcpInfo");
		if(wifiInfo == null)wifiInfo = wifiManager.getConnectionInfo();
		if(dhcpInfo == null)dhcpInfo = wifiManager.getDhcpInfo();
		
		titleView = (TextView)findViewById(R.id.ap_step_title);
		titleView.setText(R.string.set_wifi_for_ap);
		closeButton = (Button)findViewById(R.id.ap_step_close);
		connectButton = (Button)findViewById(R.id.ap_step3_connect);
		scanButton = (Button)findViewById(R.id.ap_step3_choose_ap);
		ssidInput = (EditText)findViewById(R.id.ap_step3_ssid);
		keyInput = (EditText)findViewById(R.id.ap_step3_key);
		confirmKeyInput = (EditText)findViewById(R.id.ap_step3_confirm_key);
		modeInput = (EditText)findViewById(R.id.ap_step3_mode_val);
		ipInput = (EditText)findViewById(R.id.ap_step3_ip);
		netmaskInput = (EditText)findViewById(R.id.ap_step3_netmask);
		gatewayInput = (EditText)findViewById(R.id.ap_step3_gateway);
		dns1Input = (EditText)findViewById(R.id.ap_step3_dns1);
		dns2Input = (EditText)findViewById(R.id.ap_step3_dns2);
		modeView = findViewById(R.id.ap_step3_mode);
		scanView = findViewById(R.id.ap_step3_scan);
		ipRow = findViewById(R.id.ap_step3_ip_row);
		netmaskRow = findViewById(R.id.ap_step3_netmask_row);
		gatewayRow = findViewById(R.id.ap_step3_gateway_row);
		dns1Row = findViewById(R.id.ap_step3_dns1_row);
		dns2Row = findViewById(R.id.ap_step3_dns2_row);
		
		closeButton.setOnClickListener(this);
		connectButton.setOnClickListener(this);
		scanButton.setOnClickListener(this);
		ssidInput.setOnClickListener(this);
		modeView.setOnClickListener(this);
		modeInput.setOnClickListener(this);
		scanView.setOnClickListener(this);
		
		// SSIDs are compared with double and single quotes stripped, because getSSID may return
		// the name inside quotes while ScanResult.SSID does not.
		for(Object obj : scanResults) {
			ScanResult result = (ScanResult)obj;
			if(result.SSID.replace("\"", "").replace("'", "").equals(wifiInfo.getSSID().replace("\"", "").replace("'", ""))) {
				encType = getSecurityType(result.capabilities);
				break;
			}
		}
		
		// Must come before the mode is chosen, because showStaticMode prefills addresses only when
		// this field equals the current network's SSID.
		ssidInput.setText(wifiInfo.getSSID().replace("\"", "").replace("'", ""));
		if(dhcpInfo.serverAddress == 0) {//静态
			showStaticMode();
		}else {
			showDhcpMode();
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v == closeButton) {
			finish();
		}else if(v == connectButton) {
			// Everything is read from the form before validation; the key and its confirmation are
			// compared after trimming.
			JNI.WifiInfo info = new JNI.WifiInfo();
			info.ssid = ssidInput.getText().toString().trim();
			info.key = keyInput.getText().toString().trim();
			info.enctype = encType;
			info.dhcp = dhcpMode;
			info.ip = ipInput.getText().toString().trim();
			info.netmask = netmaskInput.getText().toString().trim();
			info.gateway = gatewayInput.getText().toString().trim();
			info.dns1 = dns1Input.getText().toString().trim();
			info.dns2 = dns2Input.getText().toString().trim();
			
			String confirm = confirmKeyInput.getText().toString().trim();
			
			// A mismatch stops here with a toast, so no task starts.
			if(!confirm.equals(info.key)) {
				Toast.makeText(context, R.string.confirm_key_error, Toast.LENGTH_LONG).show();
			}else {
				if(!dhcpMode) {
					boolean isOk = true;
					String regex = "^((25[0-5]|2[0-4]\\d|(1\\d|[1-9])?\\d)\\.){3}(25[0-5]|2[0-4]\\d|(1\\d|[1-9])?\\d)$";
					isOk &= Pattern.matches(regex, info.ip);
					isOk &= Pattern.matches(regex, info.netmask);
					isOk &= Pattern.matches(regex, info.gateway);
					isOk &= Pattern.matches(regex, info.dns1);
					// DNS2 is optional; an empty value is still sent, while IP, netmask, gateway
					// and DNS1 must all match.
					if(!TextUtils.isEmpty(info.dns2)) {
						isOk &= Pattern.matches(regex, info.dns2);
					}
					if(!isOk) {
						Toast.makeText(context, R.string.ip_error, Toast.LENGTH_LONG).show();
						return;
					}
				}else {
					// In DHCP mode the fields hold the mask placeholder text, so they are blanked
					// and that text is never sent.
					info.ip = "";
					info.netmask = "";
					info.gateway = "";
					info.dns1 = "";
					info.dns2 = "";
				}
				
				new SetApWifiTask(this, info).execute();
			}
		}else if(v == scanButton || v == ssidInput) {
			// Uses the results cached so far and starts a new scan for the next tap; the dialog
			// lists whatever the cache holds now.
			scanResults = wifiManager.getScanResults();
			wifiManager.startScan();
			
			if(scanResults == null || scanResults.size() == 0) {
				Toast.makeText(context, R.string.can_not_scan_aps, Toast.LENGTH_SHORT).show();
			}else {
				// ssids[i] comes from scanResults.get(i), so a selected dialog index maps straight
				// back to the same ScanResult in the list passed to the listener.
				String[] ssids = new String[scanResults.size()];
				for(int i=0;i<ssids.length;i++) {
					ssids[i] = ((ScanResult)scanResults.get(i)).SSID;
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.select_ap_title);
				builder.setItems(ssids, new WifiSelectListener(this, ssids, scanResults));
				builder.show();
			}
		}else if(v == modeView || v == modeInput) {
			// Static is index 0 and DHCP index 1; ApStep3DialogListener receives the selected
			// index in this order.
			String items[] = new String[] {
					getString(R.string.network_mode_static),
					getString(R.string.network_mode_dhcp)
					};
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.network_mode);
			builder.setItems(items, new ApStep3DialogListener(this));
			builder.show();
		}
	}
	
	/**
	 * Shows the placeholder text in the address fields, disables them and hides their rows, so
	 * only the mode and the Wi-Fi fields stay visible.
	 */
	final void showDhcpMode() {
		dhcpMode = true;
		
		modeInput.setText(R.string.network_mode_dhcp);
		ipInput.setText(R.string.mask);
		netmaskInput.setText(R.string.mask);
		gatewayInput.setText(R.string.mask);
		dns1Input.setText(R.string.mask);
		dns2Input.setText(R.string.mask);
		
		ipInput.setEnabled(false);
		netmaskInput.setEnabled(false);
		gatewayInput.setEnabled(false);
		dns1Input.setEnabled(false);
		dns2Input.setEnabled(false);
		
		modeView.setBackgroundResource(R.drawable.indicator_input_bg_dhcp);
		// setBackgroundResource replaces the view's padding with the drawable's padding, so the
		// padding is copied back from ipRow to keep the rows lined up.
		modeView.setPadding(
				ipRow.getPaddingLeft(),
				ipRow.getPaddingTop(),
				ipRow.getPaddingRight(),
				ipRow.getPaddingBottom());
		
		ipRow.setVisibility(View.GONE);
		netmaskRow.setVisibility(View.GONE);
		gatewayRow.setVisibility(View.GONE);
		dns1Row.setVisibility(View.GONE);
		dns2Row.setVisibility(View.GONE);
	}
	
	/**
	 * Re-enables and shows the address rows; the fields are prefilled from dhcpInfo only when the
	 * entered SSID is the network the phone is on, and are blank otherwise.
	 */
	final void showStaticMode() {
		dhcpMode = false;
		modeInput.setText(R.string.network_mode_static);
		
		// For example, an SSID field of "Home" against a getSSID of "\"Home\"" matches once the
		// quotes are stripped.
		if(ssidInput.getText().toString().trim().equals(wifiInfo.getSSID().replace("\"", "").replace("'", ""))) {
			ipInput.setText(WifiHelper.intToIp(dhcpInfo.ipAddress));
			netmaskInput.setText(WifiHelper.intToIp(dhcpInfo.netmask));
			gatewayInput.setText(WifiHelper.intToIp(dhcpInfo.gateway));
			dns1Input.setText(WifiHelper.intToIp(dhcpInfo.dns1));
			dns2Input.setText(WifiHelper.intToIp(dhcpInfo.dns2));
		}else {
			ipInput.setText("");
			netmaskInput.setText("");
			gatewayInput.setText("");
			dns1Input.setText("");
			dns2Input.setText("");
		}
		
		ipInput.setEnabled(true);
		netmaskInput.setEnabled(true);
		gatewayInput.setEnabled(true);
		dns1Input.setEnabled(true);
		dns2Input.setEnabled(true);
		
		
		modeView.setBackgroundResource(R.drawable.indicator_input_bg_static);
		modeView.setPadding(
				ipRow.getPaddingLeft(),
				ipRow.getPaddingTop(),
				ipRow.getPaddingRight(),
				ipRow.getPaddingBottom());
		
		ipRow.setVisibility(View.VISIBLE);
		netmaskRow.setVisibility(View.VISIBLE);
		gatewayRow.setVisibility(View.VISIBLE);
		dns1Row.setVisibility(View.VISIBLE);
		dns2Row.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onDestroy() {
		// The disconnect thread starts only when a camera was passed in and its connect value is
		// greater than 10000.
		if(camera != null && camera.connect > 10000) {
			new ApStep3DisconnectThread(this).start();
		}
		
		super.onDestroy();
	}
}

/*
 * Collects a device's Wi-Fi settings and encodes them as PCM audio. onCreate reads the phone's
 * current connection, prefills the SSID, takes securityType from the matching scan entry and
 * starts in DHCP mode. The encryption row opens a dialog with a dynamic and a static option,
 * handled by WifiDialogListener; showStaticFields and resetStaticFields switch between the two
 * layouts. On confirm, onClick checks that the passwords match and, for static settings, that the
 * addresses are valid. It then passes every value to WavEncoder.encode and starts
 * SoundNetSendActivity with the bytes. If the password is empty, it asks first in a dialog.
 */
package com.velravik.ipc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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

import com.velravik.ipc.file.WavEncoder;
import com.velravik.ipc.file.WifiHelper;

import java.net.InetAddress;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class SoundNetSettingActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The last list from getScanResults, refreshed on each scan click. It may be null.
	 */
	private List scanResults;
	private WifiManager wifiManager;
	EditText ssidEdit;
	private EditText passwordEdit;
	private EditText confirmPasswordEdit;
	EditText encryptionEdit;
	EditText ipEdit;
	EditText netmaskEdit;
	EditText gatewayEdit;
	EditText dns1Edit;
	EditText dns2Edit;
	private View scanRow;
	View encryptionRow;
	View ipRow;
	View netmaskRow;
	View gatewayRow;
	View dns1Row;
	View dns2Row;
	private Button scanButton;
	private Button backButton;
	private TextView titleText;
	private Button confirmButton;
	/**
	 * Read once in onCreate. showStaticFields and findFreeIp use these values without refreshing
	 * them.
	 */
	WifiInfo wifiInfo;
	DhcpInfo dhcpInfo;
	/**
	 * True while the address rows are hidden. It is sent to WavEncoder as the dhcp flag and
	 * decides whether onClick validates the address fields.
	 */
	boolean dhcpEnabled = true;
	/**
	 * Security code sent to WavEncoder. It starts at 5, and onCreate replaces it from the scan
	 * entry of the connected network.
	 */
	int securityType = 5;

	/**
	 * Maps the capabilities of a scan result to the security code used by the sound configuration.
	 */
	public static int getSecurityType(String s) {
		int i;
		String upperCapabilities = s.toUpperCase();
		// Tests run on the upper-cased string from most to least specific, and s must not be null.
		// "WPA2-PSK-TKIP+CCMP" also contains "WPA2-PSK-TKIP", so the combined forms are tested
		// first or they would give 5 instead of 6. Any WPA2 entry is caught before the WPA tests,
		// e.g. "[WPA-PSK-CCMP][WPA2-PSK-CCMP]" gives 6. A string with none of the names gives 1.
		if (upperCapabilities.contains("WPA2-PSK-CCMP") || upperCapabilities.contains("WPA2-PSK-TKIP+CCMP")
				|| upperCapabilities.contains("WPA2-PSK-CCMP+TKIP")) {
			i = 6;
		} else if (upperCapabilities.contains("WPA2-PSK-TKIP")) {
			i = 5;
		} else if (upperCapabilities.contains("WPA2")) {
			i = 6;
		} else if (upperCapabilities.contains("WPA-PSK-CCMP")
				|| upperCapabilities.contains("WPA-PSK-TKIP+CCMP")
				|| upperCapabilities.contains("WPA-PSK-CCMP+TKIP")) {
			i = 4;
		} else if (upperCapabilities.contains("WPA-PSK-TKIP")) {
			i = 3;
		} else if (upperCapabilities.contains("WPA")) {
			i = 4;
		} else if (upperCapabilities.contains("WEP")) {
			i = 2;
		} else {
			i = 1;
		}
		return i;
	}

	/**
	 * 重置除SSID和密码外全部选项，还原到初始状态
	 */
	final void resetStaticFields() {
		// Called from onCreate and when the dynamic option is chosen again. The address fields get
		// the default text and are disabled as well as hidden.
		dhcpEnabled = true;
		encryptionEdit.setText(R.string.sound_setting_static_encryption);
		ipEdit.setText(R.string.sound_setting_ip_def);
		netmaskEdit.setText(R.string.sound_setting_ip_def);
		gatewayEdit.setText(R.string.sound_setting_ip_def);
		dns1Edit.setText(R.string.sound_setting_ip_def);
		dns2Edit.setText(R.string.sound_setting_ip_def);
		ipEdit.setEnabled(false);
		netmaskEdit.setEnabled(false);
		gatewayEdit.setEnabled(false);
		dns1Edit.setEnabled(false);
		dns2Edit.setEnabled(false);
		encryptionRow.setBackgroundResource(R.drawable.vertical_gradient_bottom);
		// setBackgroundResource can replace a view's padding with the drawable's, so ipRow's
		// padding is applied again right after it.
		encryptionRow.setPadding(ipRow.getPaddingLeft(), ipRow.getPaddingTop(),
				ipRow.getPaddingRight(), ipRow.getPaddingBottom());
		// GONE rather than INVISIBLE, so the hidden rows take no space.
		ipRow.setVisibility(View.GONE);
		netmaskRow.setVisibility(View.GONE);
		gatewayRow.setVisibility(View.GONE);
		dns1Row.setVisibility(View.GONE);
		dns2Row.setVisibility(View.GONE);
	}

	/**
	 * Switches to manual IP settings and shows the address fields.
	 */
	final void showStaticFields() {
		// With dhcpEnabled false, onClick validates the address fields when the user confirms.
		dhcpEnabled = false;
		encryptionEdit.setText(R.string.sound_setting_dynamic_encryption);
		// Quotes are stripped because getSSID can return the name wrapped in them. This needs a
		// non-null wifiInfo; with no connected SSID the fields are left to the user.
		if (wifiInfo.getSSID() != null && ssidEdit.getText().toString().trim().equals(
				wifiInfo.getSSID().replace("\"", "").replace("'", ""))) {
			// Same network as the phone: prefill with its DHCP values and another free address
			ipEdit.setText(findFreeIp(WifiHelper.intToIp(dhcpInfo.ipAddress)));
			// This branch also needs a non-null dhcpInfo. Each int is turned into dotted text by
			// WifiHelper.intToIp.
			netmaskEdit.setText(WifiHelper.intToIp(dhcpInfo.netmask));
			gatewayEdit.setText(WifiHelper.intToIp(dhcpInfo.gateway));
			dns1Edit.setText(WifiHelper.intToIp(dhcpInfo.dns1));
			dns2Edit.setText(WifiHelper.intToIp(dhcpInfo.dns2));
		} else {
			ipEdit.setText("");
			netmaskEdit.setText("");
			gatewayEdit.setText("");
			dns1Edit.setText("");
			dns2Edit.setText("");
		}
		ipEdit.setEnabled(true);
		netmaskEdit.setEnabled(true);
		gatewayEdit.setEnabled(true);
		dns1Edit.setEnabled(true);
		dns2Edit.setEnabled(true);
		encryptionRow.setBackgroundResource(2130837645);
		// Restores the padding for the same reason as in resetStaticFields.
		encryptionRow.setPadding(ipRow.getPaddingLeft(), ipRow.getPaddingTop(),
				ipRow.getPaddingRight(), ipRow.getPaddingBottom());
		ipRow.setVisibility(View.VISIBLE);
		netmaskRow.setVisibility(View.VISIBLE);
		gatewayRow.setVisibility(View.VISIBLE);
		dns1Row.setVisibility(View.VISIBLE);
		dns2Row.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示扫描到的wifi列表
	 */
	private void showScanResults(List list) {
		// A null or empty list only shows a toast.
		if (list == null || list.size() == 0) {
			Toast.makeText(context, R.string.no_wifi_ap, Toast.LENGTH_SHORT)
					.show();
		} else {
			// items and list are passed together in scan order, so a chosen index points to the
			// same entry in both.
			final String[] items = new String[list.size()];
			for (int i = 0; i < items.length; i++) {
				items[i] = ((ScanResult) list.get(i)).SSID;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.sound_setting_scanresults);
			builder.setItems(items, new WifiChoiceListener(this, items, list));
			builder.show();
		}
	}

	/**
	 * 从给定的IP中获得可用的IP
	 * 
	 * @param src
	 *            给定的IP
	 * @return 结果IP
	 */
	final String findFreeIp(String src) {
		String result = src;
		int randSec;
		// src must be a dotted quad. The last octet is parsed outside the try, so a non-numeric
		// value throws NumberFormatException out of this method.
		String[] secIp = src.split("\\.");
		int sec = Integer.parseInt(secIp[secIp.length - 1]);
		// The first random octet is drawn from 2 to 254. The later draws at the end of the loop
		// use 2 to 253.
		randSec = (int) (Math.random() * 253 + 2);
		// Makes up to 512 tries. If none passes, src itself is returned.
		for (int i = 0; i < 256 * 2; i++) {
			try {
				String ip = secIp[0] + "." + secIp[1] + "." + secIp[2]
						+ "." + randSec;
				int ipInt = WifiHelper.ipToInt(InetAddress.getByName(src));
				int secIpInt = WifiHelper.ipToInt(InetAddress.getByName(ip));
				ipInt &= dhcpInfo.netmask;
				secIpInt &= dhcpInfo.netmask;
				if (ipInt == secIpInt && sec != randSec) {
					result = ip;
					break;
				}
			} catch (Exception e) {
				// A lookup failure is printed and the loop draws again.
				e.printStackTrace();
			}
			randSec = (int) (Math.random() * 252 + 2);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == confirmButton) {
			String ssid = ssidEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString();
			int security = securityType;
			boolean dhcp = dhcpEnabled;
			String ip = ipEdit.getText().toString().trim();
			String netmask = netmaskEdit.getText().toString().trim();
			String gateway = gatewayEdit.getText().toString().trim();
			String dns1 = dns1Edit.getText().toString().trim();
			String dns2 = dns2Edit.getText().toString().trim();
			String confirmPwd = confirmPasswordEdit.getText().toString();
			// The passwords are compared untrimmed, unlike the other fields. A mismatch stops
			// before any address check.
			if (!confirmPwd.equals(password)) {
				Toast.makeText(context, R.string.sound_setting_password_error,
						Toast.LENGTH_LONG).show();
				return;
			}
			if (!dhcpEnabled) {
				final String ipRegex = "^((25[0-5]|2[0-4]\\d|(1\\d|[1-9])?\\d)\\.){3}(25[0-5]|2[0-4]\\d|(1\\d|[1-9])?\\d)$";
				boolean right = Pattern.matches(ipRegex, ip);
				right &= Pattern.matches(ipRegex, netmask);
				right &= Pattern.matches(ipRegex, gateway);
				right &= Pattern.matches(ipRegex, dns1);
				// dns2 is optional, and an empty value is not checked.
				if (!TextUtils.isEmpty(dns2))
					right &= Pattern.matches(ipRegex, dns2);
				if (!right) {
					Toast.makeText(context, R.string.invalid_value,
							Toast.LENGTH_LONG).show();
					return;
				}
			}

			// An empty password needs confirmation first. SoundSendClickListener receives the same
			// values as the direct path below.
			if (password.length() == 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						context);
				builder.setTitle(android.R.string.dialog_alert_title);
				builder.setMessage(R.string.no_password_prompt);
				builder.setPositiveButton(2131099679,
						new SoundSendClickListener(this, ssid, security,
								password, dhcp, ip, netmask, gateway, dns1,
								dns2));
				builder.setNegativeButton(2131099697, null);
				builder.show();
			} else {
				// The static fields are always encoded, even in DHCP mode, where they hold the
				// defaults from resetStaticFields. The bytes travel as the "pcmData" extra.
				byte pcmData[] = WavEncoder.encode(ssid, security, password,
						dhcp, ip, netmask, gateway, dns1, dns2);
				Intent intent = new Intent(context,
						SoundNetSendActivity.class);
				intent.putExtra("pcmData", pcmData);
				startActivity(intent);
				// onDestroy removes this entry again.
				ActivityStack.put("SoundNetSettingActivity", this);
			}
		} else if (v == scanButton || v == ssidEdit || v == scanRow) {
			// The dialog shows the previous results, because startScan only requests a new scan
			// for the next click.
			scanResults = wifiManager.getScanResults();
			wifiManager.startScan();
			showScanResults(scanResults);
		} else if (v == encryptionRow || v == encryptionEdit) {
			// Index 0 is the dynamic label and index 1 the static one.
			final String[] items = { getString(R.string.sound_setting_dynamic_encryption),
					getString(R.string.sound_setting_static_encryption )};
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.encryption_format);
			builder.setItems(items, new WifiDialogListener(this));
			builder.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sound_setting);
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is switched on if it is off. The scan and connection data are read right after, so
		// they may still be empty at this point.
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		scanResults = wifiManager.getScanResults();
		wifiInfo = wifiManager.getConnectionInfo();
		dhcpInfo = wifiManager.getDhcpInfo();
		wifiManager.startScan();
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.text_sound_netsetting);
		backButton = (Button) findViewById(R.id.title_back_button);
		confirmButton = (Button) findViewById(R.id.confirm_button);
		scanButton = (Button) findViewById(R.id.scan_button);
		ssidEdit = (EditText) findViewById(R.id.ssid_edit);
		passwordEdit = (EditText) findViewById(R.id.password_edit);
		confirmPasswordEdit = (EditText) findViewById(R.id.confirm_password_edit);
		encryptionEdit = (EditText) findViewById(R.id.encryption_edit);
		ipEdit = (EditText) findViewById(R.id.ip_edit);
		netmaskEdit = (EditText) findViewById(R.id.netmask_edit);
		gatewayEdit = (EditText) findViewById(R.id.gateway_edit);
		dns1Edit = (EditText) findViewById(R.id.dns1_edit);
		dns2Edit = (EditText) findViewById(R.id.dns2_edit);
		encryptionRow = findViewById(R.id.encryption_row);
		scanRow = findViewById(R.id.scan_row);
		ipRow = findViewById(R.id.ip_row);
		netmaskRow = findViewById(R.id.netmask_row);
		gatewayRow = findViewById(R.id.gateway_row);
		dns1Row = findViewById(R.id.dns1_row);
		dns2Row = findViewById(R.id.dns2_row);

		// ssidEdit, scanRow and scanButton all open the scan list, and the encryption row and its
		// field both open the encryption dialog.
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		scanButton.setOnClickListener(this);
		ssidEdit.setOnClickListener(this);
		encryptionRow.setOnClickListener(this);
		encryptionEdit.setOnClickListener(this);
		scanRow.setOnClickListener(this);

		Iterator iterator;
		// The security code comes from the scan entry whose SSID matches the connected one, with
		// quotes ignored; with no connected SSID it keeps its default.
		if (scanResults != null && wifiInfo != null && wifiInfo.getSSID() != null) {
			iterator = scanResults.iterator();
			do {
				if (!iterator.hasNext())
					break;
				ScanResult scanresult = (ScanResult) iterator.next();
				if (scanresult.SSID
						.replace("\"", "")
						.replace("'", "")
						.equals(wifiInfo.getSSID().replace("\"", "")
								.replace("'", ""))) {
					securityType = getSecurityType(scanresult.capabilities);
					break;
				}
			} while (true);
		}
		// The SSID is shown without quotes so that the comparison in showStaticFields can match
		// it.
		if (wifiInfo != null) {
			String name = wifiInfo.getSSID();
			if (name != null)
				ssidEdit.setText(name.replace("\"", "")
						.replace("'", ""));
		}
		// The screen starts in DHCP mode with the address rows hidden.
		resetStaticFields();
	}

	@Override
	protected void onDestroy() {
		// Removes the entry put in ActivityStack when sending started.
		ActivityStack.remove("SoundNetSettingActivity");
		super.onDestroy();
	}
}

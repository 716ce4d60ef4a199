/*
 * Shows and edits the network parameters of a LAN device, using a camera object passed in the
 * intent. onCreate reads the phone's current Wi-Fi DHCP info and seeds netSettings with it. For
 * the IP it suggests a different host in the same subnet. The mode dialog opened from onTouch
 * switches between static and DHCP through switchToStaticIp and switchToDhcp. On save, onClick
 * validates static input, copies it into netSettings and runs LanNetSettingTask.
 */
package com.velravik.ipc;

import android.app.AlertDialog;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velravik.ipc.file.WifiHelper;
import com.velravik.ipc.push2.Camera;

import java.net.InetAddress;
import java.util.regex.Pattern;

import spider.szc.JNI;

/**
 * @note 此Activity使用时需要在intent中携带一个可序列化的私有camera对象，KEY:"camera"
 */
public class LanDeviceNetSettingActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener
{
	private static final String PATTERN_IP = "^((25[0-5]|2[0-4]\\d|(1\\d|[1-9])?\\d)\\.){3}(25[0-5]|2[0-4]\\d|(1\\d|[1-9])?\\d)$";

	private Button backButton;
	private Button saveButton;
	private View ipModeView;

	EditText ipModeEdit;
	EditText ipAddressEdit;
	EditText netmaskEdit;
	EditText gatewayEdit;
	EditText dnsEdit;
	EditText secondaryDnsEdit;

	/**
	 * True while the DHCP mode is shown; onClick uses it to decide whether to validate the fields
	 * and whether netSettings gets the typed values or empty strings.
	 */
	boolean useDhcp;
	private String ipText;
	private String netmaskText;
	private String gatewayText;
	private String dnsText;
	private String secondaryDnsText;

	/**
	 * Snapshot of the phone's Wi-Fi DHCP lease, taken in onCreate; pickSameSubnetAddress reads its
	 * netmask, so it must be set before that method runs.
	 */
	private DhcpInfo dhcpInfo;

	/**
	 * Read from the "camera" intent extra in onCreate.
	 */
	Camera camera;

	/**
	 * @note 保存设备网络参数的改变属性。当isDhcp为1，即使动态获取IP时，IP，掩码，DNS等改变属性不能修改
	 */
	JNI.LanDeviceNet netSettings = new JNI.LanDeviceNet();

	/**
	 * 生成以参考ip 同网段不同地址
	 */
	private String pickSameSubnetAddress(final String address)
	{

		// Expects a dotted-quad string; reference is its last octet, which the picked address must
		// differ from so the suggestion never equals the phone's own host part.
		String[] split = address.split("\\.");
		int reference = Integer.parseInt(split[split.length - 1]);

		// 随机生成一个ip
		int octet4 = (int) (Math.random() * 253 + 2);
		for (int i = 0; i < 256 + 256; ++i)
		{
			try
			{
				String tempAddress = split[0] + "." + split[1] + "." + split[2] + "." + octet4;
				int refIPInt = WifiHelper.ipToInt(InetAddress.getByName(address));
				int randomIPInt = WifiHelper.ipToInt(InetAddress.getByName(tempAddress));
				// Both addresses are masked with the lease's netmask, so only the network part is
				// compared; with a mask narrower than /24 some candidates fall outside the subnet
				// and are skipped.
				if (((refIPInt & dhcpInfo.netmask) == (randomIPInt & dhcpInfo.netmask)) && (reference != octet4))
				{
					return tempAddress;
				}
			}
			catch (Exception lookupError)
			{
				// A lookup or parse failure only skips this candidate; the loop continues with a
				// new random octet.
				lookupError.printStackTrace();
			}

			octet4 = (int) (Math.random() * 252 + 2);
		}
		// If no candidate qualified in 512 tries, the reference address itself is returned
		// unchanged.
		return address;
	}

	/**
	 * 切换为静态IP，显示当前参数并允许编辑
	 */
	static void switchToStaticIp(LanDeviceNetSettingActivity activity)
	{
		// Refills the fields from netSettings rather than leaving the dashes, so values seeded in
		// onCreate reappear after toggling back from DHCP.
		activity.useDhcp = false;
		activity.ipModeEdit.setText(R.string.lan_net_setting_ip_mode_static);
		activity.ipAddressEdit.setText(activity.netSettings.ip);
		activity.netmaskEdit.setText(activity.netSettings.netmask);
		activity.gatewayEdit.setText(activity.netSettings.gateway);
		activity.ipAddressEdit.setEnabled(true);
		activity.netmaskEdit.setEnabled(true);
		activity.gatewayEdit.setEnabled(true);
		activity.dnsEdit.setText(activity.netSettings.mDns);
		activity.secondaryDnsEdit.setText(activity.netSettings.sDns);
		activity.dnsEdit.setEnabled(true);
		activity.secondaryDnsEdit.setEnabled(true);
	}

	/**
	 * 切换为动态获取IP，清空参数并禁止编辑
	 */
	static void switchToDhcp(LanDeviceNetSettingActivity activity)
	{
		// Only the UI and useDhcp change here; netSettings keeps its addresses until a save, which
		// is why switchToStaticIp can restore them.
		activity.useDhcp = true;
		activity.ipModeEdit.setText(R.string.lan_net_setting_ip_mode_dhcp);
		activity.ipAddressEdit.setText(R.string.blank_or_dash);
		activity.netmaskEdit.setText(R.string.blank_or_dash);
		activity.gatewayEdit.setText(R.string.blank_or_dash);
		activity.ipAddressEdit.setEnabled(false);
		activity.netmaskEdit.setEnabled(false);
		activity.gatewayEdit.setEnabled(false);
		activity.dnsEdit.setText(R.string.blank_or_dash);
		activity.secondaryDnsEdit.setText(R.string.blank_or_dash);
		activity.dnsEdit.setEnabled(false);
		activity.secondaryDnsEdit.setEnabled(false);
	}

	@Override
	public void onClick(View v)
	{
		if (v == backButton)
		{
			finish();
		}
		else if (v == saveButton)
		{
			ipText = ipAddressEdit.getText().toString().trim();
			netmaskText = netmaskEdit.getText().toString().trim();
			gatewayText = gatewayEdit.getText().toString().trim();
			dnsText = dnsEdit.getText().toString().trim();
			secondaryDnsText = secondaryDnsEdit.getText().toString().trim();

			boolean valid = true;

			// 当参数不是动态获取时，验证所有输入。若动态获取则不验证
			if (!useDhcp)
			{

				// Netmask, gateway and DNS use the same pattern as the IP, so any dotted quad is
				// accepted for them; the secondary DNS is checked only when non-empty.
				valid &= Pattern.matches(PATTERN_IP, ipText);
				valid &= Pattern.matches(PATTERN_IP, netmaskText);
				valid &= Pattern.matches(PATTERN_IP, gatewayText);
				valid &= Pattern.matches(PATTERN_IP, dnsText);

				if (!TextUtils.isEmpty(secondaryDnsText))
				{
					valid &= Pattern.matches(PATTERN_IP, secondaryDnsText);
				}

			}

			if (!valid)
			{
				Toast.makeText(this, R.string.toast_lan_net_setting_parameters_illegal, Toast.LENGTH_SHORT).show();
				return;
			}

			// In DHCP mode every address field is sent as an empty string with isDhcp 1; in static
			// mode the trimmed text is copied as typed.
			if (useDhcp)
			{
				netSettings.isDhcp = 1;
				netSettings.ip = "";
				netSettings.netmask = "";
				netSettings.gateway = "";
				netSettings.mDns = "";
				netSettings.sDns = "";
			}
			else
			{
				netSettings.isDhcp = 0;
				netSettings.ip = ipText;
				netSettings.netmask = netmaskText;
				netSettings.gateway = gatewayText;
				netSettings.mDns = dnsText;
				netSettings.sDns = secondaryDnsText;
			}
			// Runs only after netSettings has been fully rewritten above, so the task sees the
			// values from this save.
			LanNetSettingTask task = new LanNetSettingTask(this);
			task.execute();
		}
	}

	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);

		setContentView(R.layout.activity_lan_device_net_setting);

		// The extra must hold a serializable Camera under the key "camera".
		camera = (Camera) getIntent().getSerializableExtra("camera");

		backButton = (Button) findViewById(R.id.button_back);
		saveButton = (Button) findViewById(R.id.button_save);
		ipModeEdit = (EditText) findViewById(R.id.edittext_ip_mode);
		ipAddressEdit = (EditText) findViewById(R.id.edittext_ip);
		netmaskEdit = (EditText) findViewById(R.id.edittext_netmask);
		gatewayEdit = (EditText) findViewById(R.id.edittext_gateway);
		dnsEdit = (EditText) findViewById(R.id.edittext_dns);
		secondaryDnsEdit = (EditText) findViewById(R.id.edittext_secondary_dns);
		ipModeView = findViewById(R.id.touch_view);

		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		ipModeEdit.setOnTouchListener(this);
		ipModeView.setOnTouchListener(this);

		WifiManager wifiService = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// Must come before pickSameSubnetAddress below, which masks with dhcpInfo.netmask.
		dhcpInfo = wifiService.getDhcpInfo();

		/**
		 * 修改网络ip 信息
		 */
		// 判断当前ip 是否是动态
		if (dhcpInfo.serverAddress == 0)
		{
			netSettings.isDhcp = 0;
		}
		else
			netSettings.isDhcp = 1;

		// The suggested IP is a random neighbour in the phone's subnet, not the phone's own
		// address; the mask, gateway and DNS entries are the lease's values.
		netSettings.ip = pickSameSubnetAddress(WifiHelper.intToIp(dhcpInfo.ipAddress));
		netSettings.netmask = WifiHelper.intToIp(dhcpInfo.netmask);
		netSettings.gateway = WifiHelper.intToIp(dhcpInfo.gateway);
		netSettings.mDns = WifiHelper.intToIp(dhcpInfo.dns1);
		netSettings.sDns = WifiHelper.intToIp(dhcpInfo.dns2);

		// A serverAddress of 0 is treated as a static configuration; any other value as DHCP,
		// which blanks and disables all fields.
		if (netSettings.isDhcp == 0)
		{
			useDhcp = false;
			ipModeEdit.setText(R.string.lan_net_setting_ip_mode_static);
			ipAddressEdit.setText(netSettings.ip);
			netmaskEdit.setText(netSettings.netmask);
			gatewayEdit.setText(netSettings.gateway);
			dnsEdit.setText(netSettings.mDns);
			secondaryDnsEdit.setText(netSettings.sDns);

			ipAddressEdit.setEnabled(true);
			netmaskEdit.setEnabled(true);
			gatewayEdit.setEnabled(true);
			dnsEdit.setEnabled(true);
			secondaryDnsEdit.setEnabled(true);
		}
		else if (1 == netSettings.isDhcp)
		{
			useDhcp = true;
			ipModeEdit.setText(R.string.lan_net_setting_ip_mode_dhcp);
			ipAddressEdit.setText(R.string.blank_or_dash);
			netmaskEdit.setText(R.string.blank_or_dash);
			gatewayEdit.setText(R.string.blank_or_dash);
			dnsEdit.setText(R.string.blank_or_dash);
			secondaryDnsEdit.setText(R.string.blank_or_dash);

			ipAddressEdit.setEnabled(false);
			netmaskEdit.setEnabled(false);
			gatewayEdit.setEnabled(false);
			dnsEdit.setEnabled(false);
			secondaryDnsEdit.setEnabled(false);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		boolean result = false;
		// Reacts only to ACTION_DOWN on the mode field or its overlay view; other actions and
		// views return false and keep default handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (v == ipModeEdit || v == ipModeView)
			{
				// Item order matters to the dialog listener: index 0 is static and index 1 is
				// DHCP.
				String[] items = new String[] { getString(R.string.lan_net_setting_ip_mode_static), getString(R.string.lan_net_setting_ip_mode_dhcp) };
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.lan_net_setting_ip_mode);
				builder.setItems(items, new LanNetSettingDialogListener(this));
				builder.show();

				// Returning true consumes the touch, so the mode EditText itself never handles the
				// press.
				result = true;
			}

		}
		return result;
	}
}

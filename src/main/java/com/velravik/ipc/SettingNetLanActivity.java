/*
 * Shows and edits a camera's LAN settings: IP mode, address, netmask, gateway, DNS mode, two DNS
 * servers and port. onCreate binds the views and starts NetLanLoadTask with this activity, and
 * showNetInfo fills the fields from a NetInfo. Touching an IP or DNS type field or row opens a
 * static/automatic chooser, and the four set* methods switch the fields between editable blanks
 * and disabled "auto obtain" text. Save validates the edits, builds a new NetInfo and passes it to
 * NetLanUpdateTask.
 */
package com.velravik.ipc;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velravik.ipc.push2.Camera;

import java.util.regex.Pattern;

import spider.szc.JNI.NetInfo;
import spider.szc.JNI;

public class SettingNetLanActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
	public static final String TAG = SettingNetLanActivity.class.getSimpleName();
	Camera camera;
	JNI.NetInfo netInfo;
    DeviceConnectionManager deviceManager;

	private Button backButton;
	private Button saveButton;

	EditText ipTypeText;
	EditText ipAddressEdit;
	EditText netmaskEdit;
	EditText gatewayEdit;
	EditText dnsTypeText;
	EditText mainDnsEdit;
	EditText secondDnsEdit;
	EditText portEdit;
	
	/**
	 * Whether the IP and DNS settings are automatic. They decide which fields save validates and
	 * what it sends.
	 */
	boolean dhcpEnabled;
	boolean dnsAutoEnabled;

	private View ipTypeRow;
	private View dnsTypeRow;

	/**
	 * Trimmed copies of the fields, captured on each save press.
	 */
	private String ipAddressText;
	private String netmaskText;
	private String gatewayText;
	private String mainDnsText;
	private String secondDnsText;
	private String portText;
	
	// Fills the views from the LAN settings read from the device; type 0 is static, 1 is automatic.
	void showNetInfo(JNI.NetInfo info) {
		int ipType = info.getIpType();
		// A type other than 0 or 1 leaves these fields and dhcpEnabled as they were.
		if (ipType == 0) {
			this.dhcpEnabled = false;
			this.ipTypeText.setText(R.string.ip_type_static);
			this.ipAddressEdit.setText(info.getIp());
			this.netmaskEdit.setText(info.getNetmask());
			this.gatewayEdit.setText(info.getGateway());
			this.ipAddressEdit.setEnabled(true);
			this.netmaskEdit.setEnabled(true);
			this.gatewayEdit.setEnabled(true);
		} else if (1 == ipType) {
			this.dhcpEnabled = true;
			this.ipTypeText.setText(R.string.ip_type_dhcp);
			this.ipAddressEdit.setText(R.string.auto_obtain);
			this.netmaskEdit.setText(R.string.auto_obtain);
			this.gatewayEdit.setText(R.string.auto_obtain);
			this.ipAddressEdit.setEnabled(false);
			this.netmaskEdit.setEnabled(false);
			this.gatewayEdit.setEnabled(false);
		}
		int dnsType = info.getDnsType();
		// The DNS mode is handled separately from the IP mode, so static IP can be paired with
		// automatic DNS.
		if (dnsType == 0) {
			this.dnsAutoEnabled = false;
			this.dnsTypeText.setText(R.string.dns_type_static);
			this.mainDnsEdit.setText(info.getMainDns());
			this.secondDnsEdit.setText(info.getSecondDns());
			this.mainDnsEdit.setEnabled(true);
			this.secondDnsEdit.setEnabled(true);
		} else if (1 == dnsType) {
			this.dnsAutoEnabled = true;
			this.dnsTypeText.setText(R.string.dns_type_dhcp);
			this.mainDnsEdit.setText(R.string.auto_obtain);
			this.secondDnsEdit.setText(R.string.auto_obtain);
			this.mainDnsEdit.setEnabled(false);
			this.secondDnsEdit.setEnabled(false);
		}
		// The port is shown in decimal, so 8080 displays as "8080".
		this.portEdit.setText(new StringBuilder().append(info.getPort()).toString());
	}
	
	/**
	 * Switching to static clears the fields so the user types fresh values rather than the "auto
	 * obtain" text.
	 */
	void setStaticIp() {
		this.dhcpEnabled = false;
		this.ipTypeText.setText(R.string.ip_type_static);
		this.ipAddressEdit.setText("");
		this.netmaskEdit.setText("");
		this.gatewayEdit.setText("");
		this.ipAddressEdit.setEnabled(true);
		this.netmaskEdit.setEnabled(true);
		this.gatewayEdit.setEnabled(true);
	}
	
	/**
	 * Puts the IP fields into the same state that showNetInfo sets for type 1.
	 */
	void setDhcpIp() {
		this.dhcpEnabled = true;
		this.ipTypeText.setText(R.string.ip_type_dhcp);
		this.ipAddressEdit.setText(R.string.auto_obtain);
		this.netmaskEdit.setText(R.string.auto_obtain);
		this.gatewayEdit.setText(R.string.auto_obtain);
		this.ipAddressEdit.setEnabled(false);
		this.netmaskEdit.setEnabled(false);
		this.gatewayEdit.setEnabled(false);
	}
	
	/**
	 * Clears both DNS fields and enables them for typing.
	 */
	void setStaticDns() {
		this.dnsAutoEnabled = false;
		this.dnsTypeText.setText(R.string.dns_type_static);
		this.mainDnsEdit.setText("");
		this.secondDnsEdit.setText("");
		this.mainDnsEdit.setEnabled(true);
		this.secondDnsEdit.setEnabled(true);
	}
	
	/**
	 * Puts the DNS fields into the same state that showNetInfo sets for DNS type 1.
	 */
	void setAutoDns() {
		this.dnsAutoEnabled = true;
		this.dnsTypeText.setText(R.string.dns_type_dhcp);
		this.mainDnsEdit.setText(R.string.auto_obtain);
		this.secondDnsEdit.setText(R.string.auto_obtain);
		this.mainDnsEdit.setEnabled(false);
		this.secondDnsEdit.setEnabled(false);
	}
	
    @Override
    public void onClick(View v) {
        if(v == this.backButton) {
        	this.finish();
        } else if(v == this.saveButton) {
        	// All fields are read even in automatic mode. The "auto obtain" text is then simply
        	// not validated or sent.
        	ipAddressText = ipAddressEdit.getText().toString().trim();
        	netmaskText = netmaskEdit.getText().toString().trim();
        	gatewayText = gatewayEdit.getText().toString().trim();
        	mainDnsText = mainDnsEdit.getText().toString().trim();
        	secondDnsText = secondDnsEdit.getText().toString().trim();
        	portText = portEdit.getText().toString().trim();
        	boolean inputValid = true;
        	if (!this.dhcpEnabled) {
        		inputValid &= Pattern.matches("^((25[0-5]|2[0-4]\\d|(1\\d|[1-9])?\\d)\\.){3}(25[0-5]|2[0-4]\\d|(1\\d|[1-9])?\\d)$", ipAddressText);
        		inputValid &= Pattern.matches("^((25[0-5]|2[0-4]\\d|(1\\d|[1-9])?\\d)\\.){3}(25[0-5]|2[0-4]\\d|(1\\d|[1-9])?\\d)$", netmaskText);
        		inputValid &= Pattern.matches("^((25[0-5]|2[0-4]\\d|(1\\d|[1-9])?\\d)\\.){3}(25[0-5]|2[0-4]\\d|(1\\d|[1-9])?\\d)$", gatewayText);
        	}
        	if (!this.dnsAutoEnabled) {
        		inputValid &= Pattern.matches("^((25[0-5]|2[0-4]\\d|(1\\d|[1-9])?\\d)\\.){3}(25[0-5]|2[0-4]\\d|(1\\d|[1-9])?\\d)$", mainDnsText);
        		// The second DNS server is optional. An empty field skips its check and is sent as
        		// empty.
        		if (!TextUtils.isEmpty(secondDnsText)) {
        			inputValid &= Pattern.matches("^((25[0-5]|2[0-4]\\d|(1\\d|[1-9])?\\d)\\.){3}(25[0-5]|2[0-4]\\d|(1\\d|[1-9])?\\d)$", secondDnsText);
        		}
        	}
        	// Port must be 80 or within 1024..32767.
        	if (portText.length() > 5 || portText.length() <= 1 
        			|| !TextUtils.isDigitsOnly(portText)) {
        		inputValid = false;
        	} else {
        		// Reaching here means the text has two to five digits, so parseInt cannot
        		// overflow. For example, "99999" parses and then fails the range test.
        		int port = Integer.parseInt(portText);
        		if (port != 80) {
        			// "443" is rejected, "80" and "8080" pass, and a single digit such as "8" was
        			// already rejected by the length check.
        			if (port > 32767 || port < 1024) {
        				inputValid = false;
        			}
        		}
        	}
        	
        	if (!inputValid) {
        		// A single toast covers every failed field. Nothing is sent to the device.
        		Toast.makeText(this, R.string.input_error, Toast.LENGTH_SHORT).show();
        	} else {
            	JNI.NetInfo netInfoAfterChange = new JNI.NetInfo();
            	
            	// In automatic mode, type 1 is sent with empty address strings, matching the codes
            	// showNetInfo reads.
            	if (this.dhcpEnabled) {
            		netInfoAfterChange.setIpType(1);
            		netInfoAfterChange.setIp("");
            		netInfoAfterChange.setNetmask("");
            		netInfoAfterChange.setGateway("");
            	} else {
            		netInfoAfterChange.setIpType(0);
            		netInfoAfterChange.setIp(ipAddressText);
            		netInfoAfterChange.setNetmask(netmaskText);
            		netInfoAfterChange.setGateway(gatewayText);
            	}

            	if (dnsAutoEnabled) {
            		netInfoAfterChange.setDnsType(1);
            		netInfoAfterChange.setMainDns("");
            		netInfoAfterChange.setSecondDns("");
            	} else {
            		netInfoAfterChange.setDnsType(0);
            		netInfoAfterChange.setMainDns(mainDnsText);
            		netInfoAfterChange.setSecondDns(secondDnsText);
            	}
            	// portText already passed the digit and range checks, so this yields 80 or a value
            	// in 1024..32767.
            	netInfoAfterChange.setPort(Integer.parseInt(portText));
                NetLanUpdateTask task = new NetLanUpdateTask(SettingNetLanActivity.this);
                // The new NetInfo is handed to the task as its execute argument.
                task.execute(netInfoAfterChange);
            	}
        }
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_net_lan);
		
		Intent intent = getIntent();
    	camera = (Camera) intent.getSerializableExtra("camera");
    	
		this.backButton = (Button)findViewById(R.id.lan_back_btn);
		this.saveButton = (Button)findViewById(R.id.lan_save_btn);

		this.ipTypeText = (EditText)findViewById(R.id.ip_type_edit);
		this.ipAddressEdit = (EditText)findViewById(R.id.ip_edit);
		this.netmaskEdit = (EditText)findViewById(R.id.netmask_edit);
		this.gatewayEdit = (EditText)findViewById(R.id.gateway_edit);
		this.dnsTypeText = (EditText)findViewById(R.id.dns_type_edit);
		this.mainDnsEdit = (EditText)findViewById(R.id.main_dns_edit);
		this.secondDnsEdit = (EditText)findViewById(R.id.second_dns_edit);
		this.portEdit = (EditText)findViewById(R.id.port_edit);
		
		this.ipTypeRow = findViewById(R.id.ip_type_row);
		this.dnsTypeRow = findViewById(R.id.dns_type_row);
		
		this.backButton.setOnClickListener(this);
		this.saveButton.setOnClickListener(this);
		
		// Touch listeners are used instead of click listeners so the type fields open the chooser
		// on the first touch.
		this.ipTypeText.setOnTouchListener(this);
		this.dnsTypeText.setOnTouchListener(this);
		this.ipTypeRow.setOnTouchListener(this);
		this.dnsTypeRow.setOnTouchListener(this);
		
		this.deviceManager = DeviceConnectionManager.getInstance();
		// Loading starts after every view and listener is bound.
		NetLanLoadTask task = new NetLanLoadTask(SettingNetLanActivity.this);
        task.execute();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN opens a chooser. Returning true consumes that touch, so the type field
		// does not receive it.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
            if(v == ipTypeText || v == ipTypeRow) {
            	// Item 0 is static and 1 is automatic, the same order as the device's type codes.
            	String[] item = new String[] {getString(R.string.ip_type_static), getString(R.string.ip_type_dhcp)};
            	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        		builder.setTitle(R.string.net_type);
        		builder.setItems(item, new NetLanChoiceListener(SettingNetLanActivity.this));
        		builder.show();
        		return true;
            } else if ((v == dnsTypeText || v == dnsTypeRow)) {
            	String[] item = new String[] {getString(R.string.dns_type_static), getString(R.string.dns_type_dhcp)};
            	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        		builder.setTitle(R.string.dns_type);
        		builder.setItems(item, new NetLanDnsChoiceListener(SettingNetLanActivity.this));
        		builder.show();
        		return true;
            }
		}
        // Other actions and views return false and are handled normally.
        return false;
	}
}

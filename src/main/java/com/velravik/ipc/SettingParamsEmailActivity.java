/*
 * Shows and edits the camera's outgoing email settings. onCreate reads the Camera from the intent
 * and starts EmailLoadTask. showMailInfo fills the fields from a MailInfo and records the
 * authenticate and encryption codes; these two codes are picked from dialogs opened on touch
 * rather than typed. On save every field is trimmed and validated, and then a new MailInfo
 * carrying the two codes is handed to EmailSaveTask. Any failed check shows a single toast and
 * sends nothing.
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

import spider.szc.JNI.MailInfo;
import spider.szc.JNI;

public class SettingParamsEmailActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
	public static final String TAG = SettingParamsEmailActivity.class.getSimpleName();

	private Button backButton;
	private Button saveButton;
	
	EditText receiverAddrEdit;
	EditText serverAddrEdit;
	EditText usernameEdit;
	EditText passwordEdit;
	EditText sendAddrEdit;
	EditText portEdit;

	EditText authenticateEdit;
	EditText encryptionEdit;
	
	private View authenticateArea;
	private View encryptionArea;
	
	Camera camera;
	
	DeviceConnectionManager sessionManager;
	
	private String receiverAddr;
	private String serverAddr;
	private String username;
	private String password;
	private String sendAddr;
	private String port;
	
	JNI.MailInfo mailInfo;
	
	/**
	 * Set from the loaded MailInfo and copied into the MailInfo built on save. The labels in
	 * showMailInfo map 0 and 1 for authenticate and 0, 1 and 2 for encryptionType.
	 */
	int authenticate;
	int encryptionType;

	static void showMailInfo(SettingParamsEmailActivity activity, JNI.MailInfo info) {
		activity.receiverAddrEdit.setText(info.getReceiverAddr());
		activity.serverAddrEdit.setText(info.getServerAddr());
		activity.usernameEdit.setText(info.getUsername());
		activity.passwordEdit.setText(info.getPassword());
		activity.sendAddrEdit.setText(info.getSendAddr());
		activity.portEdit.setText(String.valueOf(info.getPort()));
		activity.authenticate = info.getAuthenticate();
		activity.encryptionType = info.getEncryptionType();
		// A code outside the known values leaves the label as it was, but it is still kept and
		// sent on save.
		if(activity.authenticate == 0) {
			activity.authenticateEdit.setText(R.string.params_email_recipient_login);
		} else if(1 == activity.authenticate) {
			activity.authenticateEdit.setText(R.string.params_email_recipient_not_login);
		}
		if(activity.encryptionType == 0) {
			activity.encryptionEdit.setText(R.string.params_email_security_none);
		} else if(1 == activity.encryptionType) {
			activity.encryptionEdit.setText(R.string.params_email_security_ssl);
		} else if(2 == activity.encryptionType) {
			activity.encryptionEdit.setText(R.string.params_email_security_tls);
		}
	}

	@Override
	public void onClick(View view) {
		if(view == this.backButton) {
			finish();
		} else if(view == this.saveButton) {
			this.receiverAddr = this.receiverAddrEdit.getText().toString().trim();
			this.serverAddr = this.serverAddrEdit.getText().toString().trim();
			this.username = this.usernameEdit.getText().toString().trim();
			this.password = this.passwordEdit.getText().toString().trim();
			this.sendAddr = this.sendAddrEdit.getText().toString().trim();
			this.port = this.portEdit.getText().toString().trim();
			
			// Every check runs even after one has failed, so check ends false if any field is
			// invalid.
			boolean check = true;
			
			// The "+tag" part before the "@" is optional
			String validEmailReg = "^(\\w+((-\\w+)|(\\.\\w+))*)(\\+\\w+((-\\w+)|(\\.\\w+))*)?\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";
			// Both addresses use the same pattern. The local part is word characters joined by
			// single dots or hyphens, followed by an optional plus tag. The domain is letters and
			// digits joined by dots or hyphens, ending in a dot and a final label.
			if (!Pattern.matches(validEmailReg, this.receiverAddr)) {
				check = false;
			}
			
			if (!Pattern.matches(validEmailReg, this.sendAddr)) {
				check = false;
			}
			
			// The server must contain a dot that is not at either end: "smtp.host" passes, while
			// ".host" and "host." fail.
			if (((!this.serverAddr.contains(".")) || (this.serverAddr.startsWith(".")) || (this.serverAddr.endsWith(".")))) {
				check = false;
			}
			
			if (TextUtils.isEmpty(this.username)) {
				check = false;
			}
			
			if (TextUtils.isEmpty(this.password)) {
				check = false;
			}
			
			// The port must be 1 to 5 digits and at most 32767: "25" passes, "0" fails, and
			// "65535" passes the length and digit checks but fails the range check.
			if (this.port.length() > 5 || this.port.length() <= 0) {
				check = false;
			} else {
				// The digit check comes before parseInt, so parseInt never sees non-numeric text.
				if (!TextUtils.isDigitsOnly(this.port)) {
					check = false;
				} else {
					int port = Integer.parseInt(this.port);
					if (port > 32767 || port <= 0) {
						check = false;
					}
				}
				
			}
			
			if (check) {
				JNI.MailInfo info = new JNI.MailInfo();
				info.setReceiverAddr(this.receiverAddr);
				info.setServerAddr(this.serverAddr);
				info.setUsername(this.username);
				info.setPassword(this.password);
				info.setSendAddr(this.sendAddr);
				info.setPort(Integer.parseInt(this.port));
				info.setAuthenticate(this.authenticate);
				info.setEncryptionType(this.encryptionType);
				// The built info is the task's single parameter.
				new EmailSaveTask(this).execute(new JNI.MailInfo[] { info });
			} else {
				Toast.makeText(this, R.string.params_email_parse_error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setSoftInputMode(18);
		setContentView(R.layout.activity_setting_params_email);
		
		Intent intent = getIntent();
		this.camera = ((Camera)intent.getSerializableExtra("camera"));
		
		this.backButton = (Button)findViewById(R.id.setting_params_email_back_button);
		this.saveButton = (Button)findViewById(R.id.setting_params_email_save_button);

		this.receiverAddrEdit = (EditText)findViewById(R.id.setting_params_email_receiver);
		this.serverAddrEdit = (EditText)findViewById(R.id.setting_params_email_server);
		this.usernameEdit = (EditText)findViewById(R.id.setting_params_email_username);
		this.passwordEdit = (EditText)findViewById(R.id.setting_params_email_password);
		this.sendAddrEdit = (EditText)findViewById(R.id.setting_params_email_sender);
		this.portEdit = (EditText)findViewById(R.id.setting_params_email_port);

		this.authenticateEdit = (EditText)findViewById(R.id.setting_params_email_authenticate_text);
		this.encryptionEdit = (EditText)findViewById(R.id.setting_params_email_encryption_text);
		
		this.authenticateArea = findViewById(R.id.setting_params_email_authenticate_area);
		this.encryptionArea = findViewById(R.id.setting_params_email_encryption_area);
		
		this.backButton.setOnClickListener(this);
		this.saveButton.setOnClickListener(this);
		
		this.authenticateEdit.setOnTouchListener(this);
		this.encryptionEdit.setOnTouchListener(this);
		this.authenticateArea.setOnTouchListener(this);
		this.encryptionArea.setOnTouchListener(this);
		
		this.sessionManager = DeviceConnectionManager.getInstance();
		new EmailLoadTask(this).execute(new Void[0]);
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Dialogs open on the press itself. Returning true consumes the touch, so the field's own
		// handling of it does not run.
		if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			if((view == this.authenticateEdit) || (view == this.authenticateArea)) {
				// The item order matches the codes in showMailInfo: index 0 is login and index 1
				// is not-login.
				String[] items = { getString(R.string.params_email_recipient_login), getString(R.string.params_email_recipient_not_login) };
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle(R.string.params_email_recipient);
				dialog.setItems(items, new EmailRecipientClickListener(this));
				dialog.show();
				
				return true;
			}
			
			if((view == this.encryptionEdit) || (view == this.encryptionArea)) {
				// Likewise index 0 is none, 1 is SSL and 2 is TLS, matching the encryptionType
				// codes.
				String[] items = { getString(R.string.params_email_security_none), getString(R.string.params_email_security_ssl), getString(R.string.params_email_security_tls) };
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle(R.string.params_email_security);
				dialog.setItems(items, new EmailSecurityClickListener(this));
				dialog.show();
				
				return true;
			}
			
		}
		
		// Other actions and other views are left to normal touch handling.
		return false;
	}
	
}

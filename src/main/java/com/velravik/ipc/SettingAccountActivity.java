/*
 * Lets the user rename a camera and change its password. The camera is looked up by the "sn" extra
 * in DeviceConnectionManager, and the typed old password is checked against camera.password.
 * Depending on which fields are filled, a save runs SaveAccountTask, a ChangeAccountTask that only
 * renames, or a confirm dialog first. updateAccount sends name and password through
 * ServerApi.addRemote and copies them onto the camera only on success. Leaving by cancel or the
 * back key returns the camera with result code 1, which SettingActivity.onActivityResult reads.
 */
package com.velravik.ipc;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velravik.ipc.file.AppConfig;
import com.velravik.ipc.file.ServerApi;
import com.velravik.ipc.push2.Camera;

public class SettingAccountActivity extends BaseActivity implements View.OnClickListener
{
	private EditText input;
	private EditText oldpassword;
	private EditText password1;
	private EditText password2;
	private Button bt_save;
	private Button bt_cancle;
	Camera camera;
	DeviceConnectionManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.setting_account);// 设置当前页的layout文件
		Intent intent = getIntent();
		String sn = intent.getStringExtra("sn");
		manager = DeviceConnectionManager.getInstance();
		camera = manager.getDevice(sn);
		input = (EditText) findViewById(R.id.setting_account_et_input);
		oldpassword = (EditText) findViewById(R.id.setting_account_et_oldpassword);
		password1 = (EditText) findViewById(R.id.setting_account_et_password1);
		password2 = (EditText) findViewById(R.id.setting_account_et_password2);
		bt_save = (Button) findViewById(R.id.setting_account_bt_save);
		bt_cancle = (Button) findViewById(R.id.setting_account_bt_cancle);
		bt_save.setOnClickListener(this);
		bt_cancle.setOnClickListener(this);
		// Prefills the name field with the camera's current name so a rename starts from it.
		input.setText(camera.name);
		super.onCreate(savedInstanceState);
	}

	/**
	 * The back key runs the same path as the cancel button, so the caller always gets the camera
	 * back with result code 1.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			onClick(bt_cancle);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v)
	{
		if (v == bt_save)
		{
			// The demo account may not change cameras: only a toast is shown and nothing is saved.
			if (AppConfig.account.equals("user@mail.example"))
			{
				CharSequence text = context.getText(R.string.demo_account_change);
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
			else
			{
				String newName = input.getText().toString().trim();
				String oldpasswordinput = oldpassword.getText().toString();
				String pw1 = password1.getText().toString();
				String pw2 = password2.getText().toString();
				// A matching old password allows a new one. The two new entries must agree, and an
				// empty new password needs confirming in a dialog. For example, with a stored
				// password of "" and all three fields left blank, this branch is taken and the
				// empty-password dialog appears rather than a plain rename.
				if (camera.password.equals(oldpasswordinput))
				{
					if (!pw1.equals(pw2))
					{
						CharSequence text = context.getText(R.string.account_psw_not_same);// 密码不一致
						Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
					}
					else if ("".equals(pw1))
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle(android.R.string.dialog_alert_title);
						builder.setMessage(R.string.account_pwd_modify_null);// 密码为空
						builder.setPositiveButton(R.string.ok,
							new ConfirmSaveListener(this, newName, pw1));
						builder.setNegativeButton(R.string.cancel,
							null);
						builder.show();
					}
					else
					{
						saveAccount(newName, pw1);// 保存
					}
				}
				else
				{
					// If the old password was wrong or blank and all three password fields are
					// blank, only the name changes. That requires a logged-in account and runs
					// ChangeAccountTask with the trimmed name. Any other mix is reported as a
					// wrong password.
					if ("".equals(oldpasswordinput) && "".equals(pw1)
						&& "".equals(pw2))
					{
						if (TextUtils.isEmpty(AppConfig.account))
						{
							CharSequence text = context.getText(R.string.user_check_user_login);// 请先登入
							Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
						}
						else
						{
							new ChangeAccountTask(this, newName).execute();
						}
					}
					else
					{
						CharSequence text = context.getText(R.string.account_psw_error);// 密码错误
						Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
					}
				}
			}

		}
		else if (v == bt_cancle)
		{
			// Returns the camera under "camera" with result code 1; SettingActivity reloads its
			// name and serial from this extra.
			Intent resultIntent = new Intent(this, SettingActivity.class);
			resultIntent.putExtra("camera", camera);
			setResult(1, resultIntent);
			finish();
		}
	}

	/**
	 * SaveAccountTask takes the password before the name, the reverse of this method's parameters.
	 */
	final void saveAccount(String name, String password)
	{
		new SaveAccountTask(this, password, name).execute();
	}

	// Sends the new name and password to the server and keeps them on the camera on success
	static boolean updateAccount(SettingAccountActivity activity, String name, String password)
	{
		// Sends the new name and password together with the logged-in AppConfig.account and the
		// camera's existing username, which is never changed here. On failure the camera keeps its
		// old name and password.
		boolean success = new ServerApi().addRemote(activity.camera, name, AppConfig.account,
			activity.camera.username, password);
		if (success)
		{
			activity.camera.name = name;
			activity.camera.password = password;
		}
		return success;
	}
}

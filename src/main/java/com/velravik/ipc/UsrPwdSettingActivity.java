/*
 * Edits a camera's display name and password. The camera is looked up in ConnectManager by the
 * "sn" extra. Finish runs changeDeviceInfo in a background AsyncTask behind a non-cancelable
 * progress dialog. That method changes the device password only when it differs, then saves the
 * change on the server when a user is logged in. Results reach the handler as codes 2, 3 and 4,
 * which show toasts. Back, by button or key, ends the screen with result code 1 and the camera.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velravik.ipc.entity.Camera;
import com.velravik.ipc.util.ToolUtil;
import com.velravik.ipc.util.XmlRequstTool;

import spider.szc.ConnectManager;

public class UsrPwdSettingActivity extends BaseActivity implements View.OnClickListener {
    private Button backButton;
    private Camera camera;
    private EditText deviceNameEdit;
    private Button finishButton;
    private ConnectManager manager;
    private EditText passwordEdit;
    private EditText usernameEdit;
    private final String TAG = UsrPwdSettingActivity.class.getSimpleName();
    /**
     * Code 2 means saved, 3 means failed and 4 means the demo account was refused; any other code
     * is ignored. changeDeviceInfo sends these from a worker thread, and the toasts are shown from
     * this handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    Toast.makeText(UsrPwdSettingActivity.this, R.string.modifyok, Toast.LENGTH_SHORT).show();
                    return;
                case 3:
                    Toast.makeText(UsrPwdSettingActivity.this, R.string.modifyfail, Toast.LENGTH_SHORT).show();
                    return;
                case 4:
                    Toast.makeText(UsrPwdSettingActivity.this, R.string.test_id_error, Toast.LENGTH_SHORT).show();
                    return;
                default:
                    return;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout, camera lookup and field filling all run before super.onCreate.
        setContentView(R.layout.setting_account_layout);
        Intent intent = getIntent();
        String deviceId = intent.getStringExtra("sn");
        this.manager = ConnectManager.getInstance();
        this.camera = this.manager.getCamera(deviceId);
        findView();
        initView();
        loadCameraInfo();
        super.onCreate(savedInstanceState);
    }

    private void findView() {
        this.deviceNameEdit = (EditText) findViewById(R.id.et_setting_usr_pwd_deviceName);
        this.usernameEdit = (EditText) findViewById(R.id.et_setting_usr_pwd_username);
        this.passwordEdit = (EditText) findViewById(R.id.et_setting_usr_pwd_password);
        this.finishButton = (Button) findViewById(R.id.bt_setting_usr_pwd_finish);
        this.backButton = (Button) findViewById(R.id.bt_setting_usr_pwd_back);
    }

    private void initView() {
        this.finishButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same path as the back button, so the result still carries the
        // camera.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClick(this.backButton);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v == this.finishButton) {
            onFinish();
        } else if (v == this.backButton) {
            Intent intent = new Intent(this, SettingActivity.class);
            // Result code 1 returns the camera. Its password changes once the device accepts it,
            // its name once saved (on the server when logged in).
            intent.putExtra("camera", this.camera);
            setResult(1, intent);
            finish();
        }
    }

    private void loadCameraInfo() {
        // A null or empty name shows the noname string instead of a blank field.
        if (!TextUtils.isEmpty(this.camera.name)) {
            this.deviceNameEdit.setText(this.camera.name);
        } else {
            this.deviceNameEdit.setText(R.string.noname);
        }
        this.usernameEdit.setText(this.camera.username);
        this.passwordEdit.setText(this.camera.password);
    }

    private void onFinish() {
        // the demo account may not change device settings
        if (ToolUtil.LOGIN_NAME.equals("test@demo.example")) {
            // Nothing is sent to the device or server for the demo account; only the error toast
            // appears.
            this.handler.sendEmptyMessage(4);
        } else {
            new AsyncTask<Void, Void, Void>() {
                ProgressDialog progressDlg = null;

                @Override
                protected void onPreExecute() {
                    this.progressDlg = new ProgressDialog(UsrPwdSettingActivity.this.context);
                    this.progressDlg.setMessage(UsrPwdSettingActivity.this.getString(R.string.passplswait));
                    // Neither back nor an outside touch closes the dialog, so it stays until
                    // onPostExecute dismisses it.
                    this.progressDlg.setCancelable(false);
                    this.progressDlg.setCanceledOnTouchOutside(false);
                    this.progressDlg.show();
                    super.onPreExecute();
                }

                @Override
                protected Void doInBackground(Void... params) {
                    // Runs on the AsyncTask worker thread, so the network calls inside stay off
                    // the UI thread.
                    UsrPwdSettingActivity.this.changeDeviceInfo();
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // Dismissed after changeDeviceInfo returns, whatever its outcome; the outcome
                    // itself is reported through the handler's toasts.
                    this.progressDlg.dismiss();
                    super.onPostExecute(result);
                }
            }.execute(new Void[0]);
        }
    }

    private void changeDeviceInfo() {
        // Both values are trimmed first, so " abc " counts as the same password as "abc".
        String password = this.passwordEdit.getText().toString().trim();
        String deviceName = this.deviceNameEdit.getText().toString().trim();
        // ret starts at 0, so an unchanged password skips the device call and goes straight to the
        // name step.
        int ret = 0;
        if (!password.equals(this.camera.password)) {
            // Any nonzero result from changePassword counts as failure and sends code 3.
            ret = this.manager.changePassword(this.camera.sn, password);
        }
        if (ret == 0) {
            // With no login name, the device change alone counts as success. The server is not
            // contacted; the name is stored on the camera here.
            if (TextUtils.isEmpty(ToolUtil.LOGIN_NAME)) {
                this.camera.name = deviceName;
                this.handler.sendEmptyMessage(2);
            } else if (changeToServer(deviceName, password)) {
                this.handler.sendEmptyMessage(2);
            } else {
                this.handler.sendEmptyMessage(3);
            }
        } else {
            this.handler.sendEmptyMessage(3);
        }
    }

    private boolean getNetCheck() {
        ConnectivityManager cw = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cw.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return ni.isAvailable();
    }

    private boolean changeToServer(String name, String password) {
        XmlRequstTool httpRequstTool = new XmlRequstTool();
        // Sends the camera, new name, login name, the camera's username and the new password. The
        // camera's name and password change only when the request succeeds.
        boolean success = httpRequstTool.modifyPassword(this.camera, name, ToolUtil.LOGIN_NAME, this.camera.username, password);
        if (success) {
            this.camera.name = name;
            this.camera.password = password;
        }
        return success;
    }
}

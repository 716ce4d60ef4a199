/*
 * Login screen that either signs in to a server with a typed account or, when both fields are
 * empty, enters the local list over Wi-Fi. onCreate checks for app updates and captures the active
 * network. It prefills remembered credentials and wires the buttons and watchers. A server login
 * runs on a background thread through run(), which calls ServerApi.login and passes the parsed
 * result to handleLoginResponse. handleLoginResponse turns the result into a numeric message for
 * the LoginHandler created in onCreate. Credentials are stored in or cleared from shared
 * preferences according to the remember checkbox. Every path first gates on AppConfig.checkReady
 * before acting, so the callbacks handed to it carry the pending message or intent.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.velravik.ipc.file.AppConfig;
import com.velravik.ipc.file.ServerApi;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateStatus;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LoginActivity extends BaseActivity implements View.OnClickListener, Runnable
{
    final String TAG = LoginActivity.class.getSimpleName();

    EditText usernameEdit;
    EditText passwordEdit;
    CheckBox rememberCheck;
    Button actionButton;
    private ImageButton loginImageButton;
    private Button registerButton;
    private Button forgotPasswordButton;
    Button clearAllButton;
    Button clearPasswordButton;

    /**
     * Holds the last parsed server response; written on the login thread in run().
     */
    NodeList loginResult = null;

    /**
     * LoginHandler built in onCreate; handleLoginResponse posts result codes to it, so a login
     * must not start before onCreate finishes.
     */
    Handler handler;

    /**
     * Set from the trimmed fields by attemptLogin and to fixed values by demoLogin; run() reads
     * the EditTexts directly instead.
     */
    String account;
    String password;

    ProgressDialog progressDialog;
    NetworkInfo activeNetwork;

    private boolean isInternet;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * All three values come from AppConfig, so these preferences are shared with any other code
     * that uses the same names and keys.
     */
    private String prefsName = AppConfig.PREFS_NAME;
    private String usernameKey = AppConfig.KEY_USERNAME;
    private String passwordKey = AppConfig.KEY_PASSWORD;

    /**
     * 登陆按钮事件
     */
    final void demoLogin()
    {
        // Overwrites account and password with fixed values before starting LoginThread, ignoring
        // whatever the user typed.
        account = "user@mail.example";
        password = "PASSWORD_PLACEHOLDER";
        // activeNetwork is the snapshot taken in onCreate, not a fresh query, so a connection
        // gained later is not seen here.
        if (activeNetwork != null && activeNetwork.isConnected())
        {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(R.string.progress_login));
            progressDialog.show();

            Thread thread = new LoginThread(this);
            thread.start();
        }
        else
        {
            Toast.makeText(this, R.string.msg_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 保存或清除记住的用户名和密码
     */
    final void saveCredentials(String account, String password)
    {
        // When remembered, the pair is written and committed synchronously; otherwise both keys
        // are set to null, which onCreate reads back as empty and so prefills nothing.
        if(rememberCheck.isChecked()){
            prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
            prefsEditor = prefs.edit();
            prefsEditor.putString(usernameKey, account);
            prefsEditor.putString(passwordKey, password);
            prefsEditor.commit();
        }else {
            // 如果根本没打勾，就将原有存的值删除
            prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
            prefsEditor = prefs.edit();
            prefsEditor.putString(usernameKey, null);
            prefsEditor.putString(passwordKey, null);
            prefsEditor.commit();
        }
       
    }

    /**
     * 处理登录结果并通知handler
     */
    final void handleLoginResponse(NodeList loginResult)
    {
        Element element;
        // The message comes from the handler so it can be sent either directly or later through
        // SendMessageCallback.
        Message msg = handler.obtainMessage();
        if (loginResult != null && loginResult.getLength() > 0)
        {
          element = (Element) loginResult.item(0); // 如果是列表只选[0]
          // Only the first node's first child text counts: "0" becomes what 3, "1" and "2" both
          // become what 1, and any other text becomes what 2. For example, a response node
          // containing "2" yields what 1.
          if (element.getFirstChild().getNodeValue().equals("0"))
          {
              msg.what = 3;
              
          }
          else if(element.getFirstChild().getNodeValue().equals("1")){
              msg.what = 1;
          }
          else if(element.getFirstChild().getNodeValue().equals("2")){
              msg.what = 1;
          }
          else
          {
              msg.what = 2;
          }
          
            SendMessageCallback cb = new SendMessageCallback(this, msg);
            // When checkReady returns false this method does not send msg itself; it has been
            // handed to SendMessageCallback instead.
            if (AppConfig.checkReady(cb))
            {
                handler.sendMessage(msg);
            }
        }
        else
        {
            // A null or empty result always sends what 10 at once, without the checkReady gate.
            msg.what = 10;
            handler.sendMessage(msg);
        }
    }

    /**
     * 用户名和密码都为空时在Wi-Fi连接下进入本地列表，都不为空时联网登录
     */
    static void attemptLogin(LoginActivity activity)
    {
        // Three cases follow: both fields empty means local mode, both filled means a server
        // login, and exactly one filled shows an error toast.
        activity.account = activity.usernameEdit.getText().toString().trim();
        activity.password = activity.passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(activity.account) && TextUtils.isEmpty(activity.password))
        {
            WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo;
            // Wi-Fi counts as connected only when the radio is enabled, connection info exists and
            // the supplicant state is exactly COMPLETED; an associated but unauthenticated link
            // fails.
            boolean wifiConnected = wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED
                    && (connectionInfo = wifiManager.getConnectionInfo()) != null
                    && connectionInfo.getSupplicantState().compareTo(SupplicantState.COMPLETED) == 0;
            if (!wifiConnected)
            {
                // Uses a raw resource id rather than an R constant, so renumbered resources would
                // change this text.
                Toast.makeText(activity.context, 2131099688, Toast.LENGTH_LONG).show();
            }
            else
            {
                activity.progressDialog = new ProgressDialog(activity);
                activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                activity.progressDialog.setIndeterminate(false);
                activity.progressDialog.setCanceledOnTouchOutside(false);
                activity.progressDialog.setMessage(activity.getString(R.string.progress_login));
                activity.progressDialog.show();
                // Local mode sets loginMode "1" with empty account and password; MainTabActivity
                // reads loginMode to pick the local list tab.
                AppConfig.loginMode = "1";
                AppConfig.account = "";
                AppConfig.password = "";
                // Empty strings are saved when remember is checked, otherwise the keys are nulled;
                // either way no real credentials stay stored.
                activity.saveCredentials("", "");
                Intent intent = new Intent();
                intent.putExtra("key", "1");
                intent.setClass(activity, MainTabActivity.class);
                // The progress dialog is dismissed and the tab screen started here only if
                // checkReady returns true; otherwise the intent goes to LaunchIntentCallback.
                if (AppConfig.checkReady(new LaunchIntentCallback(activity, intent)))
                {
                    activity.progressDialog.dismiss();
                    activity.startActivity(intent);
                }
            }
        }
        else if (!TextUtils.isEmpty(activity.account) && !TextUtils.isEmpty(activity.password))
        {
            if (activity.activeNetwork != null && activity.activeNetwork.isConnected())
            {
                activity.progressDialog = new ProgressDialog(activity);
                activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                activity.progressDialog.setIndeterminate(false);
                activity.progressDialog.setCanceledOnTouchOutside(false);
                activity.progressDialog.setMessage(activity.getString(R.string.progress_login));
                activity.progressDialog.show();
                // Credentials are saved before the server answers, so a failed login with remember
                // checked still leaves them stored.
                activity.saveCredentials(activity.account, activity.password);
                // Runs this activity's run() off the UI thread, because the network call must not
                // block it.
                new Thread(activity).start();
            }
            else
            {
                Toast.makeText(activity, R.string.msg_network, Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(activity, 2131099755, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
            // Result code 12345 is the only one handled; the returned "username" and "password"
            // extras replace the field contents.
            if (resultCode == 12345)
            {
                usernameEdit.setText(data.getStringExtra("username"));
                passwordEdit.setText(data.getStringExtra("password"));
            }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v)
    {
        // Only the image button is routed here; the other buttons have their own listeners set in
        // onCreate.
        if (v == loginImageButton)
        {
            demoLogin();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_login);
        super.onCreate(savedInstanceState);

        ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiNetwork = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

    	// The update agent is told to prompt on any network, prefer delta updates and show a
    	// dialog; on Wi-Fi the silent check is used, otherwise the interactive one.
    	UmengUpdateAgent.setUpdateOnlyWifi(false); // 非Wi-Fi网络下也提示更新
    	UmengUpdateAgent.setDeltaUpdate(true); // 默认检测增量更新
    	UmengUpdateAgent.setUpdateAutoPopup(true); // 默认检测升级自动弹出对话框
    	UmengUpdateAgent.setUpdateUIStyle(UpdateStatus.STYLE_DIALOG); // 使用对话框风格
        if (wifiNetwork.isConnected())
        {
            UmengUpdateAgent.silentUpdate(context);
        }
        else
        {
            UmengUpdateAgent.update(context);
        }
        // Captured once and reused by demoLogin and attemptLogin for their connectivity checks.
        activeNetwork = conManager.getActiveNetworkInfo();
        isInternet = getIntent().getBooleanExtra("isInternet", true);
        isInternet=true;
        Log.d(TAG, "isInternet:" + isInternet);
        usernameEdit = (EditText) findViewById(R.id.login_username_edit);
        passwordEdit = (EditText) findViewById(R.id.login_password_edit);
        rememberCheck = (CheckBox) findViewById(R.id.remember_check);

        actionButton = (Button) findViewById(R.id.action_button);
        loginImageButton = (ImageButton) findViewById(R.id.login_image_button);
        forgotPasswordButton = (Button) findViewById(R.id.forgot_password_button);
        registerButton = (Button) findViewById(R.id.register_button);
        clearAllButton = (Button) findViewById(R.id.help_button);
        clearPasswordButton = (Button) findViewById(R.id.wifi_settings_button);

        // 判断程序是否是第一次打开，或用户名已经清空后，进入登录界面，if语句中包含了能上网和不能上网两种情况
        if (activeNetwork != null && activeNetwork.isAvailable()
                && (activeNetwork.getType() != ConnectivityManager.TYPE_WIFI || isInternet))
        {
            // Prefill happens only when a network is available and it is either non-Wi-Fi or
            // isInternet is true; with isInternet forced to true just above, any available network
            // qualifies.
            prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
            String username = prefs.getString(usernameKey, null);
            String password = prefs.getString(passwordKey, null);
            if (!TextUtils.isEmpty(username))
            {
                if (!TextUtils.isEmpty(password))
                {
                    usernameEdit.setText(username);
                    passwordEdit.setText(password);
                    rememberCheck.setChecked(true);
                }
                
                // A stored username alone switches the button to the login-again text, even when
                // no password was remembered and the fields stay empty.
                actionButton.setText(R.string.login_again);
            }
            else
            {
                actionButton.setText(R.string.login);
                rememberCheck.setChecked(false);
            }
        }
        else
        {
            rememberCheck.setChecked(false);
            actionButton.setText(R.string.login);
        }
        // Created before any listener is attached, since a login started from those listeners ends
        // by posting to this handler.
        handler = new LoginHandler(this);
        forgotPasswordButton.setOnClickListener(new OpenFindPasswordListener(this));
        registerButton.setOnClickListener(new OpenRegistListener(this));
        actionButton.setOnClickListener(new LoginButtonListener(this));
        loginImageButton.setOnClickListener(this);
        usernameEdit.addTextChangedListener(new LoginTextWatcher(this));
        passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));
        usernameEdit.setOnFocusChangeListener(new UsernameFocusListener(this));
        passwordEdit.setOnFocusChangeListener(new PasswordFocusListener(this));

        clearAllButton.setOnClickListener(new ResetLoginFormListener(this));
        clearPasswordButton.setOnClickListener(new ClearPasswordListener(this));
        
        loginImageButton.setOnTouchListener(new LoginTouchListener(this));
    }

    @Override
    public void onDestroy()
    {
        // AppConfig.release runs before KillProcessThread starts, so shared state is released
        // before that thread begins.
        AppConfig.release();
        new KillProcessThread(this).start();
        super.onDestroy();
    }

    @Override
    public void run()
    {
        // Runs on the thread started by attemptLogin; the progress dialog is passed to
        // ServerApi.login and the result is recorded in loginResult before being handled.
        String username = usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
            loginResult = ServerApi.login(username, password, progressDialog);
            handleLoginResponse(loginResult);
        
    }

}

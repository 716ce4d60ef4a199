/*
 * Registers a new user account by posting an XML request to the API host and keeping the returned
 * Result elements for later handling. onCreate binds the inputs and hands a click listener this
 * activity. regist builds the packet from the username and password fields, sends it over HTTPS
 * and parses the reply into resultNodes. isEmail is a static format check, and handler is a
 * RegistHandler that also holds this activity.
 */
package com.velravik.ipc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velravik.ipc.file.ServerApi;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

public class RegistActivity extends BaseActivity {
    /**
     * Taken from ServerApi.apiHost when the activity is created, and used as the host part of the
     * request URL.
     */
    String serverAddress = ServerApi.apiHost;
    AlertDialog.Builder dialogBuilder;
    ProgressDialog progressDialog;
    String requestXml;
    NodeList resultNodes;
    EditText usernameEdit;
    EditText passwordEdit;
    EditText passwordConfirmEdit;
    
    private Button registButton;
	Handler handler = new RegistHandler(this);

    /** 检查邮箱格式 */
    static boolean isEmail(String s) {
        return Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*").matcher(s).matches();
    }

    /** 向服务器发送注册请求，结果保存在 resultNodes */
    void regist() {
        Log.i("ewd", "regist come in");
        // htmlEncode escapes characters such as "<" and "&" so user input cannot break the XML.
        // The username is trimmed, but the password is sent as typed.
        requestXml = "<?xml   version='1.0' encoding=\"utf-8\"?>";
        requestXml += "<SPPacket><MsgType>UserRegReq</MsgType>";
        requestXml += "<Version>1.0</Version><UserName>";
        requestXml += TextUtils.htmlEncode(usernameEdit.getText().toString().trim());
        requestXml += "</UserName><UserPwd>";
        requestXml += TextUtils.htmlEncode(passwordEdit.getText().toString());
        requestXml += "</UserPwd><SystemDomain></SystemDomain></SPPacket>";
        try {
            byte[] data = requestXml.getBytes("utf-8");
            URL url = new URL(String.format("https://%s/controlservlet", serverAddress));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("Content-Type", "application/xml");
            // Only a 3000 ms read timeout is set, and no connect timeout is set.
            connection.setReadTimeout(3000);
            // Enabling output makes HttpURLConnection send the XML body as a POST.
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(data);
            out.flush();
            // Any status other than 200 throws into the catch below, the same path as network or
            // parse errors.
            if (connection.getResponseCode() != 200) {
                throw new RuntimeException("\u8bf7\u6c42url\u5931\u8d25");
            }
            InputStream in = connection.getInputStream();
            // 只解析未被重定向到其他主机的响应
            if (url.getHost().equals(connection.getURL().getHost())) {
                // resultNodes holds every "Result" element under the root. When the host check
                // fails it keeps its earlier value.
                resultNodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                        .getDocumentElement().getElementsByTagName("Result");
            }
        } catch (Exception e) {
            // regist has to run on a thread without a Looper. prepare() throws on a thread that
            // already has one, and loop() keeps this thread in its message loop after the toast is
            // queued.
            progressDialog.dismiss();
            Looper.prepare();
            Toast.makeText(context, R.string.regist_fail, Toast.LENGTH_LONG).show();
            Looper.loop();
        }
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regist_main);

        dialogBuilder = new AlertDialog.Builder(this);
        usernameEdit = (EditText) findViewById(R.id.regist_username);
        passwordEdit = (EditText) findViewById(R.id.regist_password);
        passwordConfirmEdit = (EditText) findViewById(R.id.regist_email);
        registButton = (Button) findViewById(R.id.regist_regist_button);

        //注册按钮点击
        registButton.setOnClickListener(new RegistClickListener(this));
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        // Every key press is consumed because this always returns true. Only back does anything,
        // and it closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }
}

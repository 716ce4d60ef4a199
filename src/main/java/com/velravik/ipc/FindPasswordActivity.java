/*
 * Asks the server to start password recovery for an email address. onCreate binds the email field
 * and the submit button, creates a FindPasswordHandler and hands clicks to a
 * FindPasswordButtonListener. sendFindPasswordRequest does the blocking HTTPS exchange and leaves
 * the answer's Result elements in results, and isEmail checks the shape of an address.
 */
package com.velravik.ipc;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

import com.velravik.ipc.file.ServerApi;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

public class FindPasswordActivity extends BaseActivity {

  private Button btnSubmit;
  EditText etEmail;

  Handler handler;

  AlertDialog.Builder dialogBuilder;

  String serverAddress = ServerApi.apiHost;

  String requestXml;
  /**
   * Holds the Result nodes of the last answer whose host matched the request; a failed or
   * redirected request leaves it unchanged.
   */
  NodeList results;

  /**
   * Blocking network call, so it must run off the main thread. The email is trimmed and
   * HTML-encoded before it goes into UserEmail, so characters such as < or & can't break the
   * packet. The body is sent as gbk bytes, matching the prolog.
   */
  void sendFindPasswordRequest() {
    Log.i("ewd", "regist come in");
    requestXml = "<?xml   version='1.0' encoding=\"gbk\"?>";
    requestXml = requestXml + "<SPPacket><MsgType>UseFindPwdReq</MsgType>";
    requestXml = requestXml + "<Version>1.0</Version><UserEmail>";
    requestXml = requestXml + TextUtils.htmlEncode(etEmail.getText().toString().trim());
    requestXml = requestXml + "</UserEmail>";
    requestXml = requestXml + "<SystemDomain></SystemDomain></SPPacket>";
    try {
      byte[] data = requestXml.getBytes("gbk");
      String address = String.format("https://%s/controlservlet", serverAddress);
      URL url = new URL(address);
      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      connection.setRequestProperty("Content-Type", "application/xml");
      // Only the read wait is capped, at 3000 ms; no connect timeout is set here.
      connection.setReadTimeout(3000);
      connection.setDoOutput(true);
      connection.setUseCaches(false);
      DataOutputStream out = new DataOutputStream(connection.getOutputStream());
      out.write(data);
      out.flush();
      // Any status other than 200 throws, and the catch below swallows it, so results keeps its
      // previous value.
      if (connection.getResponseCode() != 200) {
        throw new RuntimeException("\u8bf7\u6c42url\u5931\u8d25");
      }
      InputStream in = connection.getInputStream();
      // only parse the answer when the request was not redirected to another host
      if (url.getHost().equals(connection.getURL().getHost())) {
        results = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
            .getDocumentElement().getElementsByTagName("Result");
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  static boolean isEmail(String email) {
    return Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*").matcher(email).matches();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.login_findpwmi);

    dialogBuilder = new AlertDialog.Builder(this);

    etEmail = (EditText) findViewById(R.id.login_findpwmi_emial);
    btnSubmit = (Button) findViewById(R.id.login_findpwmi_button);

    handler = new FindPasswordHandler(this);

    btnSubmit.setOnClickListener(new FindPasswordButtonListener(this));

  }

}

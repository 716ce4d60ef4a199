/*
 * Shows the result of a scanned QR code and lets the user confirm it. onCreate wraps the intent's
 * "code" extra in a QrCodeParams, and its isValid() picks the image and whether the Done button
 * shows. Confirm starts a ConfirmQrTask with the code's token only when the code is valid; every
 * other path just finishes. The package-visible helpers buildRequestXml, sendRequest and
 * parseResult produce a GetQR2 request packet, post it to the push host and read the integer
 * Result from the answer.
 */
package com.velravik.ipc;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.velravik.ipc.file.ServerApi;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class ConfirmQRCodeActivity extends BaseActivity implements View.OnClickListener {
  private Button btnCancel;
  private Button btnConfirm;
  private Button btnDone;

  private ImageView qrCodeImage;

  /**
   * Built once in onCreate and read again by onClick, so its validity decides both what the screen
   * shows and what Confirm does.
   */
  private QrCodeParams qrCodeModel;

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.shipin_scan);
    btnCancel = (Button) findViewById(R.id.shipin_scan_cancel);
    btnConfirm = (Button) findViewById(R.id.shipin_scan_tonguo);
    btnDone = (Button) findViewById(R.id.shipin_scan_done);

    qrCodeImage = (ImageView) findViewById(R.id.shipin_scan_xinxi);

    btnCancel.setOnClickListener(this);
    btnConfirm.setOnClickListener(this);
    btnDone.setOnClickListener(this);

    String code = getIntent().getStringExtra("code");
    qrCodeModel = new QrCodeParams(this, code);

    // A valid code shows scan_b and the Done button; an invalid one shows scan_a and hides Done,
    // and INVISIBLE still keeps the button's space in the layout.
    if (qrCodeModel.isValid()) {
      qrCodeImage.setImageResource(R.drawable.scan_b);
      btnDone.setVisibility(View.VISIBLE);
    }
    else {
      qrCodeImage.setImageResource(R.drawable.scan_a);
      btnDone.setVisibility(View.INVISIBLE);
    }

  }

  /**
   * Returns the integer text of the first Result element, or -1 when the input is null or empty,
   * the XML can't be parsed, no Result tag exists or its text isn't a number; e.g.
   * "<SPPacket><Result>0</Result></SPPacket>" gives 0.
   */
  final static int parseResult(String xml) {
    int result = -1;
    if (TextUtils.isEmpty(xml)) {
      return result;
    }
    try {
      XmlPullParser parser = Xml.newPullParser();
      parser.setInput(new StringReader(xml));
      int eventType = parser.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT) {
        String tag = parser.getName();
        if (eventType == XmlPullParser.START_TAG) {
          if ("Result".equals(tag)) {
            String value = parser.nextText();
            try {
              return Integer.parseInt(value);
            } catch (Exception e) {
              e.printStackTrace();
            }
            // After a non-numeric Result the scan stops here instead of looking for a later
            // Result, so the method falls through to -1.
            break;
          }
        }
        eventType = parser.next();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }
  /**
   * Writes an SPPacket with MsgType GetQR2, Version 1.0.1, the user, the access token as the pwd
   * element and the guid, under a prolog declaring gbk and standalone; the serializer escapes
   * markup characters in the text values.
   */
  final static String buildRequestXml(String mainUser, String accessToken, String guid) {
    StringWriter writer = new StringWriter();
    XmlSerializer serializer = Xml.newSerializer();
    try {
      serializer.setOutput(writer);
      serializer.startDocument("gbk", true);
      serializer.startTag(null, "SPPacket");

      serializer.startTag(null, "MsgType");
      serializer.text("GetQR2");
      serializer.endTag(null, "MsgType");

      serializer.startTag(null, "Version");
      serializer.text("1.0.1");
      serializer.endTag(null, "Version");

      serializer.startTag(null, "User");
      serializer.text(mainUser);
      serializer.endTag(null, "User");

      serializer.startTag(null, "pwd");
      serializer.text(accessToken);
      serializer.endTag(null, "pwd");

      serializer.startTag(null, "Guid");
      serializer.text(guid);
      serializer.endTag(null, "Guid");

      serializer.endTag(null, "SPPacket");
      serializer.endDocument();
      writer.flush();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    return writer.toString();
  }

  /**
   * Posts the given XML to IPTVControlServlet on ServerApi.pushHost over HTTPS and blocks until
   * the answer arrives, so it must run off the main thread. It returns the body only for status
   * 200. Other statuses are logged, and any exception is printed; both give null, which
   * parseResult maps to -1.
   */
  final String sendRequest(String xmlContent) {
    String responseContent = null;
    try {
      String url = String.format("https://%s/IPTVControlServlet", ServerApi.pushHost);
      HttpPost request = new HttpPost(url);
      request.addHeader("Content-Type", "application/xml");
      StringEntity requestEntity = new StringEntity(xmlContent, "utf-8");
      request.setEntity(requestEntity);

      BasicHttpParams httpParams = new BasicHttpParams();
      // Both the connect and the read wait are capped at 8000 ms, so a silent server fails after
      // about 8 s per phase instead of hanging.
      HttpConnectionParams.setConnectionTimeout(httpParams, 8000);
      HttpConnectionParams.setSoTimeout(httpParams, 8000);

      HttpClient client = new DefaultHttpClient(httpParams);

      HttpResponse response = client.execute(request);
      int code = response.getStatusLine().getStatusCode();
      if (code == 200) {
        responseContent = EntityUtils.toString(response.getEntity());
      }
      else {
        Log.e(tag, "StatusCode:" + code);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return responseContent;
  }

  public void onClick(View v) {
    if (v == btnCancel) {
      finish();
    }
    else if (v == btnConfirm) {
      // Validity is checked again here, so with an invalid code Confirm behaves like Cancel.
      if (qrCodeModel.isValid()) {
        String guid = qrCodeModel.token;
        new ConfirmQrTask(this, guid).execute();
      }
      else {
        finish();
      }
    }
    else if (v == btnDone) {
      finish();
    }
  }

}

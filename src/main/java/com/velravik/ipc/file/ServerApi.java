/*
 * Talks to the camera account server over HTTPS using XML SPPacket messages, and collects locally
 * enumerated devices. login builds a credentials packet by hand, sends it through
 * HttpURLConnection and returns the Result elements. getRemoteList and addRemote build their
 * packets with XmlSerializer and send them through the shared postRequest helper. They read the
 * reply as a DOM list or as a single Result code. Every request reads the static apiHost, so
 * changing it changes the target of all later calls.
 */
package com.velravik.ipc.file;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import spider.szc.JNI;

import com.velravik.ipc.push2.Camera;

public class ServerApi
{
  /**
   * Read by both the static login and the instance postRequest, so one assignment affects every
   * caller.
   */
  public static String apiHost = "www.ipcam.example";
  private final String charset = "utf-8";
  public static String ss1Host = "ss1.ipcam.example";
  public static String sp1Host = "sp1.ipcam.example";
  private final int connectTimeout = 10000;
  private final String postMfyMsgType = "PostMfyRemoteReq";
  private final int readTimeout = 10000;
  public static String pushHost = "pushsvr.ipcam.example";
  private final String tag = ServerApi.class.getSimpleName();

  // Returns the value of the first <Result> element, or -1 if none could be read
  private static int parseResultCode(InputStream stream)
  {
    try
    {
      XmlPullParser parser = Xml.newPullParser();
      parser.setInput(stream, "utf-8");
      // Walks pull events until the first start tag named Result. For a reply such as
      // <SPPacket><Result>0</Result></SPPacket> it returns 0. A document without Result reaches
      // END_DOCUMENT and returns -1.
      for (int eventType = parser.getEventType(); ; eventType = parser.next())
      {
        if (eventType == XmlPullParser.END_DOCUMENT)
          return -1;
        String name = parser.getName();
        switch (eventType)
        {
        case XmlPullParser.END_DOCUMENT:
        default:
          break;
        case XmlPullParser.START_TAG:
          if ("Result".equals(name))
          {
            // Non-numeric text throws NumberFormatException, which the catch turns into -1, as it
            // does for any parser or stream failure.
            int result = Integer.parseInt(parser.nextText());
            return result;
          }
          break;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return -1;
  }

  /**
   * Builds the PostRemoteInfoReq packet for one user. If serialization fails, whatever was already
   * written to the writer is returned, which may be a partial document.
   */
  private static String buildRemoteInfoXml(String userId)
  {
    StringWriter writer = new StringWriter();
    XmlSerializer serializer = Xml.newSerializer();
    try
    {
      serializer.setOutput(writer);
      serializer.startDocument("gbk", Boolean.valueOf(true));
      serializer.startTag(null, "SPPacket");
      serializer.startTag(null, "MsgType");
      serializer.text("PostRemoteInfoReq");
      serializer.endTag(null, "MsgType");
      serializer.startTag(null, "Version");
      serializer.text("1.0");
      serializer.endTag(null, "Version");
      serializer.startTag(null, "UserID");
      serializer.text(userId);
      serializer.endTag(null, "UserID");
      serializer.endTag(null, "SPPacket");
      serializer.endDocument();
      writer.flush();
      return writer.toString();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return writer.toString();
  }

  // Enumerates local devices (up to three attempts) and adds those with a serial number
  public static ArrayList collectDevices(ArrayList devices)
  {
    // enumDevices is tried at most three times, and retrying stops at the first non-null array; an
    // empty array counts as a result and is not retried.
    JNI.Device[] found = JNI.enumDevices();
    if (found == null)
    {
      found = JNI.enumDevices();
      if (found == null)
        found = JNI.enumDevices();
    }
    if (found != null)
      for (int i = 0; i < found.length; i++)
        if (!TextUtils.isEmpty(found[i].sn))
        {
          // Devices with a null or empty sn are skipped. Each kept device gets the same fixed
          // server before it is appended to the caller's list, which is also the return value.
          found[i].server = "SVRSHP.relay.example";
          devices.add(found[i]);
        }
    return devices;
  }

  /**
   * Returns the Result elements of the reply, or null when the status is not 200, the final host
   * differs from the requested one, or anything throws.
   */
  public static NodeList login(String userName, String password, ProgressDialog dialog)
  {
    NodeList list = null;
    HttpURLConnection connection = null;
    // htmlEncode escapes characters such as < and & so input cannot break the XML; String.valueOf
    // turns a null name or password into the text null.
    String request = new StringBuilder("<?xml version='1.0' encoding=\"gbk\"?>")
        .append("<SPPacket><MsgType>UserLoginReq</MsgType>")
        .append("<Version>1.0</Version><UserName>")
        .append(TextUtils.htmlEncode(String.valueOf(userName)))
        .append("</UserName><UserPwd>")
        .append(TextUtils.htmlEncode(String.valueOf(password)))
        .append("</UserPwd><SystemDomain></SystemDomain></SPPacket>")
        .toString();
    try
    {
      try
      {
        byte[] body = request.getBytes("gbk");
        URL url = new URL(String.format("https://%s/controlservlet", apiHost));
        connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("Content-Type", "application/xml");
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.connect();
        new DataOutputStream(connection.getOutputStream()).write(body);
        if (connection instanceof HttpURLConnection && connection.getResponseCode() == 200)
        {
          InputStream inputStream = connection.getInputStream();
          // Only accept the answer if no redirect to another host took place
          if (url.getHost().equals(connection.getURL().getHost()))
            list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream).getDocumentElement().getElementsByTagName("Result");
        }
      }
      catch (Exception e)
      {
        // Only this failure path dismisses the dialog; a success or a non-200 reply leaves it
        // showing.
        dialog.dismiss();
        return null;
      }
      return list;
    }
    finally
    {
      // Runs on every return, including the early null from the catch, so the connection is always
      // released.
      if (connection != null)
        connection.disconnect();
    }
  }

  /**
   * Posts a utf-8 XML body with 10 s connect and socket timeouts and returns the live response
   * stream on status 200, otherwise null; the caller owns that stream and closes it.
   */
  private InputStream postRequest(String body)
  {
    InputStream stream = null;
    try
    {
      String address = String.format("https://%s/controlservlet", new Object[] { apiHost });
      HttpPost post = new HttpPost(address);
      post.addHeader("Content-Type", "application/xml; charset=utf-8");
      StringEntity entity = new StringEntity(body, "utf-8");
      post.setEntity(entity);
      BasicHttpParams params = new BasicHttpParams();
      HttpConnectionParams.setConnectionTimeout(params, 10000);
      HttpConnectionParams.setSoTimeout(params, 10000);
      DefaultHttpClient client = new DefaultHttpClient(params);
      HttpResponse response = client.execute(post);
      int statusCode = response.getStatusLine().getStatusCode();
      Log.d(this.tag, "server http code:" + statusCode);
      if (statusCode == 200)
        stream = response.getEntity().getContent();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return stream;
    }
    return stream;
  }

  /**
   * Builds the PostMfyRemoteReq packet that binds camera.remoteId to a user together with view
   * credentials and a display name; DevType and DevNum are fixed, and null is returned if
   * serialization fails.
   */
  private static String buildMfyRemoteXml(Camera camera, String remoteName, String userId, String viewUser, String viewUserPwd)
  {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    XmlSerializer serializer = Xml.newSerializer();
    try
    {
      serializer.setOutput(output, "utf-8");
      serializer.startDocument("utf-8", Boolean.valueOf(true));
      serializer.startTag(null, "SPPacket");
      serializer.startTag(null, "MsgType");
      serializer.text("PostMfyRemoteReq");
      serializer.endTag(null, "MsgType");
      serializer.startTag(null, "Version");
      serializer.text("1.0");
      serializer.endTag(null, "Version");
      serializer.startTag(null, "UserID");
      serializer.text(userId);
      serializer.endTag(null, "UserID");
      serializer.startTag(null, "RemoteID");
      serializer.text(camera.remoteId);
      serializer.endTag(null, "RemoteID");
      serializer.startTag(null, "ViewUser");
      serializer.text(viewUser);
      serializer.endTag(null, "ViewUser");
      serializer.startTag(null, "ViewUserPwd");
      serializer.text(viewUserPwd);
      serializer.endTag(null, "ViewUserPwd");
      serializer.startTag(null, "RemoteName");
      serializer.text(remoteName);
      serializer.endTag(null, "RemoteName");
      serializer.startTag(null, "DevType");
      serializer.text("0");
      serializer.endTag(null, "DevType");
      serializer.startTag(null, "DevNum");
      serializer.text("1");
      serializer.endTag(null, "DevNum");
      serializer.endTag(null, "SPPacket");
      serializer.endDocument();
      String xml = output.toString("utf-8");
      return xml;
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return null;
  }

  public final NodeList getRemoteList()
  {
    try
    {
      // The user comes from AppConfig.account, not from a parameter; a null stream from a failed
      // request fails inside parse and, like any parse error, yields null.
      InputStream stream = postRequest(buildRemoteInfoXml(AppConfig.account));
      NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getDocumentElement().getElementsByTagName("Remote");
      return list;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * True only when the server answers Result 0; a failed request gives -1 and so false, and a
   * failing close returns false even after a 0 result.
   */
  public final boolean addRemote(Camera camera, String remoteName, String userId, String viewUser, String viewUserPwd)
  {
    InputStream stream = postRequest(buildMfyRemoteXml(camera, remoteName, userId, viewUser, viewUserPwd));
    int result = parseResultCode(stream);
    if (stream != null)
    {
      try
      {
        stream.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
        return false;
      }
    }
    Log.d(this.tag, "ret:" + result);
    boolean success = false;
    if (result == 0)
      success = true;
    return success;
  }
}

/*
 * Talks to the push server. report posts an XML client-state request over HTTPS and reads back an
 * integer result code, and startHeartbeat and stopHeartbeat start or stop HeartBeatService. The
 * token is static shared state set by setToken once the push agent delivers it; report and
 * stopHeartbeat do nothing while it is null, while startHeartbeat checks its own token argument
 * instead. parseMessage turns incoming push JSON into the PushMessage subtype chosen by its ID
 * field.
 */
package com.velravik.ipc.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.Xml;

import com.velravik.ipc.file.ServerApi;
import com.velravik.ipc.push2.AskSharePushMsg;
import com.velravik.ipc.push2.DeleteSharePushMsg;
import com.velravik.ipc.push2.LogoffPushMsg;
import com.velravik.ipc.push2.PushMessage;
import com.velravik.ipc.push2.ShareResultPushMsg;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class PushClient {

	public static final String TAG = PushClient.class.getSimpleName();

	/**
	 * May carry a port after a colon; HeartBeatThread keeps only the part before it and uses
	 * heartbeatPort, while postXml puts the whole value into the URL.
	 */
	public static String host = ServerApi.pushHost;
	/** UDP port of the push server's heartbeat */
	public static int heartbeatPort = 8886;
	private static String token = null;

	/**
	 * Returns the integer text of the first rlt element, read as GBK; a document without one, or
	 * any exception while parsing, gives -1.
	 */
	private static int parseResult(InputStream inputStream) {
		try {
			XmlPullParser xmlParser = Xml.newPullParser();
			xmlParser.setInput(inputStream, "GBK");
			int event = xmlParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					if ("rlt".equals(xmlParser.getName())) {
						return Integer.parseInt(xmlParser.nextText());
					}
				case XmlPullParser.END_TAG:
					break;
				}
				event = xmlParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Reports the client state to the push server.
	 *
	 * @return the server's result code, or -1 if there is no token or no
	 *         result
	 */
	public static int report(String username, int type) {
		// No request is made before setToken has stored a token.
		if (token == null) {
			return -1;
		}
		String xml = buildRequestXml(username, type);
		// The stream is null on a non-200 reply or on a failure, and is closed here after parsing.
		InputStream inputStream = postXml(xml);
		int result = parseResult(inputStream);
		Log.d(TAG, "report:" + result);
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static String getToken() {
		return token;
	}

	public static void stopHeartbeat(Context context) {
		// Gated on the stored token, so with no token a running service is left alone.
		if (token != null) {
			Intent service = new Intent(context, HeartBeatService.class);
			context.stopService(service);
		}
	}

	public static void startHeartbeat(Context context, String username,
			String token) {
		// Checks the token argument, not the stored one; the service stops itself again if either
		// extra is empty.
		if (token != null) {
			Log.d(TAG, "startHeartbeat");
			Intent service = new Intent(context, HeartBeatService.class);
			service.putExtra("username", username);
			service.putExtra("token", token);
			context.startService(service);
		}
	}

	public static void setToken(String token) {
		PushClient.token = token;
	}

	/**
	 * Maps ID 1001 to LogoffPushMsg, 1002 to AskSharePushMsg, 1003 to ShareResultPushMsg and 1004
	 * to DeleteSharePushMsg; any other ID, a missing ID or invalid JSON returns null. Missing
	 * optional fields become 0 or empty strings.
	 */
	public static PushMessage parseMessage(String jsonString) {
		PushMessage message = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			int ID = jsonObject.getInt("ID");
			switch (ID) {
			case 1001:
				long time = jsonObject.optLong("LogoffTimeMillis");
				message = new LogoffPushMsg(time);
				break;
			case 1002:
				message = new AskSharePushMsg(jsonObject.optString("UserShare"),
						jsonObject.optString("DAID"));
				break;
			case 1003:
				String userOwer = jsonObject.optString("UserOwer");
				String DAID = jsonObject.optString("DAID");
				// Result 0, or a missing Result that optInt reads as 0, gives true; any other
				// value gives false.
				boolean result = jsonObject.optInt("Result") == 0 ? true
						: false;
				message = new ShareResultPushMsg(userOwer, DAID, result);
				break;
			case 1004:
				message = new DeleteSharePushMsg(
						jsonObject.optString("UserOwer"),
						jsonObject.optString("DAID"));
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return message;
	}

	/**
	 * Serializes a GBK SPPacket with MsgType, Version, UserName, TMID from the stored token,
	 * ClientType, Type and CurrentTime in that order; an IOException makes it return null.
	 */
	private static String buildRequestXml(String username, int type) {
		String xml = null;
		try {
			ByteArrayOutputStream xmlBufferStream = new ByteArrayOutputStream();
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(xmlBufferStream, "GBK");
			serializer.startDocument("GBK", true);
			serializer.startTag(null, "SPPacket");
			serializer.startTag(null, "MsgType");
			serializer.text("Push_ClientOperateReq");
			serializer.endTag(null, "MsgType");
			serializer.startTag(null, "Version");
			serializer.text("v1.0");
			serializer.endTag(null, "Version");
			serializer.startTag(null, "UserName");
			serializer.text(username);
			serializer.endTag(null, "UserName");
			serializer.startTag(null, "TMID");
			serializer.text(token);
			serializer.endTag(null, "TMID");
			serializer.startTag(null, "ClientType");
			serializer.text("100");
			serializer.endTag(null, "ClientType");
			serializer.startTag(null, "Type");
			// Type is written in decimal, for example 0 for the report sent after a new token.
			serializer.text(new StringBuilder().append(type).toString());
			serializer.endTag(null, "Type");
			serializer.startTag(null, "CurrentTime");
			serializer.text(new StringBuilder().append(System
					.currentTimeMillis()).toString());
			serializer.endTag(null, "CurrentTime");
			serializer.endTag(null, "SPPacket");
			serializer.endDocument();
			xml = xmlBufferStream.toString("GBK");
			xmlBufferStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return xml;
	}

	/**
	 * Posts the XML to the controlServlet path on host over HTTPS with 5-second connect and read
	 * timeouts. It returns the body stream only on HTTP 200 and null otherwise or on any
	 * exception; the caller must close the stream.
	 */
	private static InputStream postXml(String xml) {
		InputStream inputStream = null;
		try {
			String url = String.format("https://%s/controlServlet", host);
			HttpPost post = new HttpPost(url);
			post.addHeader("Content-Type", "application/xml");
			StringEntity entity = new StringEntity(xml, "GBK");
			post.setEntity(entity);
			BasicHttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 5000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpResponse response = httpclient.execute(post);
			int serverCode = response.getStatusLine().getStatusCode();
			if (serverCode == 200) {
				inputStream = response.getEntity().getContent();
			} else {
				Log.i(TAG, "server http code:" + serverCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inputStream;
	}

}

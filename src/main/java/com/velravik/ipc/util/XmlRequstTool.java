/*
 * Builds XML request packets for a remote camera platform, posts them over HTTPS to the
 * controlservlet path on the host held in URI, and reads results out of the XML replies. Login,
 * device edits and the server list build the packet by string concatenation in GBK, send it
 * through HttpURLConnection and parse the reply with DOM. Password changes and the device list
 * build it with XmlSerializer and send it through the Apache HttpClient in reportToServer.
 * Password replies are decoded by a pull parser that stops at the first Result element. Local
 * devices come from JNI.enumDevices instead of the network.
 */
package com.velravik.ipc.util;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.velravik.ipc.entity.Camera;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import spider.szc.JNI;

/**
 * Instances keep the last submitRemoteChange result in a public field, so repeated calls on one
 * instance share that value.
 */
public class XmlRequstTool {

	private final String TAG = XmlRequstTool.class.getSimpleName();
	private final String ENCODING = "utf-8";
	private final String REQUEST_MODIFY = "PostMfyRemoteReq";
	/**
	 * 10 * 1000 gives 10000 ms, the connect timeout in reportToServer; SO_TIMEOUT is the socket
	 * read timeout there, also 10000 ms.
	 */
	private final int REQUEST_TIMEOUT = 10 * 1000;
	private final int SO_TIMEOUT = 10 * 1000;
	public static String URI = "www.vendor.example";
	public static String SERVICE3 = "ss1.vendor.example";
	public static String PUSH_SERVER = "pushsvr.vendor.example";
	public static String DEFAULT_SERVICE = "sp1.vendor.example";
	/**
	 * Set only by submitRemoteChange from the text of a Result element, and never reset between
	 * calls.
	 */
	public String result;
	public String result1;

	/*
	 * 转义XML特殊字符，null 仍按 "null" 拼接
	 */
	private static String escapeXml(String s) {
		// TextUtils.htmlEncode replaces <, >, & and quote characters with entities, so field
		// values cannot break the hand-built packets below.
		return s == null ? null : TextUtils.htmlEncode(s);
	}

	/*
	 * 验证用户名密码
	 */
	public static NodeList check(String server, String username, String password, ProgressDialog dialog) {
		// Returns the Result elements of the login reply, or null when the URL cannot be built,
		// the status isn't 200, the reply came from another host, or any step throws.
		NodeList ret = null;
		String request = "<?xml version='1.0' encoding=\"gbk\"?>";
		request += "<SPPacket>";
		request += "<MsgType>UserLoginReq</MsgType>";
		request += "<Version>1.0</Version>";
		request += "<UserName>";
		request += escapeXml(username);
		request += "</UserName>";
		request += "<UserPwd>";
		request += escapeXml(password);
		request += "</UserPwd>";
		request += "<SystemDomain>";
		request += "</SystemDomain>";
		request += "</SPPacket>";
		HttpURLConnection conn = null;
		try {
			byte[] by;
			URL url;
			try {
				by = request.toString().getBytes("gbk");
				String urlPath = String.format("https://%s/controlservlet", URI);
				url = new URL(urlPath);
			} catch (Exception e) {
				// The dialog is dismissed only on exception paths; on success or a non-200 status,
				// closing it is left to the caller.
				dialog.dismiss();
				return ret;
			}

			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("Content-Type", "application/xml");
			// Allows 8000 ms each for connecting and for reading the reply.
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(8000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.connect();
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			dos.write(by);

			// 得到响应流
			InputStream is;
			if (conn instanceof HttpURLConnection && conn.getResponseCode() == 200) {
				is = conn.getInputStream();

				// HttpURLConnection follows redirects and getURL reports the final address, so the
				// reply is parsed only if it still comes from the host that was asked.
				if (url.getHost().equals(conn.getURL().getHost())) {
					DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
					DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
					Document doc = dBuilder.parse(is);
					Element element = doc.getDocumentElement();
					ret = element.getElementsByTagName("Result");

				}
			}

		} catch (Exception e) {
			dialog.dismiss();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return ret;
	}

	/*
	 * 提交设备修改请求，返回结果
	 */
	public String submitRemoteChange(Camera c, String loginUser, String service) {
		// Returns the text of the last Result element in the reply; when the request fails, result
		// is left as it was, so its earlier value (or null on a fresh instance) is returned.
		String request = "<?xml version='1.0' encoding=\"gbk\"?>";
		request += "<SPPacket>";
		request += "<MsgType>PostMfyRemoteReq</MsgType>";
		request += "<Version>1.0</Version>";
		request += "<UserID>";
		request += escapeXml(loginUser);
		request += "</UserID>";
		request += "<RemoteID>";
		request += escapeXml(c.remoteID);
		request += "</RemoteID>";
		request += "<ViewUser>";
		request += escapeXml(c.username);
		request += "</ViewUser>";
		request += "<ViewUserPwd>";
		request += escapeXml(c.password);
		request += "</ViewUserPwd>";
		request += "<RemoteName>";
		request += escapeXml(c.name);
		request += "</RemoteName>";
		request += "<SystemDomain>";
		request += "</SystemDomain>";
		request += "</SPPacket>";

		HttpURLConnection conn = null;
		try {
			byte[] by = request.toString().getBytes("gbk");
			URL url = null;
			try {

				String urlPath = String.format("https://%s/controlservlet", URI);
				url = new URL(urlPath);
			} catch (Exception e) {
				e.printStackTrace();
				return result;
			}

			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("Content-Type", "application/xml");
			conn.setConnectTimeout(4000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);

			// 把请求正文发送到服务器url
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			dos.write(by);
			// A non-200 status is turned into an exception so it takes the same catch path as
			// network errors.
			if (conn.getResponseCode() != 200) {
				throw new RuntimeException("请求url失败");
			}
			// 得到响应流
			InputStream is;
			is = conn.getInputStream();

			if (url.getHost().equals(conn.getURL().getHost())) {
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(is);
				Element element = doc.getDocumentElement();
				NodeList node = element.getElementsByTagName("Result");
				for (int i = 0; i < node.getLength(); i++) {
					Node newNode = node.item(i);
					if (newNode.getNodeType() == Node.ELEMENT_NODE) {
						Element root = (Element) newNode;
						newNode = root.getFirstChild();
						// An empty Result element has no first child, so this throws; the catch
						// then leaves result at its previous value.
						result = newNode.getNodeValue();

					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			Log.i("ewd", "finally");
		}
		return result;
	}

	/**
	 * Returns true only when the reply's Result is 0. For example, <Result>3</Result> gives false,
	 * and no reply or no Result element gives -1 and false.
	 */
	public boolean modifyPassword(Camera regCamera, String deviceName, String loginName, String username,
			String password) {
		String request = getModifyPasswordRequest(regCamera, deviceName, loginName, username, password);
		InputStream is = reportToServer(request);
		int ret = decodeReportResponse(is);
		if (is != null) {
			try {
				// Closing waits until after decoding because the parser reads straight from this
				// stream; a close failure returns false even when ret was 0.
				is.close();
			} catch (IOException e) {

				e.printStackTrace();
				return false;
			}
		}
		Log.d(TAG, "ret:" + ret);
		return ret == 0;
	}

	private String getModifyPasswordRequest(Camera camera, String deviceName, String loginName, String username,
			String password) {
		// Stays null if serialization throws, and the caller then passes that null on to
		// reportToServer.
		String xml = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		XmlSerializer serializer = Xml.newSerializer();
		try {
			// UTF-8 here matches the charset that reportToServer declares in its header and uses
			// for the StringEntity.
			serializer.setOutput(bos, ENCODING);
			serializer.startDocument(ENCODING, true);
			serializer.startTag(null, "SPPacket");

			serializer.startTag(null, "MsgType");
			serializer.text(REQUEST_MODIFY);
			serializer.endTag(null, "MsgType");

			serializer.startTag(null, "Version");
			serializer.text("1.0");
			serializer.endTag(null, "Version");

			serializer.startTag(null, "UserID"); // 登录用户名
			serializer.text(loginName);
			serializer.endTag(null, "UserID");

			serializer.startTag(null, "RemoteID"); // 设备ID
			serializer.text(camera.remoteID);
			serializer.endTag(null, "RemoteID");

			serializer.startTag(null, "ViewUser"); // user
			serializer.text(username);
			serializer.endTag(null, "ViewUser");

			serializer.startTag(null, "ViewUserPwd"); // password
			serializer.text(password);
			serializer.endTag(null, "ViewUserPwd");

			serializer.startTag(null, "RemoteName"); // 设备名
			serializer.text(deviceName);
			serializer.endTag(null, "RemoteName");

			// DevType 0 and DevNum 1 are sent as fixed values on every password change.
			serializer.startTag(null, "DevType");
			serializer.text("0");
			serializer.endTag(null, "DevType");

			serializer.startTag(null, "DevNum");
			serializer.text("1");
			serializer.endTag(null, "DevNum");

			serializer.endTag(null, "SPPacket");
			serializer.endDocument();
			xml = bos.toString(ENCODING);
		} catch (IOException e) {

			e.printStackTrace();
		}
		return xml;
	}

	/**
	 * Writes into a StringWriter, so the packet comes back as a String; on IOException, whatever
	 * was written so far is returned.
	 */
	private static String getPlatformCameraRequest(String username) {
		StringWriter strWriter = new StringWriter();
		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(strWriter);
			serializer.startDocument("gbk", true);
			serializer.startTag(null, "SPPacket");

			serializer.startTag(null, "MsgType");
			serializer.text("PostRemoteInfoReq");
			serializer.endTag(null, "MsgType");

			serializer.startTag(null, "Version");
			serializer.text("1.0");
			serializer.endTag(null, "Version");

			serializer.startTag(null, "UserID");
			serializer.text(username);
			serializer.endTag(null, "UserID");

			serializer.endTag(null, "SPPacket");
			serializer.endDocument();
			strWriter.flush();
		} catch (IOException e) {

			e.printStackTrace();
		}
		return strWriter.toString();
	}

	/**
	 * Returns the reply body stream for a 200 status; any other status or any exception yields
	 * null. The caller owns the stream, and modifyPassword closes it after decoding.
	 */
	private InputStream reportToServer(String request) {
		InputStream is = null;
		try {
			String requestUrl = String.format("https://%s/controlservlet", URI);
			HttpPost httpRequest = new HttpPost(requestUrl);
			httpRequest.addHeader("Content-Type", "application/xml; charset=utf-8");
			StringEntity requestEntity = new StringEntity(request, ENCODING);
			httpRequest.setEntity(requestEntity);
			BasicHttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);
			// A new DefaultHttpClient is built for each call, carrying both 10000 ms timeouts.
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			int code = httpResponse.getStatusLine().getStatusCode();
			Log.d(TAG, "server http code:" + code);
			if (code == 200) {
				is = httpResponse.getEntity().getContent();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return is;
	}

	private int decodeReportResponse(InputStream is) {
		// -1 stands for no Result found, a null stream or a parse failure, so none of these can be
		// mistaken for the success code 0.
		int ret = -1;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, ENCODING);
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {

				String tag = parser.getName();
				if (event == XmlPullParser.START_TAG) {
					if ("Result".equals(tag)) {
						// nextText reads the element's text and moves to its end tag. parseInt
						// throws on non-numeric text, leaving ret at -1 through the catch, and the
						// break means any later Result elements are ignored.
						String text = parser.nextText();
						ret = Integer.parseInt(text);
						break;
					}
				}

				event = parser.next();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return ret;
	}

	public NodeList queryRemoteList() {
		NodeList remoteNodes = null;
		try {
			// Requests the device list for ToolUtil.LOGIN_NAME. A null stream from reportToServer
			// makes parse throw, so failures of any kind end with a null return.
			String request = getPlatformCameraRequest(ToolUtil.LOGIN_NAME);
			InputStream is = reportToServer(request);
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(is);
			Element element = doc.getDocumentElement();
			// Returns every Remote element at any depth under the root, in document order.
			remoteNodes = element.getElementsByTagName("Remote");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return remoteNodes;
	}

	public ArrayList<JNI.Device> getLocalList(ArrayList<JNI.Device> localList) {
		// enumDevices is tried up to three times while it returns null; a null after the third try
		// leaves localList unchanged.
		JNI.Device[] devices = JNI.enumDevices();
		if (devices == null) {
			devices = JNI.enumDevices();
			if (devices == null) {
				devices = JNI.enumDevices();
			}
		}
		if (devices != null) {
			for (int i = 0; i < devices.length; i++) {
				// Entries with a null or empty sn are skipped. Kept entries get a fixed server
				// host before being appended, so the passed list is both filled and returned.
				if (!TextUtils.isEmpty(devices[i].sn)) {
					devices[i].server = "SVRSHP.devices.example";
					localList.add(devices[i]);

				}
			}
		}
		return localList;
	}

	/**
	 * Returns the Server elements of the reply, or serList unchanged when the URL cannot be built,
	 * the status isn't 200, the reply came from another host, or any step throws.
	 */
	public NodeList reconn(String loginUser, String service, NodeList serList) {
		String request = "<?xml version='1.0' encoding=\"gbk\"?>";
		request += "<SPPacket>";
		request += "<MsgType>PostServerInfoReq</MsgType>";
		request += "<Version>1.0</Version>";
		request += "<UserID>";
		request += escapeXml(loginUser);
		request += "</UserID>";
		request += "<SystemDomain>";
		request += "</SystemDomain>";
		request += "</SPPacket>";
		HttpURLConnection conn = null;
		try {
			byte[] by = request.toString().getBytes("gbk");
			URL url = null;
			try {

				String urlPath = String.format("https://%s/controlservlet", URI);
				url = new URL(urlPath);
			} catch (Exception e) {
				e.printStackTrace();
				return serList;
			}

			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("Content-Type", "application/xml");
			// A 2000 ms connect timeout, shorter than the 4000 ms in submitRemoteChange and the
			// 8000 ms in check.
			conn.setConnectTimeout(2000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);

			// 把请求正文发送到服务器url
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			dos.write(by);
			if (conn.getResponseCode() != 200) {
				throw new RuntimeException("请求url失败");
			}
			// 得到响应流
			InputStream is;
			is = conn.getInputStream();

			// As in check, the reply is parsed only when no redirect moved it to a different host.
			if (url.getHost().equals(conn.getURL().getHost())) {
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(is);
				Element element = doc.getDocumentElement();
				serList = element.getElementsByTagName("Server");

			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return serList;
	}

}

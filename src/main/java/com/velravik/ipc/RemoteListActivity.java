/*
 * Shows the user's cameras in a pull-to-refresh list and keeps a connection state for each one. A
 * background load finds LAN devices through ServerApi.collectDevices when Wi-Fi is available. In
 * normal mode it merges them by serial number into the server's remote list; in lanMode it only
 * converts the LAN devices. updateNetworkState gives every Camera a connect type. connectDevice
 * then runs per device on the 20-thread pool and posts numbered messages, carrying the list
 * position, to handler so rows change on the UI thread. Child activities report back through
 * onActivityResult, which edits deviceItems at currentIndex, so onItemClick must set that index
 * before they start.
 */
package com.velravik.ipc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.Xml;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velravik.ipc.file.AppConfig;
import com.velravik.ipc.file.ImageCache;
import com.velravik.ipc.file.ServerApi;
import com.velravik.ipc.file.VideoQualityCache;
import com.velravik.ipc.file.WifiHelper;
import com.velravik.ipc.push2.Camera;
import com.huawei.android.pushagent.api.PushManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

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
 * 列表界面
 *
 */
public class RemoteListActivity extends BaseActivity implements View.OnClickListener,
AdapterView.OnItemClickListener,
AdapterView.OnItemLongClickListener,
StatusListener,
 PlaybackControl{
	
	/**
	 * Set in onCreate from AppConfig.loginMode equal to "1"; loadDevices reads it to choose
	 * convertDevices instead of mergeDevices, and being static it is shared by every instance.
	 */
	public static boolean lanMode = false;
	
	public String sessionId = null;
	public String sessionToken = null;
	RemoteListAdapter deviceAdapter = null;
	/**
	 * List positions in this list are the Integer payloads of handler messages and the values of
	 * currentIndex; onActivityResult returns early while it is still null.
	 */
	List deviceItems = null; //全局变量用于保存全部的设备各种信息
	/**
	 * Holds row ViewHolders; findItemView scans it linearly by their position field.
	 */
	List itemViews = new ArrayList();
	TextView addButton;
	View loadingView;
	View contentView;
	private Button optionsButton;
	ImageView emptyImage;
	TextView emptyText;
	TextView statusText;
	Animation flipUpAnimation;
	private Animation flipDownAnimation;
	ProgressBar progressBar;
	ListView deviceList;
	PullRefreshLayout refreshLayout;
	DeviceConnectionManager deviceCache;
	TextView timeText;
	private CloseDialogReceiver closeDialogReceiver;
	/**
	 * Fixed 20 threads with an unbounded queue, so extra connect tasks wait instead of being
	 * rejected; after shutdown in onDestroy any new execute call is refused by the executor.
	 */
	ExecutorService threadPool =
            new ThreadPoolExecutor(20, 20, 100L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
	long lastRefreshTime;
	boolean refreshing = false;
	/**
	 * Receives the numbered messages that worker threads send from connectDevice and startConnect,
	 * with the list position as obj.
	 */
	Handler handler = new RemoteListHandler(this);
    /**
     * Seeded from AppConfig.getPushMode(false) just before the push-mode dialog opens; the dialog
     * listeners get this activity to read or change it.
     */
    int pushModeChoice;
    /**
     * onStart compares against this: a pending reload only runs once more than 30 seconds have
     * passed since creation.
     */
    long startTime = System.currentTimeMillis();
	/**
	 * Time of the last back press, used for the two-press exit window of 2000 ms in onKeyDown.
	 */
	private long lastBackPressTime = 0;
	/**
	 * Set by markPendingReload and consumed, then always reset, in onStart.
	 */
	boolean pendingReload = false;
    /**
     * Index of the row last opened in onItemClick; all result codes in onActivityResult except 20
     * act on this row.
     */
    int currentIndex;
    /**
     * Taken once in onCreate, so subnet checks in updateNetworkState use the addresses the phone
     * had at that moment.
     */
    private DhcpInfo dhcpInfo;
    /**
     * Acquired in onCreate and released in onDestroy; the two calls must stay paired.
     */
    private WifiManager.MulticastLock multicastLock;

    //根据位置获取对应的ViewHolder
    ViewHolder findItemView(int pos) {
        // Returns the holder whose position equals pos, or null; holder is reset to null after
        // every miss so that a search with no match does not return the last element.
        Iterator iter = this.itemViews.iterator();
        ViewHolder holder = null;
        for (; iter.hasNext();) {
            holder = (ViewHolder)iter.next();
            if (pos == holder.position) {
                break;
            }
            holder = null;
        }

        return holder;
    }
	
	//从服务器拉取数据
	private String postRequest(String xmlBody) {
		// Both connect and socket timeouts are 8000 ms; the method returns null on any status
		// other than 200 and on any exception.
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 8000);
		HttpConnectionParams.setSoTimeout(httpParameters, 8000);
		String str = null;
		try {
			String postUrl = "https://" + ServerApi.apiHost+ "/controlservlet";
			HttpPost servletPost = new HttpPost(postUrl);
		    servletPost.addHeader("Content-Type", "application/xml");
		    servletPost.setEntity(new StringEntity(xmlBody, "utf-8"));
		    HttpClient httpClient = new DefaultHttpClient(httpParameters);
		    HttpResponse  httpResponse = httpClient.execute(servletPost);
		    int statusCode = httpResponse.getStatusLine().getStatusCode();
		    if(statusCode == 200) {
		    	InputStream in  = httpResponse.getEntity().getContent();
				byte[] buffer = new byte[1024];
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int len = 0;
				while ((len = in.read(buffer)) != -1) { 
					baos.write(buffer, 0, len);
				}
			    in.close();
			    byte[] responseBytes = baos.toByteArray();
				// Response bytes are decoded as GBK, the same encoding buildServerInfoXml declares
				// in its XML header.
				str = new String(responseBytes, "gbk");  
		    }
		    else
		    	Log.e(tag, "StatusCode:" + statusCode);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			str = null;
		}
		
		return str;
	}
	
	//获取服务器信息
	static String buildServerInfoXml(String userId,String remoteId,int linkType,int errorCode) 
	{ 
		// Builds an SPPacket with MsgType ServerInf. For example userId "u", remoteId "r",
		// linkType 1, errorCode 0 yields a Remote element with remoteID="r", LinkType="1" and
		// errcode="0". On IOException whatever was written so far is returned.
		StringWriter stringWriter = new StringWriter(); 
		XmlSerializer xmlSerializer = Xml.newSerializer(); 
		try
		{
			xmlSerializer.setOutput(stringWriter); //设置输出流
			xmlSerializer.startDocument("gbk", true);//设置文档开始
			xmlSerializer.startTag(null, "SPPacket");//设置根标签 
			{
				xmlSerializer.startTag(null, "MsgType");//设置消息类型
				{
					xmlSerializer.text("ServerInf"); 
				}
				xmlSerializer.endTag(null, "MsgType");
				xmlSerializer.startTag(null, "Version");//设置版本号
				{
					xmlSerializer.text("v1.0.1");  
				}
				xmlSerializer.endTag(null, "Version");
				
				xmlSerializer.startTag(null, "UserID");//设置用户名
				{
					xmlSerializer.text(userId);
				}
				xmlSerializer.endTag(null, "UserID");
				xmlSerializer.startTag(null, "Remote");//设置设备信息
				{
					xmlSerializer.attribute(null,"remoteID", remoteId); 
					xmlSerializer.attribute(null,"LinkType", Integer.toString(linkType));
					xmlSerializer.attribute(null,"LinkeTime ", Integer.toString(0));
					xmlSerializer.attribute(null,"errcode", Integer.toString(errorCode));
				}
				xmlSerializer.endTag(null, "Remote");
			}
			xmlSerializer.endTag(null, "SPPacket");
			xmlSerializer.endDocument();//设置后文档结束
			stringWriter.flush();//刷新
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return stringWriter.toString();  
	}

	/**
	 * lanMode path. Every JNI.Device becomes a Camera with onlineType 2, online "1", server
	 * sp1Host and fixed login values, in the same order as the input, so list positions match
	 * discovery order.
	 */
	private List convertDevices(List lanDeviceList) {
        Camera origin;
        ArrayList liveDevices = new ArrayList();

        for (int i = 0; i < lanDeviceList.size(); ++i) {
            origin = new Camera();
            JNI.Device device = (JNI.Device)lanDeviceList.get(i);
            origin.name = device.name;
            origin.ip = device.ip;
            origin.port = device.port;
            origin.username = "admin";
            origin.password = "admin";
            origin.sn = device.sn;
            origin.mac = device.mac;
            origin.netmask = device.netmask;
            origin.mDns = device.mdns;
            origin.sDns = device.sdns;
            origin.ddnsUser = device.ddnsuser;
            origin.ddnsPwd = device.ddnsp;
            origin.ddns = device.ddn;
            origin.gateway = device.gw;
            origin.version = device.version;
            origin.dhcpEnable = device.dhcpen;
            origin.channelName = device.dChanneName;
            origin.channelNum = device.dChanneNum;
            origin.udpPort = device.dUdpPort;
            origin.onlineType = 2;
            origin.online = "1";
            origin.server = ServerApi.sp1Host;
            // Must run before the camera is used, because connectDevice and onItemClick rely on
            // the connectType and networkOk set here.
            this.updateNetworkState(origin);
            liveDevices.add(origin);
        }

	    return liveDevices;
	}

	//合并局域网设备与服务器返回的设备列表
    private List mergeDevices(List lanDeviceList, NodeList remoteList) {
		Element remote;
		String result;
		List finalDevices = new ArrayList();
		// Keyed by sn; if two LAN devices share a serial number, the later one replaces the
		// earlier.
		Map lanCameraMap = new HashMap();
		if(remoteList != null)
		{
            Camera origin;
            if (lanDeviceList != null) {
                for(int j = 0; j < lanDeviceList.size(); ++j) {
                    origin = new Camera();
                    JNI.Device lanDevice = (JNI.Device)lanDeviceList.get(j);
                    origin.name = lanDevice.name;
                    origin.ip = lanDevice.ip;
                    origin.port = lanDevice.port;
                    origin.username = "admin";
                    origin.password = "admin";
                    origin.sn = lanDevice.sn;
                    origin.mac = lanDevice.mac;
                    origin.netmask = lanDevice.netmask;
                    origin.mDns = lanDevice.mdns;
                    origin.sDns = lanDevice.sdns;
                    origin.ddnsUser = lanDevice.ddnsuser;
                    origin.ddnsPwd = lanDevice.ddnsp;
                    origin.ddns = lanDevice.ddn;
                    origin.gateway = lanDevice.gw;
                    origin.version = lanDevice.version;
                    origin.dhcpEnable = lanDevice.dhcpen;
                    origin.channelName = lanDevice.dChanneName;
                    origin.channelNum = lanDevice.dChanneNum;
                    origin.udpPort = lanDevice.dUdpPort;
                    origin.onlineType = 2;
                    lanCameraMap.put(origin.sn, origin);
                }
            }

			if(remoteList.getLength() > 0)
			{
				int i = 0;
				while(i < remoteList.getLength())
				{
					// Whitespace and other non-element nodes in the NodeList are skipped, but i
					// still advances.
					if(remoteList.item(i).getNodeType() != Node.ELEMENT_NODE)
					{
						//ignore node 
					}
					else
					{
						remote = (Element)remoteList.item(i);
						Camera remoteCamera = new Camera();
						remoteCamera.username = remote.getAttribute("ViewUser");
						remoteCamera.password = remote.getAttribute("ViewUserPwd");
						remoteCamera.name = remote.getAttribute("RemoteName");
						remoteCamera.ip = remote.getAttribute("DomainInfo");
						// Integer.parseInt throws NumberFormatException on an empty or non-numeric
						// TCPPort, and nothing here catches it.
						remoteCamera.port = Integer.parseInt(remote.getAttribute("TCPPort"));
						remoteCamera.online = remote.getAttribute("Online");
						remoteCamera.channelNum = remote.getAttribute("ChannelNum");
						remoteCamera.channelName = remote.getAttribute("ChannelName");
						remoteCamera.domainName = remote.getAttribute("Domainname");
						remoteCamera.udpPort = remote.getAttribute("UdpPort");
						remoteCamera.sn = remote.getAttribute("SN");
						remoteCamera.remoteId = remote.getAttribute("RemoteID");
						// A missing server attribute yields an empty string, so the fallback to
						// ServerApi.sp1Host applies.
						remoteCamera.server = remote.getAttribute("server");
						if(TextUtils.isEmpty(remoteCamera.server))
						{
							remoteCamera.server = ServerApi.sp1Host;
						}

						result = remote.getAttribute("DevType");
						remoteCamera.devType = result;
						try
						{
							// DevNum falls back to 1 when the attribute is absent or not numeric.
							remoteCamera.devNum = Integer.parseInt(remote.getAttribute("DevNum"));
						}
						catch (NumberFormatException e)
						{
							remoteCamera.devNum = 1;
						}

						remoteCamera.group = Integer.parseInt(remote.getAttribute("Group"));
						remoteCamera.storageUser = remote.getAttribute("storageusr");
						remoteCamera.storagePwd = remote.getAttribute("storagepwd");
						remoteCamera.storageUrl = remote.getAttribute("storageurl");
						// onlineType values set in this class: 1 for server-only, 2 for LAN-only,
						// 3 for a server entry matched on the LAN.
						remoteCamera.onlineType = 1;

						// On a serial-number match the LAN addressing fields replace the server's;
						// name, credentials, channels and storage fields stay as the server sent
						// them.
						if(lanCameraMap.containsKey(remoteCamera.sn))
						{
							Camera lanMatch = (Camera)lanCameraMap.get(remoteCamera.sn);
                            remoteCamera.ip = lanMatch.ip;
                            remoteCamera.port = lanMatch.port;
                            remoteCamera.mac = lanMatch.mac;
                            remoteCamera.netmask = lanMatch.netmask;
                            remoteCamera.mDns = lanMatch.mDns;
                            remoteCamera.sDns = lanMatch.sDns;
                            remoteCamera.ddnsUser = lanMatch.ddnsUser;
                            remoteCamera.ddnsPwd = lanMatch.ddnsPwd;
                            remoteCamera.ddns = lanMatch.ddns;
                            remoteCamera.gateway = lanMatch.gateway;
                            remoteCamera.dhcpEnable = lanMatch.dhcpEnable;
                            remoteCamera.onlineType = 3;

						}

						this.updateNetworkState(remoteCamera);
						finalDevices.add(remoteCamera);
					}
					++i;
				}
			}
		}

		return finalDevices;
	}

	//连接设备，局域网直连失败时改用其他方式重试
	static void connectDevice(RemoteListActivity activity, Camera camera, int position, int connectType) {
		// The loop makes at most two attempts: the only continue statements switch connectType to
		// 3, and an attempt with type 3 never continues. A LAN-only camera with networkOk false
		// skips the loop and instead waits 1.5 s, then ends with -101 and message 111. Trace: type
		// 1 returns 0, which is not one of the listed codes, so it retries with type 3; a second 0
		// sends message 103.
		while (camera.networkOk || camera.onlineType != 2) {
			// connecting is true only around the native call; onItemClick refuses to act on a
			// camera while it is set.
			camera.connecting = true;
			camera.connect = JNI.NewcreateConn(camera.server, camera.sn, camera.username, camera.password, connectType);
			camera.connectType = connectType;
			Log.d(activity.tag, Thread.currentThread().getName() + ":" + camera.sn
					+ ":" + camera.connectType + ":" + camera.connect);
			camera.connecting = false;
			// A camera off the phone's subnet that is not LAN-only, with a type-2 attempt
			// returning below 10000 and not 10, is marked -101 and gets message 111 without being
			// reported to the server.
			if (!camera.networkOk && camera.connectType == 2 && camera.connect < 10000 && camera.connect != 10) {
				camera.connect = -101;
				activity.handler.sendMessage(activity.handler.obtainMessage(111, Integer.valueOf(position)));
				return;
			}
			// Results above 10000 count as success: the value is passed to JNI.getSnapshot as its
			// connection argument, networkOk becomes true and message 102 is sent.
			if (camera.connect > 10000) {
				if (AppConfig.snapshotEnabled) {
					Log.d(activity.tag, "getSnapshot");
					int snapshot = JNI.getSnapshot(camera.connect,
							ImageCache.getBasePath() + "Cache" + File.separator + camera.sn);
					if (snapshot == 0) {
						activity.handler.sendEmptyMessage(100);
					}
					Log.d(activity.tag, "getSnapshot:" + snapshot);
				}
				camera.networkOk = true;
				activity.handler.sendMessage(activity.handler.obtainMessage(102, Integer.valueOf(position)));
			} else if (camera.connect != 105 && camera.connect != 101) {
				if (camera.connect == 7) {
					activity.handler.sendMessage(activity.handler.obtainMessage(104, Integer.valueOf(position)));
				} else if (camera.connect == 10) {
					activity.handler.sendMessage(activity.handler.obtainMessage(105, Integer.valueOf(position)));
				} else if (camera.connect == 2) {
					activity.handler.sendMessage(activity.handler.obtainMessage(106, Integer.valueOf(position)));
				} else {
					if (camera.connectType != 3) {
						connectType = 3;
						continue;
					}
					Log.d(activity.tag, "SN:" + camera.name + " conn:" + camera.connect);
					activity.handler.sendMessage(activity.handler.obtainMessage(103, Integer.valueOf(position)));
				}
			} else {
				// A type-2 attempt that returns 101 or 105 is retried once with type 3; a type-3
				// attempt with the same result sends message 106.
				if (camera.connectType == 2) {
					connectType = 3;
					continue;
				}
				activity.handler.sendMessage(activity.handler.obtainMessage(106, Integer.valueOf(position)));
			}
			//登录状态下向服务器上报连接结果
			if (!TextUtils.isEmpty(AppConfig.account)) {
				// Success is reported as 0, results 7 and 10 are passed through, and anything else
				// becomes 11. LinkType is connectType minus 1, for example 3 becomes 2. The reply
				// is parsed and its value dropped. This runs on the worker thread and can block
				// for the 8 s timeouts.
				int errorCode = 11;
				if (camera.connect > 10000) {
					errorCode = 0;
				} else if (camera.connect == 7 || camera.connect == 10) {
					errorCode = camera.connect;
				}
				parseErrorCode(activity.postRequest(buildServerInfoXml(AppConfig.account, camera.remoteId,
						camera.connectType - 1, errorCode)));
			}
			return;
		}
		try {
			// A camera that skipped the loop still waits 1.5 s before message 111 is sent.
			Thread.sleep(1500L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		camera.connect = -101;
		camera.connecting = false;
		activity.handler.sendMessage(activity.handler.obtainMessage(111, Integer.valueOf(position)));
	}
	
	void startConnect(Camera camera,int position)
	{
        // Message 101 is posted before the task is queued so the row can show the connecting state
        // while it waits for a pool thread.
        this.handler.sendMessage(this.handler.obtainMessage(101, Integer.valueOf(position)));
        ReloadItemRunnable reloadCallable = new ReloadItemRunnable(this, camera, position);
        this.threadPool.execute(reloadCallable);
	}
	
	//字符串提取错误代码
    private static int parseErrorCode(String xmlContent) {
        // Returns the integer in the first ErrorCode element. It returns -1 for null or empty
        // input, for a missing tag, or when parsing fails, including non-numeric text. Example:
        // "<SPPacket><ErrorCode>0</ErrorCode></SPPacket>" gives 0.
        int errorCode = -1;
        if (TextUtils.isEmpty(xmlContent)) {
            return errorCode;
        }

        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(new StringReader(xmlContent));
            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for non-tag events; the equals call is written as
                // "ErrorCode".equals(tag) so a null tag just fails the comparison.
                String tag = xmlPullParser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if ("ErrorCode".equals(tag)) {
                        return Integer.parseInt(xmlPullParser.nextText());
                    }
                }

                eventType = xmlPullParser.next();
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return errorCode;
    }

	//根据当前WiFi所在网段判断设备的连接方式
	void updateNetworkState(Camera camera) {
		// Without Wi-Fi every camera gets type 3 with networkOk true. A server-only camera
		// (onlineType 1) gets type 2. LAN-only and matched cameras fall through to the subnet
		// comparison below.
		if (!isWifiConnected()) {
			camera.connectType = 3;
			camera.networkOk = true;
		} else if (camera.onlineType == 1) {
			camera.connectType = 2;
			camera.networkOk = true;
		} else if (dhcpInfo != null) {
			try {
				if ((WifiHelper.ipToInt(InetAddress.getByName(camera.ip))
						& WifiHelper.ipToInt(InetAddress.getByName(camera.netmask)))
						== (dhcpInfo.ipAddress & dhcpInfo.netmask)) {
					camera.networkOk = true;
					camera.connectType = 1;
				} else if (camera.onlineType == 2) {
					camera.networkOk = false;
					camera.connectType = 1;
				} else {
					camera.networkOk = false;
					camera.connectType = 2;
				}
			} catch (Exception e) {
				// An address that cannot be parsed, or the absence of dhcpInfo, falls back to type
				// 1 with networkOk true.
				camera.connectType = 1;
				camera.networkOk = true;
				e.printStackTrace();
			}
		} else {
			camera.connectType = 1;
			camera.networkOk = true;
		}
		Log.d(tag, camera.sn + ":" + camera.connectType);
	}
    
	//请求服务器删除设备
	static boolean deleteRemote(Camera camera) {
		boolean isOk = false;
		// The request XML is built by string concatenation with AppConfig.account and
		// camera.remoteId inserted as given; it is sent as UTF-8 to match the declared encoding.
		String requestData =
                ("<?xml version='1.0' encoding=\"utf-8\"?>" + "<SPPacket><MsgType>PostDelRemoteReq</MsgType>")
                        + ("<Version>1.0</Version>")
                        + ("<UserID>")
                        + (AppConfig.account + ("</UserID>"))
                        + ("<RemoteID>")
                        + (camera.remoteId + ("</RemoteID>"))
                        + ("</SPPacket>");
		HttpURLConnection connection = null;
		
		try {
			byte[] buf = requestData.toString().getBytes("utf-8");
			String url = String.format("https://%s/controlservlet",
					ServerApi.apiHost);
			URL urlObj = new URL(url);
			connection = (HttpURLConnection) urlObj.openConnection();
			connection.setRequestProperty("Content-Type", "application/xml");

			// Only a read timeout of 8 seconds is set on this connection.
			connection.setReadTimeout(8 * 1000);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			out.write(buf);
			out.flush();
			
			// A non-200 status leaves isOk false; any exception, including a Result element with
			// no text child, returns false.
			int code = connection.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream in = connection.getInputStream();
				// The body is parsed only when the final URL host equals the requested host, so a
				// response from a redirect to another host is not read.
				if (urlObj.getHost().equals(connection.getURL().getHost())) {
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					DocumentBuilder builder = factory.newDocumentBuilder();
					Document document = builder.parse(in);
					Element root = document.getDocumentElement();
					NodeList nodeList = root.getElementsByTagName("Result");
					if (nodeList != null && nodeList.getLength() > 0){
						Element result = (Element) nodeList.item(0);
						String resultstr = result.getFirstChild().getNodeValue();
						// When a Result element exists the outcome is decided by its text alone:
						// "0" means deleted.
						return "0".equals(resultstr);
					}
				}
				in.close();
				out.close();
				//未取得结果时视为成功
				isOk = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		return isOk;
	}

	//判断WiFi网络是否可用
	final boolean isWifiConnected() {
		// Reads the TYPE_WIFI NetworkInfo and returns its isAvailable flag.
		ConnectivityManager connectivityService = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = connectivityService
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifiNetworkInfo.isAvailable();
	}

	//搜索局域网设备并与服务器列表合并
	static List loadDevices(RemoteListActivity activity) {
		// It does blocking network and discovery work, so callers must run it off the UI thread.
		// Without Wi-Fi the LAN list stays empty.
		ArrayList lanDevices = new ArrayList();
		ServerApi serverApi = new ServerApi();
		if (activity.isWifiConnected()) {
			lanDevices = ServerApi.collectDevices(lanDevices);
		}
		List devices;
		if (!lanMode) {
			NodeList remoteList = serverApi.getRemoteList();
			//首次获取失败时再请求一次
			devices = activity.mergeDevices(lanDevices, remoteList == null ? serverApi.getRemoteList() : remoteList);
		} else {
			devices = activity.convertDevices(lanDevices);
		}
		// The cache is cleared before the new list is added, so it mirrors only the latest load.
		activity.deviceCache.clear();
		activity.deviceCache.addDevices(devices);
		return devices;
	}

	static void connectAll(RemoteListActivity activity) {
		// Connections start 100 ms apart; the sleep blocks the calling thread, so this must not
		// run on the UI thread. The loop index is the position carried by each message.
		for (int i = 0; i < activity.deviceItems.size(); i++) {
			activity.startConnect((Camera) activity.deviceItems.get(i), i);
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	static void finishRefresh(RemoteListActivity activity) {
		// Does nothing unless a refresh is running. If the user is still over-pulling when it
		// ends, it shows the release prompt and the flip-up animation again; otherwise it shows
		// the pull prompt. The time is shown in the local time format.
		if (activity.refreshing) {
			activity.refreshing = false;
			activity.refreshLayout.setRefreshing(false);
			activity.refreshLayout.reset();
			activity.contentView.setVisibility(View.VISIBLE);
			activity.loadingView.setVisibility(View.GONE);
			if (activity.refreshLayout.isOverPulled()) {
				activity.statusText.setText(R.string.release_refresh);
				activity.contentView.clearAnimation();
				activity.contentView.startAnimation(activity.flipUpAnimation);
			} else {
				activity.statusText.setText(R.string.pull_refresh);
			}
			activity.timeText.setText(activity.getString(R.string.refresh_time_format,
					DateFormat.getTimeFormat(activity).format(new Date(System.currentTimeMillis()))));
		}
	}

	static void markPendingReload(RemoteListActivity activity) {
		activity.pendingReload = true;
	}

	@Override
	public final void onStatusChanged() {
		// The refreshing flag keeps overlapping pulls from starting a second RefreshTask; only
		// finishRefresh clears it.
		if (!refreshing) {
			refreshing = true;
			refreshLayout.setRefreshing(true);
			contentView.clearAnimation();
			contentView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			statusText.setText(R.string.refreshing);
			new RefreshTask(this)
					.execute(new Void[0]);
		}
	}

	@Override
	public final void pausePlayback() {
		// Called by PullRefreshLayout through PlaybackControl to switch to the release prompt and
		// flip-up animation; ignored while a refresh runs.
		if (!refreshing) {
			statusText.setText(R.string.release_refresh);
			contentView.clearAnimation();
			contentView.startAnimation(flipUpAnimation);
		}
	}

	@Override
	public final void resumePlayback() {
		// The counterpart of pausePlayback: pull prompt and flip-down animation, also ignored
		// while refreshing.
		if (!refreshing) {
			statusText.setText(R.string.pull_refresh);
			contentView.clearAnimation();
			contentView.startAnimation(flipDownAnimation);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		// Acts only on resultCode; requestCode is not examined. Codes 70 and 1001 read data, so
		// those results must carry an Intent.
		if(deviceItems == null)
			return;
		
		String name,pwd;
		Camera tmp;
		if(20 == resultCode)
		{
			// The new camera comes from app.takeExtra, not from the Intent. It is appended, so its
			// position is size minus 1, and its network state is set before startConnect reads it.
			Camera camera = (Camera)app.takeExtra("camera");
			deviceItems.add(camera);
			deviceCache.addDevice(camera);
			updateNetworkState(camera);
			startConnect(camera, deviceItems.size() - 1);
			deviceAdapter.notifyDataSetChanged();
		}
		else if(70 == resultCode)
		{
		    name = data.getExtras().getString("camname");
		    pwd = data.getExtras().getString("campass");
			tmp = (Camera)deviceItems.get(currentIndex);
			tmp.name = name;
			tmp.password = pwd;
			deviceAdapter.notifyDataSetChanged();
		}
		else if(80 == resultCode)
		{
			Camera camera = (Camera)data.getSerializableExtra("camera");
			deviceItems.set(currentIndex, camera);
			deviceCache.addDevice(camera);
			// The replaced camera is reconnected only when its connect value is below 10000; at
			// 10000 or above the existing value is kept.
			if(camera.connect < 10000)
			{
				startConnect(camera, currentIndex);
			}
			deviceAdapter.notifyDataSetChanged();
		}
		else if(90 == resultCode)
		{
			ProgressDialog dialog =
	                new ProgressDialog(this);
	        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        dialog.setIndeterminate(false);
	        dialog.setCanceledOnTouchOutside(false);
	        dialog.setMessage(getString(R.string.please_wait));
	        dialog.show();
	        // The spinner is closed by DismissDialogTask on a Timer thread after 1000 ms, while
	        // the reconnection starts at once without waiting for it.
	        DismissDialogTask dismissDialogTask =
	                new DismissDialogTask(this, dialog);
	        (new Timer()).schedule(dismissDialogTask, 1000L);		
			startConnect((Camera)deviceItems.get(currentIndex), currentIndex);
		}
		else if(1001 == resultCode) //网络配置成功
		{	
			int resultIndex = currentIndex;
			tmp = (Camera)deviceItems.get(resultIndex);
			// Marks the row as a reachable LAN device with the new ip and netmask but starts no
			// connection; the row view changes only if its holder is currently in itemViews.
			tmp.connect = 0;
			tmp.networkOk = true;
			tmp.connecting = false;
			tmp.connectType = 1;
			tmp.onlineType = 2;
			tmp.ip = data.getStringExtra("ip");
			tmp.netmask = data.getStringExtra("netmask");
			ViewHolder holder = this.findItemView(resultIndex);
			if(null != holder)
			{
				holder.statusView.setText(R.string.lan);
				holder.menuButton.setBackgroundResource(R.drawable.bg_device_refresh_lan);
			}
		}
		// The empty-state views are updated after every result, including codes not handled above.
		if(deviceItems.size() <= 0)
		{
			emptyImage.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.VISIBLE);		
		}
		else
		{
			emptyText.setVisibility(View.INVISIBLE);
			emptyImage.setVisibility(View.INVISIBLE);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		// Without an account the setup flow starts with no result expected; with one,
		// AddDeviceActivity runs for result, and its result code 20 appends the new camera.
		if (v == this.addButton) {
			if (TextUtils.isEmpty(AppConfig.account)) {
				Intent intent = new Intent(this, ApStep1Activity.class);
				startActivity(intent);
			} else {
				Intent localIntent = new Intent(this, AddDeviceActivity.class);
				startActivityForResult(localIntent, 100);
			}
		}else if (v == this.optionsButton) {
			// The checked item is the index from AppConfig.getPushMode(false), so that value must
			// lie between 0 and 2 to match these three entries.
			String[] pushModeItems = {getString(R.string.message_push_off),
					getString(R.string.message_ding), getString(R.string.message_di) };

			pushModeChoice = AppConfig.getPushMode(false);
			AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
			localBuilder.setTitle(R.string.message_receive);
			localBuilder.setSingleChoiceItems(pushModeItems, AppConfig.getPushMode(false),
					new ChoiceListener(this))
					.setPositiveButton(R.string.confirm,
							new ChoiceConfirmListener(this))
					.setNegativeButton(R.string.exit, null);

			localBuilder.show();
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		// One fixed account value is refused with a delete-failure toast, and an empty account
		// with a login toast; otherwise DeleteItemTask receives the menu info that identifies the
		// row.
		if (R.id.remove == item.getItemId()) {
			// 删除设备
			if (AppConfig.account.equals("user@mail.example")) {
				Toast.makeText(context, R.string.message_delete_fail,
						Toast.LENGTH_SHORT).show();
				return true;
			}

			if (TextUtils.isEmpty(AppConfig.account)) {
				Toast.makeText(context, R.string.message_not_login_delete,
						Toast.LENGTH_LONG).show();
				return true;
			}
			new DeleteItemTask(this, info).execute(new Void[0]);
		}
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The push token is requested only when an account is set.
		if (!TextUtils.isEmpty(AppConfig.account)
				|| "user@mail.example".equals(AppConfig.account)) {
			PushManager.requestToken(getApplicationContext());
			Log.d(tag, "Request Token");
		}

		setContentView(R.layout.activity_main_remote_list);
        context = this;
        // lanMode and dhcpInfo are set here, before RefreshListTask starts, because loading and
        // updateNetworkState read them.
        lanMode = "1".equals(AppConfig.loginMode);
        deviceCache = DeviceConnectionManager.getInstance();
        final WifiManager wm = (WifiManager)getSystemService(WIFI_SERVICE);
        this.dhcpInfo = wm.getDhcpInfo();
        this.multicastLock = wm.createMulticastLock("com.velravik.multicast");
        this.multicastLock.acquire();
        this.flipUpAnimation = AnimationUtils.loadAnimation(this, R.anim.card_flip_up_in);
        this.flipDownAnimation = AnimationUtils.loadAnimation(this, R.anim.card_flip_down_in);
        this.refreshLayout = (PullRefreshLayout)this.findViewById(R.id.pull_refresh_layout);
        refreshLayout.setStatusListener(this);
        refreshLayout.setPlaybackControl(this);
        loadingView = findViewById(android.R.id.progress);
        contentView =  findViewById(android.R.id.icon);
        statusText =  (TextView)findViewById(R.id.pull_refresh_status);
        timeText =  (TextView)findViewById(R.id.pull_refresh_time);
        addButton= (TextView)findViewById(R.id.add_cam_button);
        progressBar =  (ProgressBar)findViewById(R.id.progressBar);
        optionsButton = (Button)findViewById(R.id.options_button);
        emptyImage = (ImageView)findViewById(R.id.emptyDeviceImage);
        emptyText = (TextView)findViewById(R.id.emptyDeviceText);
        this.timeText.setText(R.string.last_refresh);
        this.statusText.setText(R.string.pull_refresh);
        this.deviceList = (ListView)this.findViewById(R.id.list);
        this.deviceList.setOnItemClickListener(this);
        this.deviceList.setOnItemLongClickListener(this);
        this.deviceList.setOnCreateContextMenuListener(this);
        this.addButton.setOnClickListener(this);
        this.optionsButton.setOnClickListener(this);
        this.progressBar.setVisibility(View.VISIBLE);
        // Started last, after every view field and listener has been assigned.
        new RefreshListTask(this).execute(new Void[0]);
    }

	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The device menu is inflated only for the device list; onItemLongClick returns false so
		// the long press is not consumed and this menu can open.
		if (v == deviceList)
			getMenuInflater().inflate(R.menu.menu_device, menu);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	protected void onDestroy() {
       Log.d(tag, "onDestroy()");
       // The cache and video quality cache are cleared and PushRegisterThread is started. shutdown
       // lets already queued tasks finish but refuses new ones, and the multicast lock taken in
       // onCreate is released.
       deviceCache.clear();
       VideoQualityCache.clear();
       new PushRegisterThread(this).start();
       this.threadPool.shutdown();
       multicastLock.release();
       super.onDestroy();
   }

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
		   // currentIndex is set before any child activity starts, because onActivityResult edits
		   // that row. A connecting or null device only gets a toast. A device with networkOk
		   // false opens the LAN settings (request 200). A connect value above 10000 starts live
		   // video on a new thread, and a value of 10 opens a rename dialog with the name filled
		   // in. Any other device is refreshed by UpdateDeviceRunnable on the pool.
		   Camera device = (Camera)this.deviceItems.get(index);
	       this.currentIndex = index;
	       if(device != null) {
	           Intent intent = new Intent();
	           intent.putExtra("camera", device);
	           if(!device.connecting) {
	               if(!device.networkOk) {
	                   intent.setClass(this, LanDeviceNetSettingActivity.class);
	                   this.startActivityForResult(intent, 200);
	                   return;
	               }

	               if(device.connect > 10000) {
	                   (new Thread(new StartLiveVideoRunnable(this, intent))).start();
	                   return;
	               }

	               if(device.connect == 10) {
	                   View renameLayout = LayoutInflater.from(this).inflate(R.layout.layout_rename, null);
	                    EditText renameNameEdit = (EditText)renameLayout.findViewById(R.id.name);
	                    EditText renamePasswordEdit = (EditText)renameLayout.findViewById(R.id.password);
	                    renameNameEdit.setText(device.name);
	                    AlertDialog.Builder renameDialog = new AlertDialog.Builder(this);
	                    renameDialog.setTitle(R.string.rename).setView(renameLayout).setPositiveButton(R.string.confirm, new RenameClickListener(this, renameNameEdit, renamePasswordEdit, device, index)).setNegativeButton(R.string.exit, null).show();
	                    return;
	               }

	               this.threadPool.submit(new UpdateDeviceRunnable(this, device, index));
	               return;
	           }
	       }

	       Toast.makeText(this, R.string.loading_please_wait, Toast.LENGTH_SHORT).show();

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press, or one more than 2000 ms after the previous, only shows a toast
		// and consumes the key. A second press within the window runs ExitListTask and then falls
		// through to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long now = System.currentTimeMillis();
			if (now - lastBackPressTime > 2000L) {
				Toast.makeText(this, R.string.back_pressed, Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
				return true;
			} else {
				new ExitListTask(this).execute(new Void[0]);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    protected void onStart() {
        // The receiver is registered on every start and unregistered in onStop, so the calls stay
        // paired. A pending reload runs only more than 30 s after creation, and the flag is
        // cleared either way.
        this.closeDialogReceiver = new CloseDialogReceiver(this);
        this.registerReceiver(this.closeDialogReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
        if(this.pendingReload && System.currentTimeMillis() - startTime > 30*1000L) {
            new RefreshTask(this).execute(new Void[0]);
        }

        this.pendingReload = false;
        super.onStart();
    }

    @Override
    protected void onStop() {
        this.unregisterReceiver(this.closeDialogReceiver);
        super.onStop();
    }

}

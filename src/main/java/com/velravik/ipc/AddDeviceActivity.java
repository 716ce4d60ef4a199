/*
 * Lets a signed-in user register a camera with the account's server by serial number. The serial
 * can be typed, scanned from a QR code or picked from a LAN search. onClick checks that the serial
 * has 18 characters and then starts AddDeviceTask or DeviceSearchTask. buildRequestXml turns the
 * inputs into a request body and fills currentDevice, postRequest sends that body, and
 * parseResultCode reads the server's answer. findDevice, mergeDevices and convertDevices build
 * Camera objects from native LAN discovery and from the server's remote list, and match the two by
 * serial number.
 */
package com.velravik.ipc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.velravik.ipc.file.AppConfig;
import com.velravik.ipc.file.ServerApi;
import com.velravik.ipc.push2.Camera;
import com.velravik.ipc.zxing.QRCodeCaptureActivity;

import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import spider.szc.JNI;
import spider.szc.JNI.Device;

public class AddDeviceActivity extends BaseActivity implements
        View.OnClickListener {

	private Button backButton;
    private Button addButton;
    
    private EditText nameInput;
    /**
     * Package-visible, unlike the other inputs. It is also filled from the QR scan result in
     * onActivityResult.
     */
    EditText snInput;
    
    private EditText hostInput;
    private EditText passwordInput;
    
    View searchButton;
    ListView deviceList;
    private View qrButton;
    ProgressBar progressBar;
    
    /**
     * Camera being added. It is created in onCreate and overwritten field by field in
     * buildRequestXml, so it reflects the last request built.
     */
    Camera currentDevice;
    
    /**
     * Cameras found by loadDevices. The list is replaced in onCreate, and its elements are Camera
     * objects.
     */
    List devices = new ArrayList();
    
    AddDeviceAdapter adapter;

    /**
     * Static bridge to the private postRequest, so code that holds only the activity reference can
     * send a body. It returns null in the same cases postRequest does.
     */
    static InputStream sendRequest(AddDeviceActivity activity, String body) {
    	return activity.postRequest(body);
    }

    /**
     * POSTs the XML body as UTF-8 over HTTPS to the controlservlet path on ServerApi.apiHost.
     * Connecting and waiting for data each have 8000 ms. Only an HTTP 200 returns the response
     * body stream. Any other status, or any exception, is logged and yields null, so callers must
     * check for null, and they own the returned stream.
     */
    private InputStream postRequest(String body) {
    	InputStream in = null;
		try {
			String strURI = String
			.format("https://%s/controlservlet", ServerApi.apiHost);
			HttpPost httpPost = new HttpPost(strURI);
			httpPost.addHeader("Content-Type", "application/xml");
			StringEntity postEntity = new StringEntity(body, "utf-8");
			httpPost.setEntity(postEntity);

			HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 8000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 8000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			DefaultHttpClient client = new DefaultHttpClient(httpParameters);
			HttpResponse response = client.execute(httpPost);
			int status = response.getStatusLine().getStatusCode();
			Log.i(tag, "server http code:" + status);
			if (status == 200) {
				in = response.getEntity().getContent();
			} else {
				Log.e(tag, "server http code:" + status);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return in;
	}
    
    /**
     * Maps each JNI.Device from LAN discovery to a Camera with admin/admin credentials and fixed
     * LAN values. Every element of the list must be a JNI.Device, or the cast throws.
     */
    private static List convertDevices(List list) {
    	List cameraList = new ArrayList();
    	for (int i = 0; i < list.size(); i++) {
    		Camera camera = new Camera();
    		JNI.Device device = (JNI.Device) list.get(i);
    		
    		camera.name = device.name;
    		camera.ip = device.ip;
    		camera.port = device.port;
    		camera.username = "admin";
    		camera.password = "admin";
    		camera.sn = device.sn;
    		camera.mac = device.mac;
    		camera.netmask = device.netmask;
    		camera.mDns = device.mdns;
    		camera.sDns = device.sdns;
    		camera.ddnsUser = device.ddnsuser;
    		camera.ddnsPwd = device.ddnsp;
    		camera.ddns = device.ddn;
    		camera.gateway = device.gw;
    		camera.version = device.version;
    		camera.dhcpEnable = device.dhcpen;
    		camera.channelName = device.dChanneName;
    		camera.channelNum = device.dChanneNum;
    		camera.udpPort = device.dUdpPort;
    		
    		// A LAN-only camera gets onlineType 2 and connectType 1. Its server is sp1Host, the
    		// same fallback mergeDevices uses when a server record names none.
    		camera.onlineType = 2;
    		camera.online = "1";
    		camera.server = ServerApi.sp1Host;
    		camera.networkOk = true;
    		camera.connectType = 1;
    		
    		cameraList.add(camera);
		}
    	
    	return cameraList;
    }
    
    /**
     * Builds the list from the server's remote records and uses LAN devices only to enrich
     * matches. LAN devices are keyed by serial, so with duplicate serials the last one wins. Each
     * remoteList element becomes a Camera with onlineType 1. If its SN is in the map, the LAN
     * network settings are copied over and onlineType becomes 3. LAN devices with no server record
     * are not returned, and a null remoteList yields an empty list.
     */
    static List mergeDevices(List list, NodeList remoteList) {
    	List cameraList = new ArrayList();
        Map map = new HashMap();
        if (remoteList != null) {
        	if (list != null) {
        		for (int i = 0; i < list.size(); i++) {
        			Camera lanCamera = new Camera();
        			JNI.Device lanDevice = (JNI.Device) list.get(i);
        			lanCamera.name = lanDevice.name;
        			lanCamera.ip = lanDevice.ip;
        			lanCamera.port = lanDevice.port;
        			lanCamera.username = "admin";
        			lanCamera.password = "admin";
        			lanCamera.sn = lanDevice.sn;
        			lanCamera.mac = lanDevice.mac;
        			lanCamera.netmask = lanDevice.netmask;
        			lanCamera.mDns = lanDevice.mdns;
        			lanCamera.sDns = lanDevice.sdns;
        			lanCamera.ddnsUser = lanDevice.ddnsuser;
        			lanCamera.ddnsPwd = lanDevice.ddnsp;
        			lanCamera.ddns = lanDevice.ddn;
        			lanCamera.gateway = lanDevice.gw;
        			lanCamera.version = lanDevice.version;
        			lanCamera.dhcpEnable = lanDevice.dhcpen;
        			lanCamera.channelName = lanDevice.dChanneName;
        			lanCamera.channelNum = lanDevice.dChanneNum;
        			lanCamera.udpPort = lanDevice.dUdpPort;
        			
        			lanCamera.onlineType = 2;
        			
        			map.put(lanCamera.sn, lanCamera);
				}
			}
            if (remoteList.getLength() > 0) {
                for (int i = 0; i < remoteList.getLength(); i++) {
                    Node node = remoteList.item(i);
                    // Skips text and other non-element nodes in the NodeList.
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element element = (Element) node;
                        Camera camera = new Camera();

                        camera.username = element.getAttribute("ViewUser");
                        camera.password = element.getAttribute("ViewUserPwd");
                        camera.name = element.getAttribute("RemoteName");
                        camera.ip = element.getAttribute("DomainInfo");
                        // TCPPort and Group are parsed with no fallback, so a missing or
                        // non-numeric value throws NumberFormatException out of this method.
                        // DevNum, by contrast, falls back to 1.
                        camera.port = Integer.parseInt(element
                                .getAttribute("TCPPort"));
                        camera.online = element.getAttribute("Online");
                        camera.channelNum = element.getAttribute("ChannelNum");
                        camera.channelName = element.getAttribute("ChannelName");
                        camera.domainName = element.getAttribute("Domainname");
                        camera.udpPort = element.getAttribute("UdpPort");
                        camera.sn = element.getAttribute("SN");
                        camera.remoteId = element.getAttribute("RemoteID");
                        camera.server = element.getAttribute("server");
                        if (TextUtils.isEmpty(camera.server))
                            camera.server = ServerApi.sp1Host;
                        camera.devType = element.getAttribute("DevType");
                        try {
                            camera.devNum = Integer.parseInt(element
                                    .getAttribute("DevNum"));
                        } catch (NumberFormatException e) {

                            camera.devNum = 1;
                        }
                        camera.group = Integer.parseInt(element
                                .getAttribute("Group"));
                        camera.storageUser = element.getAttribute("storageusr");
                        camera.storagePwd = element.getAttribute("storagepwd");
                        camera.storageUrl = element.getAttribute("storageurl");
                        camera.onlineType = 1;
                        
                        // For a LAN match, the local ip and port replace the DomainInfo and
                        // TCPPort that came from the server.
                        if (map.containsKey(camera.sn)) {
							Camera lanMatch = (Camera) map.get(camera.sn);
							camera.ip = lanMatch.ip;
							camera.port = lanMatch.port;
							camera.mac = lanMatch.mac;
							camera.netmask = lanMatch.netmask;
							camera.mDns = lanMatch.mDns;
							camera.sDns = lanMatch.sDns;
							camera.ddnsUser = lanMatch.ddnsUser;
							camera.ddnsPwd = lanMatch.ddnsPwd;
							camera.ddns = lanMatch.ddns;
							camera.gateway = lanMatch.gateway;
							camera.dhcpEnable = lanMatch.dhcpEnable;
							
							camera.onlineType = 3;
						}
                        
                        // Every server record gets connectType 2, merged ones included, while
                        // convertDevices uses 1.
                        camera.connectType = 2;
                        camera.networkOk = true;
                        
                        cameraList.add(camera);
                    }
                }
            }
        }
    	
    	return cameraList;
    }
    
    /**
     * Walks the response XML for the first Remote element whose ID is "0" and returns its Result
     * as an int; for example, <Remote ID="0" Result="3"/> gives 3. It returns -1 when there is no
     * such element or when parsing or number conversion throws. On the normal paths the stream is
     * closed before returning.
     */
    static int parseResultCode(InputStream is) {
		try {
			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(is, "utf-8");// pull解析器解析流并设置编码方式
			int type = xpp.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {// pull解析器从开始读到结尾
				switch (type) {
				case XmlPullParser.START_DOCUMENT:// 判断当前事件是否是文档开始事件
					break;
				case XmlPullParser.START_TAG:// 判断当前事件是否是标签元素开始事件
					String name = xpp.getName(); // 获取解析器当前指向的元素的名称
					if ("Remote".equals(name)) {
						String id = xpp.getAttributeValue(null, "ID");
						String result = xpp.getAttributeValue(null, "Result");
						// Only ID 0 counts, which is the ID buildRequestXml gives the single
						// Remote element it sends.
						if ("0".equals(id)) {
							is.close();
							return Integer.parseInt(result);
						}
					}
					
					break;

				case XmlPullParser.END_TAG:// 判断当前事件是否是标签元素结束事件
					
					break;
				}
				type = xpp.next();// 进入下一个元素并触发相应事件
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

    // Looks the camera up by serial number among the LAN devices and, unless in
    // local mode, the server's remote list; returns the given camera if not found.
    static Camera findDevice(AddDeviceActivity activity, Camera camera) {
    	ArrayList list = new ArrayList();
    	ServerApi serverApi = new ServerApi();
    	ConnectivityManager manager = (ConnectivityManager) activity
    			.getSystemService(Context.CONNECTIVITY_SERVICE);
    	// LAN discovery runs only when Wi-Fi is available. Otherwise the list stays empty and only
    	// server records can match.
    	if (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isAvailable()) {
    		list = ServerApi.collectDevices(list);
    	}
    	List cameras;
    	// In RemoteListActivity.lanMode only LAN devices are considered and the server is never
    	// asked.
    	if (!RemoteListActivity.lanMode) {
    		NodeList remoteList = serverApi.getRemoteList();
    		// ask the server a second time if the first request failed
    		cameras = mergeDevices(list, remoteList == null ? serverApi.getRemoteList() : remoteList);
    	} else {
    		cameras = convertDevices(list);
    	}
    	Iterator iterator = cameras.iterator();
    	while (iterator.hasNext()) {
    		Camera found = (Camera) iterator.next();
    		// The first camera in list order whose serial equals the given one is returned.
    		if (found.sn.equals(camera.sn)) {
    			return found;
    		}
    	}
    	return camera;
    }
    
    /**
     * Refreshes devices from the native enumeration. A null result leaves the previous list
     * untouched, while a non-null result replaces it. Entries with an empty serial are dropped,
     * because the serial is the key that requests and merges use.
     */
    public final void loadDevices() {
    	JNI.Device[] rawDevices = JNI.enumDevices();
    	if (rawDevices != null) {
    		devices.clear();
    		for (int i = 0; i < rawDevices.length; i++) {
    			JNI.Device device = rawDevices[i];
    			if (TextUtils.isEmpty(device.sn))
    				continue;
    			Camera foundCamera = new Camera();
    			foundCamera.name = device.name;
    			foundCamera.ip = device.ip;
    			foundCamera.port = device.port;
    			foundCamera.username = "admin";
    			foundCamera.password = "admin";
    			foundCamera.sn = device.sn;
    			foundCamera.mac = device.mac;
    			foundCamera.netmask = device.netmask;
    			foundCamera.mDns = device.mdns;
    			foundCamera.sDns = device.sdns;
    			foundCamera.ddnsUser = device.ddnsuser;
    			foundCamera.ddnsPwd = device.ddnsp;
    			foundCamera.ddns = device.ddn;
    			foundCamera.gateway = device.gw;
    			foundCamera.version = device.version;
    			foundCamera.dhcpEnable = device.dhcpen;
    			foundCamera.channelName = device.dChanneName;
    			foundCamera.channelNum = device.dChanneNum;
    			foundCamera.udpPort = device.dUdpPort;
    			
    			foundCamera.onlineType = 2;
    			foundCamera.online = "1";
    			
    			devices.add(foundCamera);
    			
			}
    	}
    }
    
    /**
     * Builds the registration body from the trimmed serial, name and password inputs plus
     * AppConfig.account. The serial is sent as both SN and ActiveID, the view user is always
     * admin, and a null MAC is sent as an empty string. currentDevice is updated with these values
     * and onlineType 3 after the try block, so this happens even when serialization fails and null
     * is returned. Callers should therefore check the result before posting it.
     */
    public final String buildRequestXml() {
        Writer writer = null;
        String result = null;
        String sn = snInput.getText().toString().trim();
        String name = nameInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        
        try {
            writer = new StringWriter();
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(writer);

            // 生成XML信息
            serializer.startDocument("gbk", true);
            serializer.startTag(null, "SPPacket");
            serializer.startTag(null, "MsgType");
            serializer.text("PostActiveServerReq");
            serializer.endTag(null, "MsgType");
            serializer.startTag(null, "Version");
            serializer.text("1.0");
            serializer.endTag(null, "Version");
            serializer.startTag(null, "ServerID");
            serializer.text("2");
            serializer.endTag(null, "ServerID");
            serializer.startTag(null, "UserID");
            serializer.text(AppConfig.account);
            serializer.endTag(null, "UserID");
            
            serializer.startTag(null, "Remote");
            serializer.attribute(null, "ID", "0");
			serializer.attribute(null, "MacAdr", currentDevice.mac == null ? ""
					: currentDevice.mac);
			serializer.attribute(null, "SN", sn);
			serializer.attribute(null, "ActiveID", sn);
			serializer.attribute(null, "ViewUser", "admin");
            serializer.attribute(null, "ViewPwd", password);
            serializer.attribute(null, "TcpPort", "0");
            serializer.attribute(null, "UdpPort", "0");
            serializer.attribute(null, "IpcName", name);
            serializer.attribute(null, "ChannelNum", "1");
            serializer.attribute(null, "ChannelName", "1");
            
            serializer.attribute(null, "DevType", "0");
            serializer.attribute(null, "DevNum", "1");
            serializer.endTag(null, "Remote");
            
            serializer.endTag(null, "SPPacket");
            
            serializer.endDocument();
            writer.flush();
            result = writer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        currentDevice.username = "admin";
        currentDevice.sn = sn;
        currentDevice.password = password;
        currentDevice.name = name;
        currentDevice.remoteId = "";
        currentDevice.onlineType = 3;
        
        currentDevice.devType = "0";
        currentDevice.devNum = 1;
        
        return result;
    }
    
    

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        switch (requestCode) {
        // 100 is the request code the QR button passes to startActivityForResult. The scanner's
        // "code" extra goes into the serial field.
        case 100:
            if (resultCode == Activity.RESULT_OK) {
                String sn = data.getStringExtra("code");
                snInput.setText(sn);
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == addButton) {
            // While AppConfig.account still equals the built-in account string, adding only shows
            // a not-signed-in toast.
            if (AppConfig.account.equals("user@mail.example")) {
                Toast.makeText(this, R.string.not_signin, Toast.LENGTH_SHORT).show();
            } else {
                String sn = snInput.getText().toString().trim();
                // The serial must be exactly 18 characters after trimming before AddDeviceTask
                // starts.
                if (sn.length() != 18) {
                    Toast.makeText(context, R.string.sn_length_not_18, Toast.LENGTH_LONG).show();
                } else {
                    AddDeviceTask task = new AddDeviceTask(this);
                    task.execute();
                }
            }
        } else if (v == searchButton) {
            DeviceSearchTask task = new DeviceSearchTask(this);
            task.execute();
        } else if (v == qrButton) {
            Intent intent = new Intent();
            intent.setClass(context, QRCodeCaptureActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("type", 0);
            startActivityForResult(intent, 100);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);

        // context is the inherited field that onClick uses for toasts and intents. It must be set
        // before any click arrives.
        context = this;
        devices = new ArrayList();
        // currentDevice must exist before any click, because buildRequestXml writes into it
        // without a null check.
        currentDevice = new Camera();
        adapter = new AddDeviceAdapter(this);
        
        backButton = (Button)findViewById(R.id.add_device_back_button);
        addButton = (Button)findViewById(R.id.add_button);
        
        nameInput = (EditText)findViewById(R.id.name_input);
        hostInput = (EditText)findViewById(R.id.host_input);
        passwordInput = (EditText)findViewById(R.id.password_input);
        snInput = (EditText)findViewById(R.id.sn_input);
        
        qrButton = findViewById(R.id.qr_button);
        searchButton = findViewById(R.id.search_button);
        
        deviceList = (ListView)findViewById(R.id.device_list);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        
        deviceList.setAdapter(adapter);
        
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        qrButton.setOnClickListener(this);
        
        deviceList.setOnItemClickListener(new AddDeviceItemClickListener(this));
        
    }

}

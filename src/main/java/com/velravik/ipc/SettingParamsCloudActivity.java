/*
 * Lets the user choose a cloud storage service for the camera passed in the "camera" extra. It
 * exchanges XML packets, declared as gbk, with a remote server over HTTPS. The static build
 * methods produce request packets, and postXml sends one to the controlservlet endpoint and
 * returns the response text or null. The parse methods read replies: parseServices fills services
 * with CloudItem rows, parseRemoteStorage copies this camera's storage settings into camera, and
 * parseResult extracts a status code. CloudLoadTask, started from onCreate, and CloudSelectTask,
 * started on a row tap, both receive this activity.
 */
package com.velravik.ipc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.velravik.ipc.file.ServerApi;
import com.velravik.ipc.push2.Camera;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class SettingParamsCloudActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Button backButton;
	ListView serviceList;
	
	/**
	 * Holds CloudItem objects, and onItemClick reads them by row position, so their order must
	 * match the list rows.
	 */
	List services = new ArrayList();
	
	Camera camera;

	/**
	 * Builds a SetStorageServices packet: SPPacket wrapping MsgType, Version 1.0.1, UserToken,
	 * RemoteID set to the device sn, and ServerTypeID. If the serializer throws an IOException,
	 * whatever was written so far is returned.
	 */
	static String buildSetStorageServicesXml(String token, String sn, String id) {
		StringWriter sw = new StringWriter();
		XmlSerializer xs = Xml.newSerializer();
		try {
			xs.setOutput(sw);
			// The declaration names gbk with standalone set to true; output goes to a
			// StringWriter, so no bytes are encoded at this step.
			xs.startDocument("gbk", Boolean.valueOf(true));
			
			xs.startTag(null, "SPPacket");
			
			xs.startTag(null, "MsgType");
			xs.text("SetStorageServices");
			xs.endTag(null, "MsgType");
			
			xs.startTag(null, "Version");
			xs.text("1.0.1");
			xs.endTag(null, "Version");
			
			xs.startTag(null, "UserToken");
			xs.text(token);
			xs.endTag(null, "UserToken");
			
			xs.startTag(null, "RemoteID");
			xs.text(sn);
			xs.endTag(null, "RemoteID");
			
			xs.startTag(null, "ServerTypeID");
			xs.text(id);
			xs.endTag(null, "ServerTypeID");
			
			xs.endTag(null, "SPPacket");
			
			xs.endDocument();

			sw.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sw.toString();
	}

	/**
	 * Same packet shape as the other builders, with MsgType GetDevicesStorageType and only the
	 * token as payload.
	 */
	static String buildGetDevicesStorageTypeXml(String token) {
		StringWriter sw = new StringWriter();
		XmlSerializer xs = Xml.newSerializer();
		try {
			xs.setOutput(sw);
			xs.startDocument("gbk", Boolean.valueOf(true));
			
			xs.startTag(null, "SPPacket");
			
			xs.startTag(null, "MsgType");
			xs.text("GetDevicesStorageType");
			xs.endTag(null, "MsgType");
			
			xs.startTag(null, "Version");
			xs.text("1.0.1");
			xs.endTag(null, "Version");
			
			xs.startTag(null, "UserToken");
			xs.text(token);
			xs.endTag(null, "UserToken");
			
			xs.endTag(null, "SPPacket");
			
			xs.endDocument();
			
			sw.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sw.toString();
	}

	/**
	 * Walks the reply for Remote elements and acts on the first one whose DAID equals camera.sn.
	 * It copies that element's attributes into camera and returns true at once, so later Remote
	 * elements are not read. It returns false for empty input, for no match, or when an exception
	 * is caught.
	 */
	final boolean parseRemoteStorage(String xml) {
		boolean result = false;
		
		if(TextUtils.isEmpty(xml)) {
			return false;
		}

		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			
			while(eventType != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
		        switch(eventType) {
		        case XmlPullParser.START_TAG:
		        	if("Remote".equals(name)) {
		        		String id = parser.getAttributeValue("", "ID");
		        		String deviceSN = parser.getAttributeValue("", "DAID");
		        		String server = parser.getAttributeValue("", "Storageserver");
		        		String token = parser.getAttributeValue("", "Storagetoken");
		        		String serverType = parser.getAttributeValue("", "ServerTypeID");
		        		String effectTime = parser.getAttributeValue("", "EffectTime");
		        		String duration = parser.getAttributeValue("", "Longs");
		        		String open = parser.getAttributeValue("", "IsOpen");
		        		String doType = parser.getAttributeValue("", "DoType");
		        		if(this.camera.sn.equals(deviceSN)) {
		        			this.camera.storageServer = server;
		        			// The storage token arrives URL-encoded and is decoded here with the
		        			// one-argument URLDecoder.decode, which uses the platform default
		        			// charset.
		        			this.camera.storageToken = URLDecoder.decode(token);//解码
		        			
		        			// A missing or non-numeric ServerTypeID, Longs or DoType leaves the
		        			// earlier camera value in place instead of failing the whole parse.
		        			try {
		        				this.camera.serverType = Integer.parseInt(serverType);
		        			} catch (Exception e) {
		        				e.printStackTrace();
		        			}
		        			this.camera.effectTime = effectTime;
		        			
		        			try {
		        				this.camera.duration = Integer.parseInt(duration);
		        			} catch (Exception e) {
		        				e.printStackTrace();
		        			}
		        			
		        			try {
		        				this.camera.doType = Integer.parseInt(doType);
		        			} catch (Exception e) {
		        				
		        			}
		        			// Only the exact string "1" counts as open; a missing IsOpen gives
		        			// false.
		        			this.camera.open = "1".equals(open);
		        			
		        			result = true;
		        			return result;
		        		}
		        	}
		        	break;
		        }
		        eventType = parser.next();
		    }
			
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	static String buildGetStorageServicesXml(String token) {
		StringWriter sw = new StringWriter();
		XmlSerializer xs = Xml.newSerializer();
		try {
			xs.setOutput(sw);
			xs.startDocument("gbk", Boolean.valueOf(true));
			
			xs.startTag(null, "SPPacket");
			
			xs.startTag(null, "MsgType");
			xs.text("GetStorageServices");
			xs.endTag(null, "MsgType");
			
			xs.startTag(null, "Version");
			xs.text("1.0.1");
			xs.endTag(null, "Version");
			
			xs.startTag(null, "UserToken");
			xs.text(token);
			xs.endTag(null, "UserToken");
			
			xs.endTag(null, "SPPacket");
			
			xs.endDocument();
			
			sw.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sw.toString();
	}

	/**
	 * Appends one CloudItem per Services element to services and returns true if at least one was
	 * added. The list is not cleared first, so each call adds to what is already there. Any
	 * exception, such as a non-numeric ServerTypeID, makes the result false, but items added
	 * before it stay in the list.
	 */
	final boolean parseServices(String xml) {
		boolean result = false;
		
		if(TextUtils.isEmpty(xml)) {
			return false;
		}

		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
		        switch (eventType) {
		        case XmlPullParser.START_TAG:
		        	if("Services".equals(name)) {
		        		String serverTypeID = parser.getAttributeValue("", "ServerTypeID");
		        		String serverName = parser.getAttributeValue("", "ServerName");
		        		String serverDetails = parser.getAttributeValue("", "ServerDetials");
		        		
		        		CloudItem service = new CloudItem(this, (byte) 0);
		        		service.cloudId = Integer.parseInt(serverTypeID);
		        		service.title = serverName;
		        		service.summary = serverDetails;
		        		
		        		this.services.add(service);
		        		
		        		result = true;
		        	}
		        	break;
		        }
		        eventType = parser.next();
		    }
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	/**
	 * Returns the integer text of the first Result element. It returns -1 when the input is empty,
	 * when no Result appears, or when that text is not a number.
	 */
	static int parseResult(String xml) {
		int result = -1;
		if(TextUtils.isEmpty(xml)) {
			return result;
		}

		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
		        switch (eventType) {
		        case XmlPullParser.START_TAG:
		        	if("Result".equals(name)) {
		        		return Integer.parseInt(parser.nextText());
		        	}
		        	break;
		        }
		        eventType = parser.next();
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	final String postXml(String xml) {
		try {
			// A new client is created for every call, with 8-second connect and read timeouts.
			String url = "https://" + ServerApi.apiHost + "/controlservlet";
			HttpPost post = new HttpPost(url);
			
			post.addHeader("Content-Type", "application/xml");
			StringEntity entity = new StringEntity(xml, "utf-8");
			post.setEntity(entity);
			
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 8000);
			HttpConnectionParams.setSoTimeout(httpParams, 8000);
			
			HttpClient client = new DefaultHttpClient(httpParams);
			HttpResponse response = client.execute(post);
			
			int code = response.getStatusLine().getStatusCode();
			// Only status 200 yields a body, which is read as gbk. Any other status is logged and
			// returns null, as does any exception.
			if(code == 200) {
				String res = EntityUtils.toString(response.getEntity(), "gbk");
				// The connection manager is shut down right after the body is read, since the
				// client is not reused.
				client.getConnectionManager().shutdown();
				return res;
			}
			
			Log.e(tag, "StatusCode:" + code);
			client.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onClick(View view) {
		if(view == this.backButton)
			finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_setting_params_cloud);
		
		this.backButton = (Button)findViewById(R.id.setting_params_cloud_back_button);
		this.serviceList = (ListView)findViewById(R.id.setting_params_cloud_listview);
		
		this.backButton.setOnClickListener(this);
		this.serviceList.setOnItemClickListener(this);
		
		Intent intent = getIntent();
		this.camera = (Camera)intent.getSerializableExtra("camera");
		
		// camera must be set before loading starts, because parseRemoteStorage compares against
		// camera.sn.
		new CloudLoadTask(this).execute(new Void[0]);
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		CloudItem item = (CloudItem)this.services.get(position);
		// Nothing to do when this service is already the active one
		if(this.camera.serverType == item.cloudId && this.camera.open) {
			return;
		}
		
		// The tapped row view is handed to the task along with the item.
		new CloudSelectTask(this, item, view).execute(new Void[0]);
	}
	
}

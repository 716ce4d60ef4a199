/*
 * Lists cameras for cloud storage activation and lets the user activate one that is not yet open.
 * onCreate fills the headers with a count of 0 and starts a LoadDevicesTask. The builders, postXml
 * and the parsers here cover the GetDevicesStorageType, GetSService and ClientActivationDevices
 * exchanges with the control servlet. parseDevices filters and sorts the shared devices list, and
 * onItemClick indexes it by position. Tapping an unopened camera leads, through a
 * DeviceActionListener, to applyService, which runs a DeviceBindTask for that camera.
 */
package com.velravik.ipc;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velravik.ipc.file.ServerApi;
import com.velravik.ipc.push2.Camera;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * 显示空间列表
 *
 */
public class CloudStorageDeviceApplyActivity extends BaseActivity
		implements android.view.View.OnClickListener, AdapterView.OnItemClickListener
{
	private Button closeButton;
	TextView headerText;
	TextView subHeaderText;
	ListView deviceList;
	/**
	 * Set from DeviceConnectionManager.getInstance() each time a parser runs; it is never assigned
	 * at construction.
	 */
	DeviceConnectionManager deviceManager;
	/**
	 * Written by parseSizes from the Sizes element; 0 until a response is parsed.
	 */
	int sizes;
	/**
	 * Reassigned by both parsers; onItemClick reads it by row position, so it must keep the order
	 * shown in the list.
	 */
	List devices = new ArrayList();

	public CloudStorageDeviceApplyActivity()
	{
	}

	/**
	 * Static entry point that starts a DeviceBindTask for one camera on behalf of the given
	 * activity.
	 */
	static void applyService(CloudStorageDeviceApplyActivity activity, Camera camera)
	{
		DeviceBindTask applyJob = new DeviceBindTask(activity, camera);
		applyJob.execute(new Void[0]);
	}

	/**
	 * Applies a ClientActivationDevices reply to the given camera. A Result of "0" sets open to
	 * true and returns true. Any other Result sets open to false and returns false at once, so
	 * tags after it are not read. AccessToken (URL-decoded) and StorageServer found before a
	 * failing Result are still written. An empty response returns false without touching the
	 * camera.
	 */
	final boolean parseActivationResult(String response, Camera camera)
	{
		if (TextUtils.isEmpty(response))
			return false;
		boolean success = false;
		deviceManager = DeviceConnectionManager.getInstance();
		// Also reloads the devices field from the device manager as a side effect, even though the
		// parse only updates the passed camera.
		devices = deviceManager.getAllDevices();
		try
		{
			XmlPullParser xmlpullparser = Xml.newPullParser();
			xmlpullparser.setInput(new StringReader(response));
			for (int eventType = xmlpullparser.getEventType(); eventType != 1; eventType = xmlpullparser.next())
			{
				String tagName = xmlpullparser.getName();
				if (eventType == 2)
				{
					if ("Result".equals(tagName))
					{
						String resultText = xmlpullparser.nextText();
						success = "0".equals(resultText);
						camera.open = success;
						if (!camera.open)
							return success;
					}
					else
					if ("AccessToken".equals(tagName))
						camera.storageToken = URLDecoder.decode(xmlpullparser.nextText());
					else
					if ("StorageServer".equals(tagName))
						camera.storageServer = xmlpullparser.nextText();
				}
			}
			
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			// Any parse failure reports false, even if Result "0" was already seen.
			success = false;
		}

		return success;
	}

	/**
	 * Builds the activation packet; the DAID sent here is the value parseDevices compares with
	 * Camera.sn.
	 */
	static String buildActivationRequest(String userToken, String daid)
	{
		StringWriter stringwriter = new StringWriter();
		XmlSerializer xmlserializer = Xml.newSerializer();
		try
		{
			xmlserializer.setOutput(stringwriter);
			xmlserializer.startDocument("gbk", Boolean.valueOf(true));
			xmlserializer.startTag(null, "SPPacket");
			xmlserializer.startTag(null, "MsgType");
			xmlserializer.text("ClientActivationDevices");
			xmlserializer.endTag(null, "MsgType");
			xmlserializer.startTag(null, "Version");
			xmlserializer.text("1.0.1");
			xmlserializer.endTag(null, "Version");
			xmlserializer.startTag(null, "UserToken");
			xmlserializer.text(userToken);
			xmlserializer.endTag(null, "UserToken");
			xmlserializer.startTag(null, "DAID");
			xmlserializer.text(daid);
			xmlserializer.endTag(null, "DAID");
			xmlserializer.endTag(null, "SPPacket");
			xmlserializer.endDocument();
			stringwriter.flush();
		}
		catch (IOException ioexception)
		{
			ioexception.printStackTrace();
		}
		return stringwriter.toString();
	}

	static String buildStorageTypeRequest(String userToken)
	{
		StringWriter stringwriter = new StringWriter();
		XmlSerializer xmlserializer = Xml.newSerializer();
		try
		{
			xmlserializer.setOutput(stringwriter);
			xmlserializer.startDocument("gbk", Boolean.valueOf(true));
			xmlserializer.startTag(null, "SPPacket");
			xmlserializer.startTag(null, "MsgType");
			xmlserializer.text("GetDevicesStorageType");
			xmlserializer.endTag(null, "MsgType");
			xmlserializer.startTag(null, "Version");
			xmlserializer.text("1.0.1");
			xmlserializer.endTag(null, "Version");
			xmlserializer.startTag(null, "UserToken");
			xmlserializer.text(userToken);
			xmlserializer.endTag(null, "UserToken");
			xmlserializer.endTag(null, "SPPacket");
			xmlserializer.endDocument();
			stringwriter.flush();
		}
		catch (IOException ioexception)
		{
			ioexception.printStackTrace();
		}
		return stringwriter.toString();
	}

	/**
	 * Same matching as CloudStorageActivity.parseDevices, but the filter differs. Every matched
	 * camera keeps its open flag, and a camera is removed when its connect value is below 10000,
	 * whether it is open or not. Cameras without a matching Remote element stay. The result is
	 * then sorted with DeviceSortComparator. An empty response returns the current list unsorted.
	 */
	final List parseDevices(String response)
	{
		if (TextUtils.isEmpty(response))
			return devices;
		deviceManager = DeviceConnectionManager.getInstance();
		devices = deviceManager.getAllDevices();
		try
		{
			XmlPullParser xmlpullparser = Xml.newPullParser();
			xmlpullparser.setInput(new StringReader(response));
			for (int eventType = xmlpullparser.getEventType(); eventType != 1; eventType = xmlpullparser.next())
			{
				String tagName = xmlpullparser.getName();
				if (eventType == 2 && "Remote".equals(tagName))
				{
					xmlpullparser.getAttributeValue("", "ID");
					String daid = xmlpullparser.getAttributeValue("", "DAID");
					String storageServer = xmlpullparser.getAttributeValue("", "Storageserver");
					String storageToken = xmlpullparser.getAttributeValue("", "Storagetoken");
					String isOpen = xmlpullparser.getAttributeValue("", "IsOpen");
					// 从后往前遍历，便于删除不符合条件的设备
					int index = devices.size() - 1;
					while (index >= 0)
					{
						Camera camera = (Camera)devices.get(index);
						if (camera.sn.equals(daid))
						{
							camera.storageServer = storageServer;
							camera.storageToken = URLDecoder.decode(storageToken);
							camera.open = isOpen.equals("1");
							if (camera.connect < 10000)
								devices.remove(index);
						}
						index--;
					}
				}
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		
		// Sorting happens even after a parse error, so a partly updated list is still returned in
		// comparator order.
		Collections.sort(devices, new DeviceSortComparator(this));
		return devices;
	}

	static String buildGetServiceRequest(String userToken)
	{
		StringWriter stringwriter = new StringWriter();
		XmlSerializer xmlserializer = Xml.newSerializer();
		try
		{
			xmlserializer.setOutput(stringwriter);
			xmlserializer.startDocument("gbk", Boolean.valueOf(true));
			xmlserializer.startTag(null, "SPPacket");
			xmlserializer.startTag(null, "MsgType");
			xmlserializer.text("GetSService");
			xmlserializer.endTag(null, "MsgType");
			xmlserializer.startTag(null, "Version");
			xmlserializer.text("v1.0.1");
			xmlserializer.endTag(null, "Version");
			xmlserializer.startTag(null, "UserToken");
			xmlserializer.text(userToken);
			xmlserializer.endTag(null, "UserToken");
			xmlserializer.endTag(null, "SPPacket");
			xmlserializer.endDocument();
			stringwriter.flush();
		}
		catch (IOException ioexception)
		{
			ioexception.printStackTrace();
		}
		return stringwriter.toString();
	}

	/**
	 * Returns ErrorCode, or -1 for an empty response, no ErrorCode or a parse failure, and stores
	 * Sizes in the sizes field. The trailing else binds to the Times check, so the three tags form
	 * a single chain.
	 */
	final int parseSizes(String response)
	{
		int errorCode = -1;
		if (TextUtils.isEmpty(response))
			return errorCode;
		try
		{
			XmlPullParser xmlpullparser = Xml.newPullParser();
			xmlpullparser.setInput(new StringReader(response));
			for (int eventType = xmlpullparser.getEventType(); eventType != 1; eventType = xmlpullparser.next())
			{
				String tagName = xmlpullparser.getName();
				if (eventType == 2)
				{
					if ("Sizes".equals(tagName))
						sizes = Integer.parseInt(xmlpullparser.nextText());
					else
						if ("Times".equals(tagName))
							Integer.parseInt(xmlpullparser.nextText());
					else
						if ("ErrorCode".equals(tagName))
							errorCode = Integer.parseInt(xmlpullparser.nextText());
				}
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return errorCode;
	}

	/**
	 * Same request as CloudStorageActivity.postRequest, with 8-second timeouts and a GBK-decoded
	 * body on status 200. The client is created inline, and null is returned on other statuses or
	 * exceptions.
	 */
	final String postXml(String xml)
	{
		String result = null;
		try
		{
			String url = (new StringBuilder("https://")).append(ServerApi.apiHost).append("/controlservlet").toString();
			HttpPost httppost = new HttpPost(url);
			httppost.addHeader("Content-Type", "application/xml");
			httppost.setEntity(new StringEntity(xml, "utf-8"));
			BasicHttpParams basichttpparams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(basichttpparams, 8000);
			HttpConnectionParams.setSoTimeout(basichttpparams, 8000);
			HttpResponse httpresponse = (new DefaultHttpClient(basichttpparams)).execute(httppost);
			int statusCode = httpresponse.getStatusLine().getStatusCode();
			if (statusCode == 200)
				result = EntityUtils.toString(httpresponse.getEntity(), "gbk");
			else
				Log.e(tag, (new StringBuilder("StatusCode:")).append(statusCode).toString());
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		
		return result;
	}

	//关闭按钮
	public void onClick(View view)
	{
		if (view == closeButton)
			finish();
	}

	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.storage_activate);
		closeButton = (Button)findViewById(R.id.btn_close1);
        deviceList = (ListView)findViewById(R.id.device_list);
        headerText = (TextView)findViewById(R.id.text_head1);
        subHeaderText = (TextView)findViewById(R.id.text_subhead);
        // Both header strings are formatted with 0 when the screen is created.
        String headText = String.format(getString(R.string.activation_head), new Object[] {
            Integer.valueOf(0)
        });
        headerText.setText(headText);
        String subheadText = String.format(getString(R.string.activation_subhead), new Object[] {
            Integer.valueOf(0)
        });
        subHeaderText.setText(subheadText);
        closeButton.setOnClickListener(this);
        deviceList.setOnItemClickListener(this);

        // Device loading runs as a task after the listeners are set, so rows can be tapped once
        // the list is filled.
        LoadDevicesTask applyJob = new LoadDevicesTask(this);
        applyJob.execute(new Void[0]);
	}
	
	//申请   点击事件
	public void onItemClick(AdapterView adapterview, View view, int position, long id)
	{
		// The position indexes devices, which must be the sorted list the adapter shows; already
		// open cameras get no dialog.
		Camera camera = (Camera)devices.get(position);
		if (!camera.open)
		{
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
			builder.setTitle(R.string.apply_title);
			builder.setMessage(R.string.apply_info);
			// The OK button's listener is given this activity and the tapped camera; cancel just
			// closes the dialog.
			DialogInterface.OnClickListener onclicklistener = new DeviceActionListener(this, camera);
			builder.setPositiveButton(android.R.string.ok, onclicklistener);
			builder.setNegativeButton(android.R.string.cancel, null);
			builder.show();
		}
	}

}

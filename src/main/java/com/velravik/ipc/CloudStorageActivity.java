/*
 * Lists the signed-in user's cameras that have cloud storage turned on, and opens a file list for
 * the one tapped. onResume starts a CloudStorageLoadTask only when an account is set. The task can
 * use buildStorageTypeRequest, postRequest and parseDevices to fetch per-device storage data from
 * the control servlet. parseDevices rewrites the shared devices field. onItemClick indexes that
 * same field, so the list adapter must be built from the list parseDevices returns and in the same
 * order.
 */
package com.velravik.ipc;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.velravik.ipc.cloud.CloudFileApi;
import com.velravik.ipc.file.AppConfig;
import com.velravik.ipc.file.ServerApi;
import com.velravik.ipc.push2.Camera;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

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
 * 云存储空间管理页
 */
public class CloudStorageActivity extends BaseActivity
		implements android.view.View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Hidden in favour of emptyImage while no account is signed in; its rows map one-to-one onto
	 * devices by position.
	 */
	ListView listView;
	/**
	 * Sized by parseDevices to the full device count before unopened devices are removed, so its
	 * length can exceed devices.size().
	 */
	String[] usedSpaceTexts;
	ImageView emptyImage;

	CloudFileApi cloudFileApi = new CloudFileApi();
	/**
	 * Replaced wholesale by parseDevices; starts empty so onItemClick and an early parseDevices
	 * return have a non-null list.
	 */
	List devices = new ArrayList();
	private DeviceConnectionManager deviceManager;
	/**
	 * Five fixed threads with an unbounded queue, so extra submissions wait instead of being
	 * rejected until onDestroy shuts the pool down.
	 */
	ExecutorService executor = new ThreadPoolExecutor(5, 5, 100L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());

	/**
	 * Builds a GetDevicesStorageType packet declaring GBK encoding and standalone="yes". On an
	 * IOException the partial text written so far is returned, not null.
	 */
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
	 * Returns the device manager's device list, with each camera named by a Remote element's DAID
	 * given its server, URL-decoded token and open flag. Cameras whose IsOpen is not "1" are
	 * dropped. An empty or null response returns the current list untouched. A parse error, or a
	 * missing attribute making decode or equals throw, stops the loop and returns the list as
	 * modified so far.
	 */
	final List parseDevices(String response)
	{
		if (TextUtils.isEmpty(response))
			return devices;
		deviceManager = DeviceConnectionManager.getInstance();
		devices = deviceManager.getAllDevices();
		usedSpaceTexts = new String[devices.size()];
		try
		{
			XmlPullParser xmlpullparser = Xml.newPullParser();
			xmlpullparser.setInput(new StringReader(response));
			// Event 1 is END_DOCUMENT and event 2 is START_TAG; getName is read before the type
			// check, so it can be null for non-tag events.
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
					// 从后往前遍历，便于删除未开通云存储的设备
					int index = devices.size() - 1;
					while (index >= 0)
					{
						Camera camera = (Camera)devices.get(index);
						if (camera.sn.equals(daid))
						{
							camera.storageServer = storageServer;
							camera.storageToken = URLDecoder.decode(storageToken);
							camera.open = isOpen.equals("1");
							if (!camera.open)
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
		
		return devices;
	}

	final String postRequest(String xml)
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
			DefaultHttpClient defaulthttpclient = new DefaultHttpClient(basichttpparams);
			HttpResponse httpresponse = defaulthttpclient.execute(httppost);
			int statusCode = httpresponse.getStatusLine().getStatusCode();
			if (statusCode == 200)
				result = EntityUtils.toString(httpresponse.getEntity(), "gbk");
			else
				Log.e(tag, (new StringBuilder("StatusCode:")).append(statusCode).toString());
			// Frees the client's connections once the body has been read into a String.
			defaulthttpclient.getConnectionManager().shutdown();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return result;
	}
	
	//按钮点击事件，未登录时提示登录，否则弹出服务选择框
	public void onClick(View view)
	{
		// Without an account, a toast is shown and no dialog is built.
		if (TextUtils.isEmpty(AppConfig.account))
		{
			Toast.makeText(context, R.string.login_prompt, Toast.LENGTH_LONG).show();
			return;
		}
		String items[] = new String[2];
		items[0] = getString(R.string.storage_service);
		items[1] = getString(R.string.cloud_service);
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
		builder.setTitle(R.string.cloudstorage);
		// Both entries of items share this listener, which receives the chosen index (0 storage
		// service, 1 cloud service).
		DialogInterface.OnClickListener onclicklistener = new CloudStorageChoiceListener(this);
		builder.setItems(items, onclicklistener);
		builder.show();
	}

	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.storage_list);
		emptyImage = (ImageView)findViewById(R.id.image_wired2);
		listView = (ListView)findViewById(R.id.cloudfile_list);
		listView.setOnItemClickListener(this);
		findViewById(R.id.btn_cloud_setting).setOnClickListener(this);
	}

	protected void onDestroy()
	{
		executor.shutdown();
		super.onDestroy();
	}

	public void onItemClick(AdapterView adapterview, View view, int position, long id)
	{
		Camera camera = (Camera)devices.get(position);
		Intent intent = new Intent(context, CloudFileListActivity.class);
		// The tapped camera is passed whole under the key "camera"; position relies on devices
		// still matching the adapter rows.
		intent.putExtra("camera", camera);
		startActivity(intent);
	}
	
	//界面显示时执行，已登录则开启AsyncTask
	protected void onResume()
	{
		if (TextUtils.isEmpty(AppConfig.account))
		{
			emptyImage.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);
		}
		else
		{
			emptyImage.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
			CloudStorageLoadTask loader = new CloudStorageLoadTask(this);
			loader.execute(new Void[0]);
		}
		super.onResume();
	}
}

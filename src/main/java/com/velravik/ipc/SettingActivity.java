/*
 * Shows the settings hub for one camera. It reads the Camera from the "camera" extra, fills in the
 * thumbnail, name and serial, starts LoadCameraInfoTask, and opens the per-topic setting screens,
 * passing the camera along. Static helpers build the ClientGetPushInfo and ClientSetPushInfo XML
 * packets and read the integer Result from a reply; postXml sends such a packet to the
 * controlservlet on ServerApi.apiHost. The account screen is started for a result, and result code
 * 1 replaces the held camera. The back key returns the name and password to RemoteListActivity
 * with code 70.
 */
package com.velravik.ipc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.ipc.file.ImageCache;
import com.velravik.ipc.file.ServerApi;
import com.velravik.ipc.push2.Camera;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class SettingActivity extends BaseActivity implements View.OnClickListener
{
	private View row_push, row_account, row_info, row_params, row_net, row_params_cloud;
	private ImageView iv_thumb;
	private Button btn_back;
	private TextView tv_name;
	private TextView tv_id;
	Camera camera;
	/**
	 * Reflects the current push state. The push row reads it to pick the requested state and does
	 * not change it itself.
	 */
	CheckBox cb_push;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_setting);

		Intent intent = getIntent();
		camera = (Camera) intent.getSerializableExtra("camera");

		row_push = findViewById(R.id.setting_row_push);
		row_account = findViewById(R.id.setting_row_account);
		row_info = findViewById(R.id.setting_row_info);
		row_params = findViewById(R.id.setting_row_params);
		row_net = findViewById(R.id.setting_row_net);
		row_params_cloud = findViewById(R.id.setting_row_params_cloud);
		iv_thumb = (ImageView) findViewById(R.id.setting_image_thumb);
		btn_back = (Button) findViewById(R.id.setting_btn_back);
		tv_name = (TextView) findViewById(R.id.setting_tv_name);
		tv_id = (TextView) findViewById(R.id.setting_tv_id);
		cb_push = (CheckBox) findViewById(R.id.setting_cb_push);

		row_push.setOnClickListener(this);
		row_account.setOnClickListener(this);
		row_info.setOnClickListener(this);
		row_params.setOnClickListener(this);
		row_net.setOnClickListener(this);
		row_params_cloud.setOnClickListener(this);
		btn_back.setOnClickListener(this);

		// Thumbnails are cached per serial number; a placeholder image is shown when nothing is
		// cached.
		final Bitmap bitmap = ImageCache.loadBitmap(camera.sn);
		if (bitmap == null)
		{
			iv_thumb.setImageResource(R.drawable.img_replace);
		}
		else
		{
			iv_thumb.setImageBitmap(bitmap);
		}

		// TextUtils.isEmpty covers both null and "", so either shows the generic no-name label.
		if (!TextUtils.isEmpty(camera.name))
		{
			tv_name.setText(camera.name);
		}
		else
		{
			tv_name.setText(R.string.noname_device);
		}
		tv_id.setText(camera.sn);
		new LoadCameraInfoTask(this).execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the back key returns the possibly changed name and password, with code 70. btn_back
		// just finishes without setting a result.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent resultIntent = new Intent(context, RemoteListActivity.class);
			String name = camera.name;
			String password = camera.password;
			resultIntent.putExtra("camname", name);
			resultIntent.putExtra("campass", password);
			setResult(70, resultIntent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Written into the Version element of both push packets.
	 */
	private static String PlatformVersion = "1.0.1";
	/**
	 * Encoding name given to startDocument for the XML declaration; the body's bytes are produced
	 * later by postXml.
	 */
	private static final String ENCODE = "gbk";

	/**
	 * Builds one SPPacket with MsgType, Version, UserOwer and DAID children in that order, in a
	 * standalone document. On IOException the trace is printed and whatever was written so far is
	 * returned, which may be empty or partial.
	 */
	static String buildGetPushInfoXml(String username, String did)
	{
		StringWriter writer = new StringWriter();
		XmlSerializer serializer = Xml.newSerializer();
		try
		{
			serializer.setOutput(writer);
			serializer.startDocument(ENCODE, true);
			{
				serializer.startTag(null, "SPPacket");
				{
					serializer.startTag(null, "MsgType");
					{
						serializer.text("ClientGetPushInfo");
					}
					serializer.endTag(null, "MsgType");

					serializer.startTag(null, "Version");
					{
						serializer.text(PlatformVersion);
					}
					serializer.endTag(null, "Version");

					serializer.startTag(null, "UserOwer");
					{
						serializer.text(username);
					}
					serializer.endTag(null, "UserOwer");

					serializer.startTag(null, "DAID");
					{
						serializer.text(did);
					}
					serializer.endTag(null, "DAID");
				}
				serializer.endTag(null, "SPPacket");
			}
			serializer.endDocument();
			writer.flush();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return writer.toString();
	}

	/**
	 * Walks the parse events to the first start tag named Result and parses its text as an int. It
	 * returns -1 for null or empty input, a missing Result, malformed XML or non-numeric text. For
	 * example, "<SPPacket><Result>0</Result></SPPacket>" gives 0, and "<Result>ok</Result>" gives
	 * -1.
	 */
	static int parseResultCode(String xml)
	{
		int code = -1;
		if (!TextUtils.isEmpty(xml))
		{
			try
			{
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(new StringReader(xml));
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT)
				{
					// getName is read on every event but only compared on START_TAG, where it is
					// the element name.
					String tag = parser.getName();
					if (eventType == XmlPullParser.START_TAG && "Result".equals(tag))
					{
						String c = parser.nextText();
						try
						{
							code = Integer.parseInt(c);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						// Stops at the first Result even when its text failed to parse, so later
						// Result elements are never read.
						break;
					}
					eventType = parser.next();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return code;
	}

	/**
	 * Builds the same packet as the get request, with MsgType ClientSetPushInfo and an added Type
	 * element: "1" turns push on and "0" turns it off.
	 */
	static String buildSetPushInfoXml(String user, String did, boolean open)
	{
		StringWriter writer = new StringWriter();
		XmlSerializer serializer = Xml.newSerializer();
		try
		{
			serializer.setOutput(writer);
			serializer.startDocument(ENCODE, true);
			{
				serializer.startTag(null, "SPPacket");
				{
					serializer.startTag(null, "MsgType");
					{
						serializer.text("ClientSetPushInfo");
					}
					serializer.endTag(null, "MsgType");

					serializer.startTag(null, "Version");
					{
						serializer.text(PlatformVersion);
					}
					serializer.endTag(null, "Version");

					serializer.startTag(null, "UserOwer");
					{
						serializer.text(user);
					}
					serializer.endTag(null, "UserOwer");

					serializer.startTag(null, "DAID");
					{
						serializer.text(did);
					}
					serializer.endTag(null, "DAID");

					serializer.startTag(null, "Type");
					{
						serializer.text(open ? "1" : "0");
					}
					serializer.endTag(null, "Type");

				}
				serializer.endTag(null, "SPPacket");
			}
			serializer.endDocument();
			writer.flush();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return writer.toString();
	}

	/**
	 * Same steps and results as parseResultCode: the first Result's text as an int, or -1 in every
	 * failure case.
	 */
	static int parseResultCodeFallback(String xml)
	{
		int code = -1;
		if (!TextUtils.isEmpty(xml))
		{
			try
			{
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(new StringReader(xml));
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT)
				{
					String tag = parser.getName();
					if (eventType == XmlPullParser.START_TAG && "Result".equals(tag))
					{
						String c = parser.nextText();
						try
						{
							code = Integer.parseInt(c);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						break;
					}
					eventType = parser.next();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return code;
	}

	/**
	 * POSTs the XML as a UTF-8 body with an application/xml header over HTTPS, with 8000 ms
	 * connect and read timeouts. The body is returned only for HTTP 200. Other statuses are
	 * logged, and they and any exception yield null. Passing that null to parseResultCode gives
	 * -1, so callers can treat -1 as failure.
	 */
	final String postXml(String xml)
	{
		String result = null;
		try
		{
			String url = String.format("https://%s/controlservlet", ServerApi.apiHost);
			HttpPost httpPost = new HttpPost(url);
			httpPost.addHeader("Content-Type", "application/xml");

			StringEntity reqEntity = new StringEntity(xml, "utf-8");
			httpPost.setEntity(reqEntity);

			BasicHttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 8000);
			HttpConnectionParams.setSoTimeout(params, 8000);

			// A new client is built for every call, so no connection state is shared between
			// requests.
			DefaultHttpClient client = new DefaultHttpClient(params);
			HttpResponse response = client.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK)
			{
				result = EntityUtils.toString(response.getEntity());
			}
			else
			{
				Log.e(tag, "StatusCode:" + statusCode);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// Code 1 is what SettingAccountActivity sets on leaving. The returned camera replaces this
		// screen's copy, so screens opened later receive the new name. The request code is not
		// checked, and other result codes are ignored.
		if (1 == resultCode)
		{
			camera = (Camera) intent.getSerializableExtra("camera");
			if (!TextUtils.isEmpty(camera.name))
			{
				tv_name.setText(camera.name);
			}
			else
			{
				tv_name.setText(R.string.noname_device);
			}
			tv_id.setText(camera.sn);
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v == row_push)
		{
			// Requests the opposite of the checkbox's current state; the checkbox itself is not
			// changed here.
			boolean open = !cb_push.isChecked();
			new TogglePushTask(this, open).execute();
		}
		else if (v == row_account)
		{

			// Only the serial is passed; the account screen looks the camera up in
			// DeviceConnectionManager rather than using this copy.
			Intent intent = new Intent(context, SettingAccountActivity.class);
			intent.putExtra("sn", camera.sn);
			startActivityForResult(intent, 0);
		}
		else if (v == row_info)
		{//基本信息

			Intent intent = new Intent();
			intent.putExtra("camera", camera);
			intent.setClass(context, DeviceBaseInfoSettingActivity.class);
			startActivity(intent);
		}
		else if (v == row_params)
		{//图像参数

			Intent intent = new Intent(context, SettingParamsActivity.class);
			intent.putExtra("camera", camera);
			startActivity(intent);
		}
		else if (v == row_net)
		{//网络信息

			Intent intent = new Intent(context, SettingNetActivity.class);
			intent.putExtra("camera", camera);
			startActivity(intent);
		}
		else if (v == row_params_cloud)
		{//云参数

			Intent intent = new Intent();
			intent.putExtra("camera", camera);
			intent.setClass(context, SettingParamsCloudActivity.class);
			startActivity(intent);
		}
		else if (v == btn_back)
		{//返回

			finish();
		}
	}
}

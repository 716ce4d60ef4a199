/*
 * Lets a signed-in user request cloud storage space. onCreate disables submit and starts an
 * ApplyStorageTask. Tapping the size field opens a 0–20 GB seek-bar dialog, and submit starts an
 * AddStorageTask. The static builders produce GetSService and AddSService packets, and postXml
 * sends them to the control servlet. parseApplyResult stores the returned Sizes and Times in
 * instance fields, and showApplyConfirmDialog later reads sizes to phrase its confirmation
 * message.
 */
package com.velravik.ipc;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velravik.ipc.file.ServerApi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class CloudStorageApplyActivity extends BaseActivity
		implements android.view.View.OnClickListener
{
	/**
	 * Log tag used by the static postXml, which cannot reach the instance tag.
	 */
	public static final String TAG = CloudStorageApplyActivity.class.getSimpleName();
	private Button cancelButton;
	TextView sizeText;
	Button submitButton;  //确定申请
	EditText sizeInput;
	EditText periodInput;
	/**
	 * Seek-bar position in whole GB, reused as the starting progress each time the size dialog
	 * opens.
	 */
	int selectedSize;
	/**
	 * Filled by parseApplyResult from the Sizes element; 0 until a response has been parsed.
	 */
	int sizes;
	int times;

	public CloudStorageApplyActivity()
	{
	}

	/**
	 * Builds an AddSService packet carrying the user token, the current time in epoch
	 * milliseconds, and the requested size and time as decimal text. Version is written as
	 * "v1.0.1" here, unlike the "1.0.1" used by GetDevicesStorageType. On IOException the partial
	 * output is returned.
	 */
	static String buildApplyRequest(String userToken, int size, int time)
	{
		StringWriter stringwriter = new StringWriter();
		XmlSerializer xmlserializer = Xml.newSerializer();
		try
		{
			xmlserializer.setOutput(stringwriter);
			xmlserializer.startDocument("gbk", Boolean.valueOf(true));
			xmlserializer.startTag(null, "SPPacket");
			xmlserializer.startTag(null, "MsgType");
			xmlserializer.text("AddSService");
			xmlserializer.endTag(null, "MsgType");
			xmlserializer.startTag(null, "Version");
			xmlserializer.text("v1.0.1");
			xmlserializer.endTag(null, "Version");
			xmlserializer.startTag(null, "UserToken");
			xmlserializer.text(userToken);
			xmlserializer.endTag(null, "UserToken");
			xmlserializer.startTag(null, "CurrentTime");
			xmlserializer.text(String.valueOf(System.currentTimeMillis()));
			xmlserializer.endTag(null, "CurrentTime");
			xmlserializer.startTag(null, "Sizes");
			xmlserializer.text(String.valueOf(size));
			xmlserializer.endTag(null, "Sizes");
			xmlserializer.startTag(null, "Times");
			xmlserializer.text(String.valueOf(time));
			xmlserializer.endTag(null, "Times");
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
	 * Builds a GetSService packet carrying only the user token; it is identical to
	 * CloudStorageDeviceApplyActivity.buildGetServiceRequest.
	 */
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
	 * Returns the ErrorCode value, or -1 when the response is empty, has no ErrorCode or fails to
	 * parse. As a side effect it overwrites sizes and times with any values present. Example:
	 * <Sizes>10</Sizes><ErrorCode>0</ErrorCode> sets sizes to 10 and returns 0. A non-numeric
	 * value throws inside the loop, keeping whatever was parsed before it.
	 */
	final int parseApplyResult(String response)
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
					else if ("Times".equals(tagName))
						times = Integer.parseInt(xmlpullparser.nextText());
					else if ("ErrorCode".equals(tagName))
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
	 * Stops at the first ErrorCode start tag and returns its integer. It returns -1 for an empty
	 * response, no such tag or any parse failure, so -1 cannot be told apart from a server-sent
	 * -1.
	 */
	static int parseErrorCode(String response)
	{
		if (TextUtils.isEmpty(response))
			return -1;
		try
		{
			XmlPullParser xmlpullparser = Xml.newPullParser();
			xmlpullparser.setInput(new StringReader(response));
			for (int eventType = xmlpullparser.getEventType(); eventType != 1; eventType = xmlpullparser.next())
			{
				String tagName = xmlpullparser.getName();
				if (eventType == 2 && "ErrorCode".equals(tagName))
					return Integer.parseInt(xmlpullparser.nextText());
			}
		}		
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		
		return -1;
	}

	/**
	 * Static twin of the other activities' post methods: same URL, header and 8-second timeouts,
	 * but the body is read by hand. It returns null on any non-200 status or any exception.
	 */
	static String postXml(String xml)
	{
		String result = null;
		try
		{
			String url = (new StringBuilder("https://")).append(ServerApi.apiHost).append("/controlservlet").toString();
			HttpPost httppost = new HttpPost(url);
			httppost.addHeader("Content-Type", "application/xml");
			StringEntity stringentity = new StringEntity(xml, "utf-8");
			httppost.setEntity(stringentity);
			BasicHttpParams basichttpparams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(basichttpparams, 8000);
			HttpConnectionParams.setSoTimeout(basichttpparams, 8000);
			DefaultHttpClient defaulthttpclient = new DefaultHttpClient(basichttpparams);
			HttpResponse httpresponse = defaulthttpclient.execute(httppost);
			int statusCode = httpresponse.getStatusLine().getStatusCode();
			if (statusCode == 200)
			{
				InputStream inputstream = httpresponse.getEntity().getContent();
				byte buffer[] = new byte[1024];
				ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
				// Copies the stream in 1024-byte chunks until read returns -1, then decodes all
				// collected bytes at once as GBK. Decoding once avoids splitting a multi-byte
				// character across two chunks.
				do
				{
					int read = inputstream.read(buffer);
					if (read == -1)
					{
						inputstream.close();
						return new String(bytearrayoutputstream.toByteArray(), "gbk");
					}
					bytearrayoutputstream.write(buffer, 0, read);
				}
				while (true);
			} else
			{
				Log.e(TAG, (new StringBuilder("StatusCode:")).append(statusCode).toString());
				return null;
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return result;
	}

	//申请确认对话框，显示已有空间大小
	static void showApplyConfirmDialog(CloudStorageApplyActivity activity)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
		builder.setTitle(R.string.cloud_storage_apply_setting_ok);
		builder.setMessage(String.format(activity.getString(R.string.cloud_storage_apply_setting_msg), new Object[] {
			Integer.valueOf(activity.sizes)
		}));
		builder.setPositiveButton(R.string.yes, new OpenDeviceApplyListener(activity));
		builder.setNegativeButton(R.string.no, null);
		builder.show();
	}

	//点击事件   定义窗口   申请空间大小
	public void onClick(View view)
	{
		if (view == cancelButton)
		{
			finish();
			return;
		}
		if (view == submitButton)
		{
			AddStorageTask applyJob = new AddStorageTask(this);
			applyJob.execute(new Void[0]);
			return;
		}
		if (view == sizeInput)
		{
			View dialogView = getLayoutInflater().inflate(R.layout.size_spinner, null);
			SeekBar sizeSeekBar = (SeekBar)dialogView.findViewById(R.id.seekbar_size);
			TextView textSize = (TextView)dialogView.findViewById(R.id.text_size);
			// Limits the pick to 0–20 GB. Example: selectedSize 5 shows the bar at 5 and the label
			// "5 GB".
			sizeSeekBar.setMax(20);
			sizeSeekBar.setProgress(selectedSize);
			textSize.setText((new StringBuilder(String.valueOf(selectedSize))).append(" GB").toString());
			// The listener gets the activity and the label, so changes can flow back into the
			// activity's fields and the label text.
			SeekBar.OnSeekBarChangeListener listener = new StorageSeekBarListener(this, textSize);
			sizeSeekBar.setOnSeekBarChangeListener(listener);
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
			builder.setTitle(R.string.apply_prompt);
			builder.setView(dialogView);
			builder.show();
		}
	}

	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.storage_apply);
		sizeText = (TextView)findViewById(R.id.text_apply2);
        cancelButton = (Button)findViewById(R.id.btn_cancel);
        submitButton = (Button)findViewById(R.id.btn_submit);
        sizeInput = (EditText)findViewById(R.id.size_apply);
        periodInput = (EditText)findViewById(R.id.time_apply);
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        sizeInput.setOnClickListener(this);
        // Submit starts disabled before the ApplyStorageTask is started, so no apply request can
        // be sent while the screen first loads.
        submitButton.setEnabled(false);
        new ApplyStorageTask(this).execute(new Void[0]);
	}
}

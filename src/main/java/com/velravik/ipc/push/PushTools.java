/*
 * Talks to the push backend in two ways. reportAccountState and reportACK each build a GBK-encoded
 * XML SPPacket that carries the static token, POST it over HTTPS, and read the integer from the
 * first rlt element of the reply. Both give up at once while the token is null, so setToken must
 * be called before them. startHeartbeat and stopHeartbeat start and stop HeartBeatService. The
 * remaining methods build push messages as JSON text keyed by a numeric ID from 1001 to 1004, and
 * parsePushMsg turns that text back into the matching PushMsg subclass.
 */
package com.velravik.ipc.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.Xml;

import com.velravik.ipc.entity.AskSharePushMsg;
import com.velravik.ipc.entity.DeleteSharePushMsg;
import com.velravik.ipc.entity.LogoffPushMsg;
import com.velravik.ipc.entity.PushMsg;
import com.velravik.ipc.entity.ShareResultPushMsg;
import com.velravik.ipc.util.XmlRequstTool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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

/**
 * 推送客户端工具类，包含注册、启动心跳、停止心跳、按照推送格式解析后台返回的文本等方法
 */
public class PushTools {
	/**
	 * Log tag shared by every method in this class.
	 */
	public static final String TAG = PushTools.class.getSimpleName();  
	//http请求超时限制
	public static final int REQUEST_TIMEOUT = 5 * 1000;
	//Socket超时限制
	public static final int SO_TIMEOUT = 5 * 1000;
	
	//心跳端口
	public static final int HEART_BEAT_PORT = 8886;
	//心跳时间28秒
	public static final int HEART_BEAT_TIME = 28 * 1000;
	
	//xml请求服务器地址
	public static final String SERVER = XmlRequstTool.PUSH_SERVER;
	//客户端操作请求响应类型，主要用于标识注册与反注册
	public static final String RESPONSE_MSG_TYPE_OPERATE = "Push_ClientOperateReq";
	//客户端对服务器确认请求响应类型
	public static final String RESPONSE_MSG_TYPE_ACK = "Push_ClientAckRecReq";
	//客户端类型
	public static final String CLIENT_TYPE = "100";
    //XML Format ENCODING
	public static final String ENCODING = "GBK";
	//服务器令牌，用于确认身份
	private static String token;
	
	/** 注册APP用户信息 */
	public static final int STATE_LOGIN = 0;
	/** 反注册APP用户信息 */
	public static final int STATE_LOGOFF = 1;
	/** 反注册APP用户信息(强制反注册) */
	public static final int STATE_FORCED_LOGOFF = 2;
	
	/**
	 * 向后台服务器注册
	 * @param username 注册用的username
	 * @param state 是注册还是反注册
	 * @return 服务器返回的结果，-1通信错误或未初始化
	 */
	public static int reportAccountState(String username, int state){
		// The request cannot be filled in without a token, so this returns -1, the same value
		// decodeReportResponse gives on any failure.
		if(token == null){
			return -1;
		}
		// The steps run in order: build the XML, POST it, then parse the reply. reportToServer
		// yields null on a non-200 reply or any exception, and the result stays -1 unless an rlt
		// element is parsed.
		String xmlStr = getOperateRequest(username, state);
		InputStream is = reportToServer(xmlStr);
		int success = decodeReportResponse(is);
		
		Log.d(TAG, "report:" + success);
		
		// The stream is closed only after decodeReportResponse has read it, because the parser
		// pulls directly from it. It is null when the request failed.
		try {
			if(is != null){
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * 向后台服务器反馈消息已接收
	 * @param username 反馈确认用的username
	 * @param messageID 推送推送消息指定的messageID
	 */
	public static void reportACK(String username, String messageID) {
		// With no token the acknowledgement is skipped silently and nothing is sent.
		if(token != null){
			String xmlStr = getConfirmRequest(username, messageID);
			InputStream is = reportToServer(xmlStr);
			// The server's rlt value is only logged here and never returned to the caller.
			int success = decodeReportResponse(is);
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Log.d(TAG, "ack:" + success);
		}
	}
	
	public static void startHeartbeat(Context context, String username, String tmid){
		// The heartbeat is gated on tmid, which is passed to the service as its "token" extra,
		// independently of the static token field.
		if(tmid != null){
			Log.d(TAG, "startHeartbeat");
			Intent intent = new Intent(context, HeartBeatService.class);
			intent.putExtra("username", username);
			intent.putExtra("token", tmid);
			context.startService(intent);
		}
	}
	
	public static void stopHeartbeat(Context context) {
		// Stopping is gated on the static token instead of tmid, so stopService is never called
		// while setToken has not supplied a value.
		if(token != null){
			Intent intent = new Intent(context, HeartBeatService.class);
			context.stopService(intent);
		}
	}
	
	/**
	 * Returns the value shared by the request builders and the null guards above.
	 */
	public static String getToken() {
		return token;
	}

	/**
	 * Sets the value that enables reportAccountState, reportACK and stopHeartbeat, and that is
	 * written into every TMID element.
	 */
	public static void setToken(String t) {
		token = t;
	}

	/**
	 * 生成向后台服务器注册帐号的xml请求
	 * @param username
	 * @param state
	 */
	private static String getOperateRequest(String username, int state) {
		// Stays null if serialization throws an IOException, and that null is then passed on to
		// reportToServer.
		String xmlStr = null;		
		ByteArrayOutputStream bos = null;
		try {
			bos = new ByteArrayOutputStream();
			XmlSerializer s = Xml.newSerializer();
			// The serializer writes GBK bytes, and the declaration names the same encoding with
			// standalone set to true.
			s.setOutput(bos,ENCODING);
			s.startDocument(ENCODING, true);
			s.startTag(null, "SPPacket");
			
			s.startTag(null,"MsgType");
			s.text(RESPONSE_MSG_TYPE_OPERATE);
			s.endTag(null, "MsgType");
			
			s.startTag(null,"Version");
			s.text("v1.0");
			s.endTag(null, "Version");
			
			s.startTag(null,"UserName");
			s.text(username);
			s.endTag(null, "UserName");
						
			// TMID carries the static token, so setToken must come first.
			s.startTag(null,"TMID");
			s.text(token);
			s.endTag(null, "TMID");
			
			s.startTag(null,"ClientType");
			s.text(CLIENT_TYPE);
			s.endTag(null, "ClientType");
			
			// The state is written as decimal text; for example, STATE_LOGOFF becomes "1".
			s.startTag(null,"Type");
			s.text(state + "");
			s.endTag(null, "Type");
			
			s.startTag(null,"CurrentTime");
			// The current time in milliseconds is written as decimal text.
			s.text(System.currentTimeMillis() + "");
			s.endTag(null, "CurrentTime");

			s.endTag(null, "SPPacket");			
					
			s.endDocument();
			// The bytes are decoded with the same charset they were written in, and reportToServer
			// encodes the string back to GBK.
			xmlStr = bos.toString(ENCODING);
			bos.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}		
		return xmlStr;
	}
	
	/**
	 * 生成反馈确认消息已接收的xml请求
	 * @param username
	 * @param messageID
	 */
	private static String getConfirmRequest(String username, String messageID) {
		String xmlStr = null;		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		XmlSerializer s = Xml.newSerializer();	
		try {
			s.setOutput(bos,ENCODING);
			s.startDocument(ENCODING, true);
			s.startTag(null, "SPPacket");
			
			s.startTag(null,"MsgType");
			s.text(RESPONSE_MSG_TYPE_ACK);
			s.endTag(null, "MsgType");
			
			s.startTag(null,"Version");
			// The acknowledgement packet writes its version as "1.0", while the operate packet
			// writes "v1.0".
			s.text("1.0");
			s.endTag(null, "Version");
			
			s.startTag(null,"UserName");
			s.text(username);
			s.endTag(null, "UserName");
						
			s.startTag(null,"TMID");
			s.text(token);
			s.endTag(null, "TMID");
			
			s.startTag(null,"ClientType");
			s.text(CLIENT_TYPE);
			s.endTag(null, "ClientType");
			
			s.startTag(null,"MessageID");
			// Echoes the messageID taken from the pushed message being acknowledged.
			s.text(messageID);
			s.endTag(null, "MessageID");
			
			s.startTag(null,"CurrentTime");
			s.text(System.currentTimeMillis() + "");
			s.endTag(null, "CurrentTime");

			s.endTag(null, "SPPacket");			
					
			s.endDocument();
			xmlStr = bos.toString(ENCODING);		
		} catch (IOException e) {
			e.printStackTrace();
		}
		return xmlStr;
	}

	
	/**
	 * 通过HTTP协议传输xml请求，反馈解析返回的数据流
	 * @param xmlStr
	 */
	private static InputStream reportToServer(String xmlStr){
		InputStream is = null;
		String path = String.format("https://%s/controlServlet", SERVER);
		try{
			HttpPost httpRequest = new HttpPost(path);
			httpRequest.addHeader("Content-Type", "application/xml");
			// The body is encoded as GBK to match the encoding declared in the XML.
			StringEntity reqEntity = new StringEntity(xmlStr, ENCODING);
			httpRequest.setEntity(reqEntity);
			
			BasicHttpParams params = new BasicHttpParams();
			int timeoutConnection = REQUEST_TIMEOUT;
		    // The connect timeout and the read timeout are both 5000 ms.
		    HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
		    int timeoutSocket = SO_TIMEOUT;
		    HttpConnectionParams.setSoTimeout(params, timeoutSocket);
			
			// A new client is built on every call, so no connection is reused between reports.
			HttpClient httpclient = new DefaultHttpClient(params);
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			int respCode = httpResponse.getStatusLine().getStatusCode();
			// Only an HTTP 200 reply hands back its body stream; any other code is logged and null
			// is returned.
			if(respCode == HttpStatus.SC_OK){
				HttpEntity entity = httpResponse.getEntity();
				is = entity.getContent();
			}
			else
				Log.i(TAG, "server http code:" + respCode);
		}catch (Exception e) {
			// Timeouts, TLS errors and I/O failures all end here, and the method returns null.
			e.printStackTrace();
		}
		return is;
	}
	
	/**
	 * 解析后台返回的xml请求结果
	 * @param is
	 * @return 服务器返回的rlt值, -1通信错误
	 */
	private static int decodeReportResponse(InputStream is) {
		// -1 is returned when the stream cannot be parsed or contains no rlt element.
		int cmd = -1;

		try{
			XmlPullParser  parser = Xml.newPullParser();	
			// The reply is read as GBK, the same charset the requests use.
			parser.setInput(is, ENCODING);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG){
					// The first rlt start tag wins and scanning stops there. For example,
					// <rlt>0</rlt> yields 0, while non-numeric text throws NumberFormatException,
					// which is caught and leaves -1.
					if ("rlt".equals(parser.getName())){
						cmd = Integer.parseInt(parser.nextText());
						break;
					}
				}
				eventType = parser.next();
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return cmd;
	}

	/**
	 * 组装收到的消息转为JSON格式
	 * @param msgTitle 消息标题
	 * @param msgContent 消息体
	 * @param picturePath 消息附带的图片
	 * @return 消息体的JSON字符串
	 */
	public static String getMsg4Json(String devSn, String msgID, String msgType, long msgTime, String msgTitle, String msgContent,
			String picturePath){
		// Keys are single-quoted and every string value is escaped and double-quoted by
		// JSONObject.quote, while msgTime is appended as a bare number. For example, time 5 gives
		// 'MsgTime':5.
		StringBuilder result = new StringBuilder();
		result.append("{").append("'DevSn':").append(JSONObject.quote(devSn)).append(",")
		.append("'MsgID':").append(JSONObject.quote(msgID)).append(",")
		.append("'MsgType':").append(JSONObject.quote(msgType)).append(",")
		.append("'MsgTime':").append(msgTime).append(",")
		.append("'MsgTitle':").append(JSONObject.quote(msgTitle)).append(",")
		.append("'MsgContent':").append(JSONObject.quote(msgContent)).append(",")
		.append("'picturePath':").append(JSONObject.quote(picturePath)).append("}");
		
		return result.toString();
	}
	
    /**
     * 强制反注册消息的JSON格式
     */
    public static String forcedLogoffPushMsg4Json(){
    	StringBuilder sb = new StringBuilder();
    	// ID 1001 marks a forced logoff; the time is read back by parseLogoffPushMsg.
    	sb.append('{')
    	.append('\"').append("ID").append('\"').append(':').append(1001).append(',')
    	.append('\"').append("LogoffTimeMillis").append('\"').append(':').append(System.currentTimeMillis())
    	.append('}');
    	return sb.toString();
    }
    
    /**
     * 请求跨AP共享DA的JSON格式
     * @param UserShare
     * @param DAID
     */
    public static String askSharePushMsg4Json(String UserShare, String DAID){
    	StringBuilder sb = new StringBuilder();
    	// ID 1002. UserShare and DAID are appended verbatim between double quotes, without going
    	// through JSONObject.quote.
    	sb.append('{')
    	.append('\"').append("ID").append('\"').append(':').append(1002).append(',')
    	.append('\"').append("UserShare").append('\"').append(':').append('\"').append(UserShare).append('\"').append(',')
    	.append('\"').append("DAID").append('\"').append(":").append('\"').append(DAID).append('\"')
    	.append('}');
    	return sb.toString();
    }
    
    /**
     * 跨AP共享结果的JSON格式
     * @param UserOwer
     * @param DAID
     * @param Success
     */
    public static String shareResultPushMsg4Json(String UserOwer, String DAID, boolean Success){
    	StringBuilder sb = new StringBuilder();
    	// ID 1003. Result is written as 0 for success and 1 otherwise, and parseShareResultPushMsg
    	// maps 0 back to true.
    	sb.append('{')
    	.append('\"').append("ID").append('\"').append(':').append(1003).append(',')
    	.append('\"').append("UserOwer").append('\"').append(':').append('\"').append(UserOwer).append('\"').append(',')
    	.append('\"').append("DAID").append('\"').append(':').append('\"').append(DAID).append('\"').append(',')
    	.append('\"').append("Result").append('\"').append(':').append(Success ? 0 : 1)
    	.append('}');
    	return sb.toString();
    }

    /**
     * 通知取消跨AP共享DA的JSON格式
     * @param UserOwer
     * @param DAID
     */
    public static String deleteSharePushMsg4Json(String UserOwer, String DAID){
    	StringBuilder sb = new StringBuilder();
    	// ID 1004, with the same verbatim quoting as the other builders.
    	sb.append('{')
    	.append('\"').append("ID").append('\"').append(':').append(1004).append(',')
    	.append('\"').append("UserOwer").append('\"').append(':').append('\"').append(UserOwer).append('\"').append(',')
    	.append('\"').append("DAID").append('\"').append(':').append('\"').append(DAID).append('\"')
    	.append('}');
    	return sb.toString();
    }

    /**
     * 将JSON格式的推送消息解析成Java对象
     * @param pushMsgJson
     */
    public static PushMsg parsePushMsg(String pushMsgJson){
    	PushMsg pushMsg = null;
    	try {
			// Malformed text or a missing or non-integer ID throws JSONException, which is caught
			// and leads to a null return.
			JSONObject pushMsgObj = new JSONObject(pushMsgJson);
			int id = pushMsgObj.getInt("ID");
			// An ID outside 1001 to 1004 falls to default and also returns null.
			switch(id){
				case 1001:{
					pushMsg = parseLogoffPushMsg(pushMsgObj);
					break;
				}
				case 1002:{
					pushMsg = parseAskSharePushMsg(pushMsgObj);
					break;
				}
				case 1003:{
					pushMsg = parseShareResultPushMsg(pushMsgObj);
					break;
				}
				case 1004:{
					pushMsg = parseDeleteSharePushMsg(pushMsgObj);
					break;
				}
				default:
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return pushMsg;
    }
    
    private static LogoffPushMsg parseLogoffPushMsg(JSONObject logoffMsgJSONObj) throws JSONException{
    	// optLong returns 0 when LogoffTimeMillis is absent.
    	long timeMillis = logoffMsgJSONObj.optLong("LogoffTimeMillis");
    	return new LogoffPushMsg(timeMillis);
    }
    
    private static AskSharePushMsg parseAskSharePushMsg(JSONObject askSharePushMsg) throws JSONException{
    	// optString returns an empty string for a missing key, so these fields are never null.
    	String userShare = askSharePushMsg.optString("UserShare");
    	String daID = askSharePushMsg.optString("DAID");
    	return new AskSharePushMsg(userShare, daID);
    }
    
    private static ShareResultPushMsg parseShareResultPushMsg(JSONObject shareResultPushMsg) throws JSONException{
    	String userOwer = shareResultPushMsg.optString("UserOwer");
    	String daID = shareResultPushMsg.optString("DAID");
    	// A missing Result reads as 0 and therefore counts as success. Any value other than 0, not
    	// only 1, gives false.
    	boolean result = (shareResultPushMsg.optInt("Result") == 0 ? true : false);
    	return new ShareResultPushMsg(userOwer, daID, result);
    }
    
    private static DeleteSharePushMsg parseDeleteSharePushMsg(JSONObject deleteSharePushMsg) throws JSONException{
    	// Missing keys become empty strings, as in the other parsers.
    	String userOwer = deleteSharePushMsg.optString("UserOwer");
    	String daID = deleteSharePushMsg.optString("DAID");
    	return new DeleteSharePushMsg(userOwer, daID);
    }
}

/*
 * Keeps one process-wide registry of cameras keyed by serial number and runs each device setting
 * read or write as a native JNI call over a connection handle stored on the Camera itself. Nearly
 * every operation follows the same path: look up the camera, reuse its handle if it is above 10000
 * or else open one with connect(), and make the JNI call. On a failure other than code 17, it
 * drops the handle with disconnect() so the second pass reconnects. The field current is
 * overwritten by every lookup-based call. A camera must be added before any operation on its
 * serial can succeed.
 */
package com.velravik.ipc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.velravik.ipc.file.ServerApi;
import com.velravik.ipc.push2.Camera;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import spider.szc.JNI;

public class DeviceConnectionManager {
	private static DeviceConnectionManager instance;
	/**
	 * Two passes per operation: the first may end in a disconnect, and the second reconnects and
	 * tries once more. connect() reuses this count for its own creation attempts, so one operation
	 * can make up to four NewcreateConn calls.
	 */
	private final int MAX_RETRY = 2;
	/**
	 * Insertion-ordered map from serial number to Camera. Re-adding a serial replaces the value
	 * but keeps its original position in the order.
	 */
	private LinkedHashMap devices;
	/**
	 * Camera of the most recent lookup. The nested connect() and disconnect() calls reassign it to
	 * the same camera, so within one call it keeps pointing at the camera being worked on. An
	 * unknown serial leaves it null.
	 */
	private Camera current;
	private static final String TAG = DeviceConnectionManager.class.getSimpleName();
	static {
		// Created eagerly at class load, so getInstance never returns null and all callers share
		// one registry.
		instance = new DeviceConnectionManager();
	}
	
	 
	private DeviceConnectionManager(){
		devices = new LinkedHashMap();
	}
	
	public static DeviceConnectionManager getInstance(){
		return instance;
	}
	
	/**
	 * A handle counts as open only when it is greater than 10000. Zero, which disconnect and a
	 * failed connect store, and small values such as 555 and 1001 checked in connect() all mean
	 * not connected.
	 */
	private static boolean isValidHandle(Camera camera){
		return (camera.connect > 10000);
	}
	
	/**
	 * Returns 0 on success. Every failure, including an unknown serial, code 17 or two failed
	 * passes, maps to -1.
	 */
	public final int changePassword(String cameraSn, String newPwd){
		current = (Camera) devices.get(cameraSn);
		if(current!=null){
			for(int i=0; i<MAX_RETRY;i++){
				// Short-circuit: an open handle is reused, otherwise connect() opens one. If
				// connect fails, this pass does nothing more and the loop moves on without a
				// disconnect.
				if(isValidHandle(current) || connect(cameraSn)){
					int ret = JNI.changePassword(current.connect, newPwd);
					Log.d(TAG, "changePassword:"+ret);
					if(ret==0){
						// Storing the new password makes later connect() calls pass it to
						// NewcreateConn.
						current.password= newPwd;
						return ret;
					}else if(ret==17){
						return -1;
					}
					// The handle is destroyed only after the first pass (i is 0), forcing the
					// second pass to reconnect; after the last pass the handle is left as it is.
					// Example: ret 5 on pass 0 disconnects, pass 1 reconnects and retries, and ret
					// 5 again returns -1 with the new handle still open.
					if(i<=0){
						disconnect(cameraSn);
					}
				}
			}
		}
		return -1;
	}
	
	public final Camera getDevice(String sn){
		return (Camera) devices.get(sn);
	}

	/**
	 * A camera whose sn is already present replaces the earlier entry, including its connection
	 * state, and keeps that entry's position in the order.
	 */
	public final void addDevice(Camera camera){
        devices.put(camera.sn, camera);
	}
	
	/**
	 * Adds elements in list order. Each element must be a Camera, or the cast throws
	 * ClassCastException with the earlier elements already added.
	 */
	public final void addDevices(List list){
		Camera camera ;
		for ( Iterator iterator= list.iterator();iterator.hasNext(); ){
			camera= (Camera) iterator.next();
			addDevice(camera);
		}
	}
	
	/**
	 * Boolean form of the shared retry pattern: true only when JNI returns 0.
	 */
	public final boolean setPowerFreq(String sn, int freq){
		current = (Camera) devices.get(sn);
		if(current!=null){
			for(int i=0; i<MAX_RETRY;i++){
				if(isValidHandle(current) || connect(sn)){
					int ret = JNI.setPowerFreq(current.connect, freq);
					if(ret == 0){
						return true;
					}else if(ret == 17){
						return false;
					}
					if(i<=0){
						disconnect(sn);
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Reads into the caller-supplied list, passing the fixed second argument 0. Returns true only
	 * when JNI returns 0.
	 */
	public final boolean getRecordPlan(String sn, List list){
		current = (Camera) devices.get(sn);
		if(current!=null){
			for(int i=0; i<MAX_RETRY;i++){
				if(isValidHandle(current) || connect(sn)){
					int ret = JNI.sdcardRecordGetRecordPlan(current.connect,0, list);
					if(ret == 0){
						return true;
					}else if(ret == 17){
						return false;
					}
					if(i<=0){
						disconnect(sn);
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Success here is a non-null BaseInfo from JNI, whose fields are copied one by one into the
	 * caller's object, so the caller keeps its own instance. There is no 17 shortcut, so a null
	 * result always takes the disconnect-and-retry path.
	 */
	public final boolean getBaseInfo(String sn, JNI.BaseInfo baseInfo){
		current = (Camera) devices.get(sn);
		if(current!=null){
			for(int i=0;i<MAX_RETRY;i++){
				if(isValidHandle(current) || connect(sn)){
					JNI.BaseInfo result= JNI.GetBaseInfo(current.connect);
					if(result!=null){
						baseInfo.AllSize = result.AllSize;
						baseInfo.chnum = result.chnum;
						baseInfo.daID = result.daID;
						baseInfo.FreeSize=result.FreeSize;
						baseInfo.mac=result.mac;
						baseInfo.mainuser=result.mainuser;
						baseInfo.name = result.name;
						baseInfo.sSn = result.sSn;
						baseInfo.type = result.type;
						baseInfo.version = result.version;
						baseInfo.versionApi = result.versionApi;
						return true;
					}
					if(i<=0){
						disconnect(sn);
					}
				}
			}
		}
		return false;
	}
	
	public final boolean getCaptureInfo(String sn, JNI.CaptureInfo captureInfo){
		current = (Camera) devices.get(sn);
		if(current!=null){
			for(int i=0; i<MAX_RETRY;i++){
				if(isValidHandle(current) || connect(sn)){
					int ret = JNI.getCaptureInfo(current.connect, captureInfo);
					if (ret == 0) {
						return true;
					}else if(ret==17){
						return false;
					}
					if(i<=0){
						disconnect(sn);
					}
				}
			}
		}
		return false;
	}
	
	public final boolean getCloudAlarmInfo(String sn, JNI.CloudAlarmInfo cloudAlarmInfo){
		current = (Camera) devices.get(sn);
		if(current!=null){
			for(int i=0; i<MAX_RETRY;i++){
				if(isValidHandle(current) || connect(sn)){
					int ret = JNI.getCloudAlarmInfo(current.connect, cloudAlarmInfo);
					if (ret == 0){
						return true;
					}else if(ret==17){
						return false;
					}
					if(i<=0){
						disconnect(sn);
					}
				}
			}
		}
		return false;
	}
	
	public final boolean getCoverInfo(String sn, JNI.CoverInfo coverInfo){
		current = (Camera) devices.get(sn);
		if(current!=null){
			for(int i=0; i<MAX_RETRY;i++){
				if(isValidHandle(current) || connect(sn)){
					int ret = JNI.getCoverInfo(current.connect, coverInfo);
					if(ret==0){
						return true;
					}else if(ret==17){
						return false;
					}
					if(i<=0){
						disconnect(sn);
					}
				}
			}
		}
		return false;
	}
	
	public final boolean getIOInfo(String sn, JNI.IOInfo ioInfo){
		current = (Camera) devices.get(sn);
		if(current!=null){
			for(int i=0; i<MAX_RETRY;i++){
				if(isValidHandle(current) || connect(sn)){
					int ret = JNI.getIOInfo(current.connect, ioInfo);
					if(ret==0){
						return true;
					}else if(ret==17){
						return false;
					}
					if(i<=0){
						disconnect(sn);
					}
				}
			}
		}
		return false;	
	}
	
	public final boolean getMailInfo(String sn, JNI.MailInfo mailInfo){
		current = (Camera) devices.get(sn);
		if(current!=null){
			for(int i=0; i<MAX_RETRY;i++){
				if(isValidHandle(current) || connect(sn)){
					int ret = JNI.getMailInfo(current.connect, mailInfo);
					if(ret==0){
						return true;
					}else if(ret==17){
						return false;
					}
					if(i<=0){
						disconnect(sn);
					}
				}
			}
		}
		return false;
	}
	
	public final boolean getMotionInfo(String sn, JNI.MotionInfo motionInfo){
		current = (Camera) devices.get(sn);
		if(current!=null){
			for(int i=0; i<MAX_RETRY;i++){
				if(isValidHandle(current) || connect(sn)){
					int ret = JNI.getMotionInfo(current.connect, motionInfo);
					if(ret==0){
						return true;
					}else if(ret==17){
						return false;
					}
					if(i<=0){
						disconnect(sn);
					}
				}
			}
		}
		return false;
	}
	
	public final boolean getNetInfo(String sn, JNI.NetInfo netInfo){
		current = (Camera) devices.get(sn);
		if(current!=null){
			for(int i=0; i<MAX_RETRY;i++){
				if(isValidHandle(current) || connect(sn)){
					int ret = JNI.getNetInfo(current.connect, netInfo);
					if(ret==0){
						return true;
					}else if(ret==17){
						return false;
					}
					if(i<=0){
						disconnect(sn);
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Request and response are handed straight to JNI; the caller should read the response only
	 * when this returns true.
	 */
	public final boolean searchRecords(String sn, JNI.SearchRecordRequest request, JNI.SearchRecordResponse response){
		current = (Camera) devices.get(sn);
		if(current!=null){
			for(int i=0; i<MAX_RETRY;i++){
				if(isValidHandle(current) || connect(sn)){
					int ret = JNI.sdcardReocrdGetReocrdList(current.connect, request, response);
					if(ret==0){
						return true;
					}else if(ret==17){
						return false;
					}
					if(i<=0){
						disconnect(sn);
					}
				}
			}
		}
		return false;
	}
	
	public final boolean getSoundInfo(String sn, JNI.SoundInfo soundInfo){
		current = (Camera) devices.get(sn);
		if(current!=null){
			for(int i=0; i<MAX_RETRY;i++){
				if(isValidHandle(current) || connect(sn)){
					int ret = JNI.getSoundInfo(current.connect, soundInfo);
					if(ret==0){
						return true;
					}else if(ret==17){
						return false;
					}
					if(i<=0){
						disconnect(sn);
					}
				}
			}
		}
		return false;
	}
	
	public final boolean getTimeInfo(String sn, JNI.TimeInfo timeInfo){
		current = (Camera) devices.get(sn);
		if(current!=null){
			for(int i=0; i<MAX_RETRY;i++){
				if(isValidHandle(current) || connect(sn)){
					int ret = JNI.getTimeInfo(current.connect, timeInfo);
					if(ret==0){
						return true;
					}else if(ret==17){
						return false;
					}
					if(i<=0){
						disconnect(sn);
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Success is a non-null result whose four colour fields are copied into videoColor. The fixed
	 * 0 passed here is also passed by setVideoColor.
	 */
	public final boolean getVideoColor(String sn, JNI.VideoColor videoColor){
		current = (Camera) devices.get(sn);
		if(current!=null){
			for(int i=0; i<MAX_RETRY;i++){
				if(isValidHandle(current) || connect(sn)){
					JNI.VideoColor result = JNI.getVideoColor(current.connect, 0);
					if(result!=null){
						videoColor.brightness = result.brightness;
						videoColor.contrast = result.contrast;
						videoColor.hue = result.hue;
						videoColor.saturation = result.saturation;
						return true;
					}
					if(i<=0){
						disconnect(sn);
					}
				}
			}
		}
		return false;
	}
	
	public final boolean getVideoInfo(String sn, JNI.VideoInfo videoInfo){
		current = (Camera) devices.get(sn);
		if(current!=null){
			for(int i=0; i<MAX_RETRY;i++){
				if(isValidHandle(current) || connect(sn)){
					int ret = JNI.getVideoInfo(current.connect, videoInfo);
					if(ret==0){
						return true;
					}else if(ret==17){
						return false;
					}
					if(i<=0){
						disconnect(sn);
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Same copy-out pattern as getVideoColor: encType, essid and password are copied from a
	 * non-null result, and a null result disconnects after the first pass.
	 */
	public final boolean getWifi(String sn, JNI.WifiCfg wifiCfg){
		current = (Camera) devices.get(sn);
		if(current!=null){
			for(int i=0; i<MAX_RETRY;i++){
				if(isValidHandle(current) || connect(sn)){
					JNI.WifiCfg wifi = JNI.getWifi(current.connect);
					if (wifi != null) {
						wifiCfg.encType = wifi.encType;
						wifiCfg.essid = wifi.essid;
						wifiCfg.password = wifi.password;
						return true;
					}
					if(i<=0){
						disconnect(sn);
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Empties the registry without calling disconnect, so open handles are not destroyed here.
	 */
	public final void clear(){
		devices.clear();
	}
	
	/**
	 * Opens a native connection and stores the handle in the camera's connect field, returning
	 * true once a handle above 10000 comes back. The connection type is chosen from network state
	 * and the previous handle, and connect is left at 0 after a failure.
	 */
	public final boolean connect(String sn){
		current = (Camera) devices.get(sn);
		if(current!=null){
			// An empty or null server falls back to ServerApi.sp1Host, and the camera keeps that
			// value for later calls.
			if(TextUtils.isEmpty(current.server)){
				current.server = ServerApi.sp1Host;
			}
			
			// Type 3 is chosen when Wi-Fi is not available or the previous handle is 555 or 1001.
			// Otherwise onlineType 1 gives type 2 and any other onlineType gives type 1. Example:
			// Wi-Fi available, connect 0 and onlineType 1 give type 2 on the first attempt and
			// type 3 on the second.
			NetworkInfo netInfo = ((ConnectivityManager)App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if(!netInfo.isAvailable()
					|| current.connect==555|| current.connect==1001){
				current.connectType = 3;
			}else{
				if(current.onlineType==1){
					current.connectType= 2;
				}else{
					current.connectType = 1;
				}
			}
			
			for(int i=0; i<MAX_RETRY; i++){
				// 重试时或句柄为555/1001时，改用连接类型3
				if(i>0||current.connect==555||current.connect==1001){
					current.connectType = 3;
				}
				// Within this class connect() is reached only when isValidHandle is false, so the
				// value overwritten here is not an open handle. The chosen connectType stays on
				// the camera afterwards.
				current.connect = JNI.NewcreateConn(current.server, current.sn, current.username, current.password, current.connectType);
				Log.d(TAG,"create:"+current.connect+" type:"+current.connectType);
				if(isValidHandle(current)){
					return true;
				}
			}
			// A failed last attempt can leave a small nonzero code such as 555 or 1001 in connect.
			// Resetting to 0 makes the next connect() choose the type from network state again.
			current.connect = 0;
		}
		return false;
	}
	
	public final boolean setScene(String sn, int scene){
		current = (Camera) devices.get(sn);
		if(current!=null){
			for(int i=0; i<MAX_RETRY;i++){
				if(isValidHandle(current) || connect(sn)){
					int ret = JNI.setScene(current.connect,scene);
					if(ret == 0){
						return true;
					}else if(ret== 17){
						return false;
					}
					if(i<=0){
						disconnect(sn);
					}
				}
			}
		}
		return false;
	}
	
	public final boolean setRecordPlan(String sn, List list){
		current = (Camera) devices.get(sn);
		if(current!=null){
			for(int i=0; i<MAX_RETRY;i++){
				if(isValidHandle(current) || connect(sn)){
					int ret = JNI.sdcardRecordSetRecordPlan(current.connect, list);
					if(ret == 0){
						return true;
					}else if(ret== 17){
						return false;
					}
					if(i<=0){
						disconnect(sn);
					}
				}
			}
		}
		return false;
	}
	
	public final boolean setCaptureInfo(String sn, JNI.CaptureInfo captureInfo){
		current = (Camera) devices.get(sn);
		if(current!=null){
			for(int i=0; i<MAX_RETRY;i++){
				if(isValidHandle(current) || connect(sn)){
					int ret = JNI.setCaptureInfo(current.connect, captureInfo);
					if (ret == 0){
						return true;
					}else if(ret==17){
						return false;
					}
					if(i<=0){
						disconnect(sn);
					}
				}
			}
		}
		return false;
	}
	
	public final boolean setCloudAlarmInfo(String sn, JNI.CloudAlarmInfo cloudAlarmInfo){
		current = (Camera) devices.get(sn);
		if(current!=null){
			for(int i=0; i<MAX_RETRY;i++){
				if(isValidHandle(current) || connect(sn)){
					int ret = JNI.setCloudAlarmInfo(current.connect, cloudAlarmInfo);
					if (ret == 0){
						return true;
					}else if(ret==17){
						return false;
					}
					if(i<=0){
						disconnect(sn);
					}
				}	
			}
		}
		return false;
	}
	
	public final boolean setCoverInfo(String sn, JNI.CoverInfo coverInfo){
		current = (Camera) devices.get(sn);
		if(current!=null){
			for(int i=0; i<MAX_RETRY;i++){
				if(isValidHandle(current) || connect(sn)){
					int ret = JNI.setCoverInfo(current.connect, coverInfo);
					if(ret==0){
						return true;
					}else if(ret==17){
						return false;
					}
					if(i<=0){
						disconnect(sn);
					}
				}
			}
		}
		return false;
	}
	
	public final boolean setIOInfo(String sn, JNI.IOInfo ioInfo){
		current = (Camera) devices.get(sn);
		if(current!=null){
			for(int i=0; i<MAX_RETRY;i++){
				if(isValidHandle(current) || connect(sn)){
					int ret = JNI.setIOInfo(current.connect, ioInfo);
					if(ret==0){
						return true;
					}else if(ret==17){
						return false;
					}
					if(i<=0){
						disconnect(sn);
					}
				}
			}
		}
		return false;
	}
	
	public final boolean setMailInfo(String sn, JNI.MailInfo mailInfo){
		current = (Camera) devices.get(sn);
		if(current!=null){
			for(int i=0; i<MAX_RETRY;i++){
				if(isValidHandle(current) || connect(sn)){
					int ret = JNI.setMailInfo(current.connect, mailInfo);
					if(ret==0){
						return true;
					}else if(ret==17){
						return false;
					}
					if(i<=0){
						disconnect(sn);
					}
				}
			}
		}
		return false;
	}
	
	public final boolean setMotionInfo(String sn, JNI.MotionInfo motionInfo){
		current = (Camera) devices.get(sn);
		if(current!=null){
			for(int i=0; i<MAX_RETRY;i++){
				if(isValidHandle(current) || connect(sn)){
					int ret = JNI.setMotionInfo(current.connect, motionInfo);
					if(ret==0){
						return true;
					}else if (ret==17){
						return false;
					}
					if(i<=0){
						disconnect(sn);
					}
				}
			}
		}
		return false;
	}
	
	public final boolean setNetInfo(String sn, JNI.NetInfo netInfo){
		current = (Camera) devices.get(sn);
		if(current!=null){
			for(int i=0; i<MAX_RETRY;i++){
				if(isValidHandle(current) || connect(sn)){
					int ret = JNI.setNetInfo(current.connect, netInfo);
					if(ret==0){
						return true;
					}else if(ret==17){
						return false;
					}
					if(i<=0){
						disconnect(sn);
					}
				}
			}
		}
		return false;
	}
	
	public final boolean setSoundInfo(String sn, JNI.SoundInfo soundInfo){
		current = (Camera) devices.get(sn);
		if(current!=null){
			for(int i=0; i<MAX_RETRY;i++){
				if(isValidHandle(current) || connect(sn)){
					int ret = JNI.setSoundInfo(current.connect, soundInfo);
					if(ret==0){
						return true;
					}else if(ret==17){
						return false;
					}
					if(i<=0){
						disconnect(sn);
					}
				}
			}
		}
		return false;
	}
	
	public final boolean setTimeInfo(String sn, JNI.TimeInfo timeInfo){
		current = (Camera) devices.get(sn);
		if(current!=null){
			for(int i=0; i<MAX_RETRY;i++){
				if(isValidHandle(current) || connect(sn)){
					int ret = JNI.setTimeInfo(current.connect, timeInfo);
					if(ret==0){
						return true;
					}else if(ret==17){
						return false;
					}
					if(i<=0){
						disconnect(sn);
					}
				}
			}
		}
		return false;
	}
	
	public final boolean setVideoColor(String sn, JNI.VideoColor videoColor){
		current = (Camera) devices.get(sn);
		if(current!=null){
			for(int i=0; i<MAX_RETRY;i++){
				if(isValidHandle(current) || connect(sn)){
					int ret = JNI.setVideoColor(current.connect, 0, videoColor);
					if(ret==0){
						return true;
					}else if(ret==17){
						return false;
					}
					if(i<=0){
						disconnect(sn);
					}
				}
			}
		}
		return false;
	}
	
	public final boolean setVideoInfo(String sn, JNI.VideoInfo videoInfo){
		current = (Camera) devices.get(sn);
		if(current!=null){
			for(int i=0; i<MAX_RETRY;i++){
				if(isValidHandle(current) || connect(sn)){
					int ret = JNI.setVideoInfo(current.connect, videoInfo);
					if(ret==0){
						return true;
					}else if(ret==17){
						return false;
					}
					if(i<=0){
						disconnect(sn);
					}
				}
			}
		}
		return false;
	}
	
	public final boolean setWifi(String sn, JNI.WifiCfg wifiCfg){
		current = (Camera) devices.get(sn);
		if(current!=null){
			for(int i=0; i<MAX_RETRY;i++){
				if(isValidHandle(current) || connect(sn)){
					int ret = JNI.setWifi(current.connect, wifiCfg);
					if(ret==0){
						return true;
					}else if(ret==17){
						return false;
					}
					if(i<=0){
						disconnect(sn);
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Builds a new list of the cameras in insertion order. Changing the list does not change the
	 * registry, but the Camera objects are the same ones the registry holds.
	 */
	public final List getAllDevices(){
		ArrayList list = new ArrayList();
		Iterator iterator = this.devices.entrySet().iterator();
		while (iterator.hasNext()){
			Map.Entry entry = (Map.Entry)iterator.next();
			list.add(entry.getValue());
		}	
		return list;
	}
	
	/**
	 * Only a valid handle is passed to destroyConn, and connect is reset to 0 either way so the
	 * next operation reconnects. An unknown serial only sets current to null.
	 */
	public final void disconnect(String sn){
		current = (Camera) devices.get(sn);
		if(current!=null){
			if(isValidHandle(current)){
				JNI.destroyConn(current.connect);
			}
			current.connect = 0;
		}
	}
	
	public final boolean setInitInfo(String sn, int initInfo){
		current = (Camera) devices.get(sn);
		if(current!=null){
			for(int i=0; i<MAX_RETRY;i++){
				if(isValidHandle(current) || connect(sn)){
					int ret = JNI.setInitInfo(current.connect,initInfo);
					if(ret == 0){
						return true;
					}else if(ret== 17){
						return false;
					}
					if(i<=0){
						disconnect(sn);
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Passes the same fixed 0 second argument as getRotation.
	 */
	public final boolean setRotation(String sn, int rotation) {
		current = (Camera) devices.get(sn);
		if(current!=null){
			for(int i=0; i<MAX_RETRY;i++){
				if(isValidHandle(current) || connect(sn)){
					int ret = JNI.setRotation(current.connect, 0, rotation);
					if(ret==0){
						return true;
					}else if(ret==17){
						return false;
					}
					if(i<=0){
						disconnect(sn);
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns the JNI array itself. A null array is the only failure signal, so there is no 17
	 * shortcut, and null comes back after two failed passes or for an unknown serial.
	 */
	public final JNI.WifiAp[] listWifiAp(String sn) {
		current = (Camera) devices.get(sn);
		if(current!=null){
			for(int i=0; i<MAX_RETRY;i++){
				if(isValidHandle(current) || connect(sn)){
					JNI.WifiAp[] wifiList = JNI.listWifiAp(current.connect);
					if(wifiList!=null){
						return wifiList;
					}
					if(i<=0){
						disconnect(sn);
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Only 0 or 1 is passed through as the value. Code 17 and unknown serials give -1, and any
	 * other code is retried before also giving -1.
	 */
	public final int getPowerFreq(String sn){
		current = (Camera) devices.get(sn);
		if(current!=null){
			for(int i=0; i<MAX_RETRY;i++){
				if(isValidHandle(current) || connect(sn)){
					int ret = JNI.getPowerFreq(current.connect);
					if(ret == 0 || ret == 1){
						return ret;
					}else if(ret == 17){
						return -1;
					}
					if(i<=0){
						disconnect(sn);
					}
				}
			}
		}
		return -1;
	}
	
	public final int getScene(String sn){
		current = (Camera) devices.get(sn);
		if(current!=null){
			for(int i=0; i<MAX_RETRY;i++){
				if(isValidHandle(current) || connect(sn)){
					int ret = JNI.getScene(current.connect);
					// The scenes 0, 1 and 2 are passed back. Any other value is retried or reported as -1.
					if(ret == 0 || ret == 1 || ret == 2){
						return ret;
					}else if(ret == 17){
						return -1;
					}
					if(i<=0){
						disconnect(sn);
					}
				}
			}
		}
		return -1;
	}
	
	/**
	 * A negative result is the only case that is retried. After two negative results, or after two
	 * passes where connect() fails, the method returns -1.
	 */
	public final int getRotation(String sn) {
		current = (Camera) devices.get(sn);
		if(current!=null){
			for(int i=0; i<MAX_RETRY;i++){
				if(isValidHandle(current) || connect(sn)){
					int ret = JNI.getRotation(current.connect, 0);
					// Any non-negative rotation but 17 is returned; 17 gives -1.
					if(ret >=0 && ret != 17){
						return ret;
					}else if(ret==17){
						return -1;
					}
					if(i<=0){
						disconnect(sn);
					}
				}
			}
		}
		return -1;
	}
	
	/**
	 * Same retry pattern: a failed first attempt with a nonzero code other than 17 disconnects and
	 * sends the format request a second time.
	 */
	public final boolean formatSDCard(String sn){
		current = (Camera) devices.get(sn);
		if(current!=null){
			for(int i=0; i<MAX_RETRY;i++){
				if(isValidHandle(current) || connect(sn)){
					int ret = JNI.sdcardRecordFormatSDCard(current.connect);
					if(ret == 0){
						return true;
					}else if(ret == 17){
						return false;
					}
					if(i<=0){
						disconnect(sn);
					}
				}
			}
		}
		return false;
	}
}

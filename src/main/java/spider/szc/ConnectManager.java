/*
 * Keeps one process-wide registry of cameras keyed by serial number and runs every device
 * operation through a native connection handle stored in each Camera's connect field.
 * connectDevice picks a connection type from Wi-Fi availability, the current connect value and
 * onlineType, then makes up to two native connect attempts; a result above 10000 counts as a live
 * handle. Each get/set method looks up the camera, reuses a live handle or connects, and calls one
 * JNI function. A failure other than 17 destroys the handle and tries once more, while 17 ends the
 * call at once with the failure value. Natives that return an object signal failure with null,
 * have no 17 case and always take the reconnect path. The instance field camera is rewritten by
 * nearly every call, and camera.connect is the handle shared by all operations on that camera.
 */
package spider.szc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.velravik.ipc.App;
import com.velravik.ipc.entity.Camera;
import com.velravik.ipc.util.XmlRequstTool;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConnectManager {
	private static final String TAG = ConnectManager.class.getSimpleName();
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and all callers
	 * share one registry and one camera field.
	 */
	private static ConnectManager manager = new ConnectManager();
	/**
	 * Bounds two nested retry loops: the connect attempts inside connectDevice and the operation
	 * passes in each get/set method. One operation can therefore reach up to four NewcreateConn
	 * calls (2 passes × 2 attempts).
	 */
	private final int MAX_CONNECT_TIMES = 2;
	/**
	 * Keyed by Camera.sn; LinkedHashMap keeps the order in which keys were first added, and
	 * getAllCamera reproduces that order.
	 */
	private LinkedHashMap<String, Camera> cameraMap;
	/**
	 * Holds the last camera looked up by sn. Each operation overwrites it before use, so its value
	 * only means something between those lines.
	 */
	private Camera camera;

	/**
	 * Private, so the instance in manager is the only one.
	 */
	private ConnectManager() {
		cameraMap = new LinkedHashMap<String, Camera>();
	}

	public static ConnectManager getInstance() {
		return manager;
	}

	/**
	 * A camera whose sn is already present replaces the stored object but keeps that key's
	 * original position. A null camera throws NullPointerException when sn is read.
	 */
	public void addCamera(Camera camera) {
		cameraMap.put(camera.sn, camera);
	}

	/**
	 * Adds in list order, so a later entry with a repeated sn wins.
	 */
	public void addCamera(List<Camera> list) {
		for (Camera camera : list) {
			addCamera(camera);
		}
	}

	/**
	 * Only the map is emptied and destroyConn is not called. After clearing, destroyConnect finds
	 * no camera by sn, so live handles have to be closed before this call.
	 */
	public void clearCamera() {
		cameraMap.clear();
	}

	public Camera getCamera(String sn) {
		return cameraMap.get(sn);
	}

	/**
	 * Builds a fresh list in insertion order, so changing the list leaves the map untouched. The
	 * Camera objects are the stored ones, though, so edits to them are seen by every operation.
	 */
	public List<Camera> getAllCamera() {
		List<Camera> list = new ArrayList<Camera>();
		Set<Map.Entry<String, Camera>> set = cameraMap.entrySet();
		for (Map.Entry<String, Camera> entry : set) {
			list.add(entry.getValue());
		}
		return list;
	}

	/**
	 * Only reports whether sn is registered; the local variable shadows the camera field, so no
	 * state changes.
	 */
	public boolean setCurrentCamera(String sn) {
		Camera camera = cameraMap.get(sn);
		return camera != null;
	}

	/**
	 * Returns true once NewcreateConn yields a handle above 10000, leaving that handle in
	 * camera.connect. On failure camera.connect is reset to 0 and false is returned, as it is for
	 * an unknown sn.
	 */
	public boolean connectDevice(String sn) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			// A null or empty server falls back to XmlRequstTool.DEFAULT_SERVICE and is stored on
			// the camera, so later connects reuse it.
			if (TextUtils.isEmpty(camera.server)) {
				camera.server = XmlRequstTool.DEFAULT_SERVICE;
			}

			// Type 3 is chosen when Wi-Fi is reported unavailable or camera.connect currently
			// holds 555 or 1001. Otherwise onlineType decides: 1 gives type 2 and any other value
			// gives type 1. Example: Wi-Fi up, connect 0, onlineType 1 gives type 2 for the first
			// attempt.
			if ((!getNetCheck()) || camera.connect == 555
					|| camera.connect == 1001) {
				camera.connectType = 3;
			}

			else {
				if (camera.onlineType == 1) {
					camera.connectType = 2;
				} else {
					camera.connectType = 1;
				}
			}

			// Continuing the example, if the type 2 attempt returns a value not above 10000, i
			// becomes 1 and the second attempt is forced to type 3 before giving up.
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				// every attempt after the first, or after a 555/1001 result, uses connect type 3
				if (i >= 1 || camera.connect == 555 || camera.connect == 1001) {
					camera.connectType = 3;
				}
				// The native result overwrites camera.connect each time, so the code from this
				// attempt is what the next iteration's 555/1001 check sees.
				camera.connect = JNI.NewcreateConn(camera.server, camera.sn,
						camera.username, camera.password, camera.connectType);

				Log.d(TAG, "create:" + camera.connect + " type:"
						+ camera.connectType);
				if (isConnected(camera)) {
					return true;
				}
			}
			// Resetting to 0 drops the failing code, so isConnected stays false. The next
			// connectDevice call then works out the type again instead of inheriting a 555 or
			// 1001.
			camera.connect = 0;
		}
		return false;
	}

	/**
	 * Values of 10000 and below, including the 0 written after a failure or destroy, all count as
	 * no connection.
	 */
	private boolean isConnected(Camera camera) {
		return camera.connect > 10000;
	}

	/**
	 * destroyConn is called only for a live handle, but connect is zeroed in every case so the
	 * next operation reconnects. An unknown sn does nothing.
	 */
	public void destroyConnect(String sn) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			if (isConnected(camera)) {
				JNI.destroyConn(camera.connect);
			}
			camera.connect = 0;
		}
	}

	public boolean startLiveVideo(String sn) {
		return false;
	}

	public boolean stopLiveVideo(String sn) {
		return false;
	}

	/**
	 * Returns the access point list or null, using the loop shared by the get/set methods. On each
	 * of two passes a live handle is reused, otherwise connectDevice is tried. A null list closes
	 * the handle so the second pass reconnects, and a pass whose connect fails simply moves on.
	 */
	public JNI.WifiAp[] getWifiAp(String sn) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				// isConnected is checked first so a live handle skips reconnecting; connectDevice
				// reassigns the camera field to the same map entry.
				if (isConnected(camera) || connectDevice(sn)) {
					JNI.WifiAp[] wifiAps = JNI.listWifiAp(camera.connect);
					if (wifiAps != null) {
						return wifiAps;
					}
					destroyConnect(sn);
				}
			}
		}
		return null;
	}

	/**
	 * Copies encType, essid and password into the caller's config, which must be non-null; config
	 * is left untouched when false is returned.
	 */
	public boolean getCurrentWifi(String sn, JNI.WifiCfg config) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					JNI.WifiCfg outConfig = JNI.getWifi(camera.connect);
					if (outConfig != null) {
						config.encType = outConfig.encType;
						config.essid = outConfig.essid;
						config.password = outConfig.password;
						return true;
					}
					destroyConnect(sn);
				}
			}
		}
		return false;
	}

	/**
	 * Worked case: the first pass gets 5 from setWifi, so the handle is destroyed; the second pass
	 * reconnects, gets 0 and returns true. A 17 on either pass returns false at once without
	 * closing the handle.
	 */
	public boolean setCurrentWifi(String sn, JNI.WifiCfg config) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					int ret = JNI.setWifi(camera.connect, config);
					if (ret == 0) {
						return true;
					}
					if (ret == 17) {
						return false;
					}
					destroyConnect(sn);
				}
			}
		}
		return false;
	}

	/**
	 * @return 0 if the password was changed; -1 on failure or when not logged in
	 */
	public int changePassword(String sn, String password) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					int ret = JNI.changePassword(camera.connect, password);
					Log.d(TAG, "changePassword:" + ret);
					if (ret == 0) {
						// Stored so later connectDevice calls pass the new password to
						// NewcreateConn rather than the old one.
						camera.password = password;
						return ret;
					}
					if (ret == 17) {
						return -1;
					}
					destroyConnect(sn);
				}
			}
		}
		return -1;
	}

	/**
	 * @return -1 on failure or when not logged in
	 */
	public int getFrequency(String sn) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					int ret = JNI.getPowerFreq(camera.connect);
					// Only 0 and 1 count as readings. Any other result except 17, such as 2 or -1,
					// closes the handle and retries.
					if (ret == 0 || ret == 1) {
						return ret;
					}
					if (ret == 17) {
						return -1;
					}
					destroyConnect(sn);
				}
			}
		}
		return -1;
	}

	/**
	 * @return false on failure or when not logged in
	 */
	public boolean setFrequency(String sn, int frequency) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					// frequency reaches the native call unchanged; no range check is done here.
					int ret = JNI.setPowerFreq(camera.connect, frequency);
					if (ret == 0) {
						return true;
					}
					if (ret == 17) {
						return false;
					}
					destroyConnect(sn);
				}
			}
		}
		return false;
	}

	/**
	 * @return -1 on failure or when not logged in
	 */
	public int getScene(String sn) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					int ret = JNI.getScene(camera.connect);
					// Accepts 0, 1 or 2. A 3, for example, is not returned but triggers a
					// reconnect and a second getScene.
					if (ret == 0 || ret == 1 || ret == 2) {
						return ret;
					}
					if (ret == 17) {
						return -1;
					}
					destroyConnect(sn);
				}
			}
		}
		return -1;
	}

	/**
	 * @return false on failure or when not logged in
	 */
	public boolean setScene(String sn, int scene) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					// scene is forwarded unchanged; only a 0 result counts as success.
					int ret = JNI.setScene(camera.connect, scene);
					if (ret == 0) {
						return true;
					}
					if (ret == 17) {
						return false;
					}
					destroyConnect(sn);
				}
			}
		}
		return false;
	}

	/**
	 * @return false on failure or when not logged in
	 */
	public boolean getNetInfo(String sn, JNI.NetInfo netInfo) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					// The native call receives the caller's netInfo object, and true means it
					// returned 0.
					int ret = JNI.getNetInfo(camera.connect, netInfo);
					if (ret == 0) {
						return true;
					}
					if (ret == 17) {
						return false;
					}
					destroyConnect(sn);
				}
			}
		}
		return false;
	}

	/**
	 * @return false on failure or when not logged in
	 */
	public boolean setNetInfo(String sn, JNI.NetInfo netInfo) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					// After a failure other than 17, the same netInfo is sent again on the
					// reconnected handle.
					int ret = JNI.setNetInfo(camera.connect, netInfo);
					if (ret == 0) {
						return true;
					}
					if (ret == 17) {
						return false;
					}
					destroyConnect(sn);
				}
			}
		}
		return false;
	}

	/**
	 * Same two-pass pattern: 0 returns true, 17 returns false without closing the handle, and
	 * anything else reconnects once.
	 */
	public boolean getMailInfo(String sn, JNI.MailInfo mailInfo) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					int ret = JNI.getMailInfo(camera.connect, mailInfo);
					if (ret == 0) {
						return true;
					}
					if (ret == 17) {
						return false;
					}
					destroyConnect(sn);
				}
			}
		}
		return false;
	}

	/**
	 * The caller's mailInfo is passed as is and, after a non-17 failure, passed again on the new
	 * handle.
	 */
	public boolean setMailInfo(String sn, JNI.MailInfo mailInfo) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					int ret = JNI.setMailInfo(camera.connect, mailInfo);
					if (ret == 0) {
						return true;
					}
					if (ret == 17) {
						return false;
					}
					destroyConnect(sn);
				}
			}
		}
		return false;
	}

	/**
	 * timeInfo is handed to the native call; a false return can follow either a 17 or two failed
	 * passes.
	 */
	public boolean getTimeInfo(String sn, JNI.TimeInfo timeInfo) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					int ret = JNI.getTimeInfo(camera.connect, timeInfo);
					if (ret == 0) {
						return true;
					}
					if (ret == 17) {
						return false;
					}
					destroyConnect(sn);
				}
			}
		}
		return false;
	}

	/**
	 * Same success rule as the other setters: only 0 returns true.
	 */
	public boolean setTimeInfo(String sn, JNI.TimeInfo timeInfo) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					int ret = JNI.setTimeInfo(camera.connect, timeInfo);
					if (ret == 0) {
						return true;
					}
					if (ret == 17) {
						return false;
					}
					destroyConnect(sn);
				}
			}
		}
		return false;
	}

	/**
	 * Copies eleven fields one by one into the caller's baseInfo. A field added to BaseInfo must
	 * also be copied here, or callers will not see it.
	 */
	public boolean getBaseInfo(String sn, JNI.BaseInfo baseInfo) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					JNI.BaseInfo tempInfo = JNI.GetBaseInfo(camera.connect);
					if (tempInfo != null) {
						baseInfo.AllSize = tempInfo.AllSize;
						baseInfo.chnum = tempInfo.chnum;
						baseInfo.daID = tempInfo.daID;
						baseInfo.FreeSize = tempInfo.FreeSize;
						baseInfo.mac = tempInfo.mac;
						baseInfo.mainuser = tempInfo.mainuser;
						baseInfo.name = tempInfo.name;
						baseInfo.sSn = tempInfo.sSn;
						baseInfo.type = tempInfo.type;
						baseInfo.version = tempInfo.version;
						baseInfo.versionApi = tempInfo.versionApi;
						return true;
					}
					destroyConnect(sn);
				}
			}
		}
		return false;
	}

	/**
	 * value is forwarded unchanged to setInitInfo; 17 stops without a reconnect.
	 */
	public boolean setInitInfo(String sn, int value) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					int ret = JNI.setInitInfo(camera.connect, value);
					if (ret == 0) {
						return true;
					}
					if (ret == 17) {
						return false;
					}
					destroyConnect(sn);
				}
			}
		}
		return false;
	}

	/**
	 * motionInfo is passed by reference to the native call; success is a 0 result.
	 */
	public boolean getMotionInfo(String sn, JNI.MotionInfo motionInfo) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					int ret = JNI.getMotionInfo(camera.connect, motionInfo);
					if (ret == 0) {
						return true;
					}
					if (ret == 17) {
						return false;
					}
					destroyConnect(sn);
				}
			}
		}
		return false;
	}

	/**
	 * A failure other than 17 destroys the handle, and the second pass sends motionInfo again.
	 */
	public boolean setMotionInfo(String sn, JNI.MotionInfo motionInfo) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					int ret = JNI.setMotionInfo(camera.connect, motionInfo);
					if (ret == 0) {
						return true;
					}
					if (ret == 17) {
						return false;
					}
					destroyConnect(sn);
				}
			}
		}
		return false;
	}

	/**
	 * Same pattern as getMotionInfo, with soundInfo passed to the native call.
	 */
	public boolean getSoundInfo(String sn, JNI.SoundInfo soundInfo) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					int ret = JNI.getSoundInfo(camera.connect, soundInfo);
					if (ret == 0) {
						return true;
					}
					if (ret == 17) {
						return false;
					}
					destroyConnect(sn);
				}
			}
		}
		return false;
	}

	/**
	 * Only 0 succeeds; 17 returns false and keeps the handle open.
	 */
	public boolean setSoundInfo(String sn, JNI.SoundInfo soundInfo) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					int ret = JNI.setSoundInfo(camera.connect, soundInfo);
					if (ret == 0) {
						return true;
					}
					if (ret == 17) {
						return false;
					}
					destroyConnect(sn);
				}
			}
		}
		return false;
	}

	/**
	 * ioInfo is passed to the native call; the second pass runs only after a non-17 failure or a
	 * failed connect.
	 */
	public boolean getIOInfo(String sn, JNI.IOInfo ioInfo) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					int ret = JNI.getIOInfo(camera.connect, ioInfo);
					if (ret == 0) {
						return true;
					}
					if (ret == 17) {
						return false;
					}
					destroyConnect(sn);
				}
			}
		}
		return false;
	}

	/**
	 * Same retry rule as the other setters, with ioInfo forwarded unchanged.
	 */
	public boolean setIOInfo(String sn, JNI.IOInfo ioInfo) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					int ret = JNI.setIOInfo(camera.connect, ioInfo);
					if (ret == 0) {
						return true;
					}
					if (ret == 17) {
						return false;
					}
					destroyConnect(sn);
				}
			}
		}
		return false;
	}

	/**
	 * coverInfo is passed to the native call; true means a 0 result.
	 */
	public boolean getCoverInfo(String sn, JNI.CoverInfo coverInfo) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					int ret = JNI.getCoverInfo(camera.connect, coverInfo);
					if (ret == 0) {
						return true;
					}
					if (ret == 17) {
						return false;
					}
					destroyConnect(sn);
				}
			}
		}
		return false;
	}

	/**
	 * After a failure other than 17 the handle is closed and the same coverInfo is sent once more.
	 */
	public boolean setCoverInfo(String sn, JNI.CoverInfo coverInfo) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					int ret = JNI.setCoverInfo(camera.connect, coverInfo);
					if (ret == 0) {
						return true;
					}
					if (ret == 17) {
						return false;
					}
					destroyConnect(sn);
				}
			}
		}
		return false;
	}

	/**
	 * captureInfo is handed to the native call; 17 returns false at once.
	 */
	public boolean getCaptureInfo(String sn, JNI.CaptureInfo captureInfo) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					int ret = JNI.getCaptureInfo(camera.connect, captureInfo);
					if (ret == 0) {
						return true;
					}
					if (ret == 17) {
						return false;
					}
					destroyConnect(sn);
				}
			}
		}
		return false;
	}

	/**
	 * Only 0 succeeds; other codes except 17 cause one reconnect.
	 */
	public boolean setCaptureInfo(String sn, JNI.CaptureInfo captureInfo) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					int ret = JNI.setCaptureInfo(camera.connect, captureInfo);
					if (ret == 0) {
						return true;
					}
					if (ret == 17) {
						return false;
					}
					destroyConnect(sn);
				}
			}
		}
		return false;
	}

	/**
	 * videoInfo is passed to the native call; the result follows the shared two-pass rule.
	 */
	public boolean getVideoInfo(String sn, JNI.VideoInfo videoInfo) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					int ret = JNI.getVideoInfo(camera.connect, videoInfo);
					if (ret == 0) {
						return true;
					}
					if (ret == 17) {
						return false;
					}
					destroyConnect(sn);
				}
			}
		}
		return false;
	}

	/**
	 * videoInfo is forwarded unchanged, and a second send follows any failure other than 17.
	 */
	public boolean setVideoInfo(String sn, JNI.VideoInfo videoInfo) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					int ret = JNI.setVideoInfo(camera.connect, videoInfo);
					if (ret == 0) {
						return true;
					}
					if (ret == 17) {
						return false;
					}
					destroyConnect(sn);
				}
			}
		}
		return false;
	}

	/**
	 * Returns the rotation on success and -1 otherwise. 17 gives -1 at once; a negative value
	 * from getRotation is treated as failure and causes a reconnect.
	 */
	public int getOrientationInfo(String sn) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					// The second argument is fixed at 0 here, as it is in setRotation,
					// getVideoColor and setVideoColor.
					int ret = JNI.getRotation(camera.connect, 0);
					if (ret >= 0 && ret != 17) {
						return ret;
					}
					if (ret == 17) {
						return -1;
					}
					destroyConnect(sn);
				}
			}
		}
		return -1;
	}

	/**
	 * value is forwarded with the same fixed 0; only a 0 result counts as success.
	 */
	public boolean setOrientationInfo(String sn, int value) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					int ret = JNI.setRotation(camera.connect, 0, value);
					if (ret == 0) {
						return true;
					}
					if (ret == 17) {
						return false;
					}
					destroyConnect(sn);
				}
			}
		}
		return false;
	}

	/**
	 * Copies brightness, contrast, hue and saturation into the caller's object. A null result has
	 * no 17 check and always reconnects.
	 */
	public boolean getVideoColor(String sn, JNI.VideoColor videoColor) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					JNI.VideoColor tmpVideoColor = JNI
							.getVideoColor(camera.connect, 0);
					if (tmpVideoColor != null) {
						videoColor.brightness = tmpVideoColor.brightness;
						videoColor.contrast = tmpVideoColor.contrast;
						videoColor.hue = tmpVideoColor.hue;
						videoColor.saturation = tmpVideoColor.saturation;
						return true;
					}
					destroyConnect(sn);
				}
			}
		}
		return false;
	}

	public boolean setVideoColor(String sn, JNI.VideoColor videoColor) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					// The caller's videoColor is sent with the fixed 0 argument; 17 returns false
					// without closing the handle.
					int ret = JNI.setVideoColor(camera.connect, 0, videoColor);
					if (ret == 0) {
						return true;
					}
					if (ret == 17) {
						return false;
					}
					destroyConnect(sn);
				}
			}
		}
		return false;
	}

	/**
	 * osdInfo is passed to the native call; 0 gives true and 17 gives false.
	 */
	public boolean getOsdInfo(String sn, JNI.OsdInfo osdInfo) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					int ret = JNI.getOsdInfo(camera.connect, osdInfo);
					if (ret == 0) {
						return true;
					}

					if (ret == 17) {
						return false;
					}

					destroyConnect(sn);
				}
			}
		}
		return false;
	}

	/**
	 * ret is declared outside the loop, but each pass overwrites it before it is read, so
	 * behaviour matches the other setters.
	 */
	public boolean setOsdInfo(String sn, JNI.OsdInfo osdInfo) {
		int ret;
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					ret = JNI.setOsdInfo(camera.connect, osdInfo);
					if (ret == 0) {
						return true;
					}

					if (ret == 17) {
						return false;
					}

					destroyConnect(sn);
				}
			}
		}
		return false;
	}

	/**
	 * cloudAlarmInfo is handed to the native call under the shared two-pass rule.
	 */
	public boolean getCloudAlarmInfo(String sn, JNI.CloudAlarmInfo cloudAlarmInfo) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					int ret = JNI.getCloudAlarmInfo(camera.connect,
							cloudAlarmInfo);
					if (ret == 0) {
						return true;
					}

					if (ret == 17) {
						return false;
					}

					destroyConnect(sn);
				}
			}
		}
		return false;
	}

	/**
	 * Only 0 succeeds; other codes except 17 close the handle and send cloudAlarmInfo again.
	 */
	public boolean setCloudAlarmInfo(String sn, JNI.CloudAlarmInfo cloudAlarmInfo) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					int ret = JNI.setCloudAlarmInfo(camera.connect,
							cloudAlarmInfo);
					if (ret == 0) {
						return true;
					}

					if (ret == 17) {
						return false;
					}

					destroyConnect(sn);
				}
			}
		}
		return false;
	}

	/**
	 * A non-zero result other than 17 reconnects and sends the format request a second time.
	 */
	public boolean setFormatSDCard(String sn) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					int ret = JNI.sdcardRecordFormatSDCard(camera.connect);
					if (ret == 0) {
						return true;
					}
					if (ret == 17) {
						return false;
					}
					destroyConnect(sn);
				}
			}
		}
		return false;
	}

	/**
	 * The request and response objects are both passed to the native call; true means it returned
	 * 0.
	 */
	public boolean getSDCardRemoteRecord(String sn,
			JNI.SearchRecordRequest searchRecordRequest,
			JNI.SearchRecordResponse searchRecordResponse) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					int ret = JNI.sdcardReocrdGetReocrdList(camera.connect,
							searchRecordRequest, searchRecordResponse);
					if (ret == 0) {
						return true;
					}
					if (ret == 17) {
						return false;
					}
					destroyConnect(sn);
				}
			}
		}
		return false;
	}

	/**
	 * The caller's list is handed to the native call, and after a non-17 failure the same list
	 * object is passed again.
	 */
	public boolean getSDCardRecordPlan(String sn,
			List<JNI.SDCardRecordPlan> recordPlan) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					int ret = JNI
							.sdcardRecordGetRecordPlan(camera.connect,
									recordPlan);
					if (ret == 0) {
						return true;
					}
					if (ret == 17) {
						return false;
					}
					destroyConnect(sn);
				}
			}
		}
		return false;
	}

	/**
	 * recordPlan is forwarded unchanged; only 0 succeeds and 17 stops at once.
	 */
	public boolean setSDCardRecordPlan(String sn,
			List<JNI.SDCardRecordPlan> recordPlan) {
		camera = cameraMap.get(sn);
		if (camera != null) {
			for (int i = 0; i < MAX_CONNECT_TIMES; i++) {
				if (isConnected(camera) || connectDevice(sn)) {
					int ret = JNI
							.sdcardRecordSetRecordPlan(camera.connect,
									recordPlan);
					if (ret == 0) {
						return true;
					}
					if (ret == 17) {
						return false;
					}
					destroyConnect(sn);
				}
			}
		}
		return false;
	}

	/**
	 * Checks only the Wi-Fi network's availability through the App context; false makes
	 * connectDevice choose type 3.
	 */
	private boolean getNetCheck() {
		ConnectivityManager connectivityManager = (ConnectivityManager) App
				.getInstance().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return networkInfo.isAvailable();
	}
}

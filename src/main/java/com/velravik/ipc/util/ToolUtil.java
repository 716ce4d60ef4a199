/*
 * Keeps shared static state for a peer-to-peer client: status and stream codes, the chosen video
 * stream, the login name and the photo and record folders built from it. The constructor stores
 * the login name and derives IMAGE_PATH and FILE_PATH, and makeFile creates matching folders on
 * external storage. initso starts native initialization once on a background thread. Callers learn
 * it has finished either from the return value of setOnJniInitCompleteListener or from a one-shot
 * listener, and uninit resets that state. getNetType reports whether Wi-Fi or mobile data is
 * available.
 */
package com.velravik.ipc.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.velravik.ipc.BaseActivity;

import java.io.File;
import java.io.IOException;

import spider.szc.JNI;

public class ToolUtil {
	public static final String TAG = ToolUtil.class.getSimpleName();
	
	public static final int P2P_ONLINE = 0;
	
	public static final int P2P_TIMEOUT = 2;
	public static final int P2P_OFFLINE = 7;
	public static final int P2P_TIMEOUT1 = 105;
	public static final int P2P_PASSERROR = 10;
	public static final int LOCAL_ONLINE = 0;
	public static final int RELAY = 555;
	/**
	 * Stream codes returned by getVideoStream.
	 */
	public static final int VIDEO_MAX_STREAM = 1;
	public static final int VIDEO_MIDDLE_STREAM = 2;
	public static final int VIDEO_MIN_STREAM = 3;
	
	public static int DEFAULT_CAMERA_NUMBER = 15;
	public static String SAVE_LOGIN = "danalelogin";
	public static String SAVE_LOGIN_NAME = "danaleusername";
	public static String SAVE_LOGIN_PASSWORD = "danalepassword";
	public static String SET_SERVICE = "2";
	/**
	 * Zero means no stream has been chosen yet; getVideoStream(true) turns it into
	 * VIDEO_MAX_STREAM.
	 */
	public static int videoStream = 0;
	public static String TYPE = null;
	public static String USERID = null;
	public static String SERVER = null;
	public static String ISMODIFY = null;
	public static int MAX_BRIGHTNESS = 100;
	public static int MAX_CONTRAST = 100;
	public static int DEFAULT_SATURATION = 50;
	public static int DEFAULT_HUE = 50;
	
	public static String LOGIN_NAME = "";
	public static String KEY = "0";
	public static String LOGIN_PASSWORD = "";
	public static String REMOST_IMAGE_NAME = "/VelravikImage/";
	public static String PHOTONAME = "velravikPhoto";
	public static String FILENAME = "velravikRecord";

	/**
	 * Evaluated once when the class loads, so a later mount or unmount does not change this value
	 * or rootFile.
	 */
	public static boolean sdCardExist = Environment.getExternalStorageState()
			.equals(android.os.Environment.MEDIA_MOUNTED);
	public static String rootFile = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + File.separator;
	public static String IMAGE_PATH = null;
	public static String FILE_PATH = null;
	private BaseActivity activity = new BaseActivity();

	/**
	 * The name is written to a static field, so every instance and static reader sees the most
	 * recent name.
	 */
	public ToolUtil(String LOGIN_NAME) {
		ToolUtil.LOGIN_NAME = LOGIN_NAME;
		getPath();
	}

	/**
	 * Sends an implicit broadcast with action "ExitApp" through the given context before finishing
	 * the held activity.
	 */
	public void myExit(Context broadcastContext) {
		Intent i = new Intent();
		i.setAction("ExitApp");
		broadcastContext.sendBroadcast(i);

		activity.finish();
	}

	/**
	 * Loads libp2pclt from the app's native libraries; repeating the call in the same class loader
	 * has no further effect.
	 */
	public static void loadLib() {
		System.loadLibrary("p2pclt");
	}
	
	private static boolean isInited = false;
	
	/**
	 * Read and written under the ToolUtil.class lock together with listener, so each listener is
	 * either stored before completion or refused after it.
	 */
	private static boolean jniInitState;
    public static interface OnJniInitCompleteListener {  
        public void onComplete(boolean isJniInitSuccess);  
    } 
    private static OnJniInitCompleteListener listener;
    
    /**
     * Returns true when init has already finished; the listener is then not stored and the caller
     * should go on directly. On false the listener is kept, replacing any earlier one.
     */
    public static boolean setOnJniInitCompleteListener(OnJniInitCompleteListener listener) {
        synchronized (ToolUtil.class) {  
            if (!jniInitState) {  
                ToolUtil.listener = listener;  
            }  
            return jniInitState;  
        }
    }
    
    //p2p_init
	public static void initso() {
		if(!isInited) {
			// Set before the thread starts, so a second call returns at once while init is still
			// running.
			isInited = true;
			new Thread() {  
				
	            public void run() {  
	                jniInitState = false;  
	                //p2p初始化
	                Log.d(TAG, "jni-init");
	                JNI.init(XmlRequstTool.SERVICE3, "");
	                Log.d(TAG, "jni-init ok");
		
	                // Holding the lock makes the flag change and the listener check atomic against
	                // setOnJniInitCompleteListener. onComplete runs on this background thread, and
	                // clearing the listener makes it fire at most once.
	                synchronized (ToolUtil.class) {  
	                    jniInitState = true;  
	                    if (listener != null) {  
	                    	listener.onComplete(jniInitState);  
	                        listener = null;  
	                    }  
	                }  
	            }
	        }.start();  
		}
	}
	
	/**
	 * Uses the same class lock and clears both flags, so the next initso starts a fresh init
	 * thread.
	 */
	public static synchronized void uninit() {
		JNI.uninit();
		isInited = false;
		jniInitState = false;
	}

	public static boolean getNetType(Context context) {
		ConnectivityManager con = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi available gives true. Otherwise the result is whether mobile data is available, so
		// no Wi-Fi and no mobile gives false.
		boolean wifi = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.isAvailable();
		if (!wifi) {
			boolean net = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
					.isAvailable();
			if (!net) {
				return false;
			} else {
				return true;
			}
		}
		return true;
	}

	/*
	 * 路径
	 */
	public void getPath() {
		// Null leaves both paths as they were. An empty name uses the shared folders; name "abc"
		// gives rootFile + "velravikPhoto/abc".
		if (LOGIN_NAME != null) {
			if (TextUtils.isEmpty(LOGIN_NAME)) {
				IMAGE_PATH = rootFile + PHOTONAME + File.separator
						+ "SharePhoto";
				FILE_PATH = rootFile + FILENAME + File.separator
						+ "ShareRecord";
			} else {
				IMAGE_PATH = rootFile + PHOTONAME + File.separator + LOGIN_NAME;
				FILE_PATH = rootFile + FILENAME + File.separator + LOGIN_NAME;
			}

			Log.d(TAG, IMAGE_PATH);
			Log.d(TAG, FILE_PATH);
		}
	}

	/**
	 * Does nothing when storage was not mounted at class load. Top-level folders are made first
	 * because mkdir creates only one level.
	 */
	public void makeFile() {
		if (sdCardExist) {
			File sdDir = Environment.getExternalStorageDirectory();
			File photoFolder = new File(sdDir, PHOTONAME);
			if (!photoFolder.exists()) {
				if (!photoFolder.mkdir()) {
					try {
						photoFolder.createNewFile();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
			File recordFolder = new File(sdDir, FILENAME);
			if (!recordFolder.exists()) {
				if (!recordFolder.mkdir()) {
					try {
						recordFolder.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// TextUtils.isEmpty is true for null as well, so a null name also gets the shared
			// folders, although getPath leaves the paths unchanged for null.
			if (!TextUtils.isEmpty(LOGIN_NAME)) {
				File filename = new File(photoFolder, LOGIN_NAME);
				if (!filename.exists()) {
					if (!filename.mkdir()) {
						try {
							filename.createNewFile();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				File f = new File(recordFolder, LOGIN_NAME);
				if (!f.exists()) {
					if (!f.mkdir()) {
						try {
							f.createNewFile();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				File filename = new File(photoFolder, "SharePhoto");
				if (!filename.exists()) {
					if (!filename.mkdir()) {
						try {
							filename.createNewFile();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				File f = new File(recordFolder, "ShareRecord");
				if (!f.exists()) {
					if (!f.mkdir()) {
						try {
							f.createNewFile();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * 获取码流类型,autoGetStream为真时，若在连接前未设定码流类型，则返回主码流
	 * @param autoGetStream 未设定码流类型时是否返回主码流
	 */
	public static int getVideoStream(boolean autoGetStream) {
		// videoStream 0 gives 1 with true and 0 with false; after setVideoStream(3), both give 3.
		if (autoGetStream && videoStream == 0) {
			return VIDEO_MAX_STREAM;
		}
		return videoStream;
	}

	/**
	 * Any int is stored without a range check.
	 */
	public static void setVideoStream(int videoStream) {
		ToolUtil.videoStream = videoStream;
	}
}

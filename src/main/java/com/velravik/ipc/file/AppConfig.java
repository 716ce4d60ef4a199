/*
 * Holds process-wide static state: the login fields, the per-account snapshot and record folders,
 * the push-mode setting and the lifecycle of the native library. Creating an instance only
 * recomputes the static folder paths, which createFolders and RecordFolderAdapter then read. The
 * library lifecycle runs in order: init starts one JniInitThread, checkReady reports readiness or
 * parks a single callback, afterJniInit drops that callback and starts StartupThread, and release
 * undoes init so that a later init starts again.
 */
package com.velravik.ipc.file;

import java.io.File;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.velravik.ipc.App;

import spider.szc.JNI;

/**
 * 全局配置：登录状态、文件目录和本地库初始化
 */
public class AppConfig {
	public static final String TAG = AppConfig.class.getSimpleName();

	/** 记住用户名和密码的SharedPreferences */
	public static final String PREFS_NAME = "login";
	public static final String KEY_USERNAME = "username";
	public static final String KEY_PASSWORD = "password";
	private static final String KEY_PUSH_MODE = "pushMode";

	/** 本地库是否已初始化，由JniInitThread设置 */
	static boolean initialized;
	/** 初始化完成后的回调 */
	static InitCallback initCallback;
	/**
	 * Set before the thread starts and cleared only by release, so repeated init calls start just
	 * one JniInitThread.
	 */
	private static boolean initStarted;

	/** "0" 平台登录，"1" 本地登录 */
	public static String loginMode = "";
	/** 登录的账号，空表示未登录 */
	public static String account = "";
	public static String password = "";
	public static String instance = "";
	public static String relayServer = "";
	public static boolean snapshotEnabled = true;

	/** 截图目录，每个设备一个子目录 */
	public static String imageRoot;
	/** 录像目录，每个设备一个子目录 */
	public static String recordDir;
	/** 外部存储是否可用 */
	public static boolean sdCardAvailable;

	private static int decodeFlag;
	/**
	 * -1 means the value has not been read from preferences yet; getPushMode then loads it once
	 * and caches it.
	 */
	private static int pushMode = -1;

	/**
	 * 按账号设置截图和录像目录
	 */
	public AppConfig(String account) {
		sdCardAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		String base = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ ImageCache.rootDirName + File.separator + (TextUtils.isEmpty(account) ? "local" : account);
		imageRoot = base + File.separator + "Snapshot";
		recordDir = base + File.separator + "Record";
		ImageCache.basePath = null;
	}

	/**
	 * 开始初始化本地库，已经开始过则不再开始
	 */
	public static synchronized void init() {
		if (!initStarted) {
			initStarted = true;
			new JniInitThread().start();
		}
	}

	/**
	 * 本地库已初始化返回true；否则保存回调，初始化完成后调用
	 */
	public static boolean checkReady(InitCallback callback) {
		synchronized (AppConfig.class) {
			if (!initialized) {
				// Only one callback is kept: a later call made while still uninitialized replaces
				// the earlier one. The check and the store hold the same class lock as init and
				// release.
				initCallback = callback;
			}
			return initialized;
		}
	}

	static void afterJniInit() {
		// The parked callback is dropped before StartupThread starts.
		initCallback = null;
		new StartupThread().start();
	}

	static void enableLanSearch() {
		Log.d(TAG, "lan search enabled");
	}

	static void initAP() {
		Log.d(TAG, "ap init");
	}

	static void initVideoQuality() {
		VideoQualityCache.init();
	}

	/**
	 * 释放本地库
	 */
	public static synchronized void release() {
		if (initStarted) {
			// JNI.uninit runs only after an init; clearing both flags lets a later init start a
			// new JniInitThread.
			JNI.uninit();
			initStarted = false;
			initialized = false;
		}
	}

	/**
	 * 登录后建立截图和录像目录
	 */
	public static void createFolders() {
		// The paths come from the constructor, so an instance must have been created first; mkdirs
		// also creates missing parents and leaves existing folders alone.
		if (sdCardAvailable) {
			new File(imageRoot).mkdirs();
			new File(recordDir).mkdirs();
		}
	}

	/**
	 * 视频解码方式，未设置时auto为true返回1
	 */
	public static int getDecodeFlag(boolean auto) {
		// With auto set, an unset flag of 0 yields 1; without auto, the stored value comes back
		// unchanged.
		if (auto && decodeFlag == 0) {
			return 1;
		}
		return decodeFlag;
	}

	/**
	 * 消息推送方式：0 关闭，1 叮，2 嘀
	 */
	public static int getPushMode(boolean reload) {
		if (pushMode < 0 || reload) {
			// Returns 0 (off) when the key was never written; reload forces a fresh read even when
			// a value is cached.
			pushMode = prefs().getInt(KEY_PUSH_MODE, 0);
		}
		return pushMode;
	}

	public static void setPushMode(int mode) {
		pushMode = mode;
		// commit writes synchronously, so the value is stored when setPushMode returns.
		prefs().edit().putInt(KEY_PUSH_MODE, mode).commit();
	}

	private static SharedPreferences prefs() {
		return App.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}

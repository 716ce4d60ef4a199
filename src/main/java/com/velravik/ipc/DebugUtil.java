/*
 * Logs one "name: value" line at debug level under the tag DebugUtil.
 */
package com.velravik.ipc;

import android.util.Log;

/**
 * 调试时输出对象的内容
 */
final class DebugUtil {
	private static final String TAG = DebugUtil.class.getSimpleName();

	static void log(String name, Object value) {
		Log.d(TAG, name + ": " + value);
	}
}

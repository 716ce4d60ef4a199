/*
 * Process-wide map from camera serial number to a chosen video quality, held in one static field.
 * init() creates the map and clear() drops it. While the map is absent, setQuality does nothing
 * and getQuality returns the default 101, which is also returned for unknown serials.
 */
package com.velravik.ipc.file;

import android.util.Log;

import com.velravik.ipc.push2.Camera;

import java.util.HashMap;
import java.util.Map;

public class VideoQualityCache {

    private static final String TAG = VideoQualityCache.class.getSimpleName();

    private static Map qualities;

    public static int getQuality(Camera camera) {
        int value = 101;

        if (qualities != null) {
            String sn = camera.sn;
            Integer quality = (Integer) qualities.get(sn);
            if (quality != null) {
                value = quality;
            }
            Log.d(TAG, "video quality:" + value);
        }

        return value;
    }

    public static void init() {
        qualities = new HashMap();
    }

    public static void setQuality(Camera camera, int quality) {
        if (qualities != null) {
            int value = quality;
            String sn = camera.sn;
            qualities.put(sn, value);
        }
    }

    public static void clear() {
        qualities = null;
    }
}

/*
 * Background thread that runs native initialization against the server host, then flags AppConfig
 * as initialized and notifies any registered callback.
 */
package com.velravik.ipc.file;

import android.util.Log;

import spider.szc.JNI;

final class JniInitThread extends Thread {

    @Override
    public final void run() {

        AppConfig.initialized = false;

        Log.d(AppConfig.TAG, "jni-init");

        JNI.init(ServerApi.ss1Host, "");

        Log.d(AppConfig.TAG, "jni-init ok");

        // Setting the flag and notifying happen together under the AppConfig class lock.
        synchronized (AppConfig.class) {

            AppConfig.initialized = true;

            if (AppConfig.initCallback != null) {

                AppConfig.initCallback.onInitialized();
                AppConfig.afterJniInit();
            }
        }
    }
}

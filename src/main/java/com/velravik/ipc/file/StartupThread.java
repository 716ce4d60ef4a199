/*
 * Background thread that runs AppConfig's LAN search, AP and video-quality setup in that order.
 */
package com.velravik.ipc.file;

final class StartupThread extends Thread {

    @Override
    public final void run() {

        AppConfig.enableLanSearch();
        AppConfig.initAP();
        AppConfig.initVideoQuality();
    }
}

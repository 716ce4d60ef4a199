package com.velravik.ipc;

import com.velravik.ipc.push2.Camera;

import spider.szc.JNI;

final class UpdateDeviceRunnable implements Runnable {
    final RemoteListActivity activity;
    private final Camera device;
    private final int index;

    UpdateDeviceRunnable(final RemoteListActivity activity, final Camera device, final int index) {
        this.activity = activity;
        this.device = device;
        this.index = index;
    }

    /**
     * Marks the device connecting and sends 101, so its row shows connecting before the LAN scan
     * and connect.
     */
    public final void run() {
        this.device.connecting = true;
        this.activity.handler.sendMessage(this.activity.handler.obtainMessage(101, index));

        // Take the local network address when the device is found on the LAN
        final JNI.Device[] devices = JNI.enumDevices();
        // A null result from enumDevices counts as no devices found.
        for (int i = 0; devices != null && i < devices.length; i++) {
            // Each match overwrites the fields, so with duplicate serials the last one wins.
            if (devices[i].sn.equals(this.device.sn)) {
                this.device.online = "1";
                this.device.networkOk = true;
                this.device.onlineType = 2;
                this.device.connectType = 1;
                this.device.ip = devices[i].ip;
                this.device.netmask = devices[i].netmask;
            }
        }

        // Picks the connection type from the LAN fields set above when the device was found locally.
        this.activity.updateNetworkState(device);

        this.activity.startConnect(this.device, this.index);
    }
}

/*
 * Keeps a UDP heartbeat running for one logged-in user. onStartCommand reads the username and
 * token extras and starts the single HeartBeatThread, which reads those fields and the running
 * flag. onDestroy clears the flag and interrupts the thread, so its sleep ends and it closes the
 * socket.
 */
package com.velravik.ipc.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class HeartBeatService extends Service {
	public static final String TAG = HeartBeatService.class.getSimpleName();

	/**
	 * Read by the thread's loop on each pass; while it is true, further start commands are
	 * ignored.
	 */
	boolean running = false;
	Thread heartBeatThread = new HeartBeatThread(this);

	InetAddress address;
	DatagramPacket packet;
	DatagramSocket socket;

	String username;
	String token;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		running = false;
		heartBeatThread.interrupt();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStart");
		if (!running && intent != null) {
			username = intent.getStringExtra("username");
			token = intent.getStringExtra("token");
			if (TextUtils.isEmpty(username) || TextUtils.isEmpty(token)) {
				stopSelf();
			} else {
				running = true;
				heartBeatThread.start();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

}

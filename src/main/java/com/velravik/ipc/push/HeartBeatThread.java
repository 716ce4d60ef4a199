/*
 * Builds one heartbeat datagram from the service's username and token, then sends it to the push
 * host every 28 seconds until the service clears its running flag. It then closes the socket and
 * clears the service's network fields.
 */
package com.velravik.ipc.push;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

final class HeartBeatThread extends Thread {

	final HeartBeatService service;

	HeartBeatThread(HeartBeatService service) {
		super();
		this.service = service;
	}

	@Override
	public final void run() {
		int count = 0;

		// Fixed layout: username at offset 0, token at 30, client type at 62 and timestamp at 66;
		// a username over 30 bytes or a token over 32 bytes runs into the next field.
		byte[] data = new byte[1024];
		byte[] buf = null;
		buf = service.username.getBytes();
		System.arraycopy(buf, 0, data, 0, buf.length);

		buf = service.token.getBytes();
		System.arraycopy(buf, 0, data, 30, buf.length);

		int clienttype = Integer.parseInt("100");
		buf = new byte[4];
		// Little-endian, so 100 becomes the bytes 100, 0, 0, 0.
		buf[0] = (byte) (clienttype & 0xff);
		buf[1] = (byte) (clienttype >> 8 & 0xff);
		buf[2] = (byte) (clienttype >> 16 & 0xff);
		buf[3] = (byte) (clienttype >> 24 & 0xff);
		System.arraycopy(buf, 0, data, 62, buf.length);

		long time = System.currentTimeMillis();
		buf = new StringBuilder(String.valueOf(time)).toString().getBytes();
		System.arraycopy(buf, 0, data, 66, buf.length);

		// A 13-digit millisecond timestamp gives 66 + 13 = 79 bytes sent; the timestamp is taken
		// once, so every send repeats the same bytes.
		int length = 66 + buf.length;

		byte[] sendData = new byte[length];
		System.arraycopy(data, 0, sendData, 0, length);

		if (service.socket == null) {
			try {
				service.socket = new DatagramSocket();
				service.address = InetAddress.getByName(PushClient.host.split(":")[0]);
				service.packet = new DatagramPacket(sendData, sendData.length,
						service.address, PushClient.heartbeatPort);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		while (service.running) {
			try {
				service.socket.send(service.packet);
				Log.d(HeartBeatService.TAG, "HeartBeat ---> " + count);
			} catch (Exception e) {
				// send failures are ignored, the wait below still follows
			}
			try {
				sleep(28 * 1000);
			} catch (InterruptedException e) {
				// an interrupt ends the wait; the loop re-checks running
			}
			count++;
		}
		if (service.socket != null) {
			service.socket.close();
		}
		service.address = null;
		service.packet = null;
		service.socket = null;
		service.heartBeatThread = null;
	}
}

/*
 * Stand-in for the native P2P library libp2pclt (spider.szc.JNI): a simulated camera network in
 * plain Java. Which cameras exist (serial, name, password, LAN address, the Wi-Fi access points
 * they see, their SD-card records) comes from stubs/cameras.json, or the file named by the system
 * property ipc.cameras. A connection needs a known serial and the right user and password and
 * yields a handle above 10000; whatever a set call stores on a camera, a get call returns. Live
 * video and playback call ColorArray from their own daemon threads with frames and audio computed
 * from the camera and its settings; recordings (.v264) are written and read back as written.
 * Return codes follow the callers: 0 ok, 2 timeout, 7 offline, 10 password refused, 17 refused,
 * -1 no such handle.
 */
package spider.szc;

import android.graphics.Bitmap;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.ObjIntConsumer;
import java.util.function.ToIntFunction;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class JNI {
	public static final int PLAN_ACTION_CLOSE = 0;
	public static final int PLAN_ACTION_OPEN = 1;
	public static final int PLAN_ACTION_ADD = 2;
	public static final int RECORD_TYPE_NORMAL = 0;
	public static final int RECORD_TYPE_EVENT = 1;
	public static final int RECORD_TYPE_REQUEST_REFRESH = 0;
	public static final int RECORD_TYPE_REQUEST_LOADMORE = 1;
	public static final int PLAYBACK_ACTION_PAUSE = 0;
	public static final int PLAYBACK_ACTION_REPLAY = 1;

	private static final String TAG = "JNI";
	private static final int OK = 0, TIMEOUT = 2, OFFLINE = 7, PASS_ERROR = 10, REFUSED = 17, NO_HANDLE = -1;
	private static final int FRAME_MS = 100;
	private static final float[] FILE_RATES = { 1, 2, 4, 8 }, SD_RATES = { 0.5f, 1, 2, 4 };
	/** The settings a camera keeps as whole objects. */
	private static final Class<?>[] SETTINGS = { VideoColor.class, TimeInfo.class, MailInfo.class, MotionInfo.class,
			SoundInfo.class, IOInfo.class, VideoInfo.class, CoverInfo.class, CaptureInfo.class, CloudAlarmInfo.class,
			OsdInfo.class };

	private static String loadedPath, server;
	private static JSONObject net = new JSONObject();
	private static final Map<String, Cam> cams = new LinkedHashMap<>();
	private static final Map<Integer, Conn> conns = new HashMap<>();
	private static final Map<Integer, Player> files = new HashMap<>();
	private static int nextConn = 10001, nextFile = 1;

	private JNI() {
	}

	/** Runs op on the connection h, or gives -1 when there is none. */
	private static int with(int h, ToIntFunction<Conn> op) {
		Conn c = conns.get(h);
		return c == null ? NO_HANDLE : op.applyAsInt(c);
	}

	// ---------------------------------------------------------------- library and discovery

	public static synchronized int init(String serverHost, String unused) {
		server = serverHost;
		network();
		return OK;
	}

	/** Closes every connection and player; the cameras keep their state. */
	public static synchronized int uninit() {
		for (Conn c : new ArrayList<>(conns.values()))
			close(c);
		for (Player p : files.values())
			p.finish();
		files.clear();
		return OK;
	}

	/** The cameras on the LAN (found by broadcast, whatever their subnet). */
	public static synchronized Device[] enumDevices() {
		List<Device> found = new ArrayList<>();
		for (Cam c : network().values()) {
			if (!c.lan)
				continue;
			Device d = new Device();
			d.sn = c.sn;
			d.name = d.dChanneName = c.name;
			d.ip = c.ip;
			d.netmask = c.netmask;
			d.gw = c.gateway;
			d.mdns = c.dns1;
			d.sdns = c.dns2;
			d.mac = c.mac;
			d.port = c.port;
			d.dhcpen = c.dhcp;
			d.version = c.version;
			d.ddn = c.src.optString("ddns", "");
			d.ddnsuser = c.src.optString("ddnsUser", "");
			d.ddnsp = c.src.optString("ddnsPassword", "");
			d.dChanneNum = String.valueOf(c.channels);
			d.dUdpPort = String.valueOf(c.src.optInt("udpPort", c.port + 10000));
			d.server = server;
			found.add(d);
		}
		return found.toArray(new Device[0]);
	}

	/** Sets a LAN camera's address by broadcast; no connection needed. */
	public static synchronized boolean setLanDeviceNet(String sn, LanDeviceNet n) {
		Cam c = network().get(sn);
		if (c == null || !c.lan || n == null)
			return false;
		if (n.isDhcp == 1)
			dhcp(c);
		else if (!address(c, n.ip, n.netmask, n.gateway, n.mDns, n.sDns))
			return false;
		return true;
	}

	public static synchronized int NewcreateConn(String server, String sn, String user, String pwd, int connType) {
		Cam c = network().get(sn);
		if (c == null)
			return OFFLINE;
		// type 1 is LAN: the camera must be on the LAN and in its subnet; 2 (P2P) and 3 (relay) need it online
		if (!(connType == 1 ? c.lan && inLan(c.ip) : c.online))
			return c.online || c.lan ? TIMEOUT : OFFLINE;
		if (!Objects.equals(c.user, user) || !Objects.equals(c.password, pwd))
			return PASS_ERROR;
		Conn conn = new Conn(nextConn++, c);
		conns.put(conn.id, conn);
		return conn.id;
	}

	public static synchronized int destroyConn(int h) {
		return with(h, c -> { close(c); return OK; });
	}

	// ---------------------------------------------------------------- live video, audio, PTZ, recording

	public static int startLiveVideo(int h, int quality, int stream, ColorArray cb) {
		return startLiveVideo(h, quality, stream, 0, cb);
	}

	/** stream 1 is 640x480, 2 is 320x240, 3 is 160x120. */
	public static synchronized int startLiveVideo(int h, int quality, int stream, int reserved, ColorArray cb) {
		return with(h, c -> {
			if (cb == null)
				return REFUSED;
			stopLive(c);
			int w = stream == 2 ? 320 : stream == 3 ? 160 : 640;
			c.live = new Live(c, cb, w, w * 3 / 4);
			c.live.start();
			return OK;
		});
	}

	public static synchronized int stopLiveVideo(int h) {
		return with(h, c -> { stopLive(c); return OK; });
	}

	public static synchronized int startLiveAudio(int h) {
		return with(h, c -> {
			if (c.live == null)
				return REFUSED;
			c.audio = true;
			return OK;
		});
	}

	public static synchronized int stopLiveAudio(int h) {
		return with(h, c -> { c.audio = false; return OK; });
	}

	/** Talk to the camera: the bytes taken, 0 while another connection talks, below 0 on failure. */
	public static synchronized int sendAudio(int h, byte[] pcm, int len, int codec) {
		return with(h, c -> {
			if (pcm == null || len <= 0 || len > pcm.length)
				return NO_HANDLE;
			if (c.cam.talker != 0 && c.cam.talker != h)
				return 0;
			c.cam.talker = h;
			c.cam.talkBytes += len;
			return len;
		});
	}

	public static synchronized int stopAudio(int h) {
		return with(h, c -> {
			if (c.cam.talker == h)
				c.cam.talker = 0;
			return OK;
		});
	}

	/** 100 stop, 101 down, 103 up, 105 right, 107 left, 125 zoom in, 127 zoom out. */
	public static synchronized int ptzControl(int h, int cmd, int p1, int p2) {
		return with(h, c -> { c.cam.ptz(cmd); return OK; });
	}

	/** For tests: the last PTZ command a camera received, or -1. */
	public static synchronized int lastPtz(String sn) {
		Cam c = network().get(sn);
		return c == null || c.ptzLog.isEmpty() ? -1 : c.ptzLog.get(c.ptzLog.size() - 1);
	}

	/** For tests: every PTZ command a camera received, in order. */
	public static synchronized List<Integer> ptzHistory(String sn) {
		Cam c = network().get(sn);
		return c == null ? new ArrayList<>() : new ArrayList<>(c.ptzLog);
	}

	/** For tests: the bytes of talk a camera has received. */
	public static synchronized long talkBytes(String sn) {
		Cam c = network().get(sn);
		return c == null ? 0 : c.talkBytes;
	}

	/** Records the live stream of h into a .v264 file; displayName goes into its header. */
	public static synchronized int startRecord(int h, String path, String displayName) {
		return with(h, c -> {
			if (c.live == null || path == null)
				return REFUSED;
			stopRecorder(c);
			try {
				c.rec = new Recorder(path, displayName, c.cam.sn, c.live.w, c.live.h);
				return OK;
			} catch (IOException e) {
				Log.w(TAG, "startRecord " + path, e);
				return NO_HANDLE;
			}
		});
	}

	public static synchronized int stopRecord(int h) {
		return with(h, c -> { stopRecorder(c); return OK; });
	}

	/** Writes a JPEG of the camera's current picture (640x480) to path. */
	public static synchronized int getSnapshot(int h, String path) {
		return with(h, c -> {
			int w = 640, ht = 480;
			int[] packed = new int[w * ht / 2], argb = new int[w * ht];
			render(c.cam, w, ht, c.cam.now(), false, packed);
			for (int i = 0; i < argb.length; i++) {
				int p = (packed[i >> 1] >>> ((i & 1) * 16)) & 0xffff;
				argb[i] = 0xff000000 | ((p >> 11) << 19) | (((p >> 5) & 0x3f) << 10) | ((p & 0x1f) << 3);
			}
			File f = new File(path);
			if (f.getParentFile() != null)
				f.getParentFile().mkdirs();
			Bitmap bmp = Bitmap.createBitmap(argb, w, ht, Bitmap.Config.ARGB_8888);
			try (OutputStream out = new FileOutputStream(f)) {
				return bmp.compress(Bitmap.CompressFormat.JPEG, 80, out) ? OK : NO_HANDLE;
			} catch (IOException e) {
				Log.w(TAG, "getSnapshot " + path, e);
				return NO_HANDLE;
			}
		});
	}

	// ---------------------------------------------------------------- local .v264 files

	/** A play handle above 0; -1 when the file cannot be read, -2 when it is damaged. */
	public static synchronized int startPlayFile(int reserved, String path, ColorArray cb) {
		if (path == null || cb == null)
			return NO_HANDLE;
		FileSource src;
		try {
			src = new FileSource(new File(path));
		} catch (IOException e) {
			Log.w(TAG, "startPlayFile " + path + ": " + e);
			return NO_HANDLE;
		} catch (IllegalStateException e) {
			Log.w(TAG, "startPlayFile " + path + ": " + e.getMessage());
			return -2;
		}
		Player p = new Player("p2p-file-" + nextFile, cb, src);
		files.put(nextFile, p);
		p.start();
		return nextFile++;
	}

	private static int file(int h, Consumer<Player> op) {
		Player p = files.get(h);
		if (p != null)
			op.accept(p);
		return p == null ? NO_HANDLE : OK;
	}

	public static synchronized int pausePlayFile(int h) {
		return file(h, p -> p.paused = true);
	}

	public static synchronized int continuePlayFile(int h) {
		return file(h, Player::go);
	}

	public static synchronized int seekPlayback(int h, int positionMs) {
		return file(h, p -> p.seek(positionMs));
	}

	/** rateIndex 0..3 is 1x, 2x, 4x, 8x. */
	public static synchronized int setPlaybackRate(int h, int rateIndex) {
		if (rateIndex < 0 || rateIndex >= FILE_RATES.length)
			return files.containsKey(h) ? REFUSED : NO_HANDLE;
		return file(h, p -> p.rate = FILE_RATES[rateIndex]);
	}

	public static synchronized int stopPlayFile(int h) {
		int ret = file(h, Player::finish);
		files.remove(h);
		return ret;
	}

	// ---------------------------------------------------------------- SD card

	/** Fills resp with page req.currentPage (from 1) of req.pageNum records, newest first. */
	public static synchronized int sdcardReocrdGetReocrdList(int h, SearchRecordRequest req, SearchRecordResponse resp) {
		return with(h, c -> {
			if (req == null || resp == null)
				return REFUSED;
			long from = req.from == null ? Long.MIN_VALUE : req.from.millis() / 1000;
			long to = req.to == null ? Long.MAX_VALUE : req.to.millis() / 1000;
			List<Rec> hits = new ArrayList<>();
			for (Rec r : c.cam.records)
				if (r.event == (req.recordType == RECORD_TYPE_EVENT) && r.start >= from && r.start <= to)
					hits.add(r);
			hits.sort((a, b) -> Long.compare(b.start, a.start));
			int size = req.pageNum > 0 ? req.pageNum : Math.max(1, hits.size());
			int first = Math.max(0, req.currentPage - 1) * size;
			resp.totalNum = hits.size();
			resp.list = new ArrayList<>();
			for (int i = first; i < hits.size() && i < first + size; i++)
				resp.list.add(new SDCardRecord(DateTime.getDateTime(hits.get(i).start * 1000), hits.get(i).len));
			return OK;
		});
	}

	/** Plays the record that starts at rec.from; 17 when the card holds none. */
	public static synchronized int sdcardReocrdPlaybackReocrd(int h, SDCardRecord rec, ColorArray cb) {
		return with(h, c -> {
			Rec r = rec == null || rec.from == null ? null : c.cam.record(rec.from.millis() / 1000);
			if (r == null || cb == null)
				return REFUSED;
			stopPlay(c);
			c.play = new Player("p2p-sdcard-" + h, cb, new SdSource(c.cam, r));
			c.play.start();
			return OK;
		});
	}

	public static synchronized int sdcardRecordPauseOrRePlayVideo(int h, int action) {
		return with(h, c -> {
			if (c.play == null || (action != PLAYBACK_ACTION_PAUSE && action != PLAYBACK_ACTION_REPLAY))
				return REFUSED;
			if (action == PLAYBACK_ACTION_PAUSE)
				c.play.paused = true;
			else
				c.play.go();
			return OK;
		});
	}

	/** Seeks the playback of h to rec.timeLen seconds into the record. */
	public static synchronized int sdcardRecordPlayBackSelectTime(int h, SDCardRecord rec) {
		return with(h, c -> {
			if (c.play == null || rec == null)
				return REFUSED;
			c.play.seek(rec.timeLen * 1000L);
			return OK;
		});
	}

	/** rateIndex 0..3 is 0.5x, 1x, 2x, 4x. */
	public static synchronized int sdcardRecordSetPlayRate(int h, int rateIndex) {
		return with(h, c -> {
			if (c.play == null || rateIndex < 0 || rateIndex >= SD_RATES.length)
				return REFUSED;
			c.play.rate = SD_RATES[rateIndex];
			return OK;
		});
	}

	public static synchronized int sdcardRecordTerminatePlayBack(int h, SDCardRecord rec) {
		return with(h, c -> { stopPlay(c); return OK; });
	}

	public static synchronized int sdcardRecordGetRecordPlan(int h, int channel, List<SDCardRecordPlan> out) {
		return with(h, c -> {
			if (out == null)
				return REFUSED;
			out.clear();
			for (SDCardRecordPlan p : c.cam.plans)
				if (channel < 0 || p.channel == channel)
					out.add(copy(p, new SDCardRecordPlan()));
			return OK;
		});
	}

	/** Every channel's plans. */
	public static synchronized int sdcardRecordGetRecordPlan(int h, List<SDCardRecordPlan> out) {
		return sdcardRecordGetRecordPlan(h, -1, out);
	}

	public static synchronized int sdcardRecordSetRecordPlan(int h, List<SDCardRecordPlan> plans) {
		return with(h, c -> {
			if (plans == null)
				return REFUSED;
			List<SDCardRecordPlan> copy = new ArrayList<>();
			for (Object o : plans) {
				if (!(o instanceof SDCardRecordPlan) || ((SDCardRecordPlan) o).from == null || ((SDCardRecordPlan) o).to == null)
					return REFUSED;
				copy.add(copy(o, new SDCardRecordPlan()));
			}
			c.cam.plans.clear();
			c.cam.plans.addAll(copy);
			return OK;
		});
	}

	/** Empties the SD card; playbacks of its records stop. */
	public static synchronized int sdcardRecordFormatSDCard(int h) {
		return with(h, c -> {
			for (Conn o : conns.values())
				if (o.cam == c.cam)
					stopPlay(o);
			c.cam.records.clear();
			return OK;
		});
	}

	// ---------------------------------------------------------------- settings

	/** The next connection needs newPwd. */
	public static synchronized int changePassword(int h, String newPwd) {
		return with(h, c -> {
			if (newPwd == null)
				return REFUSED;
			c.cam.password = newPwd;
			return OK;
		});
	}

	/** 0 reboots, 1 restores the factory settings; either way every connection to the camera ends. */
	public static synchronized int setInitInfo(int h, int value) {
		return with(h, c -> {
			if (value != 0 && value != 1)
				return REFUSED;
			Cam cam = c.cam;
			for (Conn o : new ArrayList<>(conns.values()))
				if (o.cam == cam)
					close(o);
			WifiInfo w = cam.staged;
			cam.staged = null;
			if (value == 1) {
				cam.factory();
			} else if (w != null && cam.sees(w.ssid, w.key)) {
				// the Wi-Fi given in AP mode takes effect: the camera joins the network it sees
				cam.lan = true;
				if (w.dhcp || !address(cam, w.ip, w.netmask, w.gateway, w.dns1, w.dns2))
					dhcp(cam);
			}
			return OK;
		});
	}

	public static synchronized BaseInfo GetBaseInfo(int h) {
		Conn c = conns.get(h);
		if (c == null)
			return null;
		Cam cam = c.cam;
		BaseInfo b = new BaseInfo();
		b.sSn = cam.sn;
		b.name = cam.name;
		b.mac = cam.mac;
		b.version = cam.version;
		b.versionApi = cam.src.optString("versionApi", "");
		b.mainuser = cam.user;
		b.daID = cam.src.optString("daID", cam.sn);
		b.type = cam.src.optInt("type", 0);
		b.chnum = cam.channels;
		b.AllSize = cam.src.optInt("sdcardMB", 0);
		long used = 0;
		for (Rec r : cam.records)
			used += r.len / 16; // MB at 512 kbit/s
		b.FreeSize = (int) Math.max(0, b.AllSize - used);
		return b;
	}

	public static synchronized int getPowerFreq(int h) {
		return with(h, c -> c.cam.powerFreq);
	}

	/** 0 is 50 Hz, 1 is 60 Hz. */
	public static synchronized int setPowerFreq(int h, int f) {
		return setRange(h, f, 1, (cam, v) -> cam.powerFreq = v);
	}

	public static synchronized int getScene(int h) {
		return with(h, c -> c.cam.scene);
	}

	/** 0 auto, 1 indoor, 2 outdoor. */
	public static synchronized int setScene(int h, int s) {
		return setRange(h, s, 2, (cam, v) -> cam.scene = v);
	}

	public static synchronized int getRotation(int h, int channel) {
		return with(h, c -> c.cam.rotation);
	}

	/** Bit 1 mirrors the picture, bit 2 turns it upside down. */
	public static synchronized int setRotation(int h, int channel, int bits) {
		return setRange(h, bits, 3, (cam, v) -> cam.rotation = v);
	}

	public static synchronized VideoColor getVideoColor(int h, int channel) {
		Conn c = conns.get(h);
		return c == null ? null : copy(c.cam.setting(VideoColor.class), new VideoColor());
	}

	public static synchronized int setVideoColor(int h, int channel, VideoColor color) {
		return setSetting(h, color);
	}

	/** NowTime comes from the camera's clock. */
	public static synchronized int getTimeInfo(int h, TimeInfo out) {
		int ret = getSetting(h, out);
		if (ret == OK)
			out.setNowTime(DateTime.getDateTime(conns.get(h).cam.now()));
		return ret;
	}

	/** Mode 2 sets the camera's clock to SetTime; modes 1 and 4 follow network time. */
	public static synchronized int setTimeInfo(int h, TimeInfo in) {
		int ret = setSetting(h, in);
		Cam cam = ret == OK ? conns.get(h).cam : null;
		if (cam != null && in.getTimeMode() == 2 && in.getSetTime() != null)
			cam.clockOffset = in.getSetTime().millis() - System.currentTimeMillis();
		else if (cam != null && (in.getTimeMode() == 1 || in.getTimeMode() == 4))
			cam.clockOffset = 0;
		return ret;
	}

	/** The camera's LAN address; enumDevices shows what setNetInfo stores. */
	public static synchronized int getNetInfo(int h, NetInfo out) {
		return with(h, c -> {
			if (out == null)
				return REFUSED;
			Cam cam = c.cam;
			out.setIpType(cam.dhcp);
			out.setIp(cam.ip);
			out.setNetmask(cam.netmask);
			out.setGateway(cam.gateway);
			out.setDnsType(cam.dnsType);
			out.setMainDns(cam.dns1);
			out.setSecondDns(cam.dns2);
			out.setPort(cam.port);
			return OK;
		});
	}

	public static synchronized int setNetInfo(int h, NetInfo in) {
		return with(h, c -> {
			if (in == null || in.getPort() <= 0 || in.getPort() > 65535)
				return REFUSED;
			Cam cam = c.cam;
			// DnsType 1 takes the DNS of the LAN's DHCP server, 0 the given ones
			boolean autoDns = in.getDnsType() == 1;
			String dns1 = autoDns ? cam.dns1 : in.getMainDns(), dns2 = autoDns ? cam.dns2 : in.getSecondDns();
			if (in.getIpType() != 1 && !address(cam, in.getIp(), in.getNetmask(), in.getGateway(), dns1, dns2))
				return REFUSED;
			cam.dnsType = in.getDnsType();
			if (in.getIpType() == 1) {
				cam.dns1 = dns1 == null ? "" : dns1;
				cam.dns2 = dns2 == null ? "" : dns2;
				dhcp(cam);
			}
			cam.port = in.getPort();
			return OK;
		});
	}

	public static synchronized int getMailInfo(int h, MailInfo out) { return getSetting(h, out); }
	public static synchronized int setMailInfo(int h, MailInfo in) { return setSetting(h, in); }
	public static synchronized int getMotionInfo(int h, MotionInfo out) { return getSetting(h, out); }
	public static synchronized int setMotionInfo(int h, MotionInfo in) { return setSetting(h, in); }
	public static synchronized int getSoundInfo(int h, SoundInfo out) { return getSetting(h, out); }
	public static synchronized int setSoundInfo(int h, SoundInfo in) { return setSetting(h, in); }
	public static synchronized int getIOInfo(int h, IOInfo out) { return getSetting(h, out); }
	public static synchronized int setIOInfo(int h, IOInfo in) { return setSetting(h, in); }
	public static synchronized int getCoverInfo(int h, CoverInfo out) { return getSetting(h, out); }
	public static synchronized int setCoverInfo(int h, CoverInfo in) { return setSetting(h, in); }
	public static synchronized int getCaptureInfo(int h, CaptureInfo out) { return getSetting(h, out); }
	public static synchronized int setCaptureInfo(int h, CaptureInfo in) { return setSetting(h, in); }
	public static synchronized int getVideoInfo(int h, VideoInfo out) { return getSetting(h, out); }
	public static synchronized int setVideoInfo(int h, VideoInfo in) { return setSetting(h, in); }
	public static synchronized int getCloudAlarmInfo(int h, CloudAlarmInfo out) { return getSetting(h, out); }
	public static synchronized int setCloudAlarmInfo(int h, CloudAlarmInfo in) { return setSetting(h, in); }
	public static synchronized int getOsdInfo(int h, OsdInfo out) { return getSetting(h, out); }
	public static synchronized int setOsdInfo(int h, OsdInfo in) { return setSetting(h, in); }

	/** The access points the camera sees; an empty array when it sees none. */
	public static synchronized WifiAp[] listWifiAp(int h) {
		Conn c = conns.get(h);
		if (c == null)
			return null;
		JSONArray aps = c.cam.src.optJSONArray("wifiAps");
		WifiAp[] list = new WifiAp[aps == null ? 0 : aps.length()];
		for (int i = 0; i < list.length; i++) {
			list[i] = new WifiAp();
			list[i].essid = aps.optJSONObject(i).optString("essid");
			list[i].encType = aps.optJSONObject(i).optInt("encType", 1);
			list[i].quality = aps.optJSONObject(i).optInt("quality", 0);
		}
		return list;
	}

	public static synchronized WifiCfg getWifi(int h) {
		Conn c = conns.get(h);
		return c == null ? null : copy(c.cam.wifi, new WifiCfg());
	}

	public static synchronized int setWifi(int h, WifiCfg cfg) {
		return with(h, c -> {
			if (cfg == null || cfg.essid == null || cfg.essid.isEmpty())
				return REFUSED;
			copy(cfg, c.cam.wifi);
			if (c.cam.wifi.password == null)
				c.cam.wifi.password = "";
			return OK;
		});
	}

	/** Stores the Wi-Fi of a camera in AP mode (getWifi returns it); it joins that network at the next reboot. */
	public static synchronized int setApWifi(int h, WifiInfo info) {
		return with(h, c -> {
			if (info == null || info.ssid == null || info.ssid.isEmpty())
				return REFUSED;
			c.cam.wifi.essid = info.ssid;
			c.cam.wifi.password = info.key == null ? "" : info.key;
			c.cam.wifi.encType = info.enctype;
			c.cam.staged = copy(info, new WifiInfo());
			return OK;
		});
	}

	/** CRC-16/CCITT (polynomial 0x1021, start 0xFFFF) of data[0..len), low byte first. */
	public static byte[] calcCRC16(byte[] data, int len) {
		int crc = 0xffff;
		for (int i = 0; i < len; i++) {
			crc ^= (data[i] & 0xff) << 8;
			for (int b = 0; b < 8; b++)
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
		}
		return new byte[] { (byte) crc, (byte) (crc >> 8) };
	}

	// ---------------------------------------------------------------- data classes

	public static class Device {
		public String sn, name, ip, netmask, gw, mdns, sdns, mac, version, ddn, ddnsuser, ddnsp;
		public String dChanneName, dChanneNum, dUdpPort, server;
		public int port, dhcpen;
	}

	public static class LanDeviceNet {
		public int isDhcp;
		public String ip, netmask, gateway, mDns, sDns;
	}

	public static class WifiAp {
		public String essid;
		public int encType, quality;
	}

	public static class WifiCfg {
		public int encType;
		public String essid, password;
	}

	public static class WifiInfo {
		public String ssid, key, ip, netmask, gateway, dns1, dns2;
		public int enctype;
		public boolean dhcp;
	}

	public static class BaseInfo {
		public String sSn, mac, name, version, versionApi, mainuser, daID;
		public int type, chnum, AllSize, FreeSize;
	}

	public static class VideoColor {
		public int brightness, contrast, hue, saturation;
	}

	public static class CloudAlarmInfo {
		public int isOpenMotion, motionLevel, isOpenSound, soundLevel, isOpenIO, ioLevel, isOpenOther, otherLevel;
	}

	public static class OsdInfo {
	}

	public static class DateTime {
		private int year, mon, day, sec;
		public int hour, min;

		/** Now, on the phone's clock. */
		public DateTime() {
			this(System.currentTimeMillis());
		}

		/** mon counts from 1. */
		public DateTime(int year, int mon, int day, int hour, int min, int sec) {
			this.year = year;
			this.mon = mon;
			this.day = day;
			this.hour = hour;
			this.min = min;
			this.sec = sec;
		}

		private DateTime(long millis) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(millis);
			year = c.get(Calendar.YEAR);
			mon = c.get(Calendar.MONTH) + 1;
			day = c.get(Calendar.DAY_OF_MONTH);
			hour = c.get(Calendar.HOUR_OF_DAY);
			min = c.get(Calendar.MINUTE);
			sec = c.get(Calendar.SECOND);
		}

		public static DateTime getDateTime(long millis) {
			return new DateTime(millis);
		}

		long millis() {
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set(year, mon - 1, day, hour, min, sec);
			return c.getTimeInMillis();
		}

		public int getYear() { return year; } public void setYear(int v) { year = v; }
		public int getMon() { return mon; } public void setMon(int v) { mon = v; }
		public int getDay() { return day; } public void setDay(int v) { day = v; }
		public int getHour() { return hour; } public void setHour(int v) { hour = v; }
		public int getMin() { return min; } public void setMin(int v) { min = v; }
		public int getSec() { return sec; } public void setSec(int v) { sec = v; }

		public String toHourMinuteTime() {
			return String.format("%02d:%02d", hour, min);
		}

		@Override
		public String toString() {
			return String.format("%04d-%02d-%02d %02d:%02d:%02d", year, mon, day, hour, min, sec);
		}
	}

	public static class TimeInfo {
		private DateTime nowTime, setTime;
		private int timeMode, timeArea, interval;
		private String timeServer, gmtInfo;

		public DateTime getNowTime() { return nowTime; } public void setNowTime(DateTime v) { nowTime = v; }
		public DateTime getSetTime() { return setTime; } public void setSetTime(DateTime v) { setTime = v; }
		public int getTimeMode() { return timeMode; } public void setTimeMode(int v) { timeMode = v; }
		public int getTimeArea() { return timeArea; } public void setTimeArea(int v) { timeArea = v; }
		public int getInterval() { return interval; } public void setInterval(int v) { interval = v; }
		public String getTimeServer() { return timeServer; } public void setTimeServer(String v) { timeServer = v; }
		public String getGmtInfo() { return gmtInfo; } public void setGmtInfo(String v) { gmtInfo = v; }
	}

	public static class NetInfo {
		private int ipType, dnsType, port;
		private String ip, netmask, gateway, mainDns, secondDns;

		public int getIpType() { return ipType; } public void setIpType(int v) { ipType = v; }
		public int getDnsType() { return dnsType; } public void setDnsType(int v) { dnsType = v; }
		public int getPort() { return port; } public void setPort(int v) { port = v; }
		public String getIp() { return ip; } public void setIp(String v) { ip = v; }
		public String getNetmask() { return netmask; } public void setNetmask(String v) { netmask = v; }
		public String getGateway() { return gateway; } public void setGateway(String v) { gateway = v; }
		public String getMainDns() { return mainDns; } public void setMainDns(String v) { mainDns = v; }
		public String getSecondDns() { return secondDns; } public void setSecondDns(String v) { secondDns = v; }
	}

	public static class MailInfo {
		private String receiverAddr, serverAddr, username, password, sendAddr;
		private int port, authenticate, encryptionType;

		public String getReceiverAddr() { return receiverAddr; } public void setReceiverAddr(String v) { receiverAddr = v; }
		public String getServerAddr() { return serverAddr; } public void setServerAddr(String v) { serverAddr = v; }
		public String getUsername() { return username; } public void setUsername(String v) { username = v; }
		public String getPassword() { return password; } public void setPassword(String v) { password = v; }
		public String getSendAddr() { return sendAddr; } public void setSendAddr(String v) { sendAddr = v; }
		public int getPort() { return port; } public void setPort(int v) { port = v; }
		public int getAuthenticate() { return authenticate; } public void setAuthenticate(int v) { authenticate = v; }
		public int getEncryptionType() { return encryptionType; } public void setEncryptionType(int v) { encryptionType = v; }
	}

	public static class MotionInfo {
		private int channel;
		private boolean open, email, output;

		public int getChannel() { return channel; } public void setChannel(int v) { channel = v; }
		public boolean getOpen() { return open; } public void setOpen(boolean v) { open = v; }
		public boolean getEmail() { return email; } public void setEmail(boolean v) { email = v; }
		public boolean getOutput() { return output; } public void setOutput(boolean v) { output = v; }
	}

	public static class SoundInfo {
		private int channel, sensitivity;
		private boolean open, email, output;

		public int getChannel() { return channel; } public void setChannel(int v) { channel = v; }
		public int getSensitivity() { return sensitivity; } public void setSensitivity(int v) { sensitivity = v; }
		public boolean getOpen() { return open; } public void setOpen(boolean v) { open = v; }
		public boolean getEmail() { return email; } public void setEmail(boolean v) { email = v; }
		public boolean getOutput() { return output; } public void setOutput(boolean v) { output = v; }
	}

	public static class IOInfo {
		private int channel, level, linkPTZ, putTime, putType;
		private boolean openInput, linkEmail, linkPic, linkAlarm, openOutput;

		public int getChannel() { return channel; } public void setChannel(int v) { channel = v; }
		public int getLevel() { return level; } public void setLevel(int v) { level = v; }
		public int getLinkPTZ() { return linkPTZ; } public void setLinkPTZ(int v) { linkPTZ = v; }
		public int getPutTime() { return putTime; } public void setPutTime(int v) { putTime = v; }
		public int getPutType() { return putType; } public void setPutType(int v) { putType = v; }
		public boolean getOpenInput() { return openInput; } public void setOpenInput(boolean v) { openInput = v; }
		public boolean getLinkEmail() { return linkEmail; } public void setLinkEmail(boolean v) { linkEmail = v; }
		public boolean getLinkPic() { return linkPic; } public void setLinkPic(boolean v) { linkPic = v; }
		public boolean getLinkAlarm() { return linkAlarm; } public void setLinkAlarm(boolean v) { linkAlarm = v; }
		public boolean getOpenOutput() { return openOutput; } public void setOpenOutput(boolean v) { openOutput = v; }
	}

	public static class VideoInfo {
		private int channel, packTime;
		private boolean open;

		public int getChannel() { return channel; } public void setChannel(int v) { channel = v; }
		public int getPackTime() { return packTime; } public void setPackTime(int v) { packTime = v; }
		public boolean getOpen() { return open; } public void setOpen(boolean v) { open = v; }
	}

	public static class CoverInfo {
		public int channel;
		private int sensitivity;
		private boolean open;

		public void setChannel(int v) { channel = v; }
		public int getSensitivity() { return sensitivity; } public void setSensitivity(int v) { sensitivity = v; }
		public boolean getOpen() { return open; } public void setOpen(boolean v) { open = v; }
	}

	public static class CaptureInfo {
		private int channel, interval;
		private boolean open, email;

		public int getChannel() { return channel; } public void setChannel(int v) { channel = v; }
		public int getInterval() { return interval; } public void setInterval(int v) { interval = v; }
		public boolean getOpen() { return open; } public void setOpen(boolean v) { open = v; }
		public boolean getEmail() { return email; } public void setEmail(boolean v) { email = v; }
	}

	public static class SDCardRecordPlan {
		public int channel, weekInfo, planAction;
		public DateTime from, to;

		/** [0] is Monday ... [6] is Sunday; bit i of weekInfo is day i. */
		public boolean[] getWeekInfoByBoolean() {
			boolean[] days = new boolean[7];
			for (int i = 0; i < 7; i++)
				days[i] = (weekInfo & (1 << i)) != 0;
			return days;
		}

		public void setWeekInfoByBoolean(boolean[] days) {
			weekInfo = 0;
			for (int i = 0; i < 7 && i < days.length; i++)
				weekInfo |= days[i] ? 1 << i : 0;
		}
	}

	public static class SDCardRecord implements Cloneable {
		public DateTime from;
		/** Seconds. */
		public int timeLen;

		private SDCardRecord(DateTime from, int timeLen) {
			this.from = from;
			this.timeLen = timeLen;
		}

		@Override
		public SDCardRecord clone() {
			return new SDCardRecord(from == null ? null : copy(from, new DateTime(0)), timeLen);
		}
	}

	public static class SearchRecordRequest {
		public int currentPage, pageNum, flag, channel, recordType;
		public DateTime from, to;
	}

	public static class SearchRecordResponse {
		public List<SDCardRecord> list = new ArrayList<>();
		public int totalNum;
	}

	// ---------------------------------------------------------------- the network

	/** The cameras, loaded from the data file whenever its path (property ipc.cameras) changes. */
	private static Map<String, Cam> network() {
		String path = System.getProperty("ipc.cameras", "stubs/cameras.json");
		if (path.equals(loadedPath))
			return cams;
		uninit();
		cams.clear();
		loadedPath = path;
		try {
			net = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
			JSONArray list = net.optJSONArray("cameras");
			for (int i = 0; list != null && i < list.length(); i++) {
				Cam c = new Cam(list.getJSONObject(i));
				cams.put(c.sn, c);
			}
		} catch (Exception e) {
			Log.w(TAG, "no camera network from " + new File(path).getAbsolutePath() + ": " + e);
			net = new JSONObject();
		}
		return cams;
	}

	/** An SD-card record: start in seconds since 1970, length in seconds. */
	private record Rec(long start, int len, boolean event) {
	}

	private static final class Cam {
		final JSONObject src;
		final String sn, user;
		String name, password, ip, netmask, gateway, dns1, dns2, mac, version;
		int port, dhcp, dnsType, channels, rotation, powerFreq, scene, talker;
		boolean lan, online;
		long clockOffset, talkBytes;
		final Map<Class<?>, Object> settings = new HashMap<>();
		final List<Rec> records = new ArrayList<>();
		final List<SDCardRecordPlan> plans = new ArrayList<>();
		final List<Integer> ptzLog = new ArrayList<>();
		WifiCfg wifi;
		WifiInfo staged;
		// pan and tilt in degrees, zoom in percent; ptzDir has been moving them since ptzSince
		float pan, tilt, zoom = 100;
		int ptzDir = 100;
		long ptzSince;

		Cam(JSONObject o) throws Exception {
			src = o;
			sn = o.getString("sn");
			user = o.optString("user", "admin");
			lan = o.optBoolean("lan", true);
			online = o.optBoolean("online", true);
			ip = o.optString("ip", "");
			netmask = o.optString("netmask", "255.255.255.0");
			gateway = o.optString("gateway", "");
			dns1 = o.optString("dns", gateway);
			dns2 = "";
			mac = o.optString("mac", "");
			port = o.optInt("port", 80);
			dhcp = o.optInt("dhcp", 0);
			channels = o.optInt("channels", 1);
			version = o.optString("version", "");
			JSONArray rules = o.optJSONArray("records");
			for (int i = 0; rules != null && i < rules.length(); i++) {
				JSONObject r = rules.getJSONObject(i);
				long start = parse(r.getString("start")).millis() / 1000;
				for (int n = 0; n < r.getInt("count"); n++)
					records.add(new Rec(start + (long) n * r.getInt("step"), r.getInt("length"), "event".equals(r.optString("type"))));
			}
			factory();
		}

		/** Factory settings: the file's defaults, then the camera's own settings. */
		void factory() {
			name = src.optString("name", sn);
			password = src.optString("password", "");
			rotation = powerFreq = scene = 0;
			clockOffset = 0;
			wifi = new WifiCfg();
			wifi.essid = wifi.password = "";
			JSONObject defaults = net.optJSONObject("defaults"), own = src.optJSONObject("settings");
			try {
				for (Class<?> k : SETTINGS) {
					Object s = k.getDeclaredConstructor().newInstance();
					apply(defaults == null ? null : defaults.optJSONObject(k.getSimpleName()), s);
					apply(own == null ? null : own.optJSONObject(k.getSimpleName()), s);
					settings.put(k, s);
				}
				plans.clear();
				JSONArray list = own != null && own.has("plans") ? own.getJSONArray("plans")
						: defaults == null ? null : defaults.optJSONArray("plans");
				for (int i = 0; list != null && i < list.length(); i++) {
					SDCardRecordPlan plan = new SDCardRecordPlan();
					apply(list.getJSONObject(i), plan);
					plans.add(plan);
				}
			} catch (Exception e) {
				throw new IllegalStateException("bad settings for " + sn, e);
			}
		}

		@SuppressWarnings("unchecked")
		<T> T setting(Class<T> k) {
			return (T) settings.get(k);
		}

		long now() {
			return System.currentTimeMillis() + clockOffset;
		}

		Rec record(long start) {
			for (Rec r : records)
				if (r.start == start)
					return r;
			return null;
		}

		/** Whether the camera sees the network ssid and key opens it. */
		boolean sees(String ssid, String key) {
			JSONArray aps = src.optJSONArray("wifiAps");
			for (int i = 0; aps != null && i < aps.length(); i++) {
				JSONObject ap = aps.optJSONObject(i);
				if (ap.optString("essid").equals(ssid) && (!ap.has("key") || ap.optString("key").equals(key)))
					return true;
			}
			return false;
		}

		void ptz(int cmd) {
			float[] p = ptzAt(System.currentTimeMillis());
			pan = p[0];
			tilt = p[1];
			zoom = p[2];
			ptzDir = cmd;
			ptzSince = System.currentTimeMillis();
			ptzLog.add(cmd);
		}

		/** Pan, tilt and zoom at time t: a move goes 20 degrees or 50 percent a second. */
		float[] ptzAt(long t) {
			float d = (t - ptzSince) / 1000f;
			float p = pan + (ptzDir == 105 ? 20 * d : ptzDir == 107 ? -20 * d : 0);
			float ti = tilt + (ptzDir == 101 ? 20 * d : ptzDir == 103 ? -20 * d : 0);
			float z = zoom + (ptzDir == 125 ? 50 * d : ptzDir == 127 ? -50 * d : 0);
			return new float[] { p, Math.max(-45, Math.min(45, ti)), Math.max(100, Math.min(400, z)) };
		}
	}

	private static final class Conn {
		final int id;
		final Cam cam;
		Live live;
		Player play;
		volatile Recorder rec;
		volatile boolean audio;

		Conn(int id, Cam cam) {
			this.id = id;
			this.cam = cam;
		}
	}

	private static void close(Conn c) {
		c.audio = false;
		stopLive(c);
		stopPlay(c);
		if (c.cam.talker == c.id)
			c.cam.talker = 0;
		conns.remove(c.id);
	}

	private static void stopLive(Conn c) {
		stopRecorder(c);
		if (c.live != null)
			c.live.finish();
		c.live = null;
	}

	private static void stopRecorder(Conn c) {
		if (c.rec != null)
			c.rec.close();
		c.rec = null;
	}

	private static void stopPlay(Conn c) {
		if (c.play != null)
			c.play.finish();
		c.play = null;
	}

	/** Stores v (0 to max) with set. */
	private static int setRange(int h, int v, int max, ObjIntConsumer<Cam> set) {
		return with(h, c -> {
			if (v < 0 || v > max)
				return REFUSED;
			set.accept(c.cam, v);
			return OK;
		});
	}

	private static int getSetting(int h, Object out) {
		return with(h, c -> {
			if (out == null)
				return REFUSED;
			copy(c.cam.settings.get(out.getClass()), out);
			return OK;
		});
	}

	private static int setSetting(int h, Object in) {
		return with(h, c -> {
			if (in == null)
				return REFUSED;
			copy(in, c.cam.settings.get(in.getClass()));
			return OK;
		});
	}

	/** Copies every field of from into to (dates as new objects) and returns to. */
	private static <T> T copy(Object from, T to) {
		try {
			for (Field f : from.getClass().getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic())
					continue;
				f.setAccessible(true);
				Object v = f.get(from);
				f.set(to, v instanceof DateTime ? copy(v, new DateTime(0)) : v);
			}
			return to;
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sets the fields named in values (ints, booleans, strings, dates as text). */
	private static void apply(JSONObject values, Object to) throws Exception {
		for (Iterator<String> it = values == null ? null : values.keys(); it != null && it.hasNext();) {
			String key = it.next();
			Field f = to.getClass().getDeclaredField(key);
			f.setAccessible(true);
			Class<?> t = f.getType();
			f.set(to, t == int.class ? values.getInt(key) : t == boolean.class ? values.getBoolean(key)
					: t == DateTime.class ? parse(values.getString(key)) : values.getString(key));
		}
	}

	/** "yyyy-MM-dd HH:mm:ss" or "HH:mm". */
	private static DateTime parse(String s) {
		String[] p = s.trim().split("[-: ]");
		int[] v = new int[p.length];
		for (int i = 0; i < p.length; i++)
			v[i] = Integer.parseInt(p[i]);
		return v.length == 2 ? new DateTime(0, 0, 0, v[0], v[1], 0) : new DateTime(v[0], v[1], v[2], v[3], v[4], v[5]);
	}

	/** An IPv4 address as a number, or -1. */
	private static long ip(String s) {
		String[] p = s == null ? new String[0] : s.split("\\.");
		long v = p.length == 4 ? 0 : -1;
		for (int i = 0; i < p.length && v >= 0; i++) {
			int n = p[i].matches("\\d{1,3}") ? Integer.parseInt(p[i]) : 256;
			v = n > 255 ? -1 : v << 8 | n;
		}
		return v;
	}

	/** A static address; false (and nothing changed) when one of the first three is not one. */
	private static boolean address(Cam c, String ip, String netmask, String gateway, String dns1, String dns2) {
		if (ip(ip) == -1 || ip(netmask) == -1 || ip(gateway) == -1)
			return false;
		c.dhcp = 0;
		c.ip = ip;
		c.netmask = netmask;
		c.gateway = gateway;
		c.dns1 = dns1 == null ? "" : dns1;
		c.dns2 = dns2 == null ? "" : dns2;
		return true;
	}

	private static boolean inLan(String addr) {
		JSONObject lan = net.optJSONObject("lan");
		long mask = lan == null ? 0 : ip(lan.optString("netmask", "255.255.255.0"));
		return lan == null || ip(addr) != -1 && (ip(addr) & mask) == (ip(lan.optString("subnet")) & mask);
	}

	/** The LAN's DHCP server gives the camera subnet + dhcpFrom + its place in the file. */
	private static void dhcp(Cam c) {
		JSONObject lan = net.optJSONObject("lan") == null ? new JSONObject() : net.optJSONObject("lan");
		long a = ip(lan.optString("subnet", "192.168.1.0")) + lan.optInt("dhcpFrom", 100)
				+ new ArrayList<>(cams.values()).indexOf(c);
		c.dhcp = 1;
		c.ip = (a >> 24 & 255) + "." + (a >> 16 & 255) + "." + (a >> 8 & 255) + "." + (a & 255);
		c.netmask = lan.optString("netmask", "255.255.255.0");
		c.gateway = lan.optString("gateway", "");
		c.dns1 = c.dnsType == 1 || c.dns1 == null || c.dns1.isEmpty() ? lan.optString("dns", c.gateway) : c.dns1;
	}

	// ---------------------------------------------------------------- pictures and sound

	/**
	 * Draws the camera's picture at time t into out as RGB_565, two pixels per int: colour bars
	 * scrolling with time and pan and widened by zoom, a horizon moving with tilt, a square
	 * bouncing with time, brightness and contrast from VideoColor, the rotation bits as mirror
	 * and flip, and a red frame on event records.
	 */
	private static void render(Cam cam, int w, int h, long t, boolean event, int[] out) {
		VideoColor vc = cam.setting(VideoColor.class);
		float[] ptz = cam.ptzAt(System.currentTimeMillis());
		int[] bars = { 0xffffff, 0xffff00, 0x00ffff, 0x00ff00, 0xff00ff, 0xff0000, 0x0000ff, 0x202020 };
		int[] lit = new int[8], dark = new int[8];
		for (int i = 0; i < 8; i++) {
			lit[i] = rgb565(bars[i] ^ (cam.sn.hashCode() & 0x1f1f1f), vc.brightness, vc.contrast, 1f);
			dark[i] = rgb565(bars[i] ^ (cam.sn.hashCode() & 0x1f1f1f), vc.brightness, vc.contrast, 0.55f);
		}
		int white = rgb565(0xffffff, vc.brightness, vc.contrast, 1f), red = rgb565(0xff0000, 50, 50, 1f);
		int barW = Math.max(1, (int) (w / 8 * ptz[2] / 100));
		int shift = (int) (t / 40 % (8L * barW)) + (int) (ptz[0] * w / 90);
		int horizon = h * 2 / 3 + (int) (ptz[1] * h / 90);
		int sq = w / 8, sx = bounce(t / 8, w - sq), sy = bounce(t / 11, h - sq);
		for (int i = 0, n = Math.min(out.length * 2, w * h); i < n; i++) {
			int x = (cam.rotation & 1) != 0 ? w - 1 - i % w : i % w;
			int y = (cam.rotation & 2) != 0 ? h - 1 - i / w : i / w;
			int p;
			if (event && (x < 4 || y < 4 || x >= w - 4 || y >= h - 4))
				p = red;
			else if (x >= sx && x < sx + sq && y >= sy && y < sy + sq)
				p = white;
			else
				p = (y < horizon ? lit : dark)[Math.floorMod(x + shift, 8 * barW) / barW];
			out[i >> 1] = (i & 1) == 0 ? p : out[i >> 1] | p << 16;
		}
	}

	private static int bounce(long v, int range) {
		int m = range <= 0 ? 0 : (int) (v % (2L * range));
		return m < range ? m : 2 * range - m;
	}

	private static int rgb565(int rgb, int brightness, int contrast, float shade) {
		int r = tone(rgb >> 16 & 255, brightness, contrast, shade);
		int g = tone(rgb >> 8 & 255, brightness, contrast, shade);
		int b = tone(rgb & 255, brightness, contrast, shade);
		return (r >> 3) << 11 | (g >> 2) << 5 | b >> 3;
	}

	private static int tone(int c, int brightness, int contrast, float shade) {
		int v = (int) (((c * shade - 128) * contrast) / 50 + 128 + (brightness - 50) * 2.5f);
		return Math.max(0, Math.min(255, v));
	}

	/** ms milliseconds of the camera's microphone from time t: PCM 8000 Hz, mono, 16 bit. */
	private static byte[] sound(Cam cam, long t, int ms, boolean event) {
		int hz = 300 + Math.floorMod(cam.sn.hashCode(), 5) * 100;
		byte[] pcm = new byte[ms * 16];
		for (int i = 0; i < ms * 8; i++) {
			int f = event && (t / 500 + i / 4000) % 2 == 0 ? hz * 2 : hz;
			short v = (short) (Math.sin(2 * Math.PI * f * ((t % 60000) / 1000.0 + i / 8000.0)) * 3000);
			pcm[2 * i] = (byte) v;
			pcm[2 * i + 1] = (byte) (v >> 8);
		}
		return pcm;
	}

	// ---------------------------------------------------------------- streams

	private abstract static class Stream extends Thread {
		final ColorArray cb;
		volatile boolean running = true;

		Stream(String name, ColorArray cb) {
			super(name);
			this.cb = cb;
			setDaemon(true);
		}

		void finish() {
			running = false;
			interrupt();
		}

		/** Copies a packed frame into the receiver's buffer and announces it. */
		void show(int[] frame) {
			int[] buf = cb.getColorBuffer();
			if (buf != null)
				System.arraycopy(frame, 0, buf, 0, Math.min(frame.length, buf.length));
			if (running)
				cb.frameReady();
		}

		void play(byte[] audioBuf, byte[] pcm) {
			for (int off = 0; audioBuf != null && audioBuf.length > 0 && pcm != null && off < pcm.length && running; off += audioBuf.length) {
				int n = Math.min(audioBuf.length, pcm.length - off);
				System.arraycopy(pcm, off, audioBuf, 0, n);
				cb.audioReady(n);
			}
		}
	}

	/** Live video of a connection, 10 frames a second; audio while startLiveAudio holds. */
	private static final class Live extends Stream {
		final Conn conn;
		final int w, h;

		Live(Conn conn, ColorArray cb, int w, int h) {
			super("p2p-live-" + conn.id, cb);
			this.conn = conn;
			this.w = w;
			this.h = h;
		}

		@Override
		public void run() {
			int[] frame = new int[(w * h + 1) / 2];
			byte[] audioBuf = null;
			boolean asked = false;
			try {
				sleep(FRAME_MS); // the first callback comes after the start call has returned
				if (!running || !cb.dimensionChanged(w, h))
					return;
				while (running) {
					long t = conn.cam.now();
					render(conn.cam, w, h, t, false, frame);
					byte[] pcm = sound(conn.cam, t, FRAME_MS, false);
					Recorder rec = conn.rec;
					if (rec != null)
						rec.write(frame, pcm);
					try {
						show(frame);
						if (conn.audio && running) {
							if (!asked) {
								asked = true;
								audioBuf = cb.allocateAudioBuffer();
							}
							play(audioBuf, pcm);
						}
					} catch (RuntimeException e) {
						Log.w(TAG, getName() + " callback", e);
					}
					sleep(FRAME_MS);
				}
			} catch (InterruptedException e) {
				// stopped
			}
		}
	}

	/** What a player plays: the frame and the sound at a position in milliseconds. */
	private abstract static class Source {
		int w, h;
		long total;

		abstract void frame(long pos, int[] out) throws IOException;

		abstract byte[] sound(long from, long to) throws IOException;

		void close() {
		}
	}

	/** Plays a file or an SD-card record with pause, seek and rate; progress after each step. */
	private static final class Player extends Stream {
		final Source src;
		volatile boolean paused, ended, refresh;
		volatile long pos;
		volatile float rate = 1;

		Player(String name, ColorArray cb, Source src) {
			super(name, cb);
			this.src = src;
		}

		synchronized void seek(long ms) {
			pos = Math.max(0, Math.min(src.total, ms));
			ended = false;
			refresh = true;
		}

		/** Continues; after the end it starts again. */
		synchronized void go() {
			if (ended)
				seek(0);
			paused = false;
		}

		@Override
		public void run() {
			int[] frame = new int[(src.w * src.h + 1) / 2];
			try {
				sleep(FRAME_MS);
				if (!running || !cb.dimensionChanged(src.w, src.h))
					return;
				byte[] audioBuf = cb.allocateAudioBuffer();
				refresh = true;
				while (running) {
					long from = -1, to = -1;
					boolean step;
					synchronized (this) {
						step = !paused && !ended;
						if (step || refresh) {
							refresh = false;
							from = pos;
							pos = step ? Math.min(src.total, pos + (long) (FRAME_MS * rate)) : pos;
							ended = pos >= src.total;
							to = pos;
						}
					}
					try {
						if (to >= 0) {
							src.frame(to, frame);
							show(frame);
							if (step && rate == 1 && running)
								play(audioBuf, src.sound(from, to));
							if (running)
								cb.onProgress(src.total > 0 ? (int) (to * 1000 / src.total) : 1000, (int) to);
						}
					} catch (IOException | RuntimeException e) {
						Log.w(TAG, getName() + " at " + to, e);
					}
					sleep(FRAME_MS);
				}
			} catch (InterruptedException e) {
				// stopped
			} finally {
				src.close();
			}
		}
	}

	/** An SD-card record: the camera's picture and sound as they were at the record's time. */
	private static final class SdSource extends Source {
		final Cam cam;
		final Rec rec;

		SdSource(Cam cam, Rec rec) {
			this.cam = cam;
			this.rec = rec;
			w = 320;
			h = 240;
			total = rec.len * 1000L;
		}

		@Override
		void frame(long pos, int[] out) {
			render(cam, w, h, rec.start * 1000 + pos, rec.event, out);
		}

		@Override
		byte[] sound(long from, long to) {
			return to > from ? JNI.sound(cam, rec.start * 1000 + from, (int) (to - from), rec.event) : null;
		}
	}

	/*
	 * A .v264 file: a 128-byte header, then entries. Header, ints little-endian: 0 "V264",
	 * 4 version 1, 8 width, 12 height, 16 frames a second, 20 serial (28 bytes), 48 display name
	 * (32 bytes, zero-terminated), 116 start and 120 end (seconds since 1970), 124 entry count.
	 * Entry: ms since the start, kind (1 video, 2 audio), byte count, the bytes: a video frame is
	 * RGB_565 (width * height * 2 bytes) deflated, audio is PCM as played.
	 */
	private static final int HEADER = 128, VIDEO = 1, AUDIO = 2;

	/** Writes the frames and sound of a live stream into a .v264 file. */
	private static final class Recorder {
		final RandomAccessFile f;
		final long start = System.currentTimeMillis();
		final Deflater deflater = new Deflater(Deflater.BEST_SPEED);
		int entries;
		boolean closed;

		Recorder(String path, String name, String sn, int w, int h) throws IOException {
			File file = new File(path);
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			f = new RandomAccessFile(file, "rw");
			f.setLength(0);
			ByteBuffer b = ByteBuffer.allocate(HEADER).order(ByteOrder.LITTLE_ENDIAN);
			b.put("V264".getBytes(StandardCharsets.US_ASCII)).putInt(1).putInt(w).putInt(h).putInt(1000 / FRAME_MS);
			put(b, 20, sn, 28);
			put(b, 48, name, 32);
			b.putInt(116, (int) (start / 1000)).putInt(120, (int) (start / 1000));
			f.write(b.array());
		}

		private static void put(ByteBuffer b, int at, String s, int max) {
			byte[] v = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
			b.position(at);
			b.put(v, 0, Math.min(v.length, max - 1));
		}

		synchronized void write(int[] frame, byte[] pcm) {
			if (closed)
				return;
			try {
				ByteBuffer raw = ByteBuffer.allocate(frame.length * 4).order(ByteOrder.LITTLE_ENDIAN);
				raw.asIntBuffer().put(frame);
				deflater.reset();
				deflater.setInput(raw.array());
				deflater.finish();
				byte[] z = new byte[raw.capacity() + raw.capacity() / 100 + 64];
				int n = deflater.deflate(z);
				int ms = (int) (System.currentTimeMillis() - start);
				entry(ms, VIDEO, z, n);
				entry(ms, AUDIO, pcm, pcm.length);
			} catch (IOException | RuntimeException e) {
				Log.w(TAG, "record", e);
			}
		}

		private void entry(int ms, int kind, byte[] data, int n) throws IOException {
			f.write(ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putInt(ms).putInt(kind).putInt(n).array());
			f.write(data, 0, n);
			entries++;
		}

		synchronized void close() {
			if (closed)
				return;
			closed = true;
			deflater.end();
			try {
				long secs = Math.max(1, Math.round((System.currentTimeMillis() - start) / 1000.0));
				f.seek(120);
				f.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt((int) (start / 1000 + secs)).putInt(entries).array());
				f.close();
			} catch (IOException e) {
				Log.w(TAG, "record close", e);
			}
		}
	}

	/** Reads a .v264 file back: IOException when unreadable, IllegalStateException when damaged. */
	private static final class FileSource extends Source {
		final RandomAccessFile f;
		final List<long[]> video = new ArrayList<>(), audio = new ArrayList<>(); // {ms, offset, length}
		final int[] cache;
		int shown = -1;

		FileSource(File file) throws IOException {
			f = new RandomAccessFile(file, "r");
			try {
				byte[] head = new byte[HEADER], e = new byte[12];
				f.readFully(head);
				ByteBuffer b = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
				w = b.getInt(8);
				h = b.getInt(12);
				if (!"V264".equals(new String(head, 0, 4, StandardCharsets.US_ASCII)) || w <= 0 || h <= 0 || w * h > 1 << 22)
					throw new IllegalStateException("not a v264 header");
				long off = HEADER, size = f.length(), last = 0;
				while (off + 12 <= size) {
					f.seek(off);
					f.readFully(e);
					ByteBuffer eb = ByteBuffer.wrap(e).order(ByteOrder.LITTLE_ENDIAN);
					int ms = eb.getInt(), kind = eb.getInt(), n = eb.getInt();
					if (ms < 0 || n < 0 || off + 12 + n > size || (kind != VIDEO && kind != AUDIO))
						throw new IllegalStateException("damaged entry at " + off);
					(kind == VIDEO ? video : audio).add(new long[] { ms, off + 12, n });
					last = Math.max(last, ms);
					off += 12 + n;
				}
				if (off != size || video.isEmpty())
					throw new IllegalStateException("damaged or empty at " + off);
				long secs = (long) b.getInt(120) - b.getInt(116);
				total = secs > 0 ? secs * 1000 : last;
				cache = new int[(w * h + 1) / 2];
			} catch (IOException | RuntimeException ex) {
				f.close();
				throw ex;
			}
		}

		@Override
		void frame(long pos, int[] out) throws IOException {
			int i = 0;
			while (i + 1 < video.size() && video.get(i + 1)[0] <= pos)
				i++;
			if (i != shown) {
				Inflater inf = new Inflater();
				inf.setInput(read(video.get(i)));
				byte[] raw = new byte[cache.length * 4];
				try {
					inf.inflate(raw);
				} catch (DataFormatException ex) {
					throw new IOException("damaged frame " + i, ex);
				} finally {
					inf.end();
				}
				ByteBuffer.wrap(raw).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(cache);
				shown = i;
			}
			System.arraycopy(cache, 0, out, 0, Math.min(cache.length, out.length));
		}

		@Override
		byte[] sound(long from, long to) throws IOException {
			ByteArrayOutputStream pcm = new ByteArrayOutputStream();
			for (long[] e : audio)
				if (e[0] >= from && e[0] < to)
					pcm.write(read(e));
			return pcm.size() == 0 ? null : pcm.toByteArray();
		}

		private synchronized byte[] read(long[] e) throws IOException {
			byte[] v = new byte[(int) e[2]];
			f.seek(e[1]);
			f.readFully(v);
			return v;
		}

		@Override
		void close() {
			try {
				f.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}

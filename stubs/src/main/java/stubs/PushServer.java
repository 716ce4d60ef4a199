// Stand-in for the push server (ServerApi.pushHost, "pushsvr.ipcam.example"):
//  - POST https://{pushHost}/controlServlet: Push_ClientOperateReq (register/unregister a push token per user, reply <rlt>),
//    ClientGetPushSysInfo / ClientGetPushAlarmInfo (message lists, paged by CurrentFirstNum/CurrentLastNum);
//  - POST https://{pushHost}/IPTVControlServlet: GetQR2 (a TV login confirmed by scanning its QR code);
//  - UDP heartbeat receiver (HeartBeatThread packets: user[0..29], token[30..61], int32 LE client type[62..65], ASCII millis[66..]).
// It also stands in for the push delivery side: messages added while a token is registered are queued as the JSON payloads
// PushReceiver.onPushMsg reads (takePushes). State is in memory, seeded from push.xml.
package stubs;

import com.sun.net.httpserver.HttpServer;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.BiPredicate;
import org.w3c.dom.Element;

public final class PushServer extends LoopbackServer {
	/** One received heartbeat datagram, decoded. */
	public static final class Heartbeat {
		public final String user, token;
		public final int clientType, length;
		public final long time;

		Heartbeat(byte[] d) {
			user = cstr(d, 0, 30);
			token = cstr(d, 30, 32);
			clientType = d.length >= 66 ? (d[62] & 255) | (d[63] & 255) << 8 | (d[64] & 255) << 16 | (d[65] & 255) << 24 : -1;
			long t = -1;
			try {
				t = Long.parseLong(cstr(d, 66, d.length - 66));
			} catch (RuntimeException e) {
				// malformed time
			}
			time = t;
			length = d.length;
		}

		private static String cstr(byte[] d, int from, int max) {
			int end = from;
			while (end < d.length && end < from + max && d[end] != 0)
				end++;
			return from >= d.length ? "" : new String(d, from, end - from, StandardCharsets.US_ASCII);
		}

		@Override
		public String toString() { return user + "/" + token + "/" + clientType + "/" + time; }
	}

	static final class Msg {
		String id, user, daid = "", title = "", content = "", others = "", sendType = "1", sendTime = "", isSend = "1";
		int type;
	}

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private final List<Msg> sys = new ArrayList<>(), alarms = new ArrayList<>();
	private final Map<String, Set<String>> tokens = new LinkedHashMap<>(); // lower-case user -> registered push tokens
	private final Map<String, List<String>> outbox = new LinkedHashMap<>(); // token -> queued JSON payloads
	private final Map<String, String> tvLogins = new LinkedHashMap<>(); // guid -> confirming user, "" while pending
	private final List<Heartbeat> beats = new ArrayList<>();
	private final List<String> requests = new ArrayList<>();
	private final int wantedUdpPort;
	private int nextId = 1;
	private BiPredicate<String, String> credentials = (u, p) -> !u.isEmpty() && !p.isEmpty();
	private BiPredicate<String, String> pushOn = (u, sn) -> true;
	private DatagramSocket udp;

	public PushServer() throws Exception { this(StubHttp.dataDir().resolve("push.xml"), 0); }

	/** udpPort 0 = ephemeral; HeartBeatThread itself sends to port 8886. */
	public PushServer(Path dataFile, int udpPort) throws Exception {
		wantedUdpPort = udpPort;
		Element root = StubHttp.load(dataFile);
		for (String kind : new String[] { "system", "alarm" })
			for (Element e : StubHttp.children(root, kind)) {
				int n = StubHttp.num(StubHttp.attr(e, "repeat", "1"), 1);
				for (int i = 0; i < n; i++) {
					Msg m = new Msg();
					m.id = n == 1 && e.hasAttribute("id") ? e.getAttribute("id") : String.valueOf(nextId++);
					m.user = e.hasAttribute("user") ? e.getAttribute("user") : null;
					m.daid = StubHttp.attr(e, "daid", "");
					m.type = StubHttp.num(StubHttp.attr(e, "type", "0"), 0);
					m.title = e.getAttribute("title");
					m.content = e.getAttribute("content") + (n == 1 ? "" : " #" + (i + 1));
					m.others = e.getAttribute("others");
					m.sendType = StubHttp.attr(e, "sendType", "1");
					LocalDateTime t = LocalDateTime.parse(e.getAttribute("sendTime"), TIME).minusMinutes(i);
					m.sendTime = t.format(TIME);
					(kind.equals("system") ? sys : alarms).add(m);
				}
			}
		for (Element e : StubHttp.children(root, "tvlogin"))
			tvLogins.put(e.getAttribute("guid"), "");
	}

	/** Binds HTTPS and UDP on 127.0.0.1; returns "127.0.0.1:port", the value for ServerApi.pushHost. */
	public synchronized String start() throws Exception {
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		HttpServer http = https(keyStore(StubHttp.dataDir().resolve("cloudstore.p12")));
		http.createContext("/controlServlet", StubHttp.xmlServlet(this::control));
		http.createContext("/IPTVControlServlet", StubHttp.xmlServlet(this::tv));
		serve(http, "push-stub");
		DatagramSocket s = udp = new DatagramSocket(new InetSocketAddress(lo, wantedUdpPort));
		Thread t = new Thread(() -> {
			byte[] buf = new byte[2048];
			while (!s.isClosed())
				try {
					DatagramPacket pk = new DatagramPacket(buf, buf.length);
					s.receive(pk);
					synchronized (this) {
						beats.add(new Heartbeat(Arrays.copyOf(pk.getData(), pk.getLength())));
						notifyAll();
					}
				} catch (Exception e) {
					// closed
				}
		}, "push-stub-udp");
		t.setDaemon(true);
		t.start();
		return hostPort();
	}

	@Override
	public synchronized void stop() {
		super.stop();
		if (udp != null) {
			udp.close();
		}
	}

	public int udpPort() { return udp.getLocalPort(); }

	/** Who may confirm a TV login (GetQR2 User/pwd); by default any non-empty pair. */
	public synchronized void setCredentialCheck(BiPredicate<String, String> userPassword) { credentials = userPassword; }

	/** Whether an alarm from a camera is pushed to a user (e.g. the platform's push setting). */
	public synchronized void setPushFilter(BiPredicate<String, String> userSerial) { pushOn = userSerial; }

	/** Adds an alarm for the user (newest first in lists) and queues it for the user's registered tokens. Returns its id. */
	public synchronized String addAlarm(String user, String serial, int type, String title, String content) {
		Msg m = message(user, type, title, content);
		m.daid = serial;
		alarms.add(m);
		if (pushOn.test(user, serial))
			queue(user, "{\"messageID\":\"2002\",\"MsgID\":" + StubHttp.jstr(m.id) + ",\"DevSn\":" + StubHttp.jstr(serial)
				+ ",\"MsgType\":" + type + ",\"Title\":" + StubHttp.jstr(title) + ",\"MsgContent\":" + StubHttp.jstr(content) + "}");
		return m.id;
	}

	/** Adds a system notice (user null = everyone) and queues it as a "2001" payload. Returns its id. */
	public synchronized String addSystemMessage(String user, String title, String content) {
		Msg m = message(user, 0, title, content);
		sys.add(m);
		queue(user, "{\"messageID\":\"2001\",\"MsgID\":" + StubHttp.jstr(m.id) + ",\"Title\":" + StubHttp.jstr(title)
			+ ",\"MsgContent\":" + StubHttp.jstr(content) + "}");
		return m.id;
	}

	/** Returns and clears the payloads queued for a push token. */
	public synchronized List<String> takePushes(String token) {
		List<String> l = outbox.remove(token);
		return l == null ? new ArrayList<>() : l;
	}

	public synchronized Set<String> tokensOf(String user) {
		return new LinkedHashSet<>(tokens.getOrDefault(user.toLowerCase(), Set.of()));
	}

	/** A TV asks to log in: returns the pending guid to put in its QR code. */
	public synchronized String newTvLogin() {
		String g = UUID.randomUUID().toString();
		tvLogins.put(g, "");
		return g;
	}

	/** The user who confirmed the guid, "" while pending, null if unknown. */
	public synchronized String tvLoginUser(String guid) { return tvLogins.get(guid); }

	/** The text a TV shows as its QR code (QrCodeParams format). */
	public static String qrText(String guid) { return "product:velravik_iptv_client,action:login,token:" + guid; }
	public synchronized List<Heartbeat> heartbeats() { return new ArrayList<>(beats); }

	/** Waits until at least count heartbeats have arrived. */
	public synchronized boolean awaitHeartbeats(int count, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (beats.size() < count && System.currentTimeMillis() < end)
			wait(Math.max(1, end - System.currentTimeMillis()));
		return beats.size() >= count;
	}

	public synchronized List<String> requests() { return new ArrayList<>(requests); }

	private Msg message(String user, int type, String title, String content) {
		Msg m = new Msg();
		m.id = String.valueOf(nextId++);
		m.user = user;
		m.type = type;
		m.title = title;
		m.content = content;
		m.sendTime = LocalDateTime.now().format(TIME);
		return m;
	}

	private void queue(String user, String json) {
		tokens.forEach((u, set) -> {
			if (user == null || u.equalsIgnoreCase(user))
				for (String t : set)
					outbox.computeIfAbsent(t, k -> new ArrayList<>()).add(json);
		});
	}

	private synchronized String control(String type, Element req) {
		requests.add(type);
		String user = StubHttp.text(req, "UserName"), token = StubHttp.text(req, "TMID");
		StubHttp.Packet p = new StubHttp.Packet(type.replaceFirst("Req$", "") + "Rsp");
		switch (type) {
		case "Push_ClientOperateReq": { // rlt 0 ok, 1 missing user/token, 2 unregister of an unknown token, 3 bad Type
			String t = StubHttp.text(req, "Type");
			if (user.isEmpty() || token.isEmpty()) return p.el("rlt", 1).toString();
			if (t.equals("0")) {
				tokens.computeIfAbsent(user.toLowerCase(), k -> new LinkedHashSet<>()).add(token);
				return p.el("rlt", 0).toString();
			}
			if (!t.equals("1")) return p.el("rlt", 3).toString();
			Set<String> set = tokens.get(user.toLowerCase());
			if (set == null || !set.remove(token)) return p.el("rlt", 2).toString();
			outbox.remove(token);
			return p.el("rlt", 0).toString();
		}
		case "ClientGetPushSysInfo":
		case "ClientGetPushAlarmInfo": { // items [CurrentFirstNum, CurrentLastNum) newest first; reply's CurrentLastNum = index of the last item sent
			boolean alarm = type.equals("ClientGetPushAlarmInfo");
			String owner = StubHttp.text(req, "UserOwer");
			if (owner.isEmpty()) return p.el("Result", 1).toString();
			List<Msg> all = new ArrayList<>();
			for (Msg m : alarm ? alarms : sys)
				if (m.user == null || m.user.equalsIgnoreCase(owner))
					all.add(m);
			all.sort(Comparator.comparing((Msg m) -> m.sendTime).thenComparing(m -> StubHttp.num(m.id, 0)).reversed());
			int first = Math.max(0, StubHttp.num(StubHttp.text(req, "CurrentFirstNum"), 0));
			int last = StubHttp.num(StubHttp.text(req, "CurrentLastNum"), first + 20);
			int count = last > first ? Math.min(last - first, 100) : 20;
			List<Msg> page = first >= all.size() ? List.of() : all.subList(first, Math.min(all.size(), first + count));
			p.el("Result", 0).el("Total", all.size()).el("CurrentFirstNum", first).el("CurrentLastNum", first + page.size() - 1);
			for (Msg m : page)
				if (alarm)
					p.empty("MsgGroup", "MsgID", m.id, "DAID", m.daid, "MsgType", m.type, "MsgTitle", m.title, "MsgContent", m.content,
						"SendType", m.sendType, "SendTime", m.sendTime);
				else
					p.empty("MsgGroup", "MsgID", m.id, "MsgType", m.type, "Title", m.title, "Content", m.content, "Others", m.others,
						"IsSend", m.isSend, "SendType", m.sendType, "SendTime", m.sendTime);
			return p.toString();
		}
		default:
			return null;
		}
	}

	private synchronized String tv(String type, Element req) {
		requests.add(type);
		if (!type.equals("GetQR2")) return null;
		// Result 0 confirmed, 1 bad credentials, 2 unknown guid, 3 already confirmed
		String user = StubHttp.text(req, "User"), guid = StubHttp.text(req, "Guid");
		StubHttp.Packet p = new StubHttp.Packet("GetQR2Rsp");
		String state = tvLogins.get(guid);
		int r = !credentials.test(user, StubHttp.text(req, "pwd")) ? 1 : state == null ? 2 : !state.isEmpty() ? 3 : 0;
		if (r == 0)
			tvLogins.put(guid, user);
		return p.el("Result", r).toString();
	}
}

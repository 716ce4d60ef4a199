// Stand-in for the vendor platform server (ServerApi.apiHost, "www.ipcam.example"): POST https://{apiHost}/controlservlet
// with <SPPacket><MsgType>..</MsgType>..</SPPacket> bodies. Covers accounts (UserLoginReq, UserRegReq, UseFindPwdReq),
// the account's cameras (PostRemoteInfoReq, PostActiveServerReq, PostMfyRemoteReq, PostDelRemoteReq, ServerInf),
// per-camera push settings (ClientGetPushInfo, ClientSetPushInfo) and the cloud-storage service (GetSService, AddSService,
// ClientActivationDevices, GetDevicesStorageType, GetStorageServices, SetStorageServices).
// State is in memory, seeded from platform.xml. Every account reference (UserID, UserToken, UserOwer) is the login name.
package stubs;

import com.sun.net.httpserver.HttpServer;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.*;
import org.w3c.dom.Element;

public final class PlatformServer extends LoopbackServer {
	static final class Account {
		String user, password, email;
		int sizes = -1, times; // sizes < 0: no cloud-storage record (GetSService ErrorCode 1)
	}

	static final class Device {
		String sn, password, name, owner, remoteId, viewUser = "admin", ip = "", domain = "", udpPort = "0", server = "", mac = "";
		String linkType = "0", effectTime = "", token = "";
		int tcpPort, serverType, longs, doType;
		boolean online, cloudOpen;
		final Set<String> shared = new LinkedHashSet<>();
	}

	private final Map<String, Account> accounts = new LinkedHashMap<>(); // key: lower-case user name
	private final Map<String, Device> devices = new LinkedHashMap<>(); // key: serial
	private final Map<Integer, String[]> services = new LinkedHashMap<>(); // id -> {name, details}
	private final Set<String> push = new HashSet<>(); // user + "\n" + sn
	private final List<String> requests = new ArrayList<>(), resets = new ArrayList<>(), reports = new ArrayList<>();
	private final SecureRandom random = new SecureRandom();
	private int nextRemoteId = 10001;
	private CloudFileStore store;

	public PlatformServer() throws Exception { this(StubHttp.dataDir().resolve("platform.xml")); }

	public PlatformServer(Path dataFile) throws Exception {
		Element root = StubHttp.load(dataFile);
		for (Element e : StubHttp.children(root, "account")) {
			Account a = new Account();
			a.user = e.getAttribute("user");
			a.password = e.getAttribute("password");
			a.email = StubHttp.attr(e, "email", a.user);
			a.sizes = StubHttp.num(StubHttp.attr(e, "sizes", "-1"), -1);
			a.times = StubHttp.num(StubHttp.attr(e, "times", "0"), 0);
			accounts.put(key(a.user), a);
		}
		for (Element e : StubHttp.children(root, "service"))
			services.put(StubHttp.num(e.getAttribute("id"), 0), new String[] { e.getAttribute("name"), e.getAttribute("details") });
		for (Element e : StubHttp.children(root, "device")) {
			Device d = device(e.getAttribute("sn"), e.getAttribute("password"), e.getAttribute("name"));
			d.owner = e.hasAttribute("owner") ? e.getAttribute("owner") : null;
			if (d.owner != null)
				d.remoteId = String.valueOf(nextRemoteId++);
			for (String s : StubHttp.attr(e, "shared", "").split(","))
				if (!s.isBlank())
					d.shared.add(s.trim());
			d.online = "1".equals(e.getAttribute("online"));
			d.ip = StubHttp.attr(e, "ip", "");
			d.domain = StubHttp.attr(e, "domain", "");
			d.tcpPort = StubHttp.num(StubHttp.attr(e, "tcpPort", "0"), 0);
			d.udpPort = StubHttp.attr(e, "udpPort", "0");
			d.server = StubHttp.attr(e, "server", "");
			if ("1".equals(e.getAttribute("push")) && d.owner != null)
				push.add(key(d.owner) + "\n" + d.sn);
			d.cloudOpen = "1".equals(e.getAttribute("cloud"));
			d.serverType = StubHttp.num(StubHttp.attr(e, "serverType", "0"), 0);
			d.effectTime = StubHttp.attr(e, "effectTime", "");
			d.longs = StubHttp.num(StubHttp.attr(e, "longs", "0"), 0);
		}
	}

	/** Binds 127.0.0.1 on an ephemeral port; returns "127.0.0.1:port", the value for ServerApi.apiHost. */
	public synchronized String start() throws Exception {
		HttpServer http = https(keyStore(StubHttp.dataDir().resolve("cloudstore.p12")));
		http.createContext("/controlservlet", StubHttp.xmlServlet(this::answer));
		serve(http, "platform-stub");
		return hostPort();
	}


	/** Storage tokens are then issued by (and valid at) this store, and Storageserver names it. */
	public synchronized void setCloudStore(CloudFileStore s) {
		store = s;
		for (Device d : devices.values())
			d.token = "";
	}

	public synchronized boolean checkPassword(String user, String password) {
		Account a = accounts.get(key(user));
		return a != null && a.password.equals(password);
	}

	public synchronized String ownerOf(String sn) {
		Device d = devices.get(sn);
		return d == null ? null : d.owner;
	}

	public synchronized String nameOf(String sn) {
		Device d = devices.get(sn);
		return d == null ? null : d.name;
	}

	/** Serials the user sees: owned ones first, then those shared with the user. */
	public synchronized List<String> camerasOf(String user) {
		List<String> out = new ArrayList<>();
		for (Device d : visible(user))
			out.add(d.sn);
		return out;
	}

	public synchronized boolean pushEnabled(String user, String sn) { return push.contains(key(user) + "\n" + sn); }

	public synchronized boolean cloudOpen(String sn) {
		Device d = devices.get(sn);
		return d != null && d.cloudOpen;
	}

	public synchronized void setOnline(String sn, boolean online) { devices.get(sn).online = online; }

	/** Adds (or returns) a camera the platform knows, with no owner; PostActiveServerReq can then register it. */
	public synchronized void addDevice(String sn, String password, String name) { device(sn, password, name); }

	private Device device(String sn, String password, String name) {
		return devices.computeIfAbsent(sn, k -> {
			Device d = new Device();
			d.sn = k;
			d.password = password;
			d.name = name;
			return d;
		});
	}

	/** MsgTypes received, in order. */
	public synchronized List<String> requests() { return new ArrayList<>(requests); }

	/** E-mail addresses a password reset was accepted for. */
	public synchronized List<String> passwordResets() { return new ArrayList<>(resets); }

	/** ServerInf connect reports as "user remoteId linkType errcode". */
	public synchronized List<String> connectReports() { return new ArrayList<>(reports); }

	private static String key(String user) { return user == null ? "" : user.trim().toLowerCase(); }

	private Account account(Element req, String tag) { return accounts.get(key(StubHttp.text(req, tag))); }

	private List<Device> visible(String user) {
		List<Device> own = new ArrayList<>(), shared = new ArrayList<>();
		for (Device d : devices.values()) {
			if (d.owner != null && key(d.owner).equals(key(user)))
				own.add(d);
			else if (d.owner != null && d.shared.stream().anyMatch(s -> key(s).equals(key(user))))
				shared.add(d);
		}
		own.addAll(shared);
		return own;
	}

	/** The visible device with this serial or remote id, or null. */
	private Device find(String user, String id) {
		for (Device d : visible(user))
			if (d.sn.equals(id) || id.equals(d.remoteId)) return d;
		return null;
	}

	private boolean owns(String user, Device d) { return d != null && d.owner != null && key(d.owner).equals(key(user)); }

	private String token(Device d) {
		if (d.token.isEmpty()) {
			byte[] b = new byte[12];
			random.nextBytes(b);
			d.token = store != null ? store.grant(d.sn) : Base64.getEncoder().encodeToString(b);
		}
		return d.token;
	}

	private String storageServer() { return store == null ? "" : store.hostPort(); }

	private synchronized String answer(String type, Element req) {
		requests.add(type);
		String rsp = type.endsWith("Req") ? type.substring(0, type.length() - 3) + "Rsp" : type + "Rsp";
		StubHttp.Packet p = new StubHttp.Packet(rsp);
		String user = StubHttp.text(req, "UserID");
		switch (type) {
		case "UserLoginReq": {
			Account a = account(req, "UserName");
			String pwd = StubHttp.text(req, "UserPwd");
			int r = StubHttp.text(req, "UserName").isEmpty() || pwd.isEmpty() ? 3 : a == null ? 1 : a.password.equals(pwd) ? 0 : 2;
			p.el("Result", r);
			return (r == 0 ? p.el("UserID", a.user) : p).toString();
		}
		case "UserRegReq": {
			String name = StubHttp.text(req, "UserName"), pwd = StubHttp.text(req, "UserPwd");
			if (name.isEmpty() || pwd.isEmpty()) return p.el("Result", 2).toString();
			if (accounts.containsKey(key(name))) return p.el("Result", 1).toString();
			Account a = new Account();
			a.user = a.email = name;
			a.password = pwd;
			accounts.put(key(name), a);
			return p.el("Result", 0).toString();
		}
		case "UseFindPwdReq": { // "0" not registered, "1" reset mail sent, "2" bad request
			String mail = StubHttp.text(req, "UserEmail");
			if (mail.isEmpty()) return p.el("Result", 2).toString();
			for (Account a : accounts.values())
				if (key(a.email).equals(key(mail)) || key(a.user).equals(key(mail))) {
					resets.add(a.email);
					return p.el("Result", 1).toString();
				}
			return p.el("Result", 0).toString();
		}
		case "PostRemoteInfoReq": {
			if (!accounts.containsKey(key(user))) return p.el("Result", 1).toString();
			p.el("Result", 0);
			for (Device d : visible(user))
				p.empty("Remote", "RemoteID", d.remoteId, "RemoteName", d.name, "SN", d.sn, "ViewUser", d.viewUser,
					"ViewUserPwd", d.password, "Online", d.online ? "1" : "0", "DomainInfo", d.ip, "Domainname", d.domain,
					"TCPPort", d.tcpPort, "UdpPort", d.udpPort, "ChannelName", "1", "ChannelNum", "1", "DevNum", "1",
					"DevType", "0", "LinkType", d.linkType, "Group", owns(user, d) ? 0 : 1, "server", d.server,
					"storageusr", "", "storagepwd", "", "storageurl", d.cloudOpen ? storageServer() : "");
			return p.toString();
		}
		case "PostActiveServerReq": { // Remote Result: 0 registered, 1 wrong device password, 2 unknown serial, 3 unknown account, 4 held by another account
			Element r = StubHttp.first(req, "Remote");
			String id = r == null ? "0" : StubHttp.attr(r, "ID", "0");
			Device d = r == null ? null : devices.get(r.getAttribute("SN").trim());
			int code;
			if (!accounts.containsKey(key(user)))
				code = 3;
			else if (d == null)
				code = 2;
			else if (d.owner != null && !owns(user, d))
				code = 4;
			else if (!d.password.equals(r.getAttribute("ViewPwd")))
				code = 1;
			else {
				code = 0;
				d.owner = accounts.get(key(user)).user;
				if (d.remoteId == null)
					d.remoteId = String.valueOf(nextRemoteId++);
				if (!r.getAttribute("IpcName").isEmpty())
					d.name = r.getAttribute("IpcName");
				d.viewUser = StubHttp.attr(r, "ViewUser", "admin");
				d.mac = r.getAttribute("MacAdr");
				d.shared.removeIf(s -> key(s).equals(key(user)));
			}
			return p.empty("Remote", "ID", id, "Result", code).toString();
		}
		case "PostMfyRemoteReq": { // 0 ok, 1 no such camera for this account, 2 shared camera (not the owner)
			Device d = find(user, StubHttp.text(req, "RemoteID"));
			if (d == null) return p.el("Result", 1).toString();
			if (!owns(user, d)) return p.el("Result", 2).toString();
			String name = StubHttp.text(req, "RemoteName"), viewUser = StubHttp.text(req, "ViewUser");
			if (!name.isEmpty())
				d.name = name;
			if (!viewUser.isEmpty())
				d.viewUser = viewUser;
			d.password = StubHttp.text(req, "ViewUserPwd");
			return p.el("Result", 0).toString();
		}
		case "PostDelRemoteReq": { // owner: releases the camera; share holder: drops the share
			Device d = find(user, StubHttp.text(req, "RemoteID"));
			if (d == null) return p.el("Result", 1).toString();
			if (owns(user, d)) {
				push.removeIf(k -> k.endsWith("\n" + d.sn));
				if (store != null)
					store.revoke(d.sn);
				d.owner = null;
				d.shared.clear();
				d.cloudOpen = false;
				d.token = "";
			} else {
				d.shared.removeIf(s -> key(s).equals(key(user)));
				push.remove(key(user) + "\n" + d.sn);
			}
			return p.el("Result", 0).toString();
		}
		case "ServerInf": { // errcode 0 marks the camera online, 7 offline; ErrorCode 1 unknown account, 2 unknown camera
			Element r = StubHttp.first(req, "Remote");
			String rid = r == null ? "" : r.getAttribute("remoteID");
			String err = r == null ? "" : r.getAttribute("errcode");
			reports.add(user + " " + rid + " " + (r == null ? "" : r.getAttribute("LinkType")) + " " + err);
			if (!accounts.containsKey(key(user))) return p.el("ErrorCode", 1).toString();
			Device d = find(user, rid);
			if (d == null) return p.el("ErrorCode", 2).toString();
			d.linkType = r.getAttribute("LinkType");
			if ("0".equals(err))
				d.online = true;
			else if ("7".equals(err))
				d.online = false;
			return p.el("ErrorCode", 0).toString();
		}
		case "ClientGetPushInfo": // 0 push on, 1 off, 2 camera not visible to the account
		case "ClientSetPushInfo": { // 0 ok, 2 not visible, 3 bad Type
			String owner = StubHttp.text(req, "UserOwer");
			Device d = find(owner, StubHttp.text(req, "DAID"));
			if (d == null) return p.el("Result", 2).toString();
			String k = key(owner) + "\n" + d.sn;
			if (type.equals("ClientGetPushInfo")) return p.el("Result", push.contains(k) ? 0 : 1).toString();
			String t = StubHttp.text(req, "Type");
			if (!t.equals("0") && !t.equals("1")) return p.el("Result", 3).toString();
			if (t.equals("1"))
				push.add(k);
			else
				push.remove(k);
			return p.el("Result", 0).toString();
		}
		default:
			return cloud(type, req, p);
		}
	}

	private String cloud(String type, Element req, StubHttp.Packet p) {
		Account a = account(req, "UserToken");
		switch (type) {
		case "GetSService": // ErrorCode 0 ok, 1 no storage record, 2 unknown account
			if (a == null) return p.el("ErrorCode", 2).toString();
			return p.el("Sizes", Math.max(a.sizes, 0)).el("Times", a.times).el("Used", openCount(a)).el("ErrorCode", a.sizes < 0 ? 1 : 0).toString();
		case "AddSService": { // adds Sizes GB (1..20); Times > 0 replaces the period
			if (a == null) return p.el("ErrorCode", 2).toString();
			if (a.sizes < 0) return p.el("ErrorCode", 1).toString();
			int n = StubHttp.num(StubHttp.text(req, "Sizes"), 0), t = StubHttp.num(StubHttp.text(req, "Times"), 0);
			if (n < 1 || n > 20) return p.el("ErrorCode", 2).toString();
			a.sizes += n;
			if (t > 0)
				a.times = t;
			return p.el("Sizes", a.sizes).el("Times", a.times).el("ErrorCode", 0).toString();
		}
		case "ClientActivationDevices": { // Result 0 ok, 1 not the account's camera, 2 no free capacity (1 GB per camera), 3 unknown account
			if (a == null) return p.el("Result", 3).toString();
			Device d = find(a.user, StubHttp.text(req, "DAID"));
			if (!owns(a.user, d)) return p.el("Result", 1).toString();
			if (!d.cloudOpen && openCount(a) >= a.sizes) return p.el("Result", 2).toString();
			open(d, a);
			return p.el("Result", 0).el("AccessToken", URLEncoder.encode(token(d), StandardCharsets.UTF_8)).el("StorageServer", storageServer()).toString();
		}
		case "GetDevicesStorageType":
			if (a == null) return p.el("ErrorCode", 1).toString();
			p.el("ErrorCode", 0);
			for (Device d : visible(a.user))
				p.empty("Remote", "ID", d.remoteId, "DAID", d.sn, "Storageserver", d.cloudOpen ? storageServer() : "",
					"Storagetoken", d.cloudOpen ? URLEncoder.encode(token(d), StandardCharsets.UTF_8) : "", "ServerTypeID", d.serverType,
					"EffectTime", d.effectTime, "Longs", d.longs, "IsOpen", d.cloudOpen ? "1" : "0", "DoType", d.doType);
			return p.toString();
		case "GetStorageServices":
			if (a == null) return p.el("ErrorCode", 1).toString();
			p.el("ErrorCode", 0);
			services.forEach((id, s) -> p.empty("Services", "ServerTypeID", id, "ServerName", s[0], "ServerDetials", s[1]));
			return p.toString();
		case "SetStorageServices": { // Result 0 ok, 1 not the account's camera, 2 unknown service, 3 no free capacity, 4 unknown account
			if (a == null) return p.el("Result", 4).toString();
			Device d = find(a.user, StubHttp.text(req, "RemoteID"));
			int id = StubHttp.num(StubHttp.text(req, "ServerTypeID"), -1);
			if (!owns(a.user, d)) return p.el("Result", 1).toString();
			if (!services.containsKey(id)) return p.el("Result", 2).toString();
			if (!d.cloudOpen && openCount(a) >= a.sizes) return p.el("Result", 3).toString();
			open(d, a);
			d.serverType = id;
			return p.el("Result", 0).toString();
		}
		default:
			return null;
		}
	}

	private int openCount(Account a) {
		int n = 0;
		for (Device d : devices.values())
			if (d.cloudOpen && owns(a.user, d))
				n++;
		return n;
	}

	private void open(Device d, Account a) {
		if (d.cloudOpen) return;
		d.cloudOpen = true;
		d.serverType = services.isEmpty() ? 0 : services.keySet().iterator().next();
		d.effectTime = LocalDate.now().toString();
		d.longs = a.times;
		d.doType = 0;
	}
}

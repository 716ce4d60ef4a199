// Stand-in for the DBank / Huawei cloud file store (NSP REST at https://api.vmall.com/rest.php) that cloud/CloudFileApi
// and DBankCloudStore call: GET {restUrl}?nsp_svc=nsp.VFS.lsdir | nsp.vfs.rmfile | nsp.vfs.getattr
// &access_token=..&nsp_fmt=JSON.., plus the files themselves (sslUrl: GET https://127.0.0.1:port/file/{serial}/ch_0/{folder}/{name}).
// HTTPS on loopback with the self-signed certificate in cloudstore.p12 (CN/SAN 127.0.0.1, password "stubstore").
// Access tokens are granted per camera serial (by PlatformServer on cloud activation, or grant()); seeded from cloudfiles.xml,
// file contents generated at start (MP4-shaped bytes of the given size, small JPEG thumbnails).
package stubs;

import com.sun.net.httpserver.*;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import javax.imageio.ImageIO;
import javax.net.ssl.*;
import org.w3c.dom.Element;

public final class CloudFileStore extends LoopbackServer {
	public static final String KEYSTORE_PASSWORD = "stubstore";
	private final Map<String, Map<String, byte[]>> files = new LinkedHashMap<>(); // serial -> "/ch_0/alarm/x.mp4" -> bytes
	private final Map<String, String> tokens = new HashMap<>(); // token -> serial
	private final List<String> requests = new ArrayList<>();
	private final SecureRandom random = new SecureRandom();
	private final KeyStore keyStore;

	public CloudFileStore() throws Exception {
		this(StubHttp.dataDir().resolve("cloudfiles.xml"), StubHttp.dataDir().resolve("cloudstore.p12"));
	}

	public CloudFileStore(Path dataFile, Path keyStoreFile) throws Exception {
		keyStore = keyStore(keyStoreFile);
		for (Element cam : StubHttp.children(StubHttp.load(dataFile), "camera"))
			for (Element f : StubHttp.children(cam, "file")) {
				String name = f.getAttribute("name");
				byte[] data = name.toLowerCase().endsWith(".jpg") ? jpeg(name) : mp4(name, StubHttp.num(StubHttp.attr(f, "size", "4096"), 4096));
				put(cam.getAttribute("sn"), f.getAttribute("folder"), name, data);
			}
	}

	/** Binds 127.0.0.1 on an ephemeral port; returns the REST URL, the value for CloudFileApi's (settable) rest.php URL. */
	public synchronized String start() throws Exception {
		HttpsServer https = https(keyStore);
		https.createContext("/rest.php", this::rest);
		https.createContext("/file/", this::download);
		serve(https, "cloud-stub");
		return restUrl();
	}

	public String restUrl() { return "https://" + hostPort() + "/rest.php"; }

	/** A client TLS context that trusts exactly this store's certificate (for tests / HttpsURLConnection). */
	public SSLContext clientContext() throws Exception {
		KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
		trust.load(null, null);
		trust.setCertificateEntry("cloudstore", keyStore.getCertificate(keyStore.aliases().nextElement()));
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trust);
		SSLContext ctx = tls();
		ctx.init(null, tmf.getTrustManagers(), null);
		return ctx;
	}

	/** The access token for a camera's storage (the same one on every call until revoked). */
	public synchronized String grant(String serial) {
		for (Map.Entry<String, String> e : tokens.entrySet())
			if (e.getValue().equals(serial)) return e.getKey();
		byte[] b = new byte[15];
		random.nextBytes(b);
		String t = "nsp" + Base64.getEncoder().encodeToString(b); // may hold + and /, so URL encoding matters
		tokens.put(t, serial);
		files.computeIfAbsent(serial, k -> new LinkedHashMap<>());
		return t;
	}

	public synchronized void revoke(String serial) { tokens.values().removeIf(serial::equals); }

	/** Stores a file at /ch_0/{folder}/{name} for the camera (what the camera's uploads would do). */
	public synchronized void put(String serial, String folder, String name, byte[] data) {
		files.computeIfAbsent(serial, k -> new LinkedHashMap<>()).put("/ch_0/" + folder + "/" + name, data);
	}

	/** Remote paths stored for the camera. */
	public synchronized List<String> paths(String serial) {
		return new ArrayList<>(files.getOrDefault(serial, Map.of()).keySet());
	}

	/** nsp_svc values received, in order. */
	public synchronized List<String> requests() { return new ArrayList<>(requests); }

	private void rest(HttpExchange ex) {
		try {
			Map<String, String> q = new HashMap<>();
			String raw = ex.getRequestURI().getRawQuery();
			if (raw != null)
				for (String kv : raw.split("&")) {
					int i = kv.indexOf('=');
					if (i > 0)
						q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
				}
			String svc = q.getOrDefault("nsp_svc", "");
			String json;
			int code = 200;
			synchronized (this) {
				requests.add(svc);
				String sn = tokens.get(q.getOrDefault("access_token", ""));
				if (sn == null) {
					code = 401;
					json = "{\"NSP_STATUS\":\"6\",\"error\":\"invalid access_token\"}";
				} else {
					json = answer(svc.toLowerCase(), q, files.get(sn), sn);
					if (json == null) {
						code = 400;
						json = "{\"NSP_STATUS\":\"102\",\"error\":" + StubHttp.jstr("unknown nsp_svc " + svc) + "}";
					}
				}
			}
			StubHttp.reply(ex, code, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			// the client sees a closed connection
		} finally {
			ex.close();
		}
	}

	private String answer(String svc, Map<String, String> q, Map<String, byte[]> store, String sn) {
		StringBuilder sb = new StringBuilder();
		switch (svc) {
		case "nsp.vfs.lsdir": { // files directly in path; with options recursive "1" also those below; else sub-folders as Directory
			String dir = trimSlash(q.getOrDefault("path", "/"));
			boolean recursive = q.getOrDefault("options", "").replace(" ", "").contains("\"recursive\":\"1\"");
			Set<String> subdirs = new LinkedHashSet<>();
			for (Map.Entry<String, byte[]> e : store.entrySet()) {
				String p = e.getKey();
				if (!p.startsWith(dir + "/")) continue;
				String rest = p.substring(dir.length() + 1);
				if (rest.contains("/") && !recursive) {
					subdirs.add(rest.substring(0, rest.indexOf('/')));
					continue;
				}
				item(sb, p.substring(p.lastIndexOf('/') + 1), "File", e.getValue().length, "https://" + hostPort() + "/file/" + sn + p);
			}
			for (String d : subdirs)
				item(sb, d, "Directory", 0, "");
			return "{\"childList\":[" + sb + "]}";
		}
		case "nsp.vfs.rmfile": { // removes each listed file (or every file under a listed folder)
			StringBuilder fail = new StringBuilder();
			for (String f : StubHttp.jsonStrings(q.get("files"))) {
				String p = trimSlash(f);
				boolean gone = store.remove(p) != null | store.keySet().removeIf(k -> k.startsWith(p + "/"));
				StringBuilder to = gone ? sb : fail;
				to.append(to.length() > 0 ? "," : "").append("{\"name\":").append(StubHttp.jstr(f)).append(gone ? "}" : ",\"errCode\":\"404\"}");
			}
			return "{\"successList\":[" + sb + "],\"failList\":[" + fail + "]}";
		}
		case "nsp.vfs.getattr": { // space = bytes stored at or under each path
			StringBuilder fail = new StringBuilder();
			for (String f : StubHttp.jsonStrings(q.get("files"))) {
				String p = trimSlash(f);
				long space = 0;
				boolean found = false, file = store.containsKey(p);
				for (Map.Entry<String, byte[]> e : store.entrySet())
					if (e.getKey().equals(p) || e.getKey().startsWith(p + "/") || p.isEmpty()) {
						space += e.getValue().length;
						found = true;
					}
				if (!found && !p.equals("/ch_0")) {
					fail.append(fail.length() > 0 ? "," : "").append("{\"name\":").append(StubHttp.jstr(f)).append(",\"errCode\":\"404\"}");
					continue;
				}
				sb.append(sb.length() > 0 ? "," : "").append("{\"name\":").append(StubHttp.jstr(f)).append(",\"type\":")
					.append(file ? "\"File\"" : "\"Directory\"").append(",\"space\":").append(space).append('}');
			}
			return "{\"successList\":[" + sb + "],\"failList\":[" + fail + "]}";
		}
		default:
			return null;
		}
	}

	private static void item(StringBuilder sb, String name, String type, long size, String url) {
		sb.append(sb.length() > 0 ? "," : "").append("{\"name\":").append(StubHttp.jstr(name)).append(",\"type\":\"").append(type)
			.append("\",\"size\":").append(size).append(",\"sslUrl\":").append(StubHttp.jstr(url)).append('}');
	}

	private static String trimSlash(String p) {
		p = p.trim();
		return p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
	}

	private void download(HttpExchange ex) {
		try {
			String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8).substring("/file/".length());
			int i = path.indexOf('/');
			byte[] data;
			synchronized (this) {
				data = i < 0 ? null : files.getOrDefault(path.substring(0, i), Map.of()).get(path.substring(i));
			}
			if (data == null)
				StubHttp.reply(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.US_ASCII));
			else
				StubHttp.reply(ex, 200, path.toLowerCase().endsWith(".jpg") ? "image/jpeg" : "video/mp4", data);
		} catch (Exception e) {
			// the client sees a closed connection
		} finally {
			ex.close();
		}
	}

	/** An MP4-shaped blob: ftyp box, then an mdat box of name-seeded bytes, size bytes in all (at least 32). */
	static byte[] mp4(String name, int size) {
		size = Math.max(size, 32);
		byte[] b = new byte[size];
		new Random(name.hashCode()).nextBytes(b);
		byte[] head = { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1' };
		System.arraycopy(head, 0, b, 0, head.length);
		int m = size - 24;
		byte[] mdat = { (byte) (m >>> 24), (byte) (m >>> 16), (byte) (m >>> 8), (byte) m, 'm', 'd', 'a', 't' };
		System.arraycopy(mdat, 0, b, 24, 8);
		return b;
	}

	/** A 96x54 JPEG whose colours depend on the name. */
	static byte[] jpeg(String name) throws Exception {
		BufferedImage img = new BufferedImage(96, 54, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		Random r = new Random(name.hashCode());
		g.setColor(new Color(r.nextInt(0xFFFFFF)));
		g.fillRect(0, 0, 96, 54);
		g.setColor(new Color(r.nextInt(0xFFFFFF)));
		g.fillRect(8 + r.nextInt(40), 8 + r.nextInt(20), 40, 24);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}
}

// Shared plumbing for the loopback stand-ins (PlatformServer, PushServer, CloudFileStore); it stands in for nothing itself.
// Request decoding by the declared encoding (non-ASCII text is GBK in the login and push bodies, UTF-8 or character
// references in the others), DOM parsing, ASCII-only XML output (safe whatever charset the app decodes replies with),
// replies, data-file lookup.
package stubs;

import com.sun.net.httpserver.*;
import java.io.*;
import java.nio.charset.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import javax.xml.parsers.*;
import org.w3c.dom.*;
import org.xml.sax.InputSource;

final class StubHttp {
	private static final Pattern DECLARED = Pattern.compile("encoding\\s*=\\s*[\"']([\\w.-]+)");
	private static final Pattern CHARSET = Pattern.compile("charset=([\\w.-]+)", Pattern.CASE_INSENSITIVE);
	private static final Pattern JSON_STRING = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"");

	private StubHttp() {
	}

	/** The data directory: system property stubs.dir, else ./stubs, else the current directory. */
	static Path dataDir() {
		String p = System.getProperty("stubs.dir");
		if (p != null) return Path.of(p);
		if (Files.exists(Path.of("stubs", "platform.xml"))) return Path.of("stubs");
		if (Files.exists(Path.of("platform.xml"))) return Path.of(".");
		throw new IllegalStateException("stub data not found: set -Dstubs.dir=/path/to/stubs");
	}

	/** The charset that the XML declaration names, else the header's, else UTF-8: as an XML parser reads the body. */
	static String decode(byte[] body, String contentType) {
		Matcher m = DECLARED.matcher(new String(body, 0, Math.min(body.length, 200), StandardCharsets.ISO_8859_1));
		String cs = m.find() ? m.group(1) : null;
		if (cs == null && contentType != null && (m = CHARSET.matcher(contentType)).find())
			cs = m.group(1);
		Charset c = StandardCharsets.UTF_8;
		try {
			if (cs != null)
				c = Charset.forName(cs);
		} catch (RuntimeException e) {
			// unknown name: UTF-8
		}
		return new String(body, c);
	}

	/** Parses an XML text after dropping a BOM and the (often mismatched) declaration. */
	static Element parse(String xml) throws Exception {
		xml = xml.replaceFirst("^\uFEFF?\\s*<\\?xml.*?\\?>", "").trim();
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		try {
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (Exception e) {
			// not supported by this parser
		}
		DocumentBuilder b = f.newDocumentBuilder();
		b.setErrorHandler(null);
		return b.parse(new InputSource(new StringReader(xml))).getDocumentElement();
	}

	static Element load(Path file) throws Exception { return parse(decode(Files.readAllBytes(file), null)); }

	/** Text of the first descendant element named tag, trimmed; "" if absent. */
	static String text(Element root, String tag) {
		Element e = first(root, tag);
		return e == null ? "" : e.getTextContent().trim();
	}

	static Element first(Element root, String tag) {
		NodeList l = root.getElementsByTagName(tag);
		return l.getLength() == 0 ? null : (Element) l.item(0);
	}

	static List<Element> children(Element root, String tag) {
		List<Element> out = new ArrayList<>();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && ((Element) n).getTagName().equals(tag))
				out.add((Element) n);
		return out;
	}

	static String attr(Element e, String name, String def) { return e.hasAttribute(name) ? e.getAttribute(name) : def; }

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	/** XML escape; non-ASCII becomes character references so gbk/utf-8/latin-1 decoders all read the same text. */
	static String esc(String s) {
		StringBuilder sb = new StringBuilder();
		s.codePoints().forEach(c -> {
			if (c == '&') sb.append("&amp;");
			else if (c == '<') sb.append("&lt;");
			else if (c == '>') sb.append("&gt;");
			else if (c == '"') sb.append("&quot;");
			else if (c == '\'') sb.append("&apos;");
			else if (c > 126 || (c < 32 && c != '\n' && c != '\t')) {
				if (c >= 32 || c == '\r') sb.append("&#").append(c).append(';');
			} else sb.append((char) c);
		});
		return sb.toString();
	}

	/** JSON string literal, ASCII-only. */
	static String jstr(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') sb.append('\\').append(c);
			else if (c < 32 || c > 126) sb.append(String.format("\\u%04x", (int) c));
			else sb.append(c);
		}
		return sb.append('"').toString();
	}

	/** The string items of a flat JSON array such as ["/ch_0/alarm/a.mp4","/ch_0"]. */
	static List<String> jsonStrings(String json) {
		List<String> out = new ArrayList<>();
		if (json == null) return out;
		Matcher m = JSON_STRING.matcher(json);
		while (m.find())
			out.add(m.group(1).replaceAll("\\\\(.)", "$1"));
		return out;
	}

	/** An <SPPacket> reply under construction. */
	static final class Packet {
		private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><SPPacket>");

		Packet(String msgType) { el("MsgType", msgType); }

		Packet el(String tag, Object value) {
			sb.append('<').append(tag).append('>').append(esc(String.valueOf(value))).append("</").append(tag).append('>');
			return this;
		}

		/** An empty element with attributes given as name, value, name, value... */
		Packet empty(String tag, Object... kv) {
			sb.append('<').append(tag);
			for (int i = 0; i + 1 < kv.length; i += 2)
				sb.append(' ').append(kv[i]).append("=\"").append(esc(String.valueOf(kv[i + 1]))).append('"');
			sb.append("/>");
			return this;
		}

		@Override
		public String toString() { return sb + "</SPPacket>"; }
	}

	static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		if (type != null)
			ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static void replyXml(HttpExchange ex, int code, String xml) throws IOException {
		reply(ex, code, "application/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	/** The handler for an XML POST servlet: decodes and parses the body, then asks answer for the reply (null = unknown MsgType). */
	interface XmlAnswer {
		String answer(String msgType, Element request) throws Exception;
	}

	static HttpHandler xmlServlet(XmlAnswer a) {
		return ex -> {
			try (InputStream in = ex.getRequestBody()) {
				if (!"POST".equals(ex.getRequestMethod())) {
					replyXml(ex, 405, new Packet("Error").el("Result", -1).toString());
					return;
				}
				Element req;
				try {
					req = parse(decode(in.readAllBytes(), ex.getRequestHeaders().getFirst("Content-Type")));
				} catch (Exception e) {
					replyXml(ex, 400, new Packet("Error").el("Result", -1).el("Reason", "bad xml: " + e.getMessage()).toString());
					return;
				}
				String type = text(req, "MsgType");
				String out = a.answer(type, req);
				if (out == null)
					replyXml(ex, 400, new Packet("Error").el("Result", -1).el("Reason", "unknown MsgType " + type).toString());
				else
					replyXml(ex, 200, out);
			} catch (Exception e) {
				replyXml(ex, 500, new Packet("Error").el("Result", -1).el("Reason", String.valueOf(e)).toString());
			} finally {
				ex.close();
			}
		};
	}

	static ExecutorService pool(String name) {
		return Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, name);
			t.setDaemon(true);
			return t;
		});
	}
}

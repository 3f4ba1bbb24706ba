/*
 * Stand-in for the app's back end, which can't be had: a small HTTP server on 127.0.0.1 that
 * answers every interface URL of the app (the app reaches it through the JVM's proxy setting, so
 * routing is on the path only). It keeps an in-memory store seeded from data.txt beside it.
 * Each part of the app registers its interfaces in its own class (Zsdy, Core, Booking, Member,
 * Consult, News).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

public class BackEnd {

	/** A request: the leaf elements of the posted XML and the query parameters, by name. */
	public static class Req extends HashMap<String, String> {
		public String path, body;
		public String s(String k) { String v = get(k); return v == null ? "" : v.trim(); }
		public int i(String k, int def) { try { return Integer.parseInt(s(k)); } catch (NumberFormatException e) { return def; } }
	}

	private static BackEnd running;
	private final HttpServer http;
	private final Map<String, Function<Req, Object>> routes = new java.util.concurrent.ConcurrentHashMap<>();
	public final Map<String, List<Map<String, String>>> tables = new HashMap<>();
	/** Every request, newest last: path and body. */
	public final List<Req> log = Collections.synchronizedList(new ArrayList<>());

	/** Starts the back end once per JVM on a free port and points the JVM's HTTP proxy at it. */
	public static synchronized BackEnd start() {
		if (running == null) {
			try { running = new BackEnd(); } catch (IOException e) { throw new UncheckedIOException(e); }
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(running.http.getAddress().getPort()));
		return running;
	}

	private BackEnd() throws IOException {
		load();
		Zsdy.register(this);
		Core.register(this);
		Booking.register(this);
		Member.register(this);
		Consult.register(this);
		News.register(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		http.start();
	}

	/** Reloads the store from data.txt, dropping what was stored since. */
	public synchronized void load() throws IOException {
		tables.clear();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				BackEnd.class.getResourceAsStream("/data.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				if (line.isBlank() || line.startsWith("#")) continue;
				String[] parts = line.split("\\|");
				Map<String, String> row = new LinkedHashMap<>();
				for (int k = 1; k < parts.length; k++) {
					int eq = parts[k].indexOf('=');
					row.put(parts[k].substring(0, eq), parts[k].substring(eq + 1));
				}
				table(parts[0]).add(row);
			}
		}
	}

	public void route(String name, Function<Req, Object> answer) { routes.put(name, answer); }

	public synchronized List<Map<String, String>> table(String name) {
		return tables.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<>()));
	}

	public List<Map<String, String>> rows(String table, Predicate<Map<String, String>> p) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : new ArrayList<>(table(table))) if (p.test(r)) out.add(r);
		return out;
	}

	public Map<String, String> first(String table, Predicate<Map<String, String>> p) {
		List<Map<String, String>> r = rows(table, p);
		return r.isEmpty() ? null : r.get(0);
	}

	/** Adds a row, giving it the next number in idField when that is named. */
	public synchronized Map<String, String> insert(String table, String idField, Map<String, String> row) {
		if (idField != null) {
			int max = 0;
			for (Map<String, String> r : table(table)) max = Math.max(max, Integer.parseInt(r.getOrDefault(idField, "0")));
			row.put(idField, String.valueOf(max + 1));
		}
		table(table).add(row);
		return row;
	}

	public static Map<String, String> row(String... kv) {
		Map<String, String> r = new LinkedHashMap<>();
		for (int k = 0; k + 1 < kv.length; k += 2) r.put(kv[k], kv[k + 1]);
		return r;
	}

	/** {@code <response><a>..</a>...</response>} from name/value pairs. */
	public static String response(String... kv) {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><response>");
		for (int k = 0; k + 1 < kv.length; k += 2) b.append(el(kv[k], kv[k + 1]));
		return b.append("</response>").toString();
	}

	/** One page of rows in the list form: a {@code <stu>} per row and {@code <end>} (1 on the last page). */
	public static String page(List<Map<String, String>> rows, Req req) {
		int size = Math.max(1, req.i("page_rows", 10)), page = Math.max(1, req.i("page", 1));
		int from = Math.min(rows.size(), (page - 1) * size), to = Math.min(rows.size(), from + size);
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><response>");
		for (Map<String, String> r : rows.subList(from, to)) {
			b.append("<stu>");
			r.forEach((k, v) -> b.append(el(k, v)));
			b.append("</stu>");
		}
		return b.append(el("end", to >= rows.size() ? "1" : "0")).append("</response>").toString();
	}

	public static String el(String name, String value) {
		return "<" + name + ">" + (value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")) + "</" + name + ">";
	}

	public static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private void handle(HttpExchange ex) throws IOException {
		Req req = new Req();
		req.path = ex.getRequestURI().getPath();
		req.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) for (String p : query.split("&")) {
			String[] kv = p.split("=", 2);
			req.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		if (req.body.trim().startsWith("<")) {
			try {
				Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new ByteArrayInputStream(req.body.trim().getBytes(StandardCharsets.UTF_8)));
				leaves(d.getDocumentElement(), req);
			} catch (Exception e) {
				System.out.println("BackEnd: unreadable body for " + req.path + ": " + e);
			}
		}
		log.add(req);
		String name = req.path.substring(req.path.lastIndexOf('/') + 1);
		Object out;
		String type = "text/xml; charset=utf-8";
		Function<Req, Object> r = routes.get(name);
		if (name.matches("(?i).+\\.(png|jpg|jpeg|gif)")) {
			// a picture stored by an upload answers under its own name, any other the placeholder
			out = r != null ? r.apply(req) : BackEnd.class.getResourceAsStream("/picture.png").readAllBytes();
			type = "image/png";
		} else {
			out = r == null ? null : r.apply(req);
		}
		if (out instanceof String && ((String) out).trim().startsWith("<!")) type = "text/html; charset=utf-8";
		byte[] bytes = out == null ? new byte[0] : out instanceof byte[] ? (byte[]) out : out.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", out instanceof byte[] && !type.startsWith("image") ? "application/octet-stream" : type);
		ex.sendResponseHeaders(out == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) ex.getResponseBody().write(bytes);
		ex.close();
	}

	private static void leaves(Element e, Req req) {
		NodeList kids = e.getChildNodes();
		boolean leaf = true;
		for (int k = 0; k < kids.getLength(); k++) {
			if (kids.item(k) instanceof Element) { leaf = false; leaves((Element) kids.item(k), req); }
		}
		if (leaf) req.put(e.getLocalName() != null ? e.getLocalName() : e.getTagName(), e.getTextContent());
	}
}

/*
 * A small working replacement for the feedz backend (api.backend.example) and the logo hosts
 * (admin.dineguide.example, admin.example), used by the tests and by the README's start command.
 * It answers HTTPS on 127.0.0.1:443 with the certificate that the build makes in target/backend.p12
 * (which the tests trust), and HTTP on 127.0.0.1:80 for the logos.
 * It answers what the app's API class parses. Its data come from stubs/backend/seed.json, and it
 * keeps devices, users, subscriptions and reports in memory. Requests are routed by path:
 * /api/... goes to the API over HTTPS alone, /logos/NAME returns a file from stubs/backend/logos.
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {
	private static final String BASE = "stubs/backend/";
	private static final String JSON = "application/json; charset=utf-8";
	private static final String[] EST = {"id", "name", "address", "phone", "logourl", "openingtext"};

	private final Map<Integer, JSONObject> fields, ests, cats, notes;
	private final String info, terms;
	private final Map<Integer, Device> devices = new LinkedHashMap<>();
	private final Map<Integer, JSONObject> users = new HashMap<>();
	private final List<Subscription> subs = new ArrayList<>();
	private final Map<Integer, Integer> reports = new HashMap<>();
	private int nextDeviceId = 1, nextUserId = 1;
	private HttpServer server;
	private HttpsServer secure;
	private ExecutorService executor;

	private static class Device { int id, userid = -1; String key; }

	private record Subscription(int device, int category, boolean approved) {}

	private static class Reply {
		final int code;
		final String type;
		final byte[] body;

		/** body is a byte[] sent as it is, or anything else sent as its UTF-8 text. */
		Reply(int code, String type, Object body) {
			this.code = code;
			this.type = type;
			this.body = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
		}
	}

	private BackendServer() throws IOException {
		try {
			JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File(BASE + "seed.json").toPath()), StandardCharsets.UTF_8));
			fields = byId(seed.getJSONArray("fields"));
			ests = byId(seed.getJSONArray("establishments"));
			cats = byId(seed.getJSONArray("categories"));
			notes = byId(seed.getJSONArray("notifications"));
			info = seed.getString("info");
			terms = seed.getString("terms");
		} catch (JSONException e) {
			throw new IOException("Bad seed file: " + e.getMessage(), e);
		}
	}

	private static Map<Integer, JSONObject> byId(JSONArray a) throws JSONException {
		Map<Integer, JSONObject> m = new LinkedHashMap<>();
		for (int i = 0; i < a.length(); i++) {
			m.put(a.getJSONObject(i).getInt("id"), a.getJSONObject(i));
		}
		return m;
	}

	public static BackendServer start() throws IOException {
		BackendServer b = new BackendServer();
		b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		b.server.createContext("/", b::handle);
		b.executor = Executors.newCachedThreadPool();
		b.server.setExecutor(b.executor);
		b.server.start();
		b.secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		b.secure.setHttpsConfigurator(new HttpsConfigurator(tls()));
		b.secure.createContext("/", b::handle);
		b.secure.setExecutor(b.executor);
		b.secure.start();
		return b;
	}

	/** The TLS context with the build's key, target/backend.p12. */
	private static SSLContext tls() throws IOException {
		try (FileInputStream in = new FileInputStream("target/backend.p12")) {
			char[] password = "feedz-stub".toCharArray();
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, password);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, password);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
			return tls;
		} catch (GeneralSecurityException e) {
			throw new IOException("Bad key store: " + e.getMessage(), e);
		}
	}

	public void stop() {
		secure.stop(0);
		server.stop(0);
		executor.shutdownNow();
	}

	public synchronized int reportCount(int notificationid) {
		return reports.getOrDefault(notificationid, 0);
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("feedz backend stub listening on https://127.0.0.1:443 (api.backend.example) and http://127.0.0.1:80 (admin.dineguide.example, admin.example)");
	}

	private void handle(HttpExchange ex) throws IOException {
		Reply r;
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/api/") && ex instanceof HttpsExchange) {
				Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
				if ("POST".equals(ex.getRequestMethod())) {
					p.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
				}
				r = api(path.substring(5), p);
			} else {
				r = file(path);
			}
		} catch (IllegalArgumentException | JSONException e) {
			r = new Reply(400, "text/plain; charset=utf-8", "Bad request: " + e.getMessage());
		} catch (RuntimeException e) {
			r = new Reply(500, "text/plain; charset=utf-8", "Server error: " + e);
		}
		if (r.type != null) {
			ex.getResponseHeaders().set("Content-Type", r.type);
		}
		ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(r.body);
		}
	}

	private static Map<String, String> parse(String s) {
		Map<String, String> m = new HashMap<>();
		for (String pair : s == null ? new String[0] : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	private static Reply file(String path) throws IOException {
		File f = new File(BASE + path);
		if (!path.startsWith("/logos/") || !f.isFile()) {
			return new Reply(404, null, "");
		}
		return new Reply(200, "image/png", Files.readAllBytes(f.toPath()));
	}

	private static Reply json(Object o) {
		return new Reply(200, JSON, o);
	}

	private static Reply message(int code, String text) throws JSONException {
		return new Reply(code, JSON, new JSONObject().put("message", text));
	}

	private static int num(Map<String, String> p, String key) {
		if (!p.containsKey(key)) {
			throw new NumberFormatException("missing " + key);
		}
		return Integer.parseInt(p.get(key).trim());
	}

	private synchronized Reply api(String name, Map<String, String> p) throws JSONException {
		JSONArray a = new JSONArray();
		switch (name) {
		case "getFields":
			for (JSONObject f : fields.values()) {
				int count = (int) ests.values().stream().filter(e -> e.optInt("fieldid") == f.optInt("id")).count();
				a.put(pick(f, "id", "name", "logourl").put("estcount", count));
			}
			return json(a);
		case "searchEst": {
			String est = p.get("estName"), field = p.get("fieldName");
			for (JSONObject e : ests.values()) {
				String fieldName = fields.get(e.getInt("fieldid")).getString("name");
				if (est != null ? e.getString("name").toLowerCase().contains(est.toLowerCase()) : field == null || field.isEmpty() || field.equals(fieldName)) {
					a.put(pick(e, EST));
				}
			}
			return json(a);
		}
		case "getEstablishment":
		case "getFieldForEstablishment":
		case "getEstablishmentName": {
			JSONObject e = ests.get(num(p, "estid"));
			if (e == null) {
				return new Reply(404, null, "");
			}
			if (name.equals("getEstablishment")) {
				return json(pick(e, EST));
			}
			if (name.equals("getEstablishmentName")) {
				return new Reply(200, "text/plain; charset=utf-8", e.getString("name"));
			}
			return json(pick(fields.get(e.getInt("fieldid")), "id", "name", "logourl"));
		}
		case "getCategories": {
			String format = p.getOrDefault("format", "");
			if (format.equals("2")) {
				return json(tree(num(p, "estid"), 0));
			}
			if (!format.equals("4")) {
				return message(400, "Unknown format.");
			}
			int device = p.containsKey("deviceid") ? num(p, "deviceid") : -1;
			int est = p.containsKey("parentid") ? -1 : num(p, "estid"), parent = p.containsKey("parentid") ? num(p, "parentid") : 0;
			for (JSONObject c : children(est, parent)) {
				int id = c.getInt("id");
				a.put(pick(c, "id", "name", "loginrequired").put("haschild", !children(-1, id).isEmpty()).put("choosen", find(device, id) != null));
			}
			return json(a);
		}
		case "registerCategory": {
			int device = num(p, "deviceid"), category = num(p, "categoryid");
			JSONObject c = cats.get(category);
			if (!devices.containsKey(device) || c == null) {
				return message(404, "Unknown device or category.");
			}
			if (find(device, category) != null) {
				return message(200, "The device is already registered to this category.");
			}
			Subscription s = new Subscription(device, category, !c.getBoolean("loginrequired"));
			subs.add(s);
			return message(200, s.approved() ? "The category was registered." : "The category was registered and waits for approval.");
		}
		case "getMyActivities": {
			int device = num(p, "deviceid");
			for (Subscription s : subs) {
				if (s.device() == device) {
					JSONObject c = cats.get(s.category());
					a.put(pick(c, "id", "name").put("approved", s.approved()).put("establishmentid", c.getInt("estid")));
				}
			}
			return json(a);
		}
		case "deleteActivity": {
			int device = num(p, "deviceid"), removed = 0;
			for (String id : p.getOrDefault("categoryid", "").split(",")) {
				if (!id.trim().isEmpty()) {
					removed += subs.remove(find(device, Integer.parseInt(id.trim()))) ? 1 : 0;
				}
			}
			return message(200, removed + (removed == 1 ? " activity was" : " activities were") + " deleted.");
		}
		case "registerDevice": {
			String key = p.getOrDefault("key", "");
			// An empty key never matches, so each device without a key is a new one.
			Device d = devices.values().stream().filter(x -> !key.isEmpty() && key.equals(x.key)).findFirst().orElse(null);
			boolean known = d != null;
			if (!known) {
				d = new Device();
				d.id = nextDeviceId++;
				d.key = key;
				devices.put(d.id, d);
			}
			return json(new JSONObject().put("deviceid", d.id).put("status", d.userid != -1 ? 1 : 0).put("userid", d.userid)
					.put("message", known ? "The device is already registered." : "The device was registered."));
		}
		case "updateDevice": {
			Device d = devices.get(num(p, "deviceid"));
			if (d != null) {
				d.key = p.getOrDefault("key", "");
			}
			return json(new JSONObject().put("deviceid", d == null ? -1 : d.id).put("message", d == null ? "Unknown device." : "The device was updated."));
		}
		case "registerUser":
		case "updateUser": {
			Device d = devices.get(num(p, "deviceid"));
			if (d == null) {
				return json(new JSONObject().put("status", 0).put("message", "Unknown device.").put("userid", -1));
			}
			boolean created = d.userid == -1;
			if (created) {
				d.userid = nextUserId++;
			}
			JSONObject u = new JSONObject().put("id", d.userid);
			for (String k : new String[] {"fname", "lname", "phone", "email"}) {
				u.put(k, p.getOrDefault(k, ""));
			}
			users.put(d.userid, u);
			return json(new JSONObject().put("status", 1).put("message", created ? "The user was registered." : "The user was updated.").put("userid", d.userid));
		}
		case "getData": {
			JSONObject n = notes.get(num(p, "notificationid"));
			if (n == null) {
				return new Reply(404, null, "");
			}
			return json(pick(n, "title", "content", "url", "urlmask", "establishmentid").put("date", n.getLong("date"))
					.put("category", cats.get(n.getInt("categoryid")).getString("name")));
		}
		case "reportNotification": {
			int id = num(p, "notificationid");
			if (!notes.containsKey(id)) {
				return message(404, "Unknown notification.");
			}
			reports.merge(id, 1, Integer::sum);
			return message(200, "The notification was reported.");
		}
		case "getInfo":
			return new Reply(200, "text/html; charset=utf-8", info);
		case "getTerms":
			return new Reply(200, "text/html; charset=utf-8", terms);
		default:
			return new Reply(404, null, "");
		}
	}

	/** A new object with the given keys of o. */
	private static JSONObject pick(JSONObject o, String... keys) throws JSONException {
		JSONObject r = new JSONObject();
		for (String k : keys) {
			r.put(k, o.get(k));
		}
		return r;
	}

	/** The categories under parent (0 for the top level), of establishment est (-1 for any). */
	private List<JSONObject> children(int est, int parent) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject c : cats.values()) {
			if (c.getInt("parentid") == parent && (est == -1 || c.getInt("estid") == est)) {
				l.add(c);
			}
		}
		return l;
	}

	private JSONArray tree(int est, int parent) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject c : children(est, parent)) {
			a.put(pick(c, "id", "name", "loginrequired").put("childs", tree(est, c.getInt("id"))));
		}
		return a;
	}

	private Subscription find(int device, int category) {
		for (Subscription s : subs) {
			if (s.device() == device && s.category() == category) {
				return s;
			}
		}
		return null;
	}
}

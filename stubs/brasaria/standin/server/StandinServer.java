// Stands in for the SDK's servers (user centre, billing, statistics, push ...): one small HTTP server
// on 127.0.0.1, on the port of brasaria.cfg's initUrl, for the program's start and the tests.
package brasaria.standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The core: start/stop, the store of received requests, the request decryption (jsonStr/dk), reply
 * encryption and JSON reply helpers. Routes come from the area classes of this package: each
 * implements {@link Area}, and those named in AREAS that exist are installed at start. A new area
 * is a new file whose class name is (or is added to) AREAS.
 * <p>
 * Wire form: the body is jsonStr=HEX(DES(json, SecretKey))&dk=HEX(DES(SecretKey, protocol key));
 * DES/ECB/NoPadding with zero padding, uppercase hex. The reply is HEX(DES(reply json, SecretKey)).
 */
public class StandinServer {

	/** An area adds its routes and services and resets its state; it is installed at each start. */
	public interface Area {
		void install();
	}

	/** Answers one request: the reply body, or null for 404. */
	public interface Route {
		String handle(Request request) throws Exception;
	}

	/** One request as received; tests read these with received() and clear them with clearReceived(). */
	public static final class Record {
		public final String path;
		/** The decrypted "service", or the billing common.interfaceId, or null. */
		public final String service;
		/** The decrypted jsonStr, or the raw body when the request is not encrypted. */
		public final String body;
		public final Map<String, String> headers;

		Record(String path, String service, String body, Map<String, String> headers) {
			this.path = path;
			this.service = service;
			this.body = body;
			this.headers = headers;
		}

		public JSONObject json() {
			try {
				return new JSONObject(body);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		public String toString() {
			return path + " " + service + " " + body;
		}
	}

	public static final class Request {
		public final HttpExchange exchange;
		public final String path;
		public final String body;
		/** The body's bytes, for a body that is not text (an upload). */
		public final byte[] raw;
		public final Map<String, String> headers = new HashMap<String, String>();
		/** Whether the body came as jsonStr/dk. */
		public final boolean encrypted;
		/** The request's SecretKey (from dk), or the one last seen for its sessionId header. */
		public String secretKey;
		/** The decrypted jsonStr, or the raw body when not encrypted. */
		public String text;
		/** text as JSON, or null. */
		public JSONObject json;

		Request(HttpExchange exchange) throws IOException {
			this.exchange = exchange;
			path = exchange.getRequestURI().getPath();
			raw = readAll(exchange.getRequestBody());
			body = new String(raw, StandardCharsets.UTF_8);
			for (String name : exchange.getRequestHeaders().keySet()) {
				headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
			}
			Map<String, String> form = body.startsWith("jsonStr=") ? form(body) : null;
			encrypted = form != null && form.containsKey("dk");
			if (encrypted) {
				secretKey = dkKey(form.get("dk"));
				text = secretKey == null ? null : decrypt(form.get("jsonStr"), secretKey);
				if (secretKey != null && header("sessionId") != null) {
					sessionKeys.put(header("sessionId"), secretKey);
				}
			} else {
				text = body;
				secretKey = header("sessionId") == null ? null : sessionKeys.get(header("sessionId"));
			}
			decode(text);
		}

		public String header(String name) {
			return headers.get(name.toLowerCase());
		}

		/** For a route that decodes the body itself: sets text (kept in received()) and json. */
		public void decode(String decoded) {
			text = decoded;
			try {
				json = decoded == null ? null : new JSONObject(decoded);
			} catch (JSONException e) {
				json = null;
			}
		}

		/** The decrypted "service", or the billing common.interfaceId. */
		public String service() {
			if (json == null) {
				return null;
			}
			if (json.has("service")) {
				return json.optString("service");
			}
			JSONObject common = json.optJSONObject("common");
			return common == null ? null : common.optString("interfaceId", null);
		}

		/** A field of the request JSON (or of its billing "common"), else the header, else "". */
		public String field(String name, String header) {
			JSONObject common = json == null ? null : json.optJSONObject("common");
			if (json != null && json.has(name)) {
				return json.optString(name);
			}
			if (common != null && common.has(name)) {
				return common.optString(name);
			}
			return header(header) == null ? "" : header(header);
		}

		/** The reply encrypted with the request's SecretKey, as the client decrypts it. */
		public String seal(String reply) {
			return encrypt(reply, secretKey);
		}
	}

	/** Brasaria_Statics.KeyItem: a SecretKey is 8 of these characters. */
	public static final String KEY_ALPHABET = "acegikmoqsuwy0123456789*#^&$@";

	private static final String[] AREAS = { "UcenterArea", "AccountArea", "BillingArea", "PushArea",
			"StatisticsArea", "OpServiceArea", "CrashArea", "DownloadArea", "PageArea" };

	private static final List<Record> received = Collections.synchronizedList(new ArrayList<Record>());
	private static final Map<String, Route> services = new ConcurrentHashMap<String, Route>();
	private static final List<String> dkKeys = new CopyOnWriteArrayList<String>();
	private static final Map<String, String> sessionKeys = new ConcurrentHashMap<String, String>();
	private static HttpServer server;
	private static ExecutorService executor;
	private static Properties cfg;
	private static String base;

	/** Starts with src/main/assets/brasaria.cfg (the working directory is the project's). */
	public static void start() {
		start(new File("src/main/assets/brasaria.cfg"));
	}

	public static void start(File cfgFile) {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(cfgFile)) {
			p.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		start(p);
	}

	/** (Re)starts the server; every area is installed afresh, so all settings and stores reset. */
	public static synchronized void start(Properties config) {
		try {
			open(config);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void open(Properties config) throws IOException {
		stop();
		cfg = config;
		int port = new URL(config.getProperty("initUrl").split("\\|")[0]).getPort();
		base = "http://127.0.0.1:" + port;
		received.clear();
		services.clear();
		dkKeys.clear();
		sessionKeys.clear();
		dkKeys.add(config.getProperty("publicKey"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		route("/", new Route() {
			public String handle(Request r) {
				return null;
			}
		});
		// user-centre requests are told apart by their decrypted "service"
		route("/ucenter/", new Route() {
			public String handle(Request r) throws Exception {
				Route service = r.service() == null ? null : services.get(r.service());
				return service == null ? null : service.handle(r);
			}
		});
		for (String name : AREAS) {
			try {
				Class<?> area = Class.forName("brasaria.standin.server." + name);
				((Area) area.getDeclaredConstructor().newInstance()).install();
			} catch (ClassNotFoundException e) {
				// that area is not written
			} catch (Exception e) {
				throw new IOException("area " + name + " failed to install", e);
			}
		}
		server.start();
		log("started on " + base);
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
			log("stopped");
		}
	}

	public static synchronized boolean isRunning() {
		return server != null;
	}

	/** http://127.0.0.1:port */
	public static String baseUrl() {
		return base;
	}

	/** A setting of brasaria.cfg. */
	public static String cfg(String key) {
		return cfg.getProperty(key);
	}

	/** Adds a path (prefix) route; the longest matching prefix answers. */
	public static void route(String path, final Route route) {
		server.createContext(path, exchange -> serve(exchange, route));
	}

	/** Adds a user-centre service, answered on every /ucenter/ path. */
	public static void service(String name, Route route) {
		services.put(name, route);
	}

	/** Adds a protocol key that dk may be encrypted with (besides brasaria.cfg's publicKey). */
	public static void addDkKey(String key) {
		dkKeys.add(key);
	}

	public static List<Record> received() {
		synchronized (received) {
			return new ArrayList<Record>(received);
		}
	}

	public static void clearReceived() {
		received.clear();
	}

	/** Stores a request that an area decodes itself (e.g. a body not in the jsonStr/dk form). */
	public static void keep(String path, String service, String body, Map<String, String> headers) {
		received.add(new Record(path, service, body, headers));
	}

	private static void serve(HttpExchange exchange, Route route) throws IOException {
		Request r = null;
		int code = 500;
		String reply = null;
		try {
			r = new Request(exchange);
			if (r.encrypted && r.secretKey == null) {
				code = 400;
				log("dk does not decrypt with a known key");
			} else {
				reply = route.handle(r);
				code = reply == null ? 404 : 200;
			}
		} catch (Exception e) {
			log("error on " + exchange.getRequestURI() + ": " + e);
		} finally {
			// kept and logged after the route, which may have decoded the body
			if (r != null) {
				keep(r.path, r.service(), r.text == null ? r.body : r.text, r.headers);
				log(exchange.getRequestMethod() + " " + r.path + " -> " + code + " service=" + r.service() + " serviceId="
						+ r.field("serviceId", "oService") + " channelId=" + r.field("channelId", "oChannel"));
			}
			send(exchange, code, reply == null ? "" : reply);
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		}
	}

	public static void log(String message) {
		System.out.println("standin-server: " + message);
	}

	// ---- protocol ----

	/** The SecretKey in dk: decrypted with a known protocol key, valid when 8 chars of KEY_ALPHABET. */
	public static String dkKey(String dk) {
		for (String key : dkKeys) {
			String secret = decrypt(dk, key);
			if (secret != null && secret.length() == 8 && secret.chars().allMatch(c -> KEY_ALPHABET.indexOf(c) >= 0)) {
				return secret;
			}
		}
		return null;
	}

	/** Uppercase hex of DES/ECB/NoPadding over the zero-padded UTF-8 text. */
	public static String encrypt(String text, String key) {
		try {
			byte[] data = text.getBytes(StandardCharsets.UTF_8);
			byte[] padded = new byte[(data.length + 7) / 8 * 8];
			System.arraycopy(data, 0, padded, 0, data.length);
			byte[] out = des(Cipher.ENCRYPT_MODE, key).doFinal(padded);
			StringBuilder hex = new StringBuilder();
			for (byte b : out) {
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/** The text of a hex DES block string, zero padding stripped; null when it does not decrypt. */
	public static String decrypt(String hex, String key) {
		try {
			byte[] data = new byte[hex.length() / 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			byte[] out = des(Cipher.DECRYPT_MODE, key).doFinal(data);
			int end = out.length;
			while (end > 0 && out[end - 1] == 0) {
				end--;
			}
			return new String(out, 0, end, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher des(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
		return cipher;
	}

	// ---- replies ----

	/** The user-centre envelope of a success: {status:"1", errorCode:"0", errorDesc:"", data}. */
	public static String ok(Object data) {
		return envelope("1", "0", "", data == null ? new JSONObject() : data);
	}

	/** The user-centre envelope of a refusal: status "0" and a numeric errorCode. */
	public static String fail(String errorCode, String errorDesc) {
		return envelope("0", errorCode, errorDesc, new JSONObject());
	}

	private static String envelope(String status, String errorCode, String errorDesc, Object data) {
		try {
			return new JSONObject().put("status", status).put("errorCode", errorCode).put("errorDesc", errorDesc)
					.put("data", data).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The billing envelope: {common:{status, reset, desc}, options}. Success is status 0, reset 21000. */
	public static String billing(int status, int reset, String desc, JSONObject options) {
		try {
			return new JSONObject().put("common", new JSONObject().put("status", status).put("reset", reset).put("desc", desc))
					.put("options", options == null ? new JSONObject() : options).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The text of a Brasaria_Statics.getNewReq body: 3 random letters, URL-encoded Base64, 5 random letters. */
	public static String unwrapNewReq(String body) {
		try {
			String base64 = URLDecoder.decode(body.substring(3, body.length() - 5), StandardCharsets.UTF_8);
			return new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static Map<String, String> form(String body) {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}

	/** Standalone: java ... brasaria.standin.server.StandinServer [path/to/brasaria.cfg] */
	public static void main(String[] args) {
		start(new File(args.length > 0 ? args[0] : "src/main/assets/brasaria.cfg"));
	}
}

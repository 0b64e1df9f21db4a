// Stand-in for the app's backend (README: stubs/server): not the real API server.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The stand-in for the app's backend: a small HTTP server on 127.0.0.1 (port from -Dstub.port, default 80)
 * that answers the app's /api/&lt;script&gt;.php calls with JSON, /pic/&lt;name&gt; with a one-colour PNG
 * and /page/&lt;name&gt; with a small HTML page. The hosts file stubs/hosts points the app's host names here.
 */
public class StubServer {
	/** A Runnable stopping the running server, kept in the system properties, which every class loader shares. */
	private static final String STOP_KEY = "stubserver.stop";
	private static final int MAX_LOG = 1000;
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
	private static StubServer instance;

	private final int port;
	private final HttpServer server;
	private final Map<String, Script> scripts = new ConcurrentHashMap<String, Script>();
	/** Pictures uploaded through the scripts, served under /pic/ by file name (e.g. "avatar-1-1.png"). */
	public final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	private final ArrayDeque<Request> log = new ArrayDeque<Request>();

	/**
	 * Starts the server once and returns it. A server of this class started by another class loader
	 * (an earlier Robolectric sandbox) is stopped first, so the port always answers with this loader's scripts.
	 */
	public static synchronized StubServer start() {
		if (instance != null) {
			return instance;
		}
		Object old = System.getProperties().get(STOP_KEY);
		if (old instanceof Runnable) {
			((Runnable) old).run();
		}
		final StubServer s;
		try {
			s = new StubServer(Integer.getInteger("stub.port", 80));
		} catch (IOException e) {
			throw new UncheckedIOException("stub server port " + Integer.getInteger("stub.port", 80), e);
		}
		StartScripts.register(s);
		AccountScripts.register(s);
		AddressScripts.register(s);
		CityScripts.register(s);
		ShopScripts.register(s);
		GoodsScripts.register(s);
		HaFenScripts.register(s);
		OrderScripts.register(s);
		JoinScripts.register(s);
		ShowcaseScripts.register(s);
		s.server.start();
		System.getProperties().put(STOP_KEY, new Runnable() {
			public void run() {
				s.server.stop(0);
			}
		});
		instance = s;
		System.out.println("stub server on " + System.getProperty("stub.ip", "127.0.0.1") + ":" + s.port + ", " + s.scripts.size() + " scripts");
		return s;
	}

	/** Runs the server alone (for trying it with curl): java -Dstub.port=8099 stubserver.StubServer */
	public static void main(String[] args) {
		start();
	}

	private StubServer(int port) throws IOException {
		this.port = port;
		server = HttpServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), port), 50);
		server.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", this::handle);
	}

	public void register(String scriptName, Script s) {
		scripts.put(scriptName, s);
	}

	/** The last requests to /api scripts, oldest first (at most 1000). */
	public List<Request> requests() {
		synchronized (log) {
			return new ArrayList<Request>(log);
		}
	}

	/** The last request to a script, or null. */
	public Request last(String scriptName) {
		List<Request> all = requests();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (all.get(i).script().equals(scriptName)) {
				return all.get(i);
			}
		}
		return null;
	}

	public void clearRequests() {
		synchronized (log) {
			log.clear();
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String name = URLDecoder.decode(path.substring(path.indexOf('/', 1) + 1), StandardCharsets.UTF_8);
			if (path.startsWith("/api/")) {
				Request r = new Request(name, ex);
				synchronized (log) {
					if (log.size() == MAX_LOG) {
						log.removeFirst();
					}
					log.addLast(r);
				}
				System.out.println("stub " + ex.getRequestMethod() + " " + r);
				Script s = scripts.get(name);
				Object answer;
				try {
					answer = s == null ? fail("unknown script " + name) : s.answer(r);
				} catch (Exception e) {
					e.printStackTrace();
					answer = fail("server error: " + e);
				}
				String json = answer instanceof String ? (String) answer : GSON.toJson(answer);
				send(ex, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/pic/")) {
				System.out.println("stub GET " + path);
				byte[] upload = uploads.get(name);
				send(ex, "image/png", upload != null ? upload : png(name, 120, 80));
			} else if (path.startsWith("/page/")) {
				System.out.println("stub GET " + path);
				String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head>"
						+ "<body><h1>" + name + "</h1><p>" + name + "</p></body></html>";
				send(ex, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			} else {
				System.out.println("stub 404 " + path);
				ex.sendResponseHeaders(404, -1);
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
	}

	// ---- helpers for the area scripts ----

	/** {"status":"ok","msg":"成功","rs":rs} */
	public static Map<String, Object> ok(Object rs) {
		return ok("rs", rs);
	}

	/** {"status":"ok","msg":"成功",key:value}, for answers that use another key such as "rt". */
	public static Map<String, Object> ok(String key, Object value) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", "ok");
		m.put("msg", "成功");
		m.put(key, value);
		return m;
	}

	/** {"status":"error","msg":msg,"rs":""} */
	public static Map<String, Object> fail(String msg) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", "error");
		m.put("msg", msg);
		m.put("rs", ""); // some screens read rs before they look at status
		return m;
	}

	/** A map of alternating keys and values: map("id", "1", "name", "x"). */
	public static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}

	/** Lowercase hex MD5 of the UTF-8 bytes, as the app's MD5.md5. */
	public static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean vcodeIs(Request r, String expected) {
		return expected.equals(r.param("vcode"));
	}

	/** The URL of a generated picture: http://api.store.example/pic/name.png */
	public static String pic(String name) {
		return "http://api.store.example" + portSuffix() + "/pic/" + name + ".png";
	}

	/** The URL of a small HTML page: http://www.store.example/page/name */
	public static String page(String name) {
		return "http://www.store.example" + portSuffix() + "/page/" + name;
	}

	private static String portSuffix() {
		int p = Integer.getInteger("stub.port", 80);
		return p == 80 ? "" : ":" + p;
	}

	/** Reads data/&lt;file&gt; (".json" may be left out) from -Dstub.data (default stubs/server/data) with Gson. */
	public static <T> T data(String file, Class<T> type) {
		String dir = System.getProperty("stub.data", "stubs/server/data");
		try (Reader in = Files.newBufferedReader(Paths.get(dir, file.endsWith(".json") ? file : file + ".json"),
				StandardCharsets.UTF_8)) {
			return GSON.fromJson(in, type);
		} catch (IOException e) {
			throw new IllegalStateException("stub data " + file, e);
		}
	}

	public static JsonObject data(String file) {
		return data(file, JsonObject.class);
	}

	/** A one-colour RGB PNG whose colour comes from the name. */
	static byte[] png(String name, int w, int h) throws IOException {
		int hash = name.hashCode();
		byte[] rgb = { (byte) (64 + (hash >>> 16 & 0x7f)), (byte) (64 + (hash >>> 8 & 0x7f)), (byte) (64 + (hash & 0x7f)) };
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
			for (int y = 0; y < h; y++) {
				z.write(0); // filter: none
				for (int x = 0; x < w; x++) {
					z.write(rgb);
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(ihdr);
		d.writeInt(w);
		d.writeInt(h);
		d.write(new byte[] { 8, 2, 0, 0, 0 }); // 8 bits, RGB, deflate, no filter, no interlace
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}
}

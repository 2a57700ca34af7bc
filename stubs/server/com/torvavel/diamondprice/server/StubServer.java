// StubServer: the small working replacement of the app's server, for the tests and the README's start (not part of the app).
// Usage: StubServer s = StubServer.start(0);  // 0 = any free port; data loaded fresh from stubserver.json, and
//   System property diamondprice.server = http://127.0.0.1:<port> (util/Constants reads it).
// State (live, to check or change): s.user("demo@example.com"), s.userById("1"), s.orders(), s.points(), s.payments(), s.diamonds(), s.reports(), s.questions().
// Hooks: s.setAppVersion("1.1", 2), s.setOrderStatus("1", "5"), s.payPayment(prepayId), s.setReportPrice("0.30 ~ 0.39", "D", "clarityIf", "4200"),
//   s.fault("integral/list.htm", reply) (that path answers reply, or HTTP 500 for null, until reset),
//   s.delay("describe/getByKey.htm", 500) (that path answers half a second late, until reset), s.reset().
// s.stop() ends it. Accounts (password 123456): demo@example.com member, holder@example.com sightholder, new@example.com unverified.
package com.torvavel.diamondprice.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StubServer {

	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

	private final HttpServer http;
	private StubState state;
	private final Map<String, JSONObject> faults = new HashMap<>();
	private final Map<String, Long> delays = new HashMap<>();

	private StubServer(HttpServer http) {
		this.http = http;
		this.state = StubState.load();
	}

	/** Starts the server on 127.0.0.1 (port 0 = any free port) and points the app at it. */
	public static StubServer start(int port) {
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			StubServer server = new StubServer(http);
			http.createContext("/", server::handle);
			http.start();
			System.setProperty("diamondprice.server", server.url());
			return server;
		} catch (IOException e) {
			throw new IllegalStateException("StubServer cannot listen on port " + port, e);
		}
	}

	public void stop() {
		http.stop(0);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	/** Forgets every change: the data is loaded fresh from stubserver.json. */
	public synchronized void reset() {
		state = StubState.load();
		faults.clear();
		delays.clear();
	}

	// ---- the in-memory state (live objects) ----
	public synchronized JSONObject user(String emailOrPhone) { return state.userByName(emailOrPhone); }
	public synchronized JSONObject userById(String id) { return state.userById(id); }
	public synchronized List<JSONObject> diamonds() { return state.diamonds; }
	public synchronized List<JSONObject> orders() { return state.orders; }
	public synchronized List<JSONObject> points() { return state.points; }
	public synchronized List<JSONObject> payments() { return state.payments; }
	public synchronized List<JSONObject> reports() { return state.reports; }
	public synchronized List<JSONObject> versions() { return state.versions; }
	public synchronized List<JSONObject> questions() { return state.questions; }
	public synchronized JSONObject order(String idOrder) { return state.order(idOrder); }
	public synchronized List<JSONObject> ordersOf(String idUser) { return state.ordersOf(idUser, ""); }
	public synchronized List<JSONObject> pointsOf(String idUser) { return state.pointsOf(idUser); }

	// ---- test hooks ----
	/** The server now also holds this build (the update check answers the newest). */
	public synchronized void setAppVersion(String versionName, int versionCode) { state.addVersion(versionName, versionCode); }
	/** The seller's side, which the app has not: moves an order to any status "1"…"6". */
	public synchronized void setOrderStatus(String idOrder, String status) { state.setOrderStatus(idOrder, status); }
	/** WeChat reports the payment paid: the payer becomes a sightholder. */
	public synchronized void payPayment(String prepayId) { state.pay(prepayId); }
	/** Changes one cell of the price table (clarity field e.g. "clarityIf", "claritySI1"). */
	public synchronized void setReportPrice(String carat, String color, String clarityField, String value) {
		state.setReportPrice(carat, color, clarityField, value);
	}

	/** A server fault for the tests: until reset(), the path answers reply as it is, or HTTP 500 when reply is null. */
	public synchronized void fault(String path, JSONObject reply) { faults.put(path, reply); }
	/** Until reset(), the path answers only after the given milliseconds (a slow server, for the tests). */
	public synchronized void delay(String path, long millis) { delays.put(path, millis); }

	// ---- HTTP ----
	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/").replaceFirst("^/", "");
			Map<String, String> p = params(ex);
			Object answer;
			boolean fault;
			long wait;
			synchronized (this) {
				wait = delays.getOrDefault(path, 0L);
			}
			Thread.sleep(wait);
			synchronized (this) {
				fault = faults.containsKey(path);
				answer = fault ? faults.get(path) : state.answer(path, p);
			}
			if (answer == null && fault) {
				send(ex, 500, "application/json; charset=UTF-8", StubState.failure("服务器错误").toString().getBytes(StandardCharsets.UTF_8));
			} else if (answer instanceof JSONObject) {
				send(ex, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
			} else if (answer instanceof String) {
				send(ex, 200, "text/html; charset=UTF-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
			} else if (path.matches("(fileServer|logo)/.*\\.(png|jpg|jpeg|gif)$")) {
				send(ex, 200, "image/png", PNG);
			} else {
				send(ex, 404, "application/json; charset=UTF-8",
						StubState.failure("未知接口: " + path).toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=UTF-8", StubState.failure("服务器错误: " + e).toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Query string and body merged: form-urlencoded (UTF-8) or a JSON object. */
	private static Map<String, String> params(HttpExchange ex) throws Exception {
		Map<String, String> p = new HashMap<>();
		form(ex.getRequestURI().getRawQuery(), p);
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (InputStream in = ex.getRequestBody()) {
			in.transferTo(buf);
		}
		String body = buf.toString(StandardCharsets.UTF_8).trim();
		if (body.startsWith("{")) {
			JSONObject o = new JSONObject(body);
			for (Iterator<String> it = o.keys(); it.hasNext();) {
				String k = it.next();
				p.put(k, o.optString(k));
			}
		} else {
			form(body, p);
		}
		return p;
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null) return;
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
		}
	}

	private static String dec(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}
}

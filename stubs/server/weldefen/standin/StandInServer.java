/*
 * Stand-in for the two servers the app talks to: the game platform (paths under "/", form-encoded)
 * and the "BTW" payment/login channel (paths under "/btw/", JSON bodies). One local HttpServer on
 * 127.0.0.1:8002; host names point here through stubs/hosts. Data comes from stubs/server/data.json.
 */
package weldefen.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {
	public static final int PORT = 8002;

	private static final List<String> TOKEN_PATHS = Arrays.asList("/user/logout", "/game/getPushInfo", "/pay/createOrder",
			"/pay/records", "/game/checkRoleName", "/game/products", "/game/pipeline", "/game/promoteCode");

	private static StandInServer instance;

	public JSONObject data;
	public final Map<String, String> platformSessions = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	public final Map<String, String> channelLogins = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	public final List<JSONObject> orders = Collections.synchronizedList(new ArrayList<JSONObject>());
	public final List<JSONObject> channelOrders = Collections.synchronizedList(new ArrayList<JSONObject>());
	public final Set<String> paidOrders = Collections.synchronizedSet(new HashSet<String>());
	public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());
	public final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<JSONObject>());

	private HttpServer server;
	private ExecutorService executor;
	private long counter;

	private StandInServer() {
	}

	public static synchronized StandInServer start() throws IOException {
		if (instance == null) {
			instance = new StandInServer();
		}
		instance.reset();
		instance.bind();
		return instance;
	}

	private synchronized void bind() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.start();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdown();
			server = null;
			executor = null;
		}
	}

	public synchronized void reset() throws IOException {
		String path = System.getProperty("standin.data", "stubs/server/data.json");
		String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		try {
			data = new JSONObject(text);
		} catch (JSONException e) {
			throw new IOException("bad " + path + ": " + e.getMessage());
		}
		platformSessions.clear();
		channelLogins.clear();
		orders.clear();
		channelOrders.clear();
		paidOrders.clear();
		events.clear();
		reports.clear();
	}

	public void markPaid(String orderNO) {
		paidOrders.add(orderNO);
	}

	public static void main(String[] args) {
		try {
			start();
		} catch (IOException e) {
			System.err.println("stand-in server failed: " + e);
			System.exit(1);
		}
		System.out.println("stand-in server on 127.0.0.1:" + PORT);
		// the server's own threads keep the JVM running
	}

	// ---- request plumbing ----

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		System.out.println("standin " + exchange.getRequestMethod() + " " + path);
		String out;
		try {
			String body = readBody(exchange.getRequestBody());
			Object answer;
			synchronized (this) {
				answer = route(path, body);
			}
			out = answer.toString();
		} catch (Exception e) {
			System.out.println("standin error: " + e);
			out = "{\"code\":500,\"msg\":\"服务器内部错误\"}";
		}
		byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream os = exchange.getResponseBody();
		os.write(bytes);
		os.close();
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		in.close();
		return new String(buf.toByteArray(), StandardCharsets.UTF_8);
	}

	private static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
		return form;
	}

	private Object route(String path, String body) throws Exception {
		if (path.startsWith("/btw/")) {
			JSONObject json;
			try {
				json = body.trim().length() == 0 ? new JSONObject() : new JSONObject(body);
			} catch (JSONException e) {
				return error(400, "请求格式错误");
			}
			if (path.equals("/btw/login")) return btwLogin(json);
			if (path.equals("/btw/init")) return report("init", json);
			if (path.equals("/btw/config")) return btwConfig(json);
			if (path.equals("/btw/paychannels")) return btwPayChannels(json);
			if (path.equals("/btw/pay")) return btwPay(json);
			if (path.equals("/btw/exit")) return report("exit", json);
			return error(404, "unknown path");
		}
		Map<String, String> p = parseForm(body);
		if (path.equals("/game/announce")) return announce(p);
		if (path.equals("/game/event")) return event(p);
		if (path.equals("/user/autoLogin")) return autoLogin(p);
		if (!TOKEN_PATHS.contains(path)) return error(404, "unknown path");
		String username = p.get("accessToken") == null ? null : platformSessions.get(p.get("accessToken"));
		if (username == null) return error(401, "登录已失效");
		if (path.equals("/user/logout")) {
			platformSessions.remove(p.get("accessToken"));
			return ok();
		}
		if (path.equals("/game/getPushInfo")) return pushInfo(p);
		if (path.equals("/pay/createOrder")) return createOrder(username, p);
		if (path.equals("/pay/records")) return records(username, p);
		if (path.equals("/game/checkRoleName")) {
			return ok().put("result", find(data.optJSONArray("users"), "roleName", p.get("roleName")) == null ? 1 : 0);
		}
		if (path.equals("/game/products")) return ok().put("products", data.opt("products"));
		if (path.equals("/game/pipeline")) {
			JSONObject user = find(data.optJSONArray("users"), "username", username);
			return ok().put("result", new JSONObject().put("action", p.get("action"))
					.put("userId", user == null ? JSONObject.NULL : user.opt("userId")).put("time", System.currentTimeMillis()));
		}
		return promoteCode(username, p);
	}

	// ---- platform ----

	private JSONObject autoLogin(Map<String, String> p) throws Exception {
		String username = p.get("userId");
		JSONObject user = find(data.optJSONArray("users"), "username", username);
		if (user == null) return error(404, "用户不存在");
		if (user.optBoolean("banned")) return error(403, "账号已被封停");
		if (!channelLogins.containsKey(username)) return error(401, "渠道未登录");
		String token = UUID.randomUUID().toString();
		platformSessions.put(token, username);
		JSONObject u = new JSONObject().put("userId", user.opt("userId")).put("userName", username).put("accessToken", token)
				.put("roleId", user.opt("roleId")).put("roleName", user.opt("roleName")).put("areaId", user.opt("areaId"));
		return ok().put("sign", sha1(username + ":" + token)).put("user", u)
				.put("site", data.opt("site")).put("version", data.opt("version"));
	}

	private JSONArray pushInfo(Map<String, String> p) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray push = data.optJSONArray("push");
		for (int i = 0; push != null && i < push.length(); i++) {
			JSONObject e = push.getJSONObject(i);
			if (e.optString("gameCode").equals(p.get("gameCode"))) {
				out.put(new JSONObject().put("pushTitle", e.opt("pushTitle")).put("pushContent", e.opt("pushContent"))
						.put("pushTime", e.opt("pushTime")));
			}
		}
		return out;
	}

	private JSONObject createOrder(String username, Map<String, String> p) throws JSONException {
		JSONObject product = find(data.optJSONArray("products"), "productId", p.get("productId"));
		if (product == null) return error(404, "商品不存在");
		String orderNO = "P" + System.currentTimeMillis() + (++counter);
		orders.add(new JSONObject().put("orderNO", orderNO).put("username", username).put("productId", p.get("productId"))
				.put("name", product.opt("name")).put("price", product.opt("price"))
				.put("roleId", p.get("roleId")).put("areaId", p.get("areaId")));
		return ok().put("orderNO", orderNO).put("price", product.opt("price")).put("name", product.opt("name"));
	}

	private JSONObject records(String username, Map<String, String> p) throws JSONException {
		String prefix;
		try {
			prefix = String.format("%04d-%02d", Integer.parseInt(p.get("year")), Integer.parseInt(p.get("month")));
		} catch (NumberFormatException e) {
			return error(400, "参数错误");
		}
		JSONArray out = new JSONArray();
		JSONArray all = data.optJSONArray("records");
		for (int i = 0; all != null && i < all.length(); i++) {
			JSONObject r = all.getJSONObject(i);
			if (!r.optString("username").equals(username) || !r.optString("type").equals(p.get("type"))
					|| !r.optString("time").startsWith(prefix)) {
				continue;
			}
			JSONObject o = new JSONObject();
			Iterator<String> keys = r.keys();
			while (keys.hasNext()) {
				String k = keys.next();
				if (!k.equals("username") && !k.equals("type")) {
					o.put(k, r.get(k));
				}
			}
			out.put(o);
		}
		return ok().put("records", out);
	}

	private JSONObject announce(Map<String, String> p) throws JSONException {
		JSONObject a = find(data.optJSONArray("announce"), "gameCode", p.get("gameCode"));
		if (a == null) return error(404, "暂无公告");
		return ok().put("title", a.opt("title")).put("content", a.opt("content"));
	}

	private JSONObject promoteCode(String username, Map<String, String> p) throws JSONException {
		JSONObject codes = data.optJSONObject("promoteCodes");
		String code = p.get("code");
		if (codes == null || code == null || !codes.has(code)) return error(404, "推广码不存在");
		if (!codes.isNull(code)) return error(409, "推广码已被使用");
		codes.put(code, username);
		return ok().put("msg", "兑换成功");
	}

	private JSONObject event(Map<String, String> p) throws JSONException {
		String token = p.get("accessToken");
		String username = token == null ? null : platformSessions.get(token);
		JSONObject params = new JSONObject();
		for (Map.Entry<String, String> e : p.entrySet()) {
			params.put(e.getKey(), e.getValue());
		}
		events.add(new JSONObject().put("event", p.containsKey("eventType") ? p.get("eventType") : JSONObject.NULL)
				.put("username", username == null ? JSONObject.NULL : username).put("params", params));
		return ok();
	}

	// ---- channel ----

	private JSONObject btwLogin(JSONObject b) throws Exception {
		JSONObject channel = data.optJSONObject("channel");
		if (channel == null || !b.optString("appId").equals(channel.optString("appId"))) return error(3, "应用不存在");
		String username = b.optString("username");
		JSONObject user = find(data.optJSONArray("users"), "username", username);
		if (user == null) return error(2, "用户不存在");
		if (!user.optString("password").equals(b.optString("password"))) return error(1, "密码错误");
		String token = UUID.randomUUID().toString();
		channelLogins.put(username, token);
		return ok().put("username", username).put("token", token)
				.put("logintime", System.currentTimeMillis() / 1000).put("sign", sha1(username + ":" + token));
	}

	private JSONObject report(String kind, JSONObject body) throws JSONException {
		reports.add(new JSONObject().put("kind", kind).put("body", body));
		return ok();
	}

	private JSONObject btwConfig(JSONObject b) throws JSONException {
		JSONObject channel = data.optJSONObject("channel");
		if (channel != null && b.optString("appId").equals(channel.optString("appId"))) {
			return ok().put("status", 1).put("floatDisabled", channel.opt("floatDisabled"));
		}
		return ok().put("status", 0).put("floatDisabled", "1");
	}

	private String channelUser(String token) {
		synchronized (channelLogins) {
			for (Map.Entry<String, String> e : channelLogins.entrySet()) {
				if (e.getValue().equals(token)) return e.getKey();
			}
		}
		return null;
	}

	private JSONObject btwPayChannels(JSONObject b) throws JSONException {
		String username = channelUser(b.optString("token"));
		if (username == null) return error(401, "登录已失效");
		JSONObject user = find(data.optJSONArray("users"), "username", username);
		JSONArray types = user == null ? null : user.optJSONArray("payChannels");
		JSONArray all = data.getJSONObject("channel").optJSONArray("payChannels");
		JSONArray out = new JSONArray();
		for (int i = 0; types != null && i < types.length(); i++) {
			JSONObject c = find(all, "type", types.optString(i));
			if (c != null) out.put(c);
		}
		return ok().put("channels", out);
	}

	private JSONObject btwPay(JSONObject b) throws JSONException {
		String username = channelUser(b.optString("token"));
		if (username == null) return error(401, "登录已失效");
		String type = b.optString("type");
		if (find(data.getJSONObject("channel").optJSONArray("payChannels"), "type", type) == null) {
			return error(4, "支付方式不可用");
		}
		String orderId = "C" + System.currentTimeMillis() + (++counter);
		String cpOrderId = b.optString("cpOrderId");
		boolean paid = paidOrders.contains(cpOrderId);
		channelOrders.add(new JSONObject().put("orderId", orderId).put("cpOrderId", cpOrderId).put("username", username)
				.put("type", type).put("money", b.opt("money")).put("productName", b.opt("productName")).put("paid", paid));
		if (paid) {
			JSONObject r = new JSONObject().put("username", username).put("type", "recharge").put("orderNO", orderId)
					.put("amount", b.opt("money")).put("payType", type)
					.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			JSONArray records = data.optJSONArray("records");
			if (records == null) {
				records = new JSONArray();
				data.put("records", records);
			}
			records.put(r);
		}
		return ok().put("orderId", orderId).put("paid", paid);
	}

	// ---- helpers ----

	private static JSONObject find(JSONArray list, String key, String value) throws JSONException {
		for (int i = 0; list != null && value != null && i < list.length(); i++) {
			JSONObject o = list.optJSONObject(i);
			if (o != null && o.has(key) && value.equals(o.optString(key))) return o;
		}
		return null;
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("code", 0);
	}

	private static JSONObject error(int code, String msg) throws JSONException {
		return new JSONObject().put("code", code).put("msg", msg);
	}

	private static String sha1(String s) throws NoSuchAlgorithmException {
		byte[] d = MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte x : d) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}
}

/*
 * Stand-in for the app's backend and its cloud stores: the API server (http://api.photoapp.example/api/<api>),
 * the UpYun upload (PUT /<bucket>/<path> with Content-MD5) and the CDN (GET http://cdn.photoapp.example/<name>).
 * One JDK HttpServer on 127.0.0.1; the JVM's http.proxyHost/http.proxyPort send all plain HTTP here, so only
 * the path matters. Users, SMS codes, orders, cards, ads, comments, suggestions and files live in memory,
 * seeded from seed.json (system property backend.seed, else stubs/backend/seed.json). The SMS is printed.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
	/** A refused call: status and message go back to the app. */
	static class Refused extends RuntimeException {
		final String status;
		Refused(String status, String msg) { super(msg); this.status = status; }
	}

	private final JSONObject seed;
	private final Map<String, JSONObject> users = new LinkedHashMap<>(); // by mobile
	private final Map<String, JSONObject> cards = new HashMap<>(); // by number
	private final Map<String, String[]> sms = new HashMap<>(); // sms_id -> mobile, code
	private final Map<String, String> lastCodes = new HashMap<>(); // mobile -> last code sent
	private final List<JSONObject> orders = new ArrayList<>(); // oldest first
	private final List<Map<String, String>> comments = new ArrayList<>(), suggestions = new ArrayList<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Random random = new SecureRandom();
	private final HttpServer server;
	private int seq;

	private BackendServer(int port) throws IOException {
		String path = System.getProperty("backend.seed", "stubs/backend/seed.json");
		seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(path)), UTF_8));
		for (Object u : seed.getJSONArray("users")) users.put(((JSONObject) u).getString("mobile"), (JSONObject) u);
		for (Object c : seed.getJSONArray("cards")) cards.put(((JSONObject) c).getString("number"), (JSONObject) c);
		for (Map.Entry<String, Object> f : seed.getJSONObject("files").entrySet())
			files.put(f.getKey(), Base64.getDecoder().decode((String) f.getValue()));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts on the port (0 = any free port). */
	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() { return server.getAddress().getPort(); }

	public void stop() { server.stop(0); }

	/** The last SMS code sent to the mobile, or null. */
	public synchronized String lastCode(String mobile) { return lastCodes.get(mobile); }

	/** The form of the last comment/create taken, or null. */
	public synchronized Map<String, String> lastComment() { return comments.isEmpty() ? null : comments.get(comments.size() - 1); }

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = ex.getRequestBody().readAllBytes(), out = new byte[0];
		int code = 200;
		String type = "application/json; charset=UTF-8";
		if (path.startsWith("/api/")) {
			JSONObject answer = new JSONObject();
			try {
				answer.put("content", api(path.substring(5), form(new String(body, UTF_8))));
				answer.put("status", "200");
			} catch (Refused r) {
				answer.put("status", r.status);
				answer.put("content", r.getMessage());
			} catch (NumberFormatException e) {
				answer.put("status", "400");
				answer.put("content", "参数错误");
			}
			out = answer.toJSONString().getBytes(UTF_8);
		} else if ("PUT".equals(ex.getRequestMethod())) { // UpYun: /<bucket>/<name>
			// No authorization is checked, and a missing Content-MD5 header gives 400; UpYun
			// requires authorization and treats Content-MD5 as optional.
			code = hex(digest("MD5", body)).equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-MD5")) ? 200 : 400;
			if (code == 200) files.put(path.substring(path.indexOf('/', 1) + 1), body);
			type = "text/plain";
		} else {
			byte[] f = files.get(path.substring(1));
			if (f == null) code = 404;
			else out = f;
			type = Objects.toString(URLConnection.guessContentTypeFromName(path), "application/octet-stream");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private Object api(String api, Map<String, String> p) {
		switch (api) {
		case "sms/send": {
			String id = String.valueOf(++seq), code = String.format("%06d", random.nextInt(1000000));
			sms.put(id, new String[] { p.get("mobile"), code });
			lastCodes.put(p.get("mobile"), code);
			System.out.println("[SMS] " + p.get("mobile") + " code " + code);
			return obj("sms_id", id);
		}
		case "user/register": {
			if (users.containsKey(p.get("mobile"))) throw no("该手机号已注册");
			checkCode(p);
			users.put(p.get("mobile"), obj("user_id", String.valueOf(users.size() + 1), "mobile", p.get("mobile"),
					"password", p.get("password"), "balance", "0", "logo_url", ""));
			return "注册成功";
		}
		case "user/editpassword": {
			JSONObject u = users.get(p.get("mobile"));
			if (u == null) throw no("该手机号未注册");
			checkCode(p);
			u.put("password", p.get("password"));
			return "密码修改成功";
		}
		case "user/login": {
			JSONObject u = users.get(p.get("mobile"));
			if (u == null || !u.getString("password").equals(p.get("password"))) throw no("用户名或密码错误");
			return obj("user_id", u.get("user_id"), "mobile", u.get("mobile"), "balance", u.get("balance"),
					"logo_url", u.get("logo_url"));
		}
		case "user/remain_time": { // minutes of each service = floor(balance / its price per minute)
			JSONObject u = user(p), t = new JSONObject();
			BigDecimal balance = new BigDecimal(u.getString("balance"));
			JSONArray prices = seed.getJSONArray("prices");
			for (int i = 0; i < 4; i++)
				t.put("t" + (i + 1), balance.divide(prices.getBigDecimal(i), 0, RoundingMode.FLOOR).intValue());
			return obj("time", t, "balance", obj("t1", u.get("balance")));
		}
		case "advert":
			return seed.getJSONArray("ads");
		case "order/create": { // a recharge order, unpaid: it adds nothing until paid
			JSONObject u = user(p);
			BigDecimal amount;
			try {
				amount = new BigDecimal(p.get("amount"));
			} catch (RuntimeException e) {
				amount = BigDecimal.ZERO;
			}
			if (amount.signum() <= 0) throw no("充值金额错误");
			return order(u, amount.toPlainString(), "0", "0");
		}
		case "alipay/getSign": {
			JSONObject o = find(p.get("WIDout_trade_no")), a = seed.getJSONObject("alipay");
			Object[] kv = { "partner", a.get("partner"), "seller_id", a.get("seller_id"), "out_trade_no", o.get("order_num"),
					"subject", p.get("WIDsubject"), "body", p.get("WIDsubject"), "total_fee", o.get("amount"),
					"service", "mobile.securitypay.pay", "payment_type", "1", "_input_charset", "utf-8" };
			StringBuilder s = new StringBuilder();
			for (int i = 0; i < kv.length; i += 2)
				s.append(i == 0 ? "" : "&").append(kv[i]).append("=\"").append(kv[i + 1]).append('"');
			return s + "&sign=\"" + sign(s.toString()) + "\"&sign_type=\"HMAC-SHA256\"";
		}
		case "wechat/getPrePayOrder": {
			find(p.get("out_trade_no"));
			JSONObject w = seed.getJSONObject("wechat");
			byte[] nonce = new byte[16];
			random.nextBytes(nonce);
			TreeMap<String, Object> e = new TreeMap<>(obj("appid", w.get("appid"), "partnerid", w.get("partnerid"),
					"prepayid", "wx" + System.currentTimeMillis() + (++seq), "noncestr", hex(nonce),
					"timestamp", String.valueOf(System.currentTimeMillis() / 1000), "mpackage", "Sign=WXPay"));
			StringBuilder s = new StringBuilder();
			for (Map.Entry<String, Object> x : e.entrySet()) s.append(x.getKey()).append('=').append(x.getValue()).append('&');
			e.put("sign", sign(s.toString()).toUpperCase());
			return e;
		}
		case "order/card_recharge": { // a card adds its value once, as a paid recharge order
			JSONObject u = user(p), c = cards.get(p.get("cardnum"));
			if (c == null) throw no("卡号不存在");
			if (c.getBooleanValue("used")) throw no("该卡已使用");
			c.put("used", true);
			u.put("balance", new BigDecimal(u.getString("balance")).add(c.getBigDecimal("value")).toPlainString());
			order(u, c.getString("value"), "0", "1");
			return "充值成功";
		}
		case "order/recharge": // paid recharge orders (type "0", status "1")
		case "order/refuel": { // consumption orders (type "1", rated "2")
			JSONObject u = user(p);
			int page = Integer.parseInt(p.get("page_id")), size = Integer.parseInt(p.get("page_num"));
			List<JSONObject> mine = new ArrayList<>();
			for (int i = orders.size() - 1; i >= 0; i--) {
				JSONObject o = orders.get(i);
				boolean recharge = "0".equals(o.get("type"));
				if (o.get("user_id").equals(u.get("user_id"))
						&& (api.equals("order/recharge") ? recharge && "1".equals(o.get("status")) : !recharge)) mine.add(o);
			}
			int from = Math.min(Math.max(0, (page - 1) * size), mine.size());
			return mine.subList(from, Math.min(from + size, mine.size()));
		}
		case "translation/telephone":
			user(p);
			return obj("telephone", seed.get("telephone"));
		case "translation/translation_order":
			return order(user(p), "0", "1", p.get("status"));
		case "suggestion":
			user(p);
			if (p.get("content") == null || p.get("content").trim().isEmpty()) throw no("反馈内容不能为空");
			suggestions.add(p);
			return "提交成功";
		case "comment/create": {
			JSONObject u = user(p), o = find(p.get("order_num"));
			if (!o.get("user_id").equals(u.get("user_id")) || "0".equals(o.get("type"))) throw no("订单不存在");
			if ("2".equals(o.get("type"))) throw no("该订单已评价");
			o.put("type", "2");
			comments.add(p);
			return "评价成功";
		}
		case "app/version":
			return seed.getJSONObject("version");
		default:
			throw new Refused("404", "接口不存在");
		}
	}

	private JSONObject user(Map<String, String> p) {
		for (JSONObject u : users.values())
			if (u.getString("user_id").equals(p.get("user_id"))) return u;
		throw no("用户不存在");
	}

	private JSONObject find(String orderNum) {
		for (JSONObject o : orders)
			if (o.get("order_num").equals(orderNum)) return o;
		throw no("订单不存在");
	}

	private JSONObject order(JSONObject u, String amount, String type, String status) {
		Date now = new Date();
		JSONObject o = obj("order_num", new SimpleDateFormat("yyyyMMddHHmmss").format(now) + String.format("%04d", ++seq),
				"user_id", u.get("user_id"), "amount", amount, "type", type, "status", status,
				"create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
		orders.add(o);
		return o;
	}

	/** The code must be the one sent for this sms_id and mobile; it is used up. */
	private void checkCode(Map<String, String> p) {
		String[] s = sms.get(p.get("sms_id"));
		if (s == null || !s[0].equals(p.get("mobile")) || !s[1].equals(p.get("captcha"))) throw no("验证码错误");
		sms.remove(p.get("sms_id"));
	}

	private String sign(String text) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(seed.getString("secret").getBytes(UTF_8), "HmacSHA256"));
			return hex(mac.doFinal(text.getBytes(UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] digest(String alg, byte[] data) {
		try {
			return MessageDigest.getInstance(alg).digest(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) s.append(String.format("%02x", x));
		return s.toString();
	}

	private static Refused no(String msg) { return new Refused("400", msg); }

	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	/** A form body: name=value pairs, URL-encoded in UTF-8; empty pairs (the trailing &) are skipped. */
	private static Map<String, String> form(String body) {
		Map<String, String> p = new HashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
		return p;
	}

	/** Runs on args[0] or 8099 until killed. */
	public static void main(String[] args) {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
		System.out.println("BackendServer on port " + s.port());
	}
}

// Stand-in for the farm server that the app (com.zenronia.bny) talks to. It replaces the servlets behind
// http://www.farm-service.example/Bny/* and http://www.updates.example/{Bny,BYZ_PC}/* (give the app's JVM
// -Djdk.net.hosts.file=stubs/hosts so those names reach 127.0.0.1). JDK only, one file; from the repo root:
//   java [-Dport=80] [-Ddir=stubs/server] stubs/server/FarmServer.java [port]
// Requests and answers are JSON array texts [header, body] / [{rspCode, rspDesc, ...}, data]. State lives in
// memory, seeded from <dir>/seed.properties; <dir>/versions.properties and the apk files are read per request.
import com.sun.net.httpserver.*;
import java.io.*;
import java.math.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.*;
import java.util.*;
import java.util.concurrent.Executors;

public class FarmServer {
	static final String[] QUOTE_KEYS = {"wsy", "nsy", "corn", "dp"};
	static final String[] QUOTE_NAMES = {"外三元", "内三元", "玉米", "豆粕"};
	static final List<String> TYPES = List.of("A", "B", "C", "D");
	static final int[] PERIOD_DAYS = {7, 30, 90, 365};
	static final String[] FARM_KEYS = {"pigfarm", "pigfarmer", "phone", "introduce"};
	static final String ALL = "全国";
	static final String ICON_URL = "http://www.farm-service.example/Bny/ShowPic?pic=";
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("uuuu-M-d"), MM_DD = DateTimeFormatter.ofPattern("MM-dd"),
			STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss"), CLOCK = DateTimeFormatter.ofPattern("HH:mm:ss");
	static final PrintStream OUT = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
	static final SecureRandom RANDOM = new SecureRandom();

	static Path dir;
	static final Map<String, Map<String, String>> users = new LinkedHashMap<>(); // by user_id
	static final Map<String, Map<String, String>> farms = new LinkedHashMap<>(); // by pk_pigfarm
	static final List<Report> reports = new ArrayList<>();
	static final Map<String, byte[]> icons = new HashMap<>();
	static final Map<String, String> iconTypes = new HashMap<>();
	static int nextId = 1;

	record Report(String userId, String city, LocalDate date, String[] prices, String trend, String sender, String desc) {}
	record Ok(String desc, Object data) {}
	/** A refusal: answered as rspCode "0001" with the message as rspDesc. */
	static class Refused extends Exception { Refused(String message) { super(message); } }

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("port", "80"));
		String source = System.getProperty("jdk.launcher.sourcefile", "stubs/server/FarmServer.java");
		dir = Paths.get(System.getProperty("dir", Paths.get(source).toAbsolutePath().getParent().toString()));
		seed(load(dir.resolve("seed.properties")));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", FarmServer::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		log("farm server stand-in on 127.0.0.1:" + port + ", files in " + dir + ", " + users.size() + " user(s), " + farms.size() + " farm(s)");
	}

	static Properties load(Path file) throws IOException {
		Properties p = new Properties();
		try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) { p.load(r); }
		return p;
	}

	/** Keys user.<user_id>.<key> and farm.<pk_pigfarm>.<key>. */
	static void seed(Properties p) {
		for (String key : p.stringPropertyNames()) {
			String[] k = key.split("\\.", 3);
			if (k.length < 3 || !(k[0].equals("user") || k[0].equals("farm"))) continue;
			boolean user = k[0].equals("user");
			(user ? users : farms).computeIfAbsent(k[1], x -> new HashMap<>()).put(k[2], p.getProperty(key));
			(user ? users : farms).get(k[1]).put(user ? "user_id" : "pk_pigfarm", k[1]);
			if (user && k[1].matches("\\d{1,9}")) nextId = Math.max(nextId, Integer.parseInt(k[1]) + 1);
		}
	}

	static void log(String line) { OUT.println(LocalTime.now().format(CLOCK) + " " + line); }

	// ---- HTTP ----

	static void handle(HttpExchange ex) throws IOException {
		try {
			String[] seg = ex.getRequestURI().getPath().split("/");
			String app = seg.length > 1 ? seg[1] : "", name = seg.length > 0 ? seg[seg.length - 1] : "", route = seg.length == 3 ? app + "/" + name : "";
			if (seg.length == 4 && seg[2].equals("download") && (app.equals("Bny") || app.equals("BYZ_PC"))) download(ex, app, name);
			else if (route.equals("Bny/ShowPic")) showPic(ex);
			else if (route.equals("Bny/FileImageUploadServlet")) upload(ex);
			else if (route.startsWith("Bny/") && SERVLETS.contains(name) || route.equals("BYZ_PC/AppVersionServlet")) json(ex, app, name);
			else send(ex, 404, "text/plain", new byte[0], "not found");
		} catch (Exception e) {
			log(ex.getRequestURI() + " failed: " + e);
			try { send(ex, 500, "text/plain", new byte[0], "error"); } catch (IOException ignored) { }
		} finally {
			ex.close();
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] data, String outcome) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		if (data.length > 0) ex.getResponseBody().write(data);
		log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status + " " + outcome);
	}

	static void answer(HttpExchange ex, List<Object> rsp) throws IOException {
		Map<?, ?> head = (Map<?, ?>) rsp.get(0);
		send(ex, 200, "application/json; charset=utf-8", write(rsp).getBytes(StandardCharsets.UTF_8), head.get("rspCode") + " " + head.get("rspDesc"));
	}

	static Map<String, Object> header(String code, String desc, Map<?, ?> reqHead) {
		return obj("rspCode", code, "rspDesc", desc, "reqCode", s(reqHead, "reqCode"), "transactionId", s(reqHead, "transactionId"),
				"rspTime", LocalDateTime.now().format(STAMP));
	}

	static String query(HttpExchange ex, String key) {
		String q = ex.getRequestURI().getRawQuery();
		if (q != null) for (String part : q.split("&")) {
			String[] kv = part.split("=", 2);
			if (kv[0].equals(key)) return kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
		}
		return "";
	}

	static void json(HttpExchange ex, String app, String name) throws IOException {
		String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<?, ?> head = Map.of(), body = Map.of();
		List<Object> rsp = new ArrayList<>();
		try {
			Object req = null;
			try { req = Json.parse(text); } catch (IllegalArgumentException e) { }
			if (!(req instanceof List<?> list) || list.isEmpty() || !(list.get(0) instanceof Map<?, ?> h)) throw new Refused("请求格式错误");
			head = h;
			if (list.size() > 1 && list.get(1) instanceof Map<?, ?> b) body = b;
			Ok ok;
			synchronized (FarmServer.class) { ok = servlet(app, name, body); }
			rsp.add(header("0000", ok.desc(), head));
			if (ok.data() != null) rsp.add(ok.data());
		} catch (Refused r) {
			rsp.add(header("0001", r.getMessage(), head));
		}
		answer(ex, rsp);
	}

	static void upload(HttpExchange ex) throws IOException {
		byte[] data = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), id = query(ex, "user_id"), desc = "上传成功";
		synchronized (FarmServer.class) {
			if (!users.containsKey(id)) desc = "用户不存在";
			else if (!type.startsWith("image/") || data.length == 0) desc = "请上传图片";
			else { icons.put(id, data); iconTypes.put(id, type); }
		}
		answer(ex, new ArrayList<>(List.of(header(desc.equals("上传成功") ? "0000" : "0001", desc, Map.of()))));
	}

	static void showPic(HttpExchange ex) throws IOException {
		String id = query(ex, "pic");
		byte[] data;
		String type;
		synchronized (FarmServer.class) { data = icons.get(id); type = iconTypes.get(id); }
		if (data == null) send(ex, 404, "text/plain", new byte[0], "no icon for " + id);
		else send(ex, 200, type, data, data.length + " bytes");
	}

	static void download(HttpExchange ex, String app, String file) throws IOException {
		Properties v = load(dir.resolve("versions.properties"));
		String apk = v.getProperty((app.equals("BYZ_PC") ? "byz" : "bny") + ".apk", "");
		Path path = dir.resolve(apk);
		if (apk.isEmpty() || !apk.equals(file) || !Files.isRegularFile(path)) send(ex, 404, "text/plain", new byte[0], "no such file");
		else send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(path), "sent " + apk);
	}

	// ---- servlets (called under the class lock) ----

	static final Set<String> SERVLETS = Set.of("Loginservice", "AddRegistersServlet", "RegisterServlet", "BnyPasswordServlet",
			"BnyUpdatePasswordServlet", "UpdatePersonal", "UpdatePigfarmServlet", "SelectPigfarmServlet", "PublishPriceInfo",
			"PigPriceMarket", "SearchPigPrice", "SearchPigPriceByTime", "AppVersionServletBny");

	static Ok servlet(String app, String name, Map<?, ?> b) throws Refused, IOException {
		switch (name) {
		case "Loginservice": {
			Map<String, String> u = userByName(s(b, "userName"));
			if (u == null) throw new Refused("用户不存在");
			if (!u.getOrDefault("password", "").equals(s(b, "password"))) throw new Refused("密码错误");
			String id = u.get("user_id");
			return new Ok("登录成功", obj("user_id", id, "pk_pigfarm", u.getOrDefault("pk_pigfarm", ""), "nikename", u.getOrDefault("nikename", ""),
					"url", ICON_URL + id, "username", u.get("userName"), "role", u.getOrDefault("role", "0")));
		}
		case "AddRegistersServlet":
		case "RegisterServlet": {
			String phone = s(b, "userName"), password = s(b, "password"), pk = s(b, "pk_pigfarm");
			if (phone.isEmpty() || password.isEmpty()) throw new Refused("手机号和密码不能为空");
			if (userByName(phone) != null) throw new Refused("该手机号已注册");
			String id = String.valueOf(nextId++);
			if (pk.isEmpty()) { // a self-registered user gets an empty farm of their own
				pk = String.format("FARM%016d", Integer.parseInt(id));
				farms.put(pk, new HashMap<>(Map.of("pk_pigfarm", pk)));
			}
			users.put(id, new HashMap<>(Map.of("user_id", id, "userName", phone, "password", password, "nikename", s(b, "nikeName"),
					"role", "0", "pk_pigfarm", pk)));
			return new Ok("注册成功", null);
		}
		case "BnyPasswordServlet": {
			Map<String, String> u = userByName(s(b, "user_name"));
			if (u == null) throw new Refused("该手机号未注册");
			String password = String.format("%06d", RANDOM.nextInt(1000000));
			u.put("password", password);
			log("SMS to " + u.get("userName") + ": 新密码 " + password);
			return new Ok("新密码已通过短信发送", null);
		}
		case "BnyUpdatePasswordServlet": {
			Map<String, String> u = user(s(b, "user_id"));
			if (!u.getOrDefault("password", "").equals(s(b, "password"))) throw new Refused("原密码错误");
			if (s(b, "new_password").isEmpty()) throw new Refused("新密码不能为空");
			u.put("password", s(b, "new_password"));
			return new Ok("密码修改成功", null);
		}
		case "UpdatePersonal": {
			Map<String, String> u = user(s(b, "user_id"));
			String phone = s(b, "userName"), nick = s(b, "nikeName");
			Map<String, String> other = userByName(phone);
			if (!phone.isEmpty() && other != null && other != u) throw new Refused("该手机号已被使用");
			if (!phone.isEmpty()) u.put("userName", phone);
			if (!nick.isEmpty()) u.put("nikename", nick);
			return new Ok("修改成功", null);
		}
		case "UpdatePigfarmServlet": {
			Map<String, String> f = farm(s(b, "pk_pigfarm"));
			for (String k : FARM_KEYS) if (!s(b, k).isEmpty()) f.put(k, s(b, k));
			return new Ok("修改成功", null);
		}
		case "SelectPigfarmServlet": {
			Map<String, String> f = farm(s(b, "pk_pigfarm"));
			Map<String, Object> data = obj("pk_pigfarm", f.get("pk_pigfarm"));
			for (String k : FARM_KEYS) data.put(k, f.getOrDefault(k, ""));
			return new Ok("查询成功", data);
		}
		case "PublishPriceInfo": {
			String city = city(b);
			LocalDate day = day(b);
			String[] prices = new String[4];
			for (int q = 0; q < 4; q++) {
				prices[q] = s(b, QUOTE_KEYS[q]).trim();
				if (!prices[q].isEmpty() && !prices[q].matches("\\d+(\\.\\d*)?|\\.\\d+")) throw new Refused(QUOTE_NAMES[q] + "报价不是数字");
			}
			if (String.join("", prices).isEmpty()) throw new Refused("外三元、内三元、玉米、豆粕至少需要一项报价");
			reports.add(new Report(s(b, "user_id"), city, day, prices, s(b, "priceTrend"), s(b, "sender"), s(b, "desc")));
			return new Ok("发布成功", null);
		}
		case "PigPriceMarket":
			return new Ok("查询成功", obj("priceInfoList", quotes(city(b), day(b))));
		case "SearchPigPrice":
			return new Ok("查询成功", obj("priceList", quotes(city(b), day(b)), "curveInfos", curve(city(b), day(b), s(b, "pk_type"), s(b, "pk_child_type"))));
		case "SearchPigPriceByTime":
			return new Ok("查询成功", obj("curveInfos", curve(city(b), day(b), s(b, "pk_type"), s(b, "pk_child_type"))));
		default: // AppVersionServletBny (Bny) or AppVersionServlet (BYZ_PC)
			String key = app.equals("BYZ_PC") ? "byz" : "bny";
			Properties v = load(dir.resolve("versions.properties"));
			String sent = s(b, "versionCode").trim();
			if (!sent.matches("\\d{1,9}")) throw new Refused("版本号错误");
			int server = Integer.parseInt(v.getProperty(key + ".versionCode", "0").trim()), client = Integer.parseInt(sent);
			return new Ok("查询成功", obj("isUpdate", server > client ? "1" : "0",
					"appUrl", "http://www.updates.example/" + app + "/download/" + v.getProperty(key + ".apk", ""),
					"appUpdateContent", v.getProperty(key + ".appUpdateContent", ""), "isMustUpdate", v.getProperty(key + ".isMustUpdate", "0"),
					"versionName", v.getProperty(key + ".versionName", "")));
		}
	}

	static Map<String, String> userByName(String userName) {
		for (Map<String, String> u : users.values()) if (!userName.isEmpty() && userName.equals(u.get("userName"))) return u;
		return null;
	}

	static Map<String, String> user(String id) throws Refused { return found(users.get(id), "用户不存在"); }

	static Map<String, String> farm(String pk) throws Refused { return found(farms.get(pk), "猪场不存在"); }

	static Map<String, String> found(Map<String, String> record, String refusal) throws Refused {
		if (record == null) throw new Refused(refusal);
		return record;
	}

	static String city(Map<?, ?> b) throws Refused {
		String city = s(b, "cityName").trim();
		if (city.isEmpty()) throw new Refused("城市不能为空");
		return city;
	}

	static LocalDate day(Map<?, ?> b) throws Refused {
		try { return LocalDate.parse(s(b, "date").trim(), DAY); } catch (DateTimeParseException e) { throw new Refused("日期格式错误"); }
	}

	// ---- prices ----

	static boolean matches(Report r, String city, int q) {
		return (city.equals(ALL) || r.city().equals(city)) && !r.prices()[q].isEmpty();
	}

	/** Average of quote q over the day's reports for the city (全国: all cities), two decimals; null when none. */
	static BigDecimal average(String city, LocalDate day, int q) {
		BigDecimal sum = BigDecimal.ZERO;
		int n = 0;
		for (Report r : reports) if (r.date().equals(day) && matches(r, city, q)) {
			sum = sum.add(new BigDecimal(r.prices()[q]));
			n++;
		}
		return n == 0 ? null : sum.divide(BigDecimal.valueOf(n), 2, RoundingMode.HALF_UP);
	}

	static String text(BigDecimal v) { return v == null ? "" : v.toPlainString(); }

	/** The four quotes of the day, always in the order 外三元, 内三元, 玉米, 豆粕. */
	static List<Object> quotes(String city, LocalDate day) {
		List<Object> list = new ArrayList<>();
		for (int q = 0; q < 4; q++) {
			BigDecimal now = average(city, day, q), before = null;
			LocalDate previous = null;
			for (Report r : reports) if (r.date().isBefore(day) && matches(r, city, q) && (previous == null || r.date().isAfter(previous))) previous = r.date();
			if (previous != null) before = average(city, previous, q);
			list.add(obj("price", text(now), "pk_type", TYPES.get(q), "typeName", QUOTE_NAMES[q],
					"is_price_rise", now != null && before != null && now.compareTo(before) > 0 ? 1 : 0));
		}
		return list;
	}

	/** One point per day of the period (ending at day) on which any city reported the quote. */
	static List<Object> curve(String city, LocalDate day, String type, String period) {
		int q = Math.max(0, TYPES.indexOf(type)), days = PERIOD_DAYS[Math.max(0, TYPES.indexOf(period))];
		List<Object> list = new ArrayList<>();
		for (LocalDate d = day.minusDays(days - 1); !d.isAfter(day); d = d.plusDays(1)) {
			BigDecimal all = average(ALL, d, q);
			if (all != null) list.add(obj("price", text(average(city, d, q)), "allPrice", text(all), "data", d.format(MM_DD)));
		}
		return list;
	}

	// ---- tiny JSON ----

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** A body value as text: "" when absent or null, numbers in plain form. */
	static String s(Map<?, ?> m, String key) {
		Object v = m.get(key);
		return v == null ? "" : v instanceof BigDecimal n ? n.toPlainString() : String.valueOf(v);
	}

	static String write(Object v) { StringBuilder b = new StringBuilder(); write(v, b); return b.toString(); }

	static void write(Object v, StringBuilder b) {
		if (v instanceof Map<?, ?> || v instanceof List<?>) {
			boolean map = v instanceof Map<?, ?>, first = true;
			b.append(map ? '{' : '[');
			for (Object o : map ? ((Map<?, ?>) v).entrySet() : (List<?>) v) {
				if (!first) b.append(',');
				first = false;
				if (map) {
					quote(String.valueOf(((Map.Entry<?, ?>) o).getKey()), b);
					b.append(':');
					o = ((Map.Entry<?, ?>) o).getValue();
				}
				write(o, b);
			}
			b.append(map ? '}' : ']');
		} else if (v instanceof String str) quote(str, b);
		else b.append(v); // numbers, booleans, null
	}

	static void quote(String s, StringBuilder b) {
		b.append('"');
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		b.append('"');
	}

	/** Reads objects (LinkedHashMap), arrays (ArrayList), strings, numbers (BigDecimal), true/false/null. */
	static final class Json {
		final String s;
		int i;
		Json(String s) { this.s = s; }

		static Object parse(String text) {
			Json j = new Json(text);
			Object v = j.value();
			if (j.skip() != text.length()) throw j.error();
			return v;
		}

		IllegalArgumentException error() { return new IllegalArgumentException("bad JSON at " + i); }

		int skip() {
			while (i < s.length() && " \t\r\n".indexOf(s.charAt(i)) >= 0) i++;
			return i;
		}

		/** The next character; with skip, the next one after white space. */
		char next(boolean skip) {
			if ((skip ? skip() : i) >= s.length()) throw error();
			return s.charAt(i++);
		}

		/** After an element: true on a comma, false on the closing bracket. */
		boolean more(char close) {
			char c = next(true);
			if (c != ',' && c != close) throw error();
			return c == ',';
		}

		Object value() {
			char c = next(true);
			if (c == '{' || c == '[') {
				Map<String, Object> m = new LinkedHashMap<>();
				List<Object> l = new ArrayList<>();
				if (next(true) == (c == '{' ? '}' : ']')) return c == '{' ? m : l;
				i--;
				do {
					if (c == '[') l.add(value());
					else if (next(true) != '"') throw error();
					else {
						String k = string();
						if (next(true) != ':') throw error();
						m.put(k, value());
					}
				} while (more(c == '{' ? '}' : ']'));
				return c == '{' ? m : l;
			}
			if (c == '"') return string();
			i--;
			for (String w : List.of("true", "false", "null")) if (s.startsWith(w, i)) {
				i += w.length();
				return w.equals("null") ? null : Boolean.valueOf(w);
			}
			int start = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
			return new BigDecimal(s.substring(start, i)); // NumberFormatException is an IllegalArgumentException
		}

		/** A string whose opening quote has been read. */
		String string() {
			StringBuilder b = new StringBuilder();
			for (char c = next(false); c != '"'; c = next(false)) {
				if (c != '\\') b.append(c);
				else if ((c = next(false)) == 'u' && i + 4 <= s.length()) {
					b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
					i += 4;
				} else if ("\"\\/bfnrt".indexOf(c) >= 0) b.append("\"\\/\b\f\n\r\t".charAt("\"\\/bfnrt".indexOf(c)));
				else throw error();
			}
			return b.toString();
		}
	}
}

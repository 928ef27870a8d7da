// Stand-in for the web host, KTV room host, set-top box and push service: one small HTTP server
// (paths /web, /ktv, /stb/<roomid>, /push) whose data comes from ktv-data.json (system property
// ktv.data, default stubs/standin/ktv-data.json). Start: java standin.KtvServer [port, default 8090].
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class KtvServer {
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	/** Room types: key, name the app shows, venue field with the count, venue field with the hourly price. */
	private static final String[][] TYPES = { { "big", "大包", "roombig", "roombigprice" },
			{ "medium", "中包", "roommedium", "roommediumprice" }, { "small", "小包", "roomsmall", "roomsmallprice" } };
	private static final String[] RATINGS = { "DecorationRating", "SoundRating", "ServiceRating", "ConsumerRating", "FoodRating" };
	private static final String[] COMMENT_KEYS = { "decoration", "sound", "service", "consumer", "food" };
	// User_Mobile tells these failures apart by the length of msg: 32 full, 22 one a day, 13 venue unavailable.
	static final String MSG_FULL = "All rooms of this type are taken";
	static final String MSG_ONE_A_DAY = "One booking per 24 hrs";
	static final String MSG_VENUE_OFF = "Venue offline";
	private static final long DAY_MS = 24 * 3600 * 1000L;

	private static class User {
		int id;
		String token, openid, nickname = "", avatar = "", mobile = "", address = "", realName = "", consignee = "",
				consigneesPhone = "";
		int gender;
		Set<String> verified = new HashSet<String>();
	}

	private static class Order {
		User user;
		String invoice, code, xktvid, members, status = "Pending";
		String[] type; // one of TYPES
		long created, start, end; // created in ms, start and end in seconds
		double amount;
	}

	/** A room with its set-top box: the queue of songs to come and the player. */
	private static class Room {
		String id, code, name, xktvid;
		LinkedList<String> queue = new LinkedList<String>();
		String playing; // songid or null
		String status = "STOP";
		long started, pausedAt; // PLAY: elapsed = now - started; PAUSE: elapsed = pausedAt
		int track, volume;
	}

	private static class Status extends RuntimeException {
		final int code;

		Status(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private HttpServer http;
	private final long decideMs = Long.getLong("ktv.decideMs", 2000L);
	private final JsonObject data;
	private final Map<String, JsonObject> venues = new LinkedHashMap<String, JsonObject>();
	private final Map<String, double[]> ratingSums = new HashMap<String, double[]>(); // 5 sums, then the count
	private final Map<String, JsonObject> songs = new LinkedHashMap<String, JsonObject>();
	private final Map<String, JsonObject> artists = new LinkedHashMap<String, JsonObject>();
	private final Map<String, Room> roomsByCode = new LinkedHashMap<String, Room>();
	private final Map<String, User> tokens = new HashMap<String, User>();
	private final Map<String, User> usersByOpenid = new HashMap<String, User>();
	private final List<Order> orders = new ArrayList<Order>();
	private final Map<String, String> codes = new HashMap<String, String>(), lastCodes = new HashMap<String, String>();
	private final List<JsonObject> pushes = new ArrayList<JsonObject>(), errorReports = new ArrayList<JsonObject>();
	private final Random random = new Random();

	private KtvServer(String dataPath) throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataPath)), StandardCharsets.UTF_8))
				.getAsJsonObject();
		for (JsonElement e : data.getAsJsonArray("venues")) {
			JsonObject v = e.getAsJsonObject();
			double n = v.get("reviews").getAsInt();
			double[] sums = new double[6];
			for (int i = 0; i < 5; i++)
				sums[i] = v.get(RATINGS[i]).getAsInt() * n;
			sums[5] = n;
			venues.put(str(v, "xktvid"), v);
			ratingSums.put(str(v, "xktvid"), sums);
		}
		for (JsonElement e : data.getAsJsonArray("artists"))
			artists.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
		for (JsonElement e : data.getAsJsonArray("songs"))
			songs.put(str(e.getAsJsonObject(), "songid"), e.getAsJsonObject());
		for (JsonElement e : data.getAsJsonArray("rooms")) {
			JsonObject o = e.getAsJsonObject();
			Room r = new Room();
			r.id = str(o, "roomid");
			r.code = str(o, "code");
			r.name = str(o, "roomname");
			r.xktvid = str(o, "xktvid");
			r.volume = o.get("volume").getAsInt();
			for (JsonElement s : o.getAsJsonArray("playlist"))
				r.queue.add(s.getAsString());
			roomsByCode.put(r.code, r);
		}
	}

	/** Starts the server on the port (0 = a free one), data from system property ktv.data. */
	public static KtvServer start(int port) throws IOException {
		KtvServer s = new KtvServer(System.getProperty("ktv.data", "stubs/standin/ktv-data.json"));
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.http.createContext("/", s::handle);
		s.http.start();
		return s;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The SMS code last sent to this mobile (null if none). */
	public synchronized String lastCode(String mobile) {
		return lastCodes.get(mobile);
	}

	/** Bodies posted to /push/send, oldest first. */
	public synchronized List<JsonObject> pushes() {
		return new ArrayList<JsonObject>(pushes);
	}

	/** Error reports posted to /web/ktv/errorreport, each with the reporter's userid added. */
	public synchronized List<JsonObject> errorReports() {
		return new ArrayList<JsonObject>(errorReports);
	}

	public static void main(String[] args) throws IOException {
		KtvServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("KtvServer listening on http://localhost:" + s.getPort());
	}

	// ---------------------------------------------------------------- HTTP plumbing

	private void handle(HttpExchange ex) throws IOException {
		int code = 200;
		JsonObject out;
		try {
			String method = ex.getRequestMethod();
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = new HashMap<String, String>();
			String raw = ex.getRequestURI().getRawQuery();
			if (raw != null)
				for (String kv : raw.split("&")) {
					int i = kv.indexOf('=');
					if (i > 0)
						q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
				}
			String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
			JsonObject body = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
			String token = ex.getRequestHeaders().getFirst("X-KTV-User-Token");
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "localhost:" + getPort());
			synchronized (this) {
				settle(System.currentTimeMillis());
				out = route(method, path, q, body, token == null ? "" : token, base);
			}
		} catch (Status s) {
			// The app reads an unknown token as {"result":401} in a 200 answer, not as the status.
			code = s.code == 401 ? 200 : s.code;
			out = result(s.code, s.getMessage());
		} catch (RuntimeException e) {
			code = 400;
			out = result(400, "请求错误: " + e);
		}
		System.out.println("KtvServer " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
		byte[] bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	private JsonObject route(String method, String path, Map<String, String> q, JsonObject b, String token, String base) {
		if (path.startsWith("/web/"))
			return web(method, path.substring(4), q, b, token, base);
		if (path.startsWith("/ktv/"))
			return ktv(path.substring(4), q, b, token, base);
		if (path.startsWith("/stb/"))
			return stb(path.substring(5), b, token);
		if (path.equals("/push/send")) {
			pushes.add(b);
			JsonObject o = new JsonObject();
			o.addProperty("result", "ok");
			return o;
		}
		throw new Status(404, "not found");
	}

	// ---------------------------------------------------------------- web host

	private JsonObject web(String method, String p, Map<String, String> q, JsonObject b, String token, String base) {
		if (p.equals("/user/login"))
			return login(b);
		User u = tokens.get(token);
		if (u == null)
			throw new Status(401, "登录已过期");
		switch (p) {
		case "/ktv/list":
			return venueList(q, base, false);
		case "/ktv/search":
			return venueList(q, base, true);
		case "/ktv/district": {
			List<JsonElement> list = new ArrayList<JsonElement>();
			String parent = q.containsKey("parent") ? q.get("parent") : "440100";
			for (JsonElement e : data.getAsJsonArray("districts"))
				if (parent.equals(str(e.getAsJsonObject(), "parent"))) {
					JsonObject d = new JsonObject();
					d.addProperty("code", str(e.getAsJsonObject(), "code"));
					d.addProperty("name", str(e.getAsJsonObject(), "name"));
					list.add(d);
				}
			return page(list, q);
		}
		case "/ktv/errorreport": {
			String type = str(b, "errortype");
			if (!venues.containsKey(str(b, "ktvid")))
				return result(1, "KTV不存在");
			if (!type.matches("[1-6](,[1-6])*"))
				return result(1, "请选择错误类型");
			JsonObject r = b.deepCopy();
			r.addProperty("userid", u.id);
			errorReports.add(r);
			return result(0, "ok");
		}
		case "/ktv/comment":
			return comment(u, b);
		case "/user/info":
			return "POST".equals(method) ? updateUser(u, b) : userJson(u, 0, "ok");
		case "/user/sendcode": {
			String mobile = str(b, "mobile");
			if (!mobile.matches("1\\d{10}"))
				return result(1, "手机号码格式错误");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(mobile, code);
			lastCodes.put(mobile, code);
			System.out.println("KtvServer SMS to " + mobile + ": 验证码 " + code);
			return result(0, "验证码已发送");
		}
		case "/user/verify": {
			String mobile = str(b, "mobile");
			if (!str(b, "verifycode").equals(codes.get(mobile)))
				return result(1, "验证码错误");
			codes.remove(mobile);
			u.verified.add(mobile);
			return result(0, "ok");
		}
		case "/booking/orderlist": {
			List<JsonElement> list = new ArrayList<JsonElement>();
			for (int i = orders.size() - 1; i >= 0; i--)
				if (orders.get(i).user == u)
					list.add(orderJson(orders.get(i), base));
			return page(list, q);
		}
		case "/booking/submitorder":
			return submitOrder(u, b, base);
		case "/booking/cancelorder":
			for (Order o : orders)
				if (o.user == u && o.code.equals(str(b, "ordercode")) && o.xktvid.equals(str(b, "ktvid"))) {
					if (!o.status.equals("Pending") && !o.status.equals("Confirmed"))
						return result(1, "订单已无法取消");
					o.status = "Canceled";
					return result(0, "ok");
				}
			return result(1, "订单不存在");
		case "/gift/list": {
			JsonObject o = result(0, "ok");
			JsonArray gifts = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("gifts")) {
				JsonObject g = e.getAsJsonObject().deepCopy();
				g.addProperty("giftimg", abs(base, str(g, "giftimg")));
				gifts.add(g);
			}
			o.add("gifts", gifts);
			return o;
		}
		}
		throw new Status(404, "not found");
	}

	private JsonObject login(JsonObject b) {
		String openid = str(b, "openid");
		if (openid.isEmpty())
			return result(1, "缺少openid");
		User u = usersByOpenid.get(openid);
		if (u == null) {
			u = new User();
			u.id = 1001 + usersByOpenid.size();
			u.openid = openid;
			usersByOpenid.put(openid, u);
		}
		if (b.has("nickname"))
			u.nickname = str(b, "nickname");
		if (b.has("avatar"))
			u.avatar = str(b, "avatar");
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u);
		JsonObject o = result(0, "ok");
		o.addProperty("token", token);
		o.addProperty("userid", u.id);
		return o;
	}

	private JsonObject userJson(User u, int result, String msg) {
		JsonObject o = result(result, msg);
		int count = 0, points = 0;
		for (Order x : orders)
			if (x.user == u) {
				count++;
				if (x.status.equals("Confirmed") || x.status.equals("Complete"))
					points += (int) (x.amount / 10);
			}
		o.addProperty("userid", u.id);
		o.addProperty("openid", u.openid);
		o.addProperty("nickname", u.nickname);
		o.addProperty("avatarurl", u.avatar);
		o.addProperty("gender", u.gender);
		o.addProperty("mobile", u.mobile);
		o.addProperty("address", u.address);
		o.addProperty("order", count);
		o.addProperty("favorites", 0);
		o.addProperty("points", points);
		o.addProperty("real_name", u.realName);
		o.addProperty("consignee", u.consignee);
		o.addProperty("consignees_phone", u.consigneesPhone);
		return o;
	}

	/** Changes only the fields sent; a mobile must have passed /user/verify for this user. */
	private JsonObject updateUser(User u, JsonObject b) {
		if (b.has("mobile") && !u.verified.contains(str(b, "mobile")))
			return userJson(u, 1, "手机号码未验证");
		if (b.has("mobile"))
			u.mobile = str(b, "mobile");
		if (b.has("gender"))
			u.gender = b.get("gender").getAsInt();
		if (b.has("address"))
			u.address = str(b, "address");
		if (b.has("consignee"))
			u.consignee = str(b, "consignee");
		if (b.has("consignees_phone"))
			u.consigneesPhone = str(b, "consignees_phone");
		if (b.has("real_name"))
			u.realName = str(b, "real_name");
		if (b.has("nickname"))
			u.nickname = str(b, "nickname");
		return userJson(u, 0, "ok");
	}

	private JsonObject comment(User u, JsonObject b) {
		double[] sums = ratingSums.get(str(b, "xktvid"));
		if (sums == null)
			return result(1, "KTV不存在");
		if (!u.openid.equals(str(b, "openid")))
			return result(1, "用户不符");
		int[] stars = new int[5];
		for (int i = 0; i < 5; i++) {
			stars[i] = b.has(COMMENT_KEYS[i]) ? b.get(COMMENT_KEYS[i]).getAsInt() : 0;
			if (stars[i] < 1 || stars[i] > 5)
				return result(1, "评分须为1到5星");
		}
		for (int i = 0; i < 5; i++)
			sums[i] += stars[i];
		sums[5]++;
		return result(0, "ok");
	}

	/** A venue as XKTV reads it: ratings from the reviews so far, distance in km from lat/lng (0 without). */
	private JsonObject venueJson(JsonObject v, String base, Double lat, Double lng) {
		JsonObject j = v.deepCopy();
		j.remove("reviews");
		double[] sums = ratingSums.get(str(v, "xktvid"));
		double all = 0;
		for (int i = 0; i < 5; i++) {
			j.addProperty(RATINGS[i], Math.round(sums[i] / sums[5]));
			all += sums[i] / sums[5];
		}
		j.addProperty("rate", Math.round(all / 5 * 10) / 10.0);
		j.addProperty("roomtotal", v.get("roombig").getAsInt() + v.get("roommedium").getAsInt() + v.get("roomsmall").getAsInt());
		j.addProperty("distance", lat == null ? 0 : Math.round(km(lat, lng, v) * 100) / 100.0);
		for (JsonElement e : j.getAsJsonArray("piclist")) {
			JsonObject pic = e.getAsJsonObject();
			pic.addProperty("smallpicurl", abs(base, str(pic, "smallpicurl")));
			pic.addProperty("bigpicurl", abs(base, str(pic, "bigpicurl")));
		}
		return j;
	}

	private static double km(double lat, double lng, JsonObject v) {
		double lat1 = Math.toRadians(lat), lat2 = Math.toRadians(v.get("lat").getAsDouble());
		double dLat = lat2 - lat1, dLng = Math.toRadians(v.get("lng").getAsDouble() - lng);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/**
	 * Venue list; search filters by "name" (in name or address) and, given lat/lng, keeps those within
	 * "radius" km (default 10). With lat/lng the answer is nearest first.
	 */
	private JsonObject venueList(Map<String, String> q, String base, boolean search) {
		final Double lat = q.containsKey("lat") ? Double.valueOf(q.get("lat")) : null;
		Double lng = q.containsKey("lng") ? Double.valueOf(q.get("lng")) : null;
		String name = q.containsKey("name") ? q.get("name").trim() : "";
		double radius = q.containsKey("radius") ? Double.parseDouble(q.get("radius")) : 10;
		List<JsonElement> list = new ArrayList<JsonElement>();
		for (JsonObject v : venues.values()) {
			JsonObject j = venueJson(v, base, lat, lng);
			if (search && !name.isEmpty() && !str(j, "xktvname").contains(name) && !str(j, "address").contains(name))
				continue;
			if (search && lat != null && j.get("distance").getAsDouble() > radius)
				continue;
			list.add(j);
		}
		if (lat != null)
			list.sort(Comparator.comparingDouble((JsonElement e) -> e.getAsJsonObject().get("distance").getAsDouble()));
		return page(list, q);
	}

	// ---------------------------------------------------------------- bookings

	/** Pending orders older than decideMs are decided by the venue in submission order; confirmed ones end as Complete. */
	private void settle(long now) {
		for (Order o : orders) {
			if (o.status.equals("Pending") && now - o.created >= decideMs)
				o.status = freeRooms(o.xktvid, o.type, o.start, o.end) > 0 ? "Confirmed" : "Rejected";
			if (o.status.equals("Confirmed") && o.end * 1000 <= now)
				o.status = "Complete";
		}
		for (Room r : roomsByCode.values())
			advance(r, now);
	}

	private int freeRooms(String xktvid, String[] type, long start, long end) {
		int free = venues.get(xktvid).get(type[2]).getAsInt();
		for (Order o : orders)
			if (o.xktvid.equals(xktvid) && o.type == type && o.status.equals("Confirmed") && o.start < end && start < o.end)
				free--;
		return free;
	}

	private JsonObject submitOrder(User u, JsonObject b, String base) {
		long now = System.currentTimeMillis();
		String xktvid = str(b, "ktvid");
		JsonObject v = venues.get(xktvid);
		if (v == null || v.get("status").getAsInt() != 0)
			return result(400, MSG_VENUE_OFF);
		if (u.mobile.isEmpty())
			return result(1, "请先绑定手机号码");
		String[] type = null;
		for (String[] t : TYPES)
			if (t[0].equals(str(b, "roomtype")) || t[1].equals(str(b, "roomtype")))
				type = t;
		if (type == null)
			return result(1, "房间类型错误");
		long start = seconds(str(b, "starttime"), 0), end = seconds(str(b, "endtime"), start);
		if (start <= 0 || end <= start || end * 1000 <= now)
			return result(1, "预订时间错误");
		for (Order o : orders)
			if (o.user == u && !o.xktvid.equals(xktvid) && now - o.created < DAY_MS
					&& (o.status.equals("Pending") || o.status.equals("Confirmed")))
				return result(400, MSG_ONE_A_DAY);
		if (freeRooms(xktvid, type, start, end) <= 0)
			return result(400, MSG_FULL);
		Order o = new Order();
		o.user = u;
		o.xktvid = xktvid;
		o.type = type;
		o.members = str(b, "members");
		o.start = start;
		o.end = end;
		o.created = now;
		o.amount = v.get(type[3]).getAsInt() * Math.ceil((end - start) / 3600.0);
		o.invoice = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + (1000 + orders.size());
		do {
			o.code = String.format("%06d", random.nextInt(1000000));
		} while (findCode(o.code));
		orders.add(o);
		JsonObject res = orderJson(o, base);
		res.addProperty("result", 0);
		res.addProperty("msg", "ok");
		return res;
	}

	private boolean findCode(String code) {
		for (Order o : orders)
			if (o.code.equals(code))
				return true;
		return false;
	}

	/** Seconds since 1970 from digits (seconds or ms; for the end a number up to 48 is hours after start), "yyyy-MM-dd HH:mm[:ss]" or "HH:mm" today. */
	private static long seconds(String s, long start) {
		if (s.matches("\\d+")) {
			long n = Long.parseLong(s);
			return start > 0 && n <= 48 ? start + n * 3600 : n > 100000000000L ? n / 1000 : n;
		}
		for (String f : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" })
			try {
				return new SimpleDateFormat(f).parse(s).getTime() / 1000;
			} catch (ParseException e) {
			}
		if (s.matches("\\d{1,2}:\\d{2}")) {
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(s.split(":")[0]));
			c.set(Calendar.MINUTE, Integer.parseInt(s.split(":")[1]));
			c.set(Calendar.SECOND, 0);
			return c.getTimeInMillis() / 1000;
		}
		return 0;
	}

	private JsonObject orderJson(Order o, String base) {
		JsonObject v = venueJson(venues.get(o.xktvid), base, null, null);
		JsonObject pic = v.getAsJsonArray("piclist").get(0).getAsJsonObject();
		JsonObject j = new JsonObject();
		j.addProperty("order_invoice", o.invoice);
		j.addProperty("order_code", o.code);
		j.addProperty("order_amount", o.amount);
		j.addProperty("order_status", o.status);
		j.addProperty("order_time", o.created / 1000);
		j.addProperty("xktvid", o.xktvid);
		j.addProperty("room_type", o.type[0]);
		j.addProperty("room_name", o.type[1]);
		j.addProperty("description", str(v, "xktvname") + " " + o.type[1] + " " + o.members + "人");
		j.addProperty("smallpicurl", str(pic, "smallpicurl"));
		j.addProperty("bigpicurl", str(pic, "bigpicurl"));
		j.addProperty("starttime", o.start);
		j.addProperty("endtime", o.end);
		j.addProperty("members", o.members);
		j.addProperty("ktvinfo", GSON.toJson(v));
		return j;
	}

	// ---------------------------------------------------------------- KTV room host

	private JsonObject ktv(String p, Map<String, String> q, JsonObject b, String token, String base) {
		Room room = roomsByCode.get(token);
		if (p.equals("/room/checkin")) {
			if (room == null)
				return result(1, "房间码错误");
			JsonObject o = result(0, "ok");
			o.addProperty("stburl", base + "/stb/" + room.id);
			o.addProperty("roomid", room.id);
			o.addProperty("roomname", room.name);
			o.addProperty("xktvid", room.xktvid);
			return o;
		}
		if (room == null)
			throw new Status(401, "房间码错误");
		List<JsonElement> list = new ArrayList<JsonElement>();
		String key = q.containsKey("keyword") ? q.get("keyword").trim().toLowerCase() : "";
		switch (p) {
		case "/media/charts":
			for (JsonElement e : data.getAsJsonArray("charts")) {
				JsonObject c = e.getAsJsonObject();
				JsonObject j = new JsonObject();
				j.addProperty("id", str(c, "id"));
				j.addProperty("chartname", str(c, "chartname"));
				j.addProperty("smallpicurl", abs(base, str(c, "smallpicurl")));
				list.add(j);
			}
			return page(list, q);
		case "/media/songbychart":
			for (JsonElement e : data.getAsJsonArray("charts"))
				if (str(e.getAsJsonObject(), "id").equals(q.get("chartid")))
					for (JsonElement s : e.getAsJsonObject().getAsJsonArray("songs"))
						list.add(songJson(s.getAsString(), base));
			return page(list, q);
		case "/media/artistcategory":
			for (JsonElement e : data.getAsJsonArray("categories"))
				if (str(e.getAsJsonObject(), "parentid").equals(q.containsKey("parentid") ? q.get("parentid") : "0")) {
					JsonObject c = e.getAsJsonObject().deepCopy();
					c.addProperty("smallpicurl", abs(base, str(c, "smallpicurl")));
					list.add(c);
				}
			return page(list, q);
		case "/media/artistbycategory":
		case "/media/artistsearch":
			for (JsonObject a : artists.values())
				if (p.endsWith("search") ? a.get("name").getAsString().toLowerCase().contains(key)
						: str(a, "cateid").equals(q.get("cateid")))
					list.add(artistJson(a, base));
			return page(list, q);
		case "/media/songbyartist":
			for (JsonObject s : songs.values())
				if (str(s, "artistid").equals(q.get("artistid")))
					list.add(songJson(str(s, "songid"), base));
			return page(list, q);
		case "/media/search":
			for (JsonObject s : songs.values()) {
				JsonObject j = songJson(str(s, "songid"), base);
				if (str(j, "songname").toLowerCase().contains(key) || str(j, "singername").toLowerCase().contains(key))
					list.add(j);
			}
			return page(list, q);
		case "/room/playlist":
			return playlist(room, base);
		case "/room/addtoplaylist":
			if (!songs.containsKey(str(b, "songid")))
				return result(1, "歌曲不存在");
			room.queue.add(str(b, "songid"));
			advance(room, System.currentTimeMillis());
			return playlist(room, base);
		case "/room/playlistupdate": {
			// The queue becomes the songs sent, ordered by index_num; songs left out are deleted.
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonElement e : b.getAsJsonArray("list"))
				items.add(e.getAsJsonObject());
			items.sort(Comparator.comparingInt((JsonObject o) -> o.get("index_num").getAsInt()));
			LinkedList<String> old = room.queue;
			room.queue = new LinkedList<String>();
			for (JsonObject o : items)
				if (old.remove(str(o, "songid")))
					room.queue.add(str(o, "songid"));
			return playlist(room, base);
		}
		}
		throw new Status(404, "not found");
	}

	private JsonObject artistJson(JsonObject a, String base) {
		JsonObject j = new JsonObject();
		j.addProperty("id", str(a, "id"));
		j.addProperty("name", str(a, "name"));
		j.addProperty("smallpicurl", abs(base, str(a, "smallpicurl")));
		j.addProperty("bigpicurl", abs(base, str(a, "bigpicurl")));
		return j;
	}

	/** A song as the lists read it; its pictures are its artist's. */
	private JsonObject songJson(String songid, String base) {
		JsonObject s = songs.get(songid), a = artists.get(str(s, "artistid"));
		JsonObject j = new JsonObject();
		j.addProperty("songid", songid);
		j.addProperty("songname", str(s, "songname"));
		j.addProperty("singername", str(a, "name"));
		j.addProperty("duration", s.get("duration").getAsInt());
		j.addProperty("smallpicurl", abs(base, str(a, "smallpicurl")));
		j.addProperty("bigpicurl", abs(base, str(a, "bigpicurl")));
		return j;
	}

	/** Playlist entry: the song plus its place and who asked for it (the room host knows no user: 0). */
	private JsonObject entryJson(String songid, int index, String base) {
		JsonObject j = songJson(songid, base);
		j.addProperty("index_num", index);
		j.addProperty("userid", 0);
		j.addProperty("nickname", "");
		j.addProperty("avatarurl", "");
		return j;
	}

	/** "list" = the songs to come (index_num 1..n); "playing" = the song now on (index_num 0), absent when none. */
	private JsonObject playlist(Room room, String base) {
		JsonObject o = result(0, "ok");
		JsonArray list = new JsonArray();
		for (String id : room.queue)
			list.add(entryJson(id, list.size() + 1, base));
		o.addProperty("total", list.size());
		o.add("list", list);
		if (room.playing != null)
			o.add("playing", entryJson(room.playing, 0, base));
		return o;
	}

	// ---------------------------------------------------------------- set-top box

	private long duration(String songid) {
		return songs.get(songid).get("duration").getAsLong();
	}

	private static void play(Room r, String songid, long at) {
		r.playing = songid;
		r.status = "PLAY";
		r.started = at;
		r.pausedAt = 0;
		r.track = 0;
	}

	/** Moves the player on by the clock: a song that has run its length gives way to the next queued one. */
	private void advance(Room r, long now) {
		while (r.playing != null && r.status.equals("PLAY") && now - r.started >= duration(r.playing)) {
			long end = r.started + duration(r.playing);
			r.playing = null;
			if (!r.queue.isEmpty())
				play(r, r.queue.poll(), end);
		}
		if (r.playing == null) {
			if (r.queue.isEmpty())
				r.status = "STOP";
			else
				play(r, r.queue.poll(), now);
		}
	}

	private JsonObject stb(String p, JsonObject b, String token) {
		int slash = p.indexOf('/');
		Room r = null;
		for (Room x : roomsByCode.values())
			if (slash > 0 && x.id.equals(p.substring(0, slash)))
				r = x;
		if (r == null)
			throw new Status(404, "not found");
		if (!r.code.equals(token))
			throw new Status(401, "房间码错误");
		long now = System.currentTimeMillis();
		switch (p.substring(slash)) {
		case "/playstatus":
			return playerJson(r, now, 0, "ok");
		case "/playcommand": {
			String cmd = str(b, "command");
			if (cmd.equals("PAUSE") && r.status.equals("PLAY")) {
				r.pausedAt = now - r.started;
				r.status = "PAUSE";
			} else if ((cmd.equals("PAUSE") || cmd.equals("PLAY") || cmd.equals("RESUME")) && r.status.equals("PAUSE")) {
				r.started = now - r.pausedAt; // the app's one play/pause button sends PAUSE both ways
				r.status = "PLAY";
			} else if (cmd.equals("NEXT")) {
				r.playing = null;
				advance(r, now);
			} else if (cmd.equals("REPLAY") && r.playing != null) {
				r.started = now;
				r.pausedAt = 0;
			} else if (cmd.equals("SWITCHTRACK") && r.playing != null) {
				r.track = 1 - r.track;
			} else if (!cmd.equals("PLAY") && !cmd.equals("RESUME") && !cmd.equals("PAUSE")) {
				return playerJson(r, now, 1, "未知命令");
			}
			return playerJson(r, now, 0, "ok");
		}
		case "/playvolume": {
			// type "up"/"+" raises by step (default 10), "down"/"-" lowers, "set" sets; kept within 0..100
			String type = str(b, "type");
			int step = str(b, "step").isEmpty() ? 10 : Integer.parseInt(str(b, "step"));
			int v = type.equals("set") ? step : type.equals("up") || type.equals("+") ? r.volume + step
					: type.equals("down") || type.equals("-") ? r.volume - step : r.volume;
			r.volume = Math.max(0, Math.min(100, v));
			return playerJson(r, now, 0, "ok");
		}
		}
		throw new Status(404, "not found");
	}

	/** Player status as PlayManager reads it: times in ms, status PLAY, PAUSE or STOP. */
	private JsonObject playerJson(Room r, long now, int result, String msg) {
		JsonObject o = result(result, msg);
		o.addProperty("songid", r.playing == null ? "" : r.playing);
		o.addProperty("status", r.status);
		o.addProperty("duration", r.playing == null ? 0 : duration(r.playing));
		o.addProperty("timestamp", r.playing == null ? 0 : r.status.equals("PLAY") ? now - r.started : r.pausedAt);
		o.addProperty("volume", r.volume);
		o.addProperty("track", r.track);
		return o;
	}

	// ---------------------------------------------------------------- helpers

	private static JsonObject result(int result, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("result", result);
		o.addProperty("msg", msg);
		return o;
	}

	/** {"result":0,"msg":"ok","total":n,"list":[...]} with the "offset"/"limit" slice of the list. */
	private static JsonObject page(List<JsonElement> all, Map<String, String> q) {
		int offset = q.containsKey("offset") ? Integer.parseInt(q.get("offset")) : 0;
		int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : all.size();
		JsonArray list = new JsonArray();
		for (int i = Math.max(0, offset); i < all.size() && i < offset + limit; i++)
			list.add(all.get(i));
		JsonObject o = result(0, "ok");
		o.addProperty("total", all.size());
		o.add("list", list);
		return o;
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static String abs(String base, String url) {
		return url.startsWith("/") ? base + url : url;
	}
}

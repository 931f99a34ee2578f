/*
 * Stand-in for the box service, the back end that the courier app talks to. It is not part of
 * the app. One JDK HTTP server on 127.0.0.1 at the port it is given (0 picks a free one), its
 * users, lockers and waybills loaded from the JSON file it is given, all state in memory.
 *
 * Protocol, as the app sends and reads it: POST /box/<path> with a JSON body; the session id
 * travels in the Cookie header as it is. Every answer is {"stat":"ok", ...} with an object under
 * "data" or a list under "list", or {"stat":"fail","code":"...","msg":"..."}. A request that
 * needs a session and carries none the service knows fails with code "1000".
 * SMS codes are "sent" by printing one line on the console; sentCode gives them to a test.
 *
 * Start: java -cp <gson.jar>:<classes> boxservice.BoxService <port> <data.json>
 */
package boxservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BoxService {

	/** Lockers within this great-circle distance of the asked point are near it. */
	static final double RADIUS_METERS = 3000;
	private static final double EARTH_RADIUS_METERS = 6371000;
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();
	private final long overTime;
	private final List<JsonObject> users = new ArrayList<JsonObject>();
	private final List<JsonObject> lockers = new ArrayList<JsonObject>();
	private final List<JsonObject> waybills = new ArrayList<JsonObject>();
	/** phone of each SMS session, and the last code sent to each phone */
	private final Map<String, String> smsSessions = new HashMap<String, String>();
	private final Map<String, String> codes = new HashMap<String, String>();
	/** user of each login session */
	private final Map<String, JsonObject> sessions = new HashMap<String, JsonObject>();

	public BoxService(int port, String dataFile) throws IOException {
		JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)),
				StandardCharsets.UTF_8)).getAsJsonObject();
		overTime = data.get("overTime").getAsLong();
		for (JsonElement user : data.getAsJsonArray("users")) {
			users.add(user.getAsJsonObject());
		}
		for (JsonElement locker : data.getAsJsonArray("lockers")) {
			lockers.add(locker.getAsJsonObject());
		}
		for (JsonElement waybill : data.getAsJsonArray("waybills")) {
			JsonObject bill = waybill.getAsJsonObject();
			for (String time : new String[] { "sendTime", "lockerTime", "recvTime" }) {
				if (bill.has(time) && !bill.get(time).isJsonNull()) {
					bill.addProperty(time, bill.get(time).getAsString());
				}
			}
			waybills.add(bill);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/box/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The last code "sent" to the phone, as the console line shows it. */
	public synchronized String sentCode(String phone) {
		return codes.get(phone);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/box/".length());
		JsonObject answer;
		try (InputStreamReader body = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
			JsonElement request = JsonParser.parseReader(body);
			answer = answer(path, request.isJsonObject() ? request.getAsJsonObject() : new JsonObject(),
					exchange.getRequestHeaders().getFirst("Cookie"));
		} catch (RuntimeException e) {
			answer = fail("1001", "请求格式错误");
		}
		if (answer == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	synchronized JsonObject answer(String path, JsonObject request, String cookie) {
		switch (path) {
		case "config/getconfig":
			JsonObject config = new JsonObject();
			config.addProperty("overTime", overTime);
			config.addProperty("curTime", System.currentTimeMillis());
			return data(config);
		case "user/getSecCode":
			return sendCode(string(request, "userPhone"));
		case "user/loginUser":
			return login(cookie, string(request, "userPhone"), string(request, "vercode"));
		default:
			break;
		}
		JsonObject user = cookie == null ? null : sessions.get(cookie);
		switch (path) {
		case "user/authCode":
		case "user/userInfoById":
		case "user/updateSafeMode":
		case "user/updatebillremind":
		case "user/updateactivityremind":
		case "locker/findLocker":
		case "waybill/waybilllist":
			if (user == null) {
				return fail("1000", "请重新登录");
			}
			break;
		default:
			return null;
		}
		switch (path) {
		case "user/authCode":
			if (!user.has("authCode")) {
				user.addProperty("authCode", Long.toString(Math.abs(random.nextLong()), 36).toUpperCase());
			}
			JsonObject code = new JsonObject();
			code.add("authCode", user.get("authCode"));
			return data(code);
		case "user/userInfoById":
			long id = request.has("taUid") ? request.get("taUid").getAsLong() : 0;
			for (JsonObject one : users) {
				if (one.get("id").getAsLong() == id) {
					return data(one);
				}
			}
			return fail("2002", "用户不存在");
		case "user/updateSafeMode":
			user.addProperty("gesturePwd", string(request, "gesturePwd"));
			return ok("安全模式已" + (string(request, "gesturePwd").isEmpty() ? "关闭" : "开启"));
		case "user/updatebillremind":
			return remind(user, request, "billRemind", "运单提醒");
		case "user/updateactivityremind":
			return remind(user, request, "activityRemind", "活动提醒");
		case "locker/findLocker":
			return list(nearLockers(request.get("lat").getAsDouble(), request.get("lng").getAsDouble()));
		default:
			return list(page(user.get("id").getAsLong(), string(request, "searchTime"),
					request.get("pageNo").getAsInt(), request.get("pageSize").getAsInt()));
		}
	}

	private JsonObject sendCode(String phone) {
		if (phone.isEmpty()) {
			return fail("2000", "手机号不能为空");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		String smsSession = UUID.randomUUID().toString();
		smsSessions.put(smsSession, phone);
		System.out.println("SMS to " + phone + ": " + code);
		JsonObject answer = new JsonObject();
		answer.addProperty("smsSession", smsSession);
		return data(answer);
	}

	private JsonObject login(String smsSession, String phone, String vercode) {
		if (!phone.equals(smsSessions.get(smsSession)) || !vercode.equals(codes.get(phone))) {
			return fail("2001", "验证码错误");
		}
		smsSessions.remove(smsSession);
		codes.remove(phone);
		JsonObject user = null;
		long nextId = 1;
		for (JsonObject one : users) {
			if (phone.equals(string(one, "phone"))) {
				user = one;
			}
			nextId = Math.max(nextId, one.get("id").getAsLong() + 1);
		}
		if (user == null) {
			user = new JsonObject();
			user.addProperty("id", nextId);
			user.addProperty("phone", phone);
			user.addProperty("score", 0);
			users.add(user);
		}
		String sessionId = UUID.randomUUID().toString();
		sessions.put(sessionId, user);
		JsonObject answer = new JsonObject();
		answer.addProperty("sessionId", sessionId);
		answer.add("userId", user.get("id"));
		return data(answer);
	}

	private JsonObject remind(JsonObject user, JsonObject request, String key, String name) {
		int on = request.has(key) ? request.get(key).getAsInt() : 0;
		user.addProperty(key, on);
		return ok(name + (on == 1 ? "已开启" : "已关闭"));
	}

	private List<JsonObject> nearLockers(double lat, double lng) {
		List<JsonObject> near = new ArrayList<JsonObject>();
		for (JsonObject locker : lockers) {
			if (distanceMeters(lat, lng, locker.get("lat").getAsDouble(), locker.get("lng").getAsDouble()) <= RADIUS_METERS) {
				near.add(locker);
			}
		}
		return near;
	}

	/** Haversine distance on a sphere of the earth's mean radius. */
	static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * EARTH_RADIUS_METERS * Math.asin(Math.sqrt(a));
	}

	/** The user's waybills, newest lockerTime first; a searchTime limits them to the day from it. */
	private List<JsonObject> page(long userId, String searchTime, int pageNo, int pageSize) {
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject bill : waybills) {
			long lockerTime = Long.parseLong(string(bill, "lockerTime"));
			if (bill.get("userId").getAsLong() == userId && (searchTime.isEmpty()
					|| (lockerTime >= Long.parseLong(searchTime) && lockerTime < Long.parseLong(searchTime) + DAY_MILLIS))) {
				mine.add(bill);
			}
		}
		mine.sort((a, b) -> Long.compare(Long.parseLong(string(b, "lockerTime")), Long.parseLong(string(a, "lockerTime"))));
		int from = Math.max(pageNo - 1, 0) * pageSize;
		return mine.subList(Math.min(from, mine.size()), Math.min(from + pageSize, mine.size()));
	}

	private static String string(JsonObject object, String key) {
		return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
	}

	private static JsonObject ok(String msg) {
		JsonObject answer = new JsonObject();
		answer.addProperty("stat", "ok");
		answer.addProperty("msg", msg);
		return answer;
	}

	private static JsonObject data(JsonObject data) {
		JsonObject answer = ok("");
		answer.add("data", data);
		return answer;
	}

	private static JsonObject list(List<JsonObject> items) {
		JsonArray array = new JsonArray();
		for (JsonObject item : items) {
			array.add(item);
		}
		JsonObject answer = ok("");
		answer.add("list", array);
		return answer;
	}

	private static JsonObject fail(String code, String msg) {
		JsonObject answer = new JsonObject();
		answer.addProperty("stat", "fail");
		answer.addProperty("code", code);
		answer.addProperty("msg", msg);
		return answer;
	}

	public static void main(String[] args) throws IOException {
		BoxService service = new BoxService(Integer.parseInt(args[0]), args[1]);
		System.out.println("Box service on http://127.0.0.1:" + service.getPort() + "/box/");
	}
}

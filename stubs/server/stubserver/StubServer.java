// Stand-in for the class app's server, which can't be had here: a small working replacement on
// 127.0.0.1:8181 that answers the paths the app posts to from its own state, seeded from
// stubs/seed.json. stubs/hosts points the app's host names at it.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

	interface Handler {
		JSONObject handle(Map<String, String> form, JSONObject user);
	}

	public JSONObject data;
	/** sessionId → the logged-in teacher or guardian */
	final Map<String, JSONObject> sessions = new ConcurrentHashMap<String, JSONObject>();
	final Map<String, Handler> paths = new HashMap<String, Handler>();
	/** path under /Pictures/resources/ → the stored picture or video */
	final Map<String, byte[]> media = new ConcurrentHashMap<String, byte[]>();
	static final String APK = "http://server.example:8181/apk/babyshow.apk";
	private final String seedFile;
	private int lastId = 1000;
	private HttpServer http;

	public StubServer(String seedFile) throws Exception {
		this.seedFile = seedFile;
		reset();
		Accounts.add(this);
		Timeline.add(this);
		Posting.add(this);
		Notices.add(this);
		Babies.add(this);
		Teachers.add(this);
		Reports.add(this);
		paths.put("/mobile/weiboAndReply/count", (form, user) -> {
			int replies = 0, likes = 0, weibos = 0;
			JSONArray posts = select("posts", "issuerId", user.getString("id"));
			for (Object post : posts) {
				if ("1".equals(((JSONObject) post).getString("type"))) weibos++;
				for (Object reply : select("replies", "weiboId", ((JSONObject) post).getString("id"))) {
					if ("1".equals(((JSONObject) reply).getString("emotion"))) likes++;
					else replies++;
				}
			}
			return ok().fluentPut("weiboCount", String.valueOf(weibos)).fluentPut("replyCount", String.valueOf(replies))
					.fluentPut("praiseCount", String.valueOf(likes));
		});
	}

	/** Back to the seed: its data, no sessions, no stored media but the seed's pictures and video. */
	public synchronized void reset() throws Exception {
		data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
		sessions.clear();
		media.clear();
		media.put("/apk/babyshow.apk", ("stand-in APK, version " + data.getJSONObject("appVersion").getString("versionCode")).getBytes(StandardCharsets.UTF_8));
		JSONArray seeded = Babies.moments(this, null);
		seeded.addAll(data.getJSONArray("memories"));
		for (Object moment : seeded) Babies.publish(this, (JSONObject) moment);
	}

	/** Whether the server's app version is newer than the one a client names. */
	boolean newer(String versionCode) {
		return Integer.parseInt(data.getJSONObject("appVersion").getString("versionCode")) > Integer.parseInt(versionCode);
	}

	/** A fresh id for a new row or file. */
	public synchronized String newId() {
		return String.valueOf(++lastId);
	}

	/** Stores a picture or video under each of the given paths (below /Pictures/resources/). */
	public void publish(byte[] bytes, String... names) {
		for (String name : names) media.put("/Pictures/resources/" + name, bytes);
	}

	/** The bytes of an uploaded file part (parseForm keeps them as ISO-8859-1 text). */
	public static byte[] bytes(String filePart) {
		return filePart == null ? null : filePart.getBytes(StandardCharsets.ISO_8859_1);
	}

	public static StubServer start() throws Exception {
		StubServer server = new StubServer("stubs/seed.json");
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 8181), 0);
		server.http.createContext("/", server::serve);
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stub server on 127.0.0.1:8181");
	}

	private void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			if (media.containsKey(path)) {
				sendMedia(ex, media.get(path));
				return;
			}
			Map<String, String> form = parseForm(ex);
			JSONObject reply;
			if (path.equals("/mobile/login")) {
				reply = login(form, ex);
			} else if (path.equals("/mobile/logout")) {
				String cookie = ex.getRequestHeaders().getFirst("Cookie");
				if (cookie != null) sessions.remove(cookie.replaceAll(".*sid=([^;]*).*", "$1"));
				reply = ok();
			} else if (path.equals("/mobileAppVersion.json")) {
				JSONObject version = data.getJSONObject("appVersion");
				reply = ok().fluentPut("versionCode", version.getString("versionCode")).fluentPut("updateFlag", newer(form.get("versionCode")) ? "1" : "0")
						.fluentPut("forceUpdateFlag", version.getString("forceUpdateFlag")).fluentPut("apkDownloadURL", APK)
						.fluentPut("apkDownloadURL_Teacher", APK).fluentPut("apkDownloadURL_Parent", APK);
			} else if (path.equals("/mobile/index")) {
				String query = String.valueOf(ex.getRequestURI().getQuery());
				send(ex, "text/html", Accounts.page(this, sessions.get(query.replaceAll("(^|.*&)session=([^&]*).*", "$2"))));
				return;
			} else if (!paths.containsKey(path)) {
				ex.sendResponseHeaders(404, -1);
				return;
			} else {
				JSONObject user = sessions.get(String.valueOf(form.get("sessionId")));
				// an account the server has stopped (2), not activated (3) or expired (5) answers that code
				reply = user == null ? result("4") : user.containsKey("accountState") ? result(user.getString("accountState"))
						: paths.get(path).handle(form, user);
			}
			send(ex, "application/json", reply.toJSONString());
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, String type, String text) throws Exception {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** A stored file, or its tail from the offset a "Range: bytes=N-" header asks for. */
	private static void sendMedia(HttpExchange ex, byte[] bytes) throws Exception {
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D*(\\d+)-.*", "$1"));
		if (from > 0) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
		ex.sendResponseHeaders(from > 0 ? 206 : 200, bytes.length - from);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes, from, bytes.length - from);
		}
	}

	/** Url-encoded form fields; multipart text fields by name, file parts as ISO-8859-1 text of their bytes. */
	static Map<String, String> parseForm(HttpExchange ex) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (InputStream in = ex.getRequestBody()) {
			in.transferTo(buf);
		}
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String body = buf.toString(StandardCharsets.ISO_8859_1.name());
		if (type.startsWith("multipart/")) {
			String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]*).*", "$1");
			for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
				int split = part.indexOf("\r\n\r\n");
				if (split < 0 || !part.contains("name=\"")) continue;
				String head = part.substring(0, split);
				String name = head.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
				String value = part.substring(split + 4, part.length() - 2);
				form.put(name, head.contains("filename=") ? value : new String(bytes(value), StandardCharsets.UTF_8));
			}
		} else {
			for (String pair : new String(bytes(body), StandardCharsets.UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private JSONObject login(Map<String, String> form, HttpExchange ex) {
		boolean teacher = "1".equals(form.get("userType"));
		JSONObject user = find(teacher ? "teachers" : "guardians", "mobile", form.get("loginName"));
		if (user == null || !Base64.getEncoder().encodeToString(user.getString("pwd").getBytes(StandardCharsets.UTF_8)).equals(form.get("pwd")))
			return result("7");
		String sessionId = UUID.randomUUID().toString();
		sessions.put(sessionId, user);
		ex.getResponseHeaders().add("Set-Cookie", "sid=" + sessionId + "; Path=/");
		String classId = teacher ? user.getString("classId") : find("students", "id", user.getString("studentId")).getString("classId");
		JSONArray babies = new JSONArray();
		if (!teacher) babies.add(find("students", "id", user.getString("studentId")));
		return ok().fluentPut("sessionId", sessionId).fluentPut("id", user.getString("id"))
				.fluentPut("classId", classId).fluentPut("className", find("classes", "id", classId).getString("name"))
				.fluentPut("name", user.getString("name")).fluentPut("photo", user.getString("photo"))
				.fluentPutAll(find("classes", "id", classId).getJSONObject("settings"))
				.fluentPut("templateVersion", "1").fluentPut("dailyTemplate", data.get("dailyTemplate"))
				.fluentPut("weekTemplate", data.get("weekTemplate"))
				.fluentPut("studentListVersion", "1").fluentPut("studentList", select("students", "classId", classId))
				.fluentPut("babyListVersion", "1").fluentPut("babyList", babies)
				.fluentPut("teacherListVersion", "1").fluentPut("teacherList", publicCopy(select("teachers", "classId", classId)))
				.fluentPut("classNameListVersion", "1").fluentPut("classNameList", data.get("classes"))
				.fluentPut("appVersionInfo", appVersionInfo(form.get("appVersion")));
	}

	/** Login's update prompt: "0" none, "2" optional, "1" forced. */
	private JSONObject appVersionInfo(String appVersion) {
		JSONObject version = data.getJSONObject("appVersion");
		return new JSONObject().fluentPut("update", !newer(appVersion) ? "0" : "1".equals(version.getString("forceUpdateFlag")) ? "1" : "2")
				.fluentPut("title", "软件更新").fluentPut("tip", version.getString("tip")).fluentPut("appURL", APK);
	}

	/** The first row of a seed table whose key holds value, or null. */
	public JSONObject find(String table, String key, String value) {
		JSONArray rows = select(table, key, value);
		return rows.isEmpty() ? null : rows.getJSONObject(0);
	}

	public JSONArray select(String table, String key, String value) {
		JSONArray rows = new JSONArray();
		for (Object row : data.getJSONArray(table)) {
			if (value != null && value.equals(((JSONObject) row).getString(key))) rows.add(row);
		}
		return rows;
	}

	/** Copies of users without their passwords. */
	static JSONArray publicCopy(JSONArray users) {
		JSONArray copy = new JSONArray();
		for (Object user : users) {
			JSONObject one = (JSONObject) ((JSONObject) user).clone();
			one.remove("pwd");
			copy.add(one);
		}
		return copy;
	}

	static JSONObject result(String code) {
		return new JSONObject(true).fluentPut("resultCode", code);
	}

	static JSONObject ok() {
		return result("1");
	}
}

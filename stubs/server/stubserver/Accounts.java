// Part of the class server stand-in (StubServer): the account paths, a person's card, profile edits,
// head icons and the password.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

class Accounts {

	static void add(final StubServer server) {
		server.paths.put("/mobile/personinfo1", (form, user) -> {
			JSONObject guardian = server.find("guardians", "id", form.get("id"));
			if (guardian != null) return StubServer.ok().fluentPut("type", "2").fluentPut("guardian", card(server, guardian));
			JSONObject teacher = server.find("teachers", "id", form.get("id"));
			if (teacher == null) return StubServer.result("0");
			return StubServer.ok().fluentPut("type", "1").fluentPut("teacher", StubServer.publicCopy(server.select("teachers", "id", teacher.getString("id"))).get(0));
		});
		server.paths.put("/mobile/guardian/modify", (form, user) -> {
			JSONObject guardian = server.find("guardians", "id", form.get("guardianId"));
			if (guardian == null) return StubServer.result("0");
			JSONObject other = server.find("guardians", "mobile", form.get("mobile"));
			if (other != null && other != guardian) return StubServer.result("9");
			for (String key : new String[] { "name", "sex", "identity", "mobile", "phone", "email", "workInfo", "address" }) {
				if (form.containsKey(key)) guardian.put(key, form.get(key));
			}
			return StubServer.ok();
		});
		server.paths.put("/mobile/teacher/modify", (form, user) -> {
			JSONObject teacher = server.find("teachers", "id", form.get("teacherId"));
			if (teacher == null) return StubServer.result("0");
			for (String key : new String[] { "name", "sex", "mobile", "phone", "email", "type", "introduction" }) {
				if (form.containsKey(key)) teacher.put(key, form.get(key));
			}
			return StubServer.ok();
		});
		server.paths.put("/mobile/userheadicon/modify", (form, user) -> headIcon(server, user, form));
		server.paths.put("/mobile/guardianheadicon/modify", (form, user) -> headIcon(server, person(server, form.get("guardianId")), form));
		server.paths.put("/mobile/modifypwd", (form, user) -> {
			if (!encode(user.getString("pwd")).equals(form.get("oldPwd"))) return StubServer.result("8");
			user.put("pwd", new String(Base64.getDecoder().decode(form.get("newPwd")), StandardCharsets.UTF_8));
			return StubServer.ok();
		});
	}

	/** A guardian or teacher by id (the settings page sends teachers' photos here too). */
	static JSONObject person(StubServer server, String id) {
		JSONObject guardian = server.find("guardians", "id", id);
		return guardian != null ? guardian : server.find("teachers", "id", id);
	}

	/**
	 * The settings page (GET /mobile/index?session=...): who is logged in, the class, and links in
	 * the app's classzone:command: scheme to change a photo; an unknown session asks to log in again.
	 */
	static String page(StubServer server, JSONObject user) {
		if (user == null) {
			return "<html><body><a href=\"classzone:command:sessionexpired\">登录已过期，请重新登录</a>"
					+ "<script>location.href='classzone:command:sessionexpired';</script></body></html>";
		}
		boolean teacher = server.find("teachers", "id", user.getString("id")) == user;
		JSONObject student = teacher ? null : server.find("students", "id", user.getString("studentId"));
		String classId = teacher ? user.getString("classId") : student.getString("classId");
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"></head><body>");
		html.append("<h3>").append(user.getString("name")).append("</h3><p>").append(server.find("classes", "id", classId).getString("name"));
		if (!teacher) html.append(" ").append(student.getString("studentName")).append("的家长");
		html.append("</p><a href=\"classzone:command:editphoto:").append(teacher ? "teacher" : "parent").append(":").append(user.getString("id")).append("\">修改我的头像</a>");
		if (!teacher) html.append("<a href=\"classzone:command:editphoto:baby:").append(student.getString("id")).append("\">修改宝宝头像</a>");
		return html.append("<script>function onUpdateIconSuccess(id) { location.reload(); }</script></body></html>").toString();
	}

	static String encode(String pwd) {
		return Base64.getEncoder().encodeToString(pwd.getBytes(StandardCharsets.UTF_8));
	}

	/** A guardian as GuardianDetailInfo: base (id, name, photo, sex, identity), the baby's name and contacts. */
	static JSONObject card(StubServer server, JSONObject guardian) {
		JSONObject base = new JSONObject();
		for (String key : new String[] { "id", "name", "photo", "sex", "identity" }) base.put(key, guardian.getString(key));
		JSONObject card = new JSONObject().fluentPut("base", base)
				.fluentPut("babyName", server.find("students", "id", guardian.getString("studentId")).getString("studentName"));
		for (String key : new String[] { "mobile", "phone", "email", "address" }) card.put(key, guardian.getString(key));
		return card;
	}

	/** Stores the uploaded newHeadIcon under the head-icon paths the app builds and gives it to the person. */
	static JSONObject headIcon(StubServer server, JSONObject person, Map<String, String> form) {
		byte[] picture = StubServer.bytes(form.get("newHeadIcon"));
		if (person == null || picture == null) return StubServer.result("0");
		String name = server.newId() + ".jpg";
		server.publish(picture, "headicon/6060_" + name, "headicon/120120_" + name, "headicon/200200_" + name, "initalheadicon/" + name);
		person.put("photo", name);
		return StubServer.ok().fluentPut("photo", name);
	}
}

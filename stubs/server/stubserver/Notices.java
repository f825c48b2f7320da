// Part of the class server stand-in (StubServer): the notice and survey paths. A notice row holds
// id, type ("1" notice, "2" survey), title, content, issuerId, issueTime, choose ("1" single, "2"
// multiple choice), options [{id, option}] and recivers [{id, type}] (none: the whole class);
// "noticeReplies" rows {noticeId, optionId, issuerId} keep who chose what.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class Notices {

	static void add(final StubServer server) {
		server.paths.put("/mobile/notice/list", (form, user) -> {
			List<JSONObject> seen = new ArrayList<JSONObject>();
			for (Object row : server.data.getJSONArray("notices")) {
				if (sees(server, user, (JSONObject) row)) seen.add((JSONObject) row);
			}
			seen.sort((a, b) -> b.getString("issueTime").compareTo(a.getString("issueTime")));
			int from = 0;
			for (int i = 0; i < seen.size(); i++) {
				if (seen.get(i).getString("id").equals(form.get("id"))) from = i + 1;
			}
			JSONArray page = new JSONArray();
			for (int i = from; i < seen.size() && page.size() < Integer.parseInt(form.get("count")); i++) {
				JSONObject notice = seen.get(i);
				page.add(new JSONObject(true).fluentPut("id", notice.getString("id")).fluentPut("type", notice.getString("type"))
						.fluentPut("title", notice.getString("title")).fluentPut("content", notice.getString("content"))
						.fluentPut("reply", answers(server, notice, null, user.getString("id")).isEmpty() ? "1" : "2")
						.fluentPut("issueNoticeInfo", issuer(server, notice)));
			}
			return StubServer.ok().fluentPut("noticeList", page);
		});
		server.paths.put("/mobile/notice/info", (form, user) -> {
			JSONObject notice = server.find("notices", "id", form.get("id"));
			if (notice == null || !sees(server, user, notice)) return StubServer.result("0");
			// read: the unread count (Timeline's /mobile/message/unread) no longer counts it
			if (!notice.containsKey("readers")) notice.put("readers", new JSONArray());
			if (!notice.getJSONArray("readers").contains(user.getString("id"))) notice.getJSONArray("readers").add(user.getString("id"));
			JSONArray options = new JSONArray();
			for (Object o : notice.getJSONArray("options")) {
				JSONObject option = (JSONObject) o;
				JSONArray chosen = new JSONArray();
				for (JSONObject answer : answers(server, notice, option.getString("id"), null)) {
					JSONObject person = Accounts.person(server, answer.getString("issuerId"));
					chosen.add(new JSONObject(true).fluentPut("issuerId", person.getString("id"))
							.fluentPut("issuerPhoto", person.getString("photo")).fluentPut("issuerName", person.getString("name")));
				}
				options.add(new JSONObject(true).fluentPut("id", option.getString("id")).fluentPut("option", option.getString("option"))
						.fluentPut("select", answers(server, notice, option.getString("id"), user.getString("id")).isEmpty() ? "0" : "1")
						.fluentPut("selectNumber", String.valueOf(chosen.size())).fluentPut("optionReplyList", chosen));
			}
			return StubServer.ok().fluentPut("noticeInfo", new JSONObject(true).fluentPut("id", notice.getString("id"))
					.fluentPut("title", notice.getString("title")).fluentPut("content", notice.getString("content"))
					.fluentPut("createDate", notice.getString("issueTime")).fluentPut("choose", notice.getString("choose"))
					.fluentPut("issueNoticeInfo", issuer(server, notice)).fluentPut("optionsList", options));
		});
		server.paths.put("/mobile/replyNotice/upload", (form, user) -> {
			JSONObject notice = server.find("notices", "id", form.get("id"));
			if (notice == null || !sees(server, user, notice) || user.containsKey("classId")) return StubServer.result("0");
			if (!answers(server, notice, null, user.getString("id")).isEmpty()) return StubServer.result("10");
			JSONArray picked = JSON.parseArray(form.get("optionId"));
			if (picked == null || picked.isEmpty() || "1".equals(notice.getString("choose")) && picked.size() > 1) return StubServer.result("0");
			for (Object id : picked) {
				if (option(notice, String.valueOf(id)) == null) return StubServer.result("0");
			}
			for (Object id : picked) {
				server.data.getJSONArray("noticeReplies").add(new JSONObject(true).fluentPut("noticeId", notice.getString("id"))
						.fluentPut("optionId", String.valueOf(id)).fluentPut("issuerId", user.getString("id")));
			}
			return StubServer.ok();
		});
		server.paths.put("/mobile/notice/delete", (form, user) -> {
			JSONObject notice = server.find("notices", "id", form.get("id"));
			if (notice == null || !notice.getString("issuerId").equals(user.getString("id")) || !user.containsKey("classId"))
				return StubServer.result("0");
			server.data.getJSONArray("notices").remove(notice);
			server.data.getJSONArray("noticeReplies").removeAll(server.select("noticeReplies", "noticeId", notice.getString("id")));
			return StubServer.ok();
		});
		server.paths.put("/mobile/notice/upload", (form, user) -> {
			String type = form.get("contentType");
			JSONArray texts = form.get("options") == null ? new JSONArray() : JSON.parseArray(form.get("options"));
			if (!user.containsKey("classId") || blank(form.get("title")) || blank(form.get("content"))
					|| !"1".equals(type) && !("2".equals(type) && texts.size() >= 2 && texts.size() <= 5)) {
				return StubServer.result("0");
			}
			JSONArray options = new JSONArray();
			for (Object text : texts) {
				if (blank(String.valueOf(text))) return StubServer.result("0");
				options.add(new JSONObject(true).fluentPut("id", server.newId()).fluentPut("option", String.valueOf(text)));
			}
			server.data.getJSONArray("notices").add(new JSONObject(true).fluentPut("id", server.newId()).fluentPut("type", type)
					.fluentPut("title", form.get("title")).fluentPut("content", form.get("content"))
					.fluentPut("issuerId", user.getString("id"))
					.fluentPut("issueTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
					.fluentPut("choose", "2".equals(type) ? form.get("selectType") : "").fluentPut("options", options)
					.fluentPut("recivers", JSON.parseArray(form.get("recivers"))));
			return StubServer.ok();
		});
	}

	private static boolean blank(String text) {
		return text == null || text.trim().isEmpty();
	}

	/** A teacher sees the notices of their class; a guardian those sent to the class or to their child. */
	static boolean sees(StubServer server, JSONObject user, JSONObject notice) {
		String studentId = user.getString("studentId");
		String classId = user.containsKey("classId") ? user.getString("classId") : server.find("students", "id", studentId).getString("classId");
		if (!classId.equals(server.find("teachers", "id", notice.getString("issuerId")).getString("classId"))) return false;
		JSONArray recivers = notice.getJSONArray("recivers");
		if (studentId == null || recivers == null || recivers.isEmpty()) return true;
		for (Object r : recivers) {
			JSONObject reciver = (JSONObject) r;
			if ("2".equals(reciver.getString("type")) && classId.equals(reciver.getString("id"))
					|| "1".equals(reciver.getString("type")) && studentId.equals(reciver.getString("id"))) return true;
		}
		return false;
	}

	/** The answers to a notice, of one option and/or one person when given. */
	private static List<JSONObject> answers(StubServer server, JSONObject notice, String optionId, String issuerId) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (Object a : server.select("noticeReplies", "noticeId", notice.getString("id"))) {
			JSONObject answer = (JSONObject) a;
			if ((optionId == null || optionId.equals(answer.getString("optionId")))
					&& (issuerId == null || issuerId.equals(answer.getString("issuerId")))) found.add(answer);
		}
		return found;
	}

	private static JSONObject option(JSONObject notice, String id) {
		for (Object o : notice.getJSONArray("options")) {
			if (id.equals(((JSONObject) o).getString("id"))) return (JSONObject) o;
		}
		return null;
	}

	/** IssueNoticeInfo of a notice: its teacher and time. */
	private static JSONObject issuer(StubServer server, JSONObject notice) {
		JSONObject teacher = server.find("teachers", "id", notice.getString("issuerId"));
		return new JSONObject(true).fluentPut("issuerName", teacher.getString("name")).fluentPut("issuerId", teacher.getString("id"))
				.fluentPut("issuerPhoto", teacher.getString("photo")).fluentPut("issueTime", notice.getString("issueTime"))
				.fluentPut("issueRole", "1");
	}
}

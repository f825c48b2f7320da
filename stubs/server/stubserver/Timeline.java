// Part of the class server stand-in (StubServer): the timeline paths: posts, replies and likes, reply notices, unread counts.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class Timeline {

	/** The names of the kinds (contentType) a post is sent with; the feed shows the name as the post's type. */
	static final String[] KINDS = { "", "感官教育", "数学教育", "语言教育", "日常生活", "课外活动", "文化科学", "美术艺术", "主题活动", "其他",
			"童声丽影", "宝贝当家", "游山玩水", "饮食健康", "家园共育" };

	static void add(final StubServer server) {
		server.paths.put("/mobile/weibo/list", (form, user) -> {
			String type = form.getOrDefault("type", "1"), scope = form.getOrDefault("scope", "0"), from = form.getOrDefault("id", "0");
			String myClass = classOf(server, user.getString("id"));
			List<JSONObject> posts = new ArrayList<JSONObject>();
			for (Object row : server.data.getJSONArray("posts")) {
				JSONObject post = (JSONObject) row;
				if (!type.equals(post.getString("type"))) continue;
				if ("1".equals(scope) && !myClass.equals(classOf(server, post.getString("issuerId")))) continue;
				if ("2".equals(scope) && !user.getString("id").equals(post.getString("issuerId"))) continue;
				posts.add(post);
			}
			posts.sort(Comparator.comparing((JSONObject post) -> str(post, "issueTime")).thenComparing(post -> num(post.getString("id"))).reversed());
			int start = 0;
			for (int i = 0; i < posts.size() && !"0".equals(from); i++) {
				if (from.equals(posts.get(i).getString("id"))) start = i + 1;
			}
			if ("0".equals(from) && !posts.isEmpty()) user.put("weiboReadId", posts.get(0).getString("id"));
			JSONArray list = new JSONArray();
			int count = Integer.parseInt(form.getOrDefault("count", "20"));
			for (int i = start; i < posts.size() && list.size() < count; i++) list.add(info(server, posts.get(i)));
			return StubServer.ok().fluentPut("list", list);
		});
		server.paths.put("/mobile/weibo/single", (form, user) -> {
			JSONObject post = server.find("posts", "id", form.get("id"));
			return post == null ? StubServer.result("0") : StubServer.ok().fluentPut("content", info(server, post));
		});
		server.paths.put("/mobile/reply/add", (form, user) -> {
			if (server.find("posts", "id", form.get("id")) == null) return StubServer.result("0");
			boolean like = "1".equals(form.get("emotion"));
			for (Object reply : server.select("replies", "weiboId", form.get("id"))) {
				if (like && "1".equals(((JSONObject) reply).getString("emotion")) && user.getString("id").equals(((JSONObject) reply).getString("issuerId")))
					return StubServer.ok();
			}
			server.data.getJSONArray("replies").add(new JSONObject(true).fluentPut("replyId", server.newId()).fluentPut("weiboId", form.get("id"))
					.fluentPut("content", form.getOrDefault("content", "")).fluentPut("emotion", like ? "1" : "")
					.fluentPut("issuerId", user.getString("id")).fluentPut("issueTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
					.fluentPut("replyTo", form.getOrDefault("replyId", "")));
			return StubServer.ok();
		});
		server.paths.put("/mobile/weibo/deletecomment", (form, user) -> {
			JSONObject reply = server.find("replies", "replyId", form.get("id"));
			if (reply == null || !user.getString("id").equals(reply.getString("issuerId"))
					|| "3".equals(form.get("type")) != "1".equals(reply.getString("emotion")))
				return StubServer.result("0");
			server.data.getJSONArray("replies").remove(reply);
			return StubServer.ok();
		});
		// Only my own post or message may be deleted; its replies and likes go with it.
		server.paths.put("/mobile/weibo/delete", (form, user) -> {
			JSONObject post = server.find("posts", "id", form.get("id"));
			if (post == null || !user.getString("id").equals(post.getString("issuerId"))) return StubServer.result("0");
			server.data.getJSONArray("posts").remove(post);
			server.data.getJSONArray("replies").removeAll(server.select("replies", "weiboId", post.getString("id")));
			return StubServer.ok();
		});
		server.paths.put("/mobile/reply/list", (form, user) -> {
			JSONArray list = new JSONArray();
			for (JSONObject reply : repliesTo(server, user)) {
				if (list.size() >= Integer.parseInt(form.getOrDefault("count", "100"))) break;
				JSONObject post = server.find("posts", "id", reply.getString("weiboId"));
				JSONArray pictures = post.getJSONArray("pictureIds");
				list.add(new JSONObject(true).fluentPut("messageId", reply.getString("replyId")).fluentPut("id", post.getString("id"))
						.fluentPut("replyInfo", replyInfo(server, reply)).fluentPut("notifyType", post.getString("type"))
						.fluentPut("replyId", reply.getString("replyId")).fluentPut("content", str(post, "content"))
						.fluentPut("pictureId", pictures == null || pictures.isEmpty() ? "" : pictures.getString(0)).fluentPut("videoId", str(post, "videoId")));
				if (num(reply.getString("replyId")) > num(user.getString("replyReadId"))) user.put("replyReadId", reply.getString("replyId"));
			}
			return StubServer.ok().fluentPut("notifyList", list);
		});
		server.paths.put("/mobile/message/unread", (form, user) -> {
			int replies = 0, posts = 0, notices = 0;
			for (JSONObject reply : repliesTo(server, user)) {
				if (num(reply.getString("replyId")) > num(user.getString("replyReadId"))) replies++;
			}
			for (Object post : server.select("posts", "type", "1")) {
				if (!user.getString("id").equals(((JSONObject) post).getString("issuerId"))
						&& num(((JSONObject) post).getString("id")) > num(user.getString("weiboReadId"))) posts++;
			}
			for (Object notice : server.data.getJSONArray("notices")) {
				JSONArray readers = ((JSONObject) notice).getJSONArray("readers");
				if (Notices.sees(server, user, (JSONObject) notice) && (readers == null || !readers.contains(user.getString("id")))) notices++;
			}
			return StubServer.ok().fluentPut("notice", String.valueOf(notices)).fluentPut("weibo", String.valueOf(posts))
					.fluentPut("weiboReply", String.valueOf(replies));
		});
	}

	/** Text replies by others to my posts and messages or to my comments, newest first: one list of both kinds, each notice naming its kind. */
	static List<JSONObject> repliesTo(StubServer server, JSONObject user) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		String me = user.getString("id");
		for (Object row : server.data.getJSONArray("replies")) {
			JSONObject reply = (JSONObject) row;
			JSONObject post = server.find("posts", "id", reply.getString("weiboId"));
			JSONObject to = server.find("replies", "replyId", reply.getString("replyTo"));
			if (post == null || "1".equals(reply.getString("emotion")) || me.equals(reply.getString("issuerId")))
				continue;
			if (me.equals(post.getString("issuerId")) || to != null && me.equals(to.getString("issuerId"))) found.add(reply);
		}
		found.sort(Comparator.comparing((JSONObject reply) -> num(reply.getString("replyId"))).reversed());
		return found;
	}

	/** A post row as MicroBlogInfo: the issuer's card, its replies and likes, its pictures. */
	static JSONObject info(StubServer server, JSONObject post) {
		JSONArray replies = new JSONArray(), pictures = new JSONArray();
		int comments = 0;
		for (Object reply : server.select("replies", "weiboId", post.getString("id"))) {
			replies.add(replyInfo(server, (JSONObject) reply));
			if (!"1".equals(((JSONObject) reply).getString("emotion"))) comments++;
		}
		JSONArray ids = post.getJSONArray("pictureIds");
		for (int i = 0; ids != null && i < ids.size(); i++) pictures.add(new JSONObject(true).fluentPut("id", ids.getString(i)).fluentPut("pictureId", ids.getString(i)));
		String video = str(post, "videoId");
		int kind = (int) num(post.getString("contentType"));
		return new JSONObject(true).fluentPut("id", post.getString("id")).fluentPut("type", kind > 0 && kind < KINDS.length ? KINDS[kind] : post.getString("type")).fluentPut("title", str(post, "title"))
				.fluentPut("issueInfo", issueInfo(server, post.getString("issuerId"), post.getString("issueTime"))).fluentPut("content", str(post, "content"))
				.fluentPut("pictureId", !video.isEmpty() ? str(post, "videoThumbId") : pictures.isEmpty() ? "" : ids.getString(0))
				.fluentPut("videoId", video).fluentPut("videoThumbId", str(post, "videoThumbId")).fluentPut("replyCount", String.valueOf(comments))
				.fluentPut("replyList", replies).fluentPut("pictureIds", pictures);
	}

	static JSONObject replyInfo(StubServer server, JSONObject reply) {
		return new JSONObject(true).fluentPut("replyId", reply.getString("replyId")).fluentPut("content", str(reply, "content"))
				.fluentPut("emotion", str(reply, "emotion")).fluentPut("issueInfo", issueInfo(server, reply.getString("issuerId"), reply.getString("issueTime")));
	}

	/** IssueInfo of a teacher (issueRole "1") or a guardian ("2"). */
	static JSONObject issueInfo(StubServer server, String issuerId, String time) {
		JSONObject teacher = server.find("teachers", "id", issuerId), person = teacher != null ? teacher : server.find("guardians", "id", issuerId);
		return new JSONObject(true).fluentPut("issuerName", person == null ? "" : person.getString("name")).fluentPut("issuerId", issuerId)
				.fluentPut("issuerPhoto", person == null ? "" : str(person, "photo")).fluentPut("issueTime", time).fluentPut("issueRole", teacher != null ? "1" : "2");
	}

	/** The class of a teacher, or of a guardian's child; "" when unknown. */
	static String classOf(StubServer server, String personId) {
		JSONObject teacher = server.find("teachers", "id", personId), guardian = server.find("guardians", "id", personId);
		if (teacher != null) return str(teacher, "classId");
		JSONObject student = guardian == null ? null : server.find("students", "id", guardian.getString("studentId"));
		return student == null ? "" : str(student, "classId");
	}

	static String str(JSONObject row, String key) {
		return row.getString(key) == null ? "" : row.getString(key);
	}

	static long num(String id) {
		try {
			return Long.parseLong(id);
		} catch (Exception e) {
			return 0;
		}
	}
}

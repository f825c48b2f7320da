// Part of the class server stand-in (StubServer): the baby paths: attendance state, a student's details, moments and memories, reports, student edits.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Period;
import java.util.Comparator;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

class Babies {

	static void add(final StubServer server) {
		server.paths.put("/mobile/studentCondition/list", (form, user) -> {
			JSONArray list = new JSONArray();
			String today = LocalDate.now().toString(), monday = LocalDate.now().with(DayOfWeek.MONDAY).toString();
			for (Object row : server.select("students", "classId", form.get("classId"))) {
				String id = ((JSONObject) row).getString("id");
				JSONArray daily = reports(server, "dailyReports", id), weekly = reports(server, "weekReports", id);
				JSONObject condition = new JSONObject().fluentPut("studentID", id).fluentPut("accessNursery", Teachers.today(server, (JSONObject) row))
						.fluentPut("dailyReportWrited", !daily.isEmpty() && today.equals(daily.getJSONObject(0).getString("infoDate")) ? "1" : "0")
						.fluentPut("weeklyReportWrited", !weekly.isEmpty() && monday.compareTo(weekly.getJSONObject(0).getString("infoDate")) <= 0 ? "1" : "0");
				// today's and this week's report once written, else "" (the app's repair makes it {})
				condition.put("dailyReport", "1".equals(condition.getString("dailyReportWrited")) ? daily.get(0) : "");
				condition.put("weeklyReport", "1".equals(condition.getString("weeklyReportWrited")) ? weekly.get(0) : "");
				list.add(condition);
			}
			return StubServer.ok().fluentPut("studentConditionList", list);
		});
		server.paths.put("/mobile/student/single", (form, user) -> {
			JSONObject student = server.find("students", "id", form.get("studentId"));
			if (student == null) return StubServer.result("0");
			JSONObject detail = new JSONObject();
			for (String key : new String[] { "nickName", "phone", "note", "sex", "birthday", "admission", "teacherReview", "guardianReview" })
				detail.put(key, student.getString(key) == null ? "" : student.getString(key));
			detail.put("class", server.find("classes", "id", student.getString("classId")).getString("name"));
			JSONArray guardians = new JSONArray();
			for (Object row : server.select("guardians", "studentId", student.getString("id"))) {
				JSONObject guardian = new JSONObject();
				for (String key : new String[] { "id", "name", "photo", "sex", "identity" }) guardian.put(key, ((JSONObject) row).getString(key));
				guardians.add(guardian);
			}
			JSONObject info = (JSONObject) student.clone();
			if (!detail.getString("birthday").isEmpty()) {
				Period age = Period.between(LocalDate.parse(detail.getString("birthday")), LocalDate.now());
				info.put("age", age.getYears() + "." + age.getMonths());
			}
			return StubServer.ok().fluentPut("info", info).fluentPut("detail", detail).fluentPut("guardianList", guardians);
		});
		server.paths.put("/mobile/student/modify", (form, user) -> {
			JSONObject student = server.find("students", "id", form.get("studentId"));
			if (student == null) return StubServer.result("0");
			for (String key : new String[] { "nickName", "age", "note", "sex", "birthday", "admission", "phone", "teacherReview", "guardianReview" }) {
				if (form.containsKey(key)) student.put(key, form.get(key));
			}
			if (form.containsKey("name")) student.put("studentName", form.get("name"));
			if (form.containsKey("class")) student.put("classId", form.get("class"));
			return StubServer.ok();
		});
		server.paths.put("/mobile/studentheadicon/modify", (form, user) -> {
			JSONObject student = server.find("students", "id", form.get("studentId"));
			JSONObject reply = Accounts.headIcon(server, student, form);
			if (student != null && student.containsKey("photo")) student.put("headIcon", student.remove("photo"));
			return reply;
		});
		server.paths.put("/mobile/dailyreport/list", (form, user) -> StubServer.ok()
				.fluentPut("reportList", page(reports(server, "dailyReports", form.get("studentId")), form.get("reportId"), form.get("count"))));
		server.paths.put("/mobile/weekreport/list", (form, user) -> StubServer.ok()
				.fluentPut("reportList", page(reports(server, "weekReports", form.get("studentId")), form.get("reportId"), form.get("count"))));
		// The photo wall: every picture and video of the class's posts, newest first; a teacher's or a student's, those of its class's people.
		server.paths.put("/mobile/flashtime/list", (form, user) -> {
			JSONArray wall = moments(server, null);
			String teacherId = form.get("teacherId"), studentId = form.get("studentId");
			JSONObject student = server.find("students", "id", studentId);
			String classId = teacherId != null ? Timeline.classOf(server, teacherId) : student == null ? "" : student.getString("classId");
			if (teacherId != null || studentId != null) wall.removeIf(m -> !classId.equals(Timeline.classOf(server, ((JSONObject) m).getString("issuerId"))));
			return StubServer.ok().fluentPut("memoryIdList", page(wall, form.get("id"), form.get("count")));
		});
		// A baby's memories: the moments saved for it, and those of posts addressed to it, unless taken out.
		server.paths.put("/mobile/babyPhoto", (form, user) -> {
			String studentId = form.get("id");
			for (Object moment : moments(server, studentId)) {
				if (memory(server, studentId, ((JSONObject) moment).getString("id")) == null)
					server.data.getJSONArray("memories").add(0, ((JSONObject) moment).fluentPut("studentId", studentId));
			}
			JSONArray memories = new JSONArray();
			for (Object row : server.select("memories", "studentId", studentId)) {
				if (!"1".equals(((JSONObject) row).getString("deleted"))) memories.add(row);
			}
			return StubServer.ok().fluentPut("memoryIdList", page(memories, form.get("photoId"), form.get("count")));
		});
		server.paths.put("/mobile/saveMemory", (form, user) -> {
			JSONObject memory = memory(server, form.get("id"), form.get("memoryID"));
			for (Object moment : moments(server, null)) {
				if (memory == null && ((JSONObject) moment).getString("id").equals(form.get("memoryID"))) memory = (JSONObject) moment;
			}
			if (memory == null || server.find("students", "id", form.get("id")) == null) return StubServer.result("0");
			server.data.getJSONArray("memories").remove(memory);
			server.data.getJSONArray("memories").add(0, memory.fluentPut("studentId", form.get("id")).fluentPut("deleted", "0"));
			return StubServer.ok();
		});
		server.paths.put("/mobile/deleteMemory", (form, user) -> {
			JSONObject memory = memory(server, form.get("id"), form.get("memoryID"));
			if (memory == null) return StubServer.result("0");
			memory.put("deleted", "1");
			return StubServer.ok();
		});
	}

	/** A student's reports, newest first. */
	static JSONArray reports(StubServer server, String table, String studentId) {
		JSONArray rows = server.select(table, "studentId", studentId);
		rows.sort(Comparator.comparing((Object row) -> ((JSONObject) row).getString("infoDate")).reversed());
		return rows;
	}

	/** At most count rows, from the start for cursor "0", else from the one after the row with that id. */
	static JSONArray page(JSONArray rows, String cursor, String count) {
		int from = 0;
		if (cursor != null && !"0".equals(cursor)) {
			from = rows.size();
			for (int i = 0; i < rows.size(); i++) {
				if (cursor.equals(rows.getJSONObject(i).getString("id"))) from = i + 1;
			}
		}
		JSONArray page = new JSONArray();
		page.addAll(rows.subList(from, Math.min(rows.size(), from + Integer.parseInt(count))));
		return page;
	}

	/** A student's memory row for a moment (taken out or not), or null. */
	static JSONObject memory(StubServer server, String studentId, String momentId) {
		for (Object row : server.select("memories", "studentId", studentId)) {
			if (((JSONObject) row).getString("id").equals(momentId)) return (JSONObject) row;
		}
		return null;
	}

	/** The pictures and videos of the posts (type "1"), newest first; only those addressed to the student when one is given. */
	static JSONArray moments(StubServer server, String studentId) {
		JSONArray posts = server.select("posts", "type", "1"), moments = new JSONArray();
		posts.sort(Comparator.comparing((Object row) -> ((JSONObject) row).getString("issueTime")).reversed());
		for (Object row : posts) {
			JSONObject post = (JSONObject) row;
			boolean addressed = false;
			for (Object reciver : array(post.get("recivers"))) {
				addressed |= ((JSONObject) reciver).getString("id").equals(studentId) && "1".equals(((JSONObject) reciver).getString("type"));
			}
			if (studentId != null && !addressed) continue;
			for (Object pictureId : array(post.get("pictureIds"))) {
				moments.add(new JSONObject().fluentPut("id", pictureId).fluentPut("pictureId", pictureId).fluentPut("videoId", "").fluentPut("content", post.getString("content")).fluentPut("issuerId", post.getString("issuerId")));
			}
			if (post.getString("videoId") != null && !post.getString("videoId").isEmpty()) {
				moments.add(new JSONObject().fluentPut("id", post.getString("videoId")).fluentPut("pictureId", post.getString("videoThumbId"))
						.fluentPut("videoId", post.getString("videoId")).fluentPut("content", post.getString("content")).fluentPut("issuerId", post.getString("issuerId")));
			}
		}
		return moments;
	}

	/** A list a post keeps as an array or as its JSON text. */
	static JSONArray array(Object list) {
		return list == null ? new JSONArray() : JSON.parseArray(list instanceof String ? (String) list : JSON.toJSONString(list));
	}

	/** Gives a seeded moment its files (a solid-colour picture) if nothing was uploaded under its paths. */
	static JSONObject publish(StubServer server, JSONObject moment) {
		String video = moment.getString("videoId"), picture = moment.getString("pictureId");
		String[] paths = video.isEmpty() ? new String[] { "weiboimage/small/" + picture, "weiboimage/inital/" + picture }
				: new String[] { "videos/small/" + picture, "videos/" + video };
		for (String path : paths) {
			if (!server.media.containsKey("/Pictures/resources/" + path)) server.publish(png(picture), path);
		}
		return moment;
	}

	/** A 160x160 PNG of one colour (written by hand: AWT beside Robolectric's native graphics can abort the JVM). */
	static byte[] png(String id) {
		byte[] row = new byte[1 + 160 * 3], rows = new byte[row.length * 160];
		for (int x = 0; x < 160; x++) {
			row[1 + x * 3] = (byte) (80 + Math.floorMod(id.hashCode() * 37, 170));
			row[2 + x * 3] = (byte) (80 + Math.floorMod(id.hashCode() * 91, 170));
			row[3 + x * 3] = (byte) 200;
		}
		for (int y = 0; y < 160; y++) System.arraycopy(row, 0, rows, y * row.length, row.length);
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		try (DeflaterOutputStream out = new DeflaterOutputStream(zipped)) {
			out.write(rows);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		ByteBuffer png = ByteBuffer.allocate(8 + 25 + 12 + zipped.size() + 12);
		png.put(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(160).putInt(160).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(png, "IDAT", zipped.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.array();
	}

	static void chunk(ByteBuffer png, String type, byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		png.putInt(data.length).put(type.getBytes(StandardCharsets.US_ASCII)).put(data).putInt((int) crc.getValue());
	}
}

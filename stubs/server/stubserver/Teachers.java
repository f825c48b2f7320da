// Part of the class server stand-in (StubServer): the teacher edition's paths: the class list, new students and guardians, attendance.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;

class Teachers {

	/** Attendance upload codes (0 入园, 1 事假, 2 病假, 3 出园) as the app's states (1 在园, 3 事假, 4 病假, 2 出园). */
	static final String[] UPLOAD_TO_STATE = { "1", "3", "4", "2" };

	static void add(final StubServer server) {
		server.paths.put("/mobile/student/list", (form, user) -> {
			JSONArray list = new JSONArray();
			for (Object row : server.select("students", "classId", form.get("classId"))) {
				JSONObject student = (JSONObject) ((JSONObject) row).clone();
				student.put("accessNursery", today(server, student));
				list.add(student);
			}
			return StubServer.ok().fluentPut("studentList", list);
		});
		server.paths.put("/mobile/student/add", (form, user) -> {
			String name = form.get("name") == null ? "" : form.get("name").trim();
			if (name.isEmpty() || server.find("classes", "id", form.get("classId")) == null) return StubServer.result("0");
			String id = server.newId();
			server.data.getJSONArray("students").add(new JSONObject(true).fluentPut("id", id).fluentPut("studentName", name)
					.fluentPut("classId", form.get("classId")).fluentPut("headIcon", "").fluentPut("accessNursery", "5"));
			return StubServer.ok().fluentPut("studentId", id);
		});
		server.paths.put("/mobile/editStudentCondition/accessNursery", (form, user) -> {
			String state = form.get("accessNursery");
			if (state == null || !state.matches("[1-5]")) return StubServer.result("0");
			return mark(server, form.get("studentID"), state) ? StubServer.ok() : StubServer.result("0");
		});
		server.paths.put("/mobile/attendance/add", (form, user) -> {
			JSONArray list = JSON.parseArray(form.get("list"));
			for (Object one : list) {
				String code = ((JSONObject) one).getString("code");
				if (code == null || !code.matches("[0-3]") || server.find("students", "id", ((JSONObject) one).getString("id")) == null) return StubServer.result("0");
			}
			for (Object one : list) {
				mark(server, ((JSONObject) one).getString("id"), UPLOAD_TO_STATE[Integer.parseInt(((JSONObject) one).getString("code"))]);
			}
			return StubServer.ok();
		});
		server.paths.put("/mobile/guardian/add", (form, user) -> {
			String name = form.get("name") == null ? "" : form.get("name").trim();
			if (name.isEmpty() || server.find("students", "id", form.get("studentId")) == null) return StubServer.result("0");
			String id = server.newId();
			server.data.getJSONArray("guardians").add(new JSONObject(true).fluentPut("id", id).fluentPut("name", name)
					.fluentPut("mobile", "").fluentPut("sex", "").fluentPut("identity", "5").fluentPut("photo", "")
					.fluentPut("studentId", form.get("studentId")));
			return StubServer.ok().fluentPut("guardianId", id);
		});
	}

	/**
	 * A student's attendance today: the row's accessNursery holds the latest mark, and each mark is
	 * also kept per day in "attendance"; a student last marked on an earlier day is 5 (未打卡) today.
	 */
	static String today(StubServer server, JSONObject student) {
		JSONArray marks = server.select("attendance", "studentId", student.getString("id"));
		if (!marks.isEmpty() && !LocalDate.now().toString().equals(marks.getJSONObject(marks.size() - 1).getString("date"))) return "5";
		return student.getString("accessNursery");
	}

	static boolean mark(StubServer server, String studentId, String state) {
		JSONObject student = server.find("students", "id", studentId);
		if (student == null) return false;
		student.put("accessNursery", state);
		server.data.getJSONArray("attendance").add(new JSONObject(true).fluentPut("studentId", studentId)
				.fluentPut("date", LocalDate.now().toString()).fluentPut("accessNursery", state));
		return true;
	}
}

// Part of the class server stand-in (StubServer): the teacher's reports: a daily or weekly report per student and date.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class Reports {

	static void add(final StubServer server) {
		server.paths.put("/mobile/dailyreport/add", (form, user) -> write(server, "dailyReports", form));
		server.paths.put("/mobile/weekreport/add", (form, user) -> write(server, "weekReports", form));
	}

	/** Stores the report under its student and date; one already there for that day answers "10" (already done). */
	static JSONObject write(StubServer server, String table, Map<String, String> form) {
		for (Object row : server.select(table, "studentId", form.get("studentId"))) {
			if (((JSONObject) row).getString("infoDate").equals(form.get("date"))) return StubServer.result("10");
		}
		server.data.getJSONArray(table).add(new JSONObject(true).fluentPut("id", server.newId()).fluentPut("studentId", form.get("studentId"))
				.fluentPut("infoDate", form.get("date")).fluentPut("content", JSON.parseArray(form.get("content"))));
		return StubServer.ok();
	}
}

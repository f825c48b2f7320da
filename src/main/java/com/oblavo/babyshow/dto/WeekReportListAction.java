/*
 * Requests week reports from /mobile/weekreport/list, sending report id, student id and count with
 * the session fields, and parses the reply into WeekReportListResp.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;
import com.oblavo.babyshow.util.JsonUtil;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public class WeekReportListAction extends BaseAction<WeekReportListReq, WeekReportListResp> {

	public WeekReportListAction() {
		requestUrl = "/mobile/weekreport/list";
	}

	@Override
	public HttpEntity getHttpEntity() {
		HashMap<String, String> paramsMap = this.getSessionHashMap();
		paramsMap.put("reportId", getReq().getReportId());
		paramsMap.put("studentId", getReq().getStudentId());
		paramsMap.put("count", getReq().getCount());
		// infoDate is always sent as a single space rather than taken from the request.
		paramsMap.put("infoDate", " ");
		return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
	}

	@Override
	public void setResponseObject(String source) throws Exception {
		// Both keys go through JsonUtil.emptyStringToArray, one after the other, on the raw text
		// before fastjson parses it.
		source = JsonUtil.emptyStringToArray(source, "reportList");
		source = JsonUtil.emptyStringToArray(source, "content");

		setResp(JSONObject.parseObject(source, WeekReportListResp.class));
	}

}

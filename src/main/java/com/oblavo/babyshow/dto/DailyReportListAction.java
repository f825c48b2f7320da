/*
 * Fetches a page of daily reports for a student: it posts session fields plus reportId, studentId
 * and count to the daily-report list path and maps the reply onto DailyReportListResp.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;
import com.oblavo.babyshow.util.JsonUtil;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public class DailyReportListAction extends
        BaseAction<DailyReportListReq, DailyReportListResp> {

    public DailyReportListAction() {
        super();
        this.requestUrl = "/mobile/dailyreport/list";
    }

    @Override
    public HttpEntity getHttpEntity() {

        // The request object must be set first; reportId, studentId and count go into the form as
        // the caller gave them.
        HashMap<String, String> paramsMap = getSessionHashMap();
        paramsMap.put("reportId", getReq().getReportId());
        paramsMap.put("studentId", getReq().getStudentId());
        paramsMap.put("count", getReq().getCount());

        return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
    }

    /**
     * Runs JsonUtil.emptyStringToArray twice, first for "reportList" and then on that result
     * for "content", before fastjson maps it onto DailyReportListResp.
     */
    @Override
    public void setResponseObject(String source) throws Exception {
        this.setResp(JSONObject.parseObject(JsonUtil.emptyStringToArray(JsonUtil.emptyStringToArray(source, "reportList"), "content"), DailyReportListResp.class));
    }

}

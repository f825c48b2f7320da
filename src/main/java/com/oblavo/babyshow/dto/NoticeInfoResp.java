/*
 * Notice detail response: fastjson maps the noticeInfo key onto a NoticeInfoDetails object through
 * setNoticeInfo.
 */
package com.oblavo.babyshow.dto;

/**
 * 返回结果
 *
 */
public class NoticeInfoResp extends GeneralResp {

    private NoticeInfoDetails noticeInfo;

    public NoticeInfoDetails getNoticeInfo() {
        return noticeInfo;
    }

    public void setNoticeInfo(NoticeInfoDetails noticeInfodetils) {
        this.noticeInfo = noticeInfodetils;
    }


}

/*
 * Notice list response: fastjson fills noticeList with NoticeInfo items and leaves it null if the
 * key never appears.
 */
package com.oblavo.babyshow.dto;

import java.util.ArrayList;

/**
 * 返回结果
 *
 */
public class NoticeListResp extends GeneralResp {

    private ArrayList<NoticeInfo> noticeList;

    public ArrayList<NoticeInfo> getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(ArrayList<NoticeInfo> noticeList) {
        this.noticeList = noticeList;
    }



}

/*
 * Reply notification list response: fastjson fills notifyList with NotifyInfo items through the
 * setter.
 */
package com.oblavo.babyshow.dto;

import java.util.ArrayList;

public class ReplyNotifyListResp extends GeneralResp{

	private ArrayList<NotifyInfo> notifyList;

	public ArrayList<NotifyInfo> getNotifyList() {
		return notifyList;
	}

	public void setNotifyList(ArrayList<NotifyInfo> notifyList) {
		this.notifyList = notifyList;
	}
}

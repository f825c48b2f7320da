/*
 * Reply of both memory list actions: the GeneralResp fields plus a list of MemoryId entries.
 */
package com.oblavo.babyshow.dto;

import java.util.ArrayList;

public class MemoryListResp extends GeneralResp{
	private ArrayList<MemoryId> memoryIdList;

	public ArrayList<MemoryId> getMemoryIdList() {
		return memoryIdList;
	}

	public void setMemoryIdList(ArrayList<MemoryId> memoryIdList) {
		this.memoryIdList = memoryIdList;
	}
	

}

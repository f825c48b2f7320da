/*
 * Memory-photo list reply: common response fields plus a MemoryInfo list, left null when the reply
 * lacks one.
 */
package com.oblavo.babyshow.dto;

import java.util.ArrayList;

public class BabyMemoryListResp extends GeneralResp{

    private ArrayList<MemoryInfo> memoryList;

    public ArrayList<MemoryInfo> getMemoryList() {
        return memoryList;
    }

    public void setMemoryList(ArrayList<MemoryInfo> memoryList) {
        this.memoryList = memoryList;
    }
}

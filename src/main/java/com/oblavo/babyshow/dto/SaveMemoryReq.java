/*
 * Holds the two values SaveMemoryAction sends, memoryID and id. After the no-argument constructor
 * both are null, and the getters put them into the parameter map as null.
 */
package com.oblavo.babyshow.dto;

/**
 * 保存至回忆
 *
 */
public class SaveMemoryReq {
    private String memoryID;
    private String id;
    public SaveMemoryReq() {
        super();
    }
    public SaveMemoryReq(String memoryID, String id) {
        super();
        this.memoryID = memoryID;
        this.id = id;
    }
    public String getMemoryID() {
        return memoryID;
    }
    public void setMemoryID(String memoryID) {
        this.memoryID = memoryID;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    
}

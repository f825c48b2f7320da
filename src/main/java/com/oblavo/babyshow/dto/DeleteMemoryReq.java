/*
 * Plain holder for two string identifiers, memoryID and id, with a no-argument constructor plus
 * getters and setters, so either value can be filled after construction.
 */
package com.oblavo.babyshow.dto;

public class DeleteMemoryReq{
    private String memoryID;
    private String id;

    public DeleteMemoryReq(){

    }

    public DeleteMemoryReq(String memoryID,String id) {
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

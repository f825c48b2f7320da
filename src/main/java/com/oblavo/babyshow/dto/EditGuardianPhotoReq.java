/*
 * Input for a guardian head-icon upload, pairing the guardian id with the value
 * EditGuardianPhotoAction sends under the multipart key newHeadIcon. Both fields can be given in
 * the constructor or through setters.
 */
package com.oblavo.babyshow.dto;

public class EditGuardianPhotoReq {
    private String guardianId;
    private String newHeadIconPath;

    public EditGuardianPhotoReq() {

    }

    public EditGuardianPhotoReq(String guardianId, String newHeadIconPath) {
        this.guardianId = guardianId;
        this.newHeadIconPath = newHeadIconPath;
    }

    public String getGuardianId() {
        return guardianId;
    }

    public void setGuardianId(String guardianId) {
        this.guardianId = guardianId;
    }

    public String getNewHeadIconPath() {
        return newHeadIconPath;
    }

    public void setNewHeadIconPath(String newHeadIconPath) {
        this.newHeadIconPath = newHeadIconPath;
    }
}

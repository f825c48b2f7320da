/*
 * Carries the two inputs for a student head-icon change: the student's id and the value
 * EditBabyPhotoAction places under the multipart key newHeadIcon. Either constructor can be used,
 * and the setters allow later changes.
 */
package com.oblavo.babyshow.dto;

public class EditBabyPhotoReq {
    private String studentId;
    private String newHeadIconPath;

    public EditBabyPhotoReq() {

    }

    public EditBabyPhotoReq(String studentId,String newHeadIconPath) {
        this.studentId = studentId;
        this.newHeadIconPath = newHeadIconPath;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getNewHeadIconPath() {
        return newHeadIconPath;
    }

    public void setNewHeadIconPath(String newHeadIconPath) {
        this.newHeadIconPath = newHeadIconPath;
    }
}

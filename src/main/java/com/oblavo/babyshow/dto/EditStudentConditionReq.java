/*
 * Holds the two strings EditStudentConditionAction sends, the student id and the accessNursery
 * value, under keys spelled exactly like these fields (studentID, accessNursery). Both are set by
 * the constructor or by setters.
 */
package com.oblavo.babyshow.dto;

public class EditStudentConditionReq {
    private String studentID;
    private String accessNursery;

    public EditStudentConditionReq() {

    }

    public EditStudentConditionReq(String studentID,String accessNursery) {
        this.studentID = studentID;
        this.accessNursery = accessNursery;
    }

    public String getStudentID() {
        return studentID;
    }

    public void setStudentID(String studentID) {
        this.studentID = studentID;
    }

    public String getAccessNursery() {
        return accessNursery;
    }

    public void setAccessNursery(String accessNursery) {
        this.accessNursery = accessNursery;
    }
}

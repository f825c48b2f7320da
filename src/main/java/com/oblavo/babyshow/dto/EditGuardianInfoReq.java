/*
 * Holds the fields of a guardian edit request: an id plus eight profile strings, set through the
 * full constructor or through individual setters. identity can be set directly or through
 * setIdentityName, which turns a Chinese kinship label into a numeric code string before
 * EditGuardianInfoAction reads it.
 */
package com.oblavo.babyshow.dto;

public class EditGuardianInfoReq {
    private String guardianId;
    private String name;
    private String sex;
    private String identity;
    private String mobile;
    private String phone;
    private String email;
    private String workInfo;
    private String address;

    public EditGuardianInfoReq() {

    }

    /**
     * Arguments are stored as given, with no mapping of identity labels.
     */
    public EditGuardianInfoReq(String guardianId,String name,String sex,String identity,String mobile,String phone,
                               String email,String workInfo,String address) {
        this.guardianId = guardianId;
        this.name = name;
        this.sex = sex;
        this.identity = identity;
        this.mobile = mobile;
        this.phone = phone;
        this.email = email;
        this.workInfo = workInfo;
        this.address = address;
    }

    public String getGuardianId() {
        return guardianId;
    }

    public void setGuardianId(String guardianId) {
        this.guardianId = guardianId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

        /**
         * Maps 父亲 (father), 母亲 (mother), 爷爷 (paternal grandfather), 奶奶 (paternal grandmother), 其他
         * (other), 姥爷 (maternal grandfather) and 姥姥 (maternal grandmother) to "1" through "7", in
         * that order. Any other input, null included, leaves identity unchanged rather than
         * clearing it. Because equals is called on the literal, a null argument cannot throw.
         * Example: setIdentityName("姥爷") sets identity to "6".
         */
        public void setIdentityName(String identity) {
        if ("父亲".equals(identity)) {
            this.identity = "1";
        }else if ("母亲".equals(identity)) {
            this.identity = "2";
        }else if ("爷爷".equals(identity)) {
            this.identity = "3";
        }else if ("奶奶".equals(identity)) {
            this.identity = "4";
        }else if ("其他".equals(identity)) {
            this.identity = "5";
        }else if ("姥爷".equals(identity)) {
            this.identity = "6";
        }else if ("姥姥".equals(identity)) {
            this.identity = "7";
        }
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWorkInfo() {
        return workInfo;
    }

    public void setWorkInfo(String workInfo) {
        this.workInfo = workInfo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

}

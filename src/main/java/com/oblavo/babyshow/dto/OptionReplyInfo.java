/*
 * Holds one respondent to a voting option, with the issuer's id, photo and name. It is a
 * Serializable bean that fastjson fills through the no-argument constructor and setters, and
 * OptionsInfo keeps a list of them.
 */
package com.oblavo.babyshow.dto;

import java.io.Serializable;

/**
 * 投票回复
 * 
 */
public class OptionReplyInfo implements Serializable {

    /**
     * Fixed serial version, so serialized instances stay readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String issuerId;
    private String issuerPhoto;
    private String issuerName;

    public OptionReplyInfo() {

    }

    public OptionReplyInfo(String issuerId, String issuerPhoto, String issuerName) {
        super();
        this.issuerId = issuerId;
        this.issuerPhoto = issuerPhoto;
        this.issuerName = issuerName;
    }

    public String getIssuerId() {
        return issuerId;
    }

    public void setIssuerId(String issuerId) {
        this.issuerId = issuerId;
    }

    public String getIssuerPhoto() {
        return issuerPhoto;
    }

    public void setIssuerPhoto(String issuerPhoto) {
        this.issuerPhoto = issuerPhoto;
    }

    public String getIssuerName() {
        return issuerName;
    }

    public void setIssuerName(String issuerName) {
        this.issuerName = issuerName;
    }

}

/*
 * Stand-in for the WeBank face-verification SDK's error (closed, not served).
 */
package com.webank.facelight.contants;

public class WbFaceError {

    public String domain;
    public String code;
    public String desc;
    public String reason;

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}

/*
 * Stand-in for the WeBank face-verification SDK's result (closed, not served).
 */
package com.webank.facelight.contants;

public class WbFaceVerifyResult {

    public boolean isSuccess;
    public String orderNo;
    public String sign;
    public String liveRate;
    public String similarity;
    public String userImageString;
    public WbFaceError error;

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setError(WbFaceError error) {
        this.error = error;
    }

    public void setLiveRate(String liveRate) {
        this.liveRate = liveRate;
    }

    public void setSimilarity(String similarity) {
        this.similarity = similarity;
    }

    public void setUserImageString(String userImageString) {
        this.userImageString = userImageString;
    }
}

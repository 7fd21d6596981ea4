/*
 * Stand-in for the WeBank face-verification SDK's entry point (closed, not served): holds the
 * order number of the verification in progress.
 */
package com.webank.facelight.tools;

public class WbCloudFaceVerifySdk {

    public String orderNo;

    public String getOrderNo() {
        return orderNo;
    }
}

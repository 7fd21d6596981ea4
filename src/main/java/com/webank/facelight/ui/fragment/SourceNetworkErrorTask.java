/*
 * Turns a failed source-image compare request into a fail result. When the wave ends it stores
 * code 51100 and a message joining the status code and error text, then calls goToFailPage with
 * the compare-network domain.
 */
package com.webank.facelight.ui.fragment;

import com.webank.facelight.ui.component.DynamicWave;

import support.util.MiscUtils;

public class SourceNetworkErrorTask implements DynamicWave.Callback {
    public final int code;
    public final String message;
    public final SourceCompareCallback callback;

    @Override
    public void onWaveEnd() {
        callback.fragment.faceCode = "51100";
        // The parts are joined without a separator: a status of 502 with the message "bad gateway"
        // gives "code=502msg=bad gateway".
        callback.fragment.faceMsg = MiscUtils.newBuilder("code=").append(code).append("msg=").append(message).toString();
        FaceLiveFragment.goToFailPage(callback.fragment, "WBFaceErrorDomainCompareNetwork");
    }

    public SourceNetworkErrorTask(SourceCompareCallback cb, final int code, final String msg) {
        this.callback = cb;
        this.code = code;
        this.message = msg;
    }

}

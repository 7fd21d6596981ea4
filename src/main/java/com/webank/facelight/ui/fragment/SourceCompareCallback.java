/*
 * Receives the reply to a source-image compare upload, which uploadFace starts when the compare
 * type is sourceImage. Both outcomes first call startWave(1000, ...) on the preview layout's
 * DynamicWave. A reply goes to SourceResultTask and a transport failure goes to
 * SourceNetworkErrorTask. picPath is kept for goToSuccessPage.
 */
package com.webank.facelight.ui.fragment;

import com.webank.facelight.Request.GetFaceCompareResultReflectMode;
import com.webank.mbank.wehttp.WeReq;
import com.webank.normal.tools.WLogger;

import java.io.IOException;

public class SourceCompareCallback
        implements WeReq.WeCallback<GetFaceCompareResultReflectMode.GetResultReflectModeResponse> {

    public final FaceLiveFragment fragment;
    public final String picPath;

    @Override
    public void onSuccess(WeReq weReq,
                          GetFaceCompareResultReflectMode.GetResultReflectModeResponse baseResponse) {
        WLogger.d(FaceLiveFragment.LOG_TAG, "upload onSuccess！");
        // The reply is only passed along here. SourceResultTask reads it in its onWaveEnd.
        fragment.previewLayout.getDynamicWave().startWave(1000, new SourceResultTask(this, baseResponse));
    }

    @Override
    public void onStart(WeReq weReq) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onFailed(WeReq weReq, int transportStatus, int statusCode, String errorMessage, IOException ioException) {
        WLogger.e(FaceLiveFragment.LOG_TAG, "upload onfailed！" + errorMessage);
        // Only statusCode and errorMessage reach the task. transportStatus and the IOException are
        // dropped.
        fragment.previewLayout.getDynamicWave().startWave(1000, new SourceNetworkErrorTask(this, statusCode, errorMessage));
    }

    public SourceCompareCallback(FaceLiveFragment fragment, String picPath) {
        this.fragment = fragment;
        this.picPath = picPath;
    }
}

/*
 * Receives the reply to the compare upload that uploadFace starts when the compare type is neither
 * sourceImage nor none. Both outcomes first call startWave(1000, ...) on the preview layout's
 * DynamicWave and hand the rest to a task: a reply goes to CompareResultTask and a transport
 * failure to CompareNetworkErrorTask. picPath is kept so that the success path can pass the best
 * photo to goToSuccessPage.
 */
package com.webank.facelight.ui.fragment;

import com.webank.facelight.Request.GetFaceCompareResultReflectMode;
import com.webank.mbank.wehttp.WeReq;
import com.webank.normal.tools.WLogger;

import java.io.IOException;

public class CompareCallback
        implements WeReq.WeCallback<GetFaceCompareResultReflectMode.GetResultReflectModeResponse> {

    public final FaceLiveFragment fragment;
    public final String picPath;

    @Override
    public void onSuccess(WeReq weReq,
                          GetFaceCompareResultReflectMode.GetResultReflectModeResponse baseResponse) {
        WLogger.d(FaceLiveFragment.LOG_TAG, "upload onSuccess");
        // The reply is not read here. CompareResultTask reads it inside its onWaveEnd.
        fragment.previewLayout.getDynamicWave().startWave(1000, new CompareResultTask(this, baseResponse));
    }

    @Override
    public void onStart(WeReq weReq) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onFailed(WeReq weReq, int transportStatus, int statusCode, String errorMessage, IOException ioException) {
        WLogger.e(FaceLiveFragment.LOG_TAG, "upload onFailed！" + errorMessage);
        // Only statusCode and errorMessage are passed on. transportStatus and the IOException are
        // dropped.
        fragment.previewLayout.getDynamicWave().startWave(1000, new CompareNetworkErrorTask(this, statusCode, errorMessage));
    }

    public CompareCallback(FaceLiveFragment fragment, String picPath) {
        this.fragment = fragment;
        this.picPath = picPath;
    }
}

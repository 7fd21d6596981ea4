/*
 * Applies the source-image compare reply to the fragment once the wave ends. Code and msg are
 * always copied and logged. retry, live rate and similarity come from the nested result. Only the
 * exact code "0" leads to goToSuccessPage with the best-photo path. A null reply, a null result, a
 * null code or any other code ends in goToFailPage with the compare-server domain.
 */
package com.webank.facelight.ui.fragment;

import com.webank.facelight.Request.GetFaceCompareResultReflectMode;
import com.webank.facelight.ui.component.DynamicWave;
import com.webank.normal.tools.WLogger;

import support.util.MiscUtils;

public class SourceResultTask implements DynamicWave.Callback {

    public final GetFaceCompareResultReflectMode.GetResultReflectModeResponse response;
    public final SourceCompareCallback callback;

    @Override
    public void onWaveEnd() {
        FaceLiveFragment f;
        // A null reply leads to the branch at the end, which sets code 51200, a fixed message and
        // a cleared sign.
        if (response != null) {
            GetFaceCompareResultReflectMode.Result r = response.result;
            callback.fragment.faceCode = response.code;
            callback.fragment.faceMsg = response.msg;
            WLogger.i(FaceLiveFragment.LOG_TAG, MiscUtils.newBuilder("Reflect Mode upload success! faceCode:").append(callback.fragment.faceCode).append("; faceMsg:")
                    .append(callback.fragment.faceMsg).toString());

            if (r != null) {
                WLogger.i(FaceLiveFragment.LOG_TAG, MiscUtils.newBuilder("Reflect Mode upload success! retry=").append(r.retry).toString());
                // retryFlag changes only when the server sends retry. Otherwise it keeps its
                // earlier value, which starts as "1".
                if (r.retry != null) {
                    callback.fragment.retryFlag = r.retry;
                }
                callback.fragment.liveRate = r.liveRate;
                callback.fragment.similarity = r.similarity;
                // Null scores become the placeholder text meaning "score is empty", so on this
                // path neither field is null when the page opens.
                if (callback.fragment.liveRate == null) {
                    callback.fragment.liveRate = "分数为空";
                }
                if (callback.fragment.similarity == null) {
                    callback.fragment.similarity = "分数为空";
                }
                if (callback.fragment.faceCode != null) {
                    if (callback.fragment.faceCode.equals("0")) {
                        WLogger.i(FaceLiveFragment.LOG_TAG, MiscUtils.newBuilder("Reflect Mode verify success! sign=").append(r.sign).toString()); //成功
                        // sign is written only on the success branch. On a nonzero code the
                        // fragment keeps whatever sign it held before, which differs from
                        // CompareResultTask.
                        callback.fragment.sign = r.sign;
                        FaceLiveFragment.goToSuccessPage(callback.fragment, callback.picPath);
                        return;
                    } else {
                        WLogger.i(FaceLiveFragment.LOG_TAG, "Reflect Mode verify failed!");
                        f = callback.fragment;
                    }
                } else {  //没拿到错误码时放默认错误码
                    WLogger.e(FaceLiveFragment.LOG_TAG, "Reflect Mode upload failed! faceCode is null!");
                    f = callback.fragment;
                    callback.fragment.faceCode = "51200";
                    callback.fragment.faceMsg = "Reflect Mode upload failed! faceCode is null!";
                }
            } else { //如果result为空
                WLogger.i(FaceLiveFragment.LOG_TAG, "Reflect Mode upload failed,result is null！");
                callback.fragment.faceMsg = MiscUtils.newBuilder("Reflect Mode upload failed，result is null! baseResponse.code=")
                        .append(response.code).append("; baseResponse.msg=").append(response.msg).toString();
                f = callback.fragment;
                callback.fragment.sign = null;
            }
        } else { //如果baseResponse为空
            WLogger.i(FaceLiveFragment.LOG_TAG, "Reflect Mode upload failed! baseResponse is null！");
            f = callback.fragment;
            callback.fragment.faceCode = "51200";
            callback.fragment.faceMsg = "Reflect Mode upload failed! baseResponse is null！";
            callback.fragment.sign = null;
        }
        FaceLiveFragment.goToFailPage(f, "WBFaceErrorDomainCompareServer");
    }


    public SourceResultTask(SourceCompareCallback cb, final GetFaceCompareResultReflectMode.GetResultReflectModeResponse resp) {
        this.callback = cb;
        this.response = resp;
    }
}

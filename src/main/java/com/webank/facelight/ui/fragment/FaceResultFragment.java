/*
 * Shows the outcome of a face verification and reports it to the result listener held by the
 * shared verify SDK. onCreate copies the outcome from the fragment arguments into fields. The base
 * class then calls initViews, which chooses success or failure visuals, up to three reason lines
 * and which buttons appear. onClick turns the pressed button into a finish result, a switch to
 * another capture fragment for a retry, or an activity finish, and the handled flag makes only the
 * first press of these buttons act.
 */
package com.webank.facelight.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.webank.facelight.R;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyActivity;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.webank.normal.tools.WLogger;

import app.evretro.callback.CompareBackKeyListener;
import support.util.MiscUtils;

public class FaceResultFragment extends BaseFaceFragment {

    // 验证sdk
    public WbCloudFaceVerifySdk verifySdk;

    // 上传成功的ImageView
    public ImageView uploadSuccessImage;
    // 上传失败的ImageView
    public ImageView uploadFailImage;

    // 提示类型
    public TextView tipTypeText;
    public LinearLayout reasonLayout;

    // 理由1
    public TextView reasonText;
    // 理由2
    public TextView reasonText2;
    // 理由3
    public TextView reasonText3;

    // 完成按钮
    public TextView completeButton;
    // 重试按钮
    public TextView retryButton;
    // 退出按钮
    public TextView exitButton;

    // 是否上传验证成功
    public boolean uploadVerifySuccess = false;
    /**
     * Chooses the device-side failure branch in initViews and the native-process error domain on
     * exit.
     */
    public boolean localError;// 是否是本地检测失败
    public String faceCode;// 对应的faceCode
    public String faceMsg;// 对应的faceMsg
    public String showMsg;// 展示信息
    public String sign;// 签名
    public String liveRate;// 活体得分
    public String similarity;
    /**
     * Compared with "0" to hide retry; initViews reads it on every failure path.
     */
    public String isRetry;
    public String userImageString;


    @Override
    public void onResume() {
        super.onResume();
        // 获取焦点，以便监听返回键
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

        getView().setOnKeyListener(new CompareBackKeyListener(FaceResultFragment.this));
    }


    @Override
    public void initViews() {
        // Must run before the lookups below, because findView searches only contentLayout.
        addContentView(R.layout.wbcf_verify_result_layout);
        hideTitleBar();
        uploadSuccessImage = findView(R.id.verify_result_sucess);
        uploadFailImage = findView(R.id.verify_result_fail);
        tipTypeText = findView(R.id.tip_type);
        reasonLayout = findView(R.id.reasonLl);
        reasonText = findView(R.id.reason);
        reasonText2 = findView(R.id.reason2);
        reasonText3 = findView(R.id.reason3);

        completeButton = findClickableView(R.id.complete_button);
        retryButton = findClickableView(R.id.retry_button);
        exitButton = findClickableView(R.id.exit_button);

        if (localError) {// 本地检测错误
            tipTypeText.setText(R.string.wbcf_verify_failed);
            uploadFailImage.setVisibility(View.VISIBLE);
            // With retries forbidden, retry is hidden and exit is restyled with white text and the
            // button background.
            if (isRetry.equals("0")) {//不允许重试
                retryButton.setVisibility(View.GONE);
                exitButton.setText(R.string.wbcf_quit_verify);
                exitButton.setTextColor(getResources().getColor(R.color.wbcf_white));
                exitButton.setBackgroundResource(R.drawable.wbcf_button_bg);
            } else {
                // Retry shows while the count is under 3: at count 2 it shows, at 3 it hides, and
                // each retry press adds one before leaving this screen.
                if (verifySdk.getRetryCount() < 3) {
                    retryButton.setVisibility(View.VISIBLE);
                } else {
                    retryButton.setVisibility(View.GONE);
                }
            }
            exitButton.setVisibility(View.VISIBLE);
            WLogger.e("FaceResultFragment", "本地错误！errorCode=" + faceCode + "; errorMsg=" + faceMsg + "; showMsg=" + showMsg);
            // Device-side failures show the single prepared message, not the server reason.
            reasonText.setText(showMsg);
            reasonText2.setVisibility(View.GONE);
            reasonText3.setVisibility(View.GONE);
        } else {
            if (uploadVerifySuccess) {
                tipTypeText.setText(R.string.wbcf_verify_success);
                uploadSuccessImage.setVisibility(View.VISIBLE);
                reasonLayout.setVisibility(View.GONE);
                completeButton.setVisibility(View.VISIBLE);
            } else {
                tipTypeText.setText(R.string.wbcf_verify_failed);
                uploadFailImage.setVisibility(View.VISIBLE);

                if (isRetry.equals("0")) {//不允许重试
                    retryButton.setVisibility(View.GONE);
                    exitButton.setText(R.string.wbcf_quit_verify);
                    exitButton.setTextColor(getResources().getColor(R.color.wbcf_white));
                    exitButton.setBackgroundResource(R.drawable.wbcf_button_bg);
                } else {
                    if (verifySdk.getRetryCount() < 3) {
                        retryButton.setVisibility(View.VISIBLE);
                    } else {
                        retryButton.setVisibility(View.GONE);
                    }
                }
                exitButton.setVisibility(View.VISIBLE);

                // A null code shows the generic error text, whatever faceMsg holds.
                if (faceCode != null) {
                    // These two codes show the request-failure text instead of the server message.
                    if (faceCode.equals("51100") || faceCode.equals("51200")) {// 请求失败
                        WLogger.e("FaceResultFragment", "faceCode=" + faceCode + ";faceMsg=" + faceMsg);
                        reasonText.setText(resString(R.string.wbcf_request_fail));
                        reasonText2.setVisibility(View.GONE);
                    } else if (faceMsg != null) {// 服务器返回的错误弹框信息
                        WLogger.e("FaceResultFragment", "faceMsg=" + faceMsg);

                        // Splits on semicolons: "a;b;c;d" gives reason1 "a", temp "b;c;d", reason2
                        // "b", temp2 "c;d", and reason3 "cd", since every later semicolon is
                        // removed and the remaining pieces merge into the third line.
                        if (faceMsg.contains(";")) {// 多个原因，以";"分隔
                            int i = faceMsg.indexOf(";");
                            String reason1 = faceMsg.substring(0, i);
                            String temp = faceMsg.substring(i + 1);
                            WLogger.d("FaceResultFragment", "i=" + i + " ;reason1=" + reason1 + " ;temp=" + temp);

                            if (temp.contains(";")) {// 同时检测出${n}个问题
                                int j = temp.indexOf(";");
                                String reason2 = temp.substring(0, j);
                                String temp2 = temp.substring(j + 1);
                                WLogger.d("FaceResultFragment", "i=" + j + " ;reason2=" + reason2 + " ;temp=" + temp2);

                                String reason3 = temp2.replaceAll(";", "");
                                WLogger.d("FaceResultFragment", "i=" + j + " ;reason3=" + reason3);

                                reasonText.setText(reason1);
                                reasonText2.setText(reason2);
                                reasonText3.setText(reason3);
                                // Returning here skips the hiding of reasonText3 below, so only
                                // three-part messages show the third line.
                                return;
                            } else {
                                WLogger.d("FaceResultFragment", "no more msg! reason2=" + temp);
                                reasonText.setText(reason1);
                                // With two parts, the third line is still hidden by the step after
                                // this chain.
                                reasonText2.setText(temp);
                            }
                        } else {// 单一原因
                            reasonText.setText(faceMsg);
                            reasonText2.setVisibility(View.GONE);
                        }
                    } else {
                        WLogger.e("FaceResultFragment", "faseMsg is null！");
                        reasonText.setText(resString(R.string.wbcf_error_msg));
                        reasonText2.setVisibility(View.GONE);
                    }

                } else {
                    WLogger.e("FaceResultFragment", "FaceResultView showFailView,faceCode is null！");
                    reasonText.setText(resString(R.string.wbcf_error_msg));
                    reasonText2.setVisibility(View.GONE);
                }

                // Reached by every failure path except the three-reason one, which returned
                // earlier.
                reasonText3.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Returns an empty string when detached, because getResources is only usable while attached to
     * an activity.
     */
    public final String resString(int resId) {
        String resid = "";
        if (isAdded()) {
            resid = getResources().getString(resId);
        } else {
            WLogger.e("FaceResultFragment", "the faceRecordFragment is not attached to Activity");
        }
        return resid;
    }

    // 防止按钮被重复点击
    public boolean handled;

    @Override
    public void onClick(View view) {
        // Only the retry path fills and passes this bundle.
        Bundle bundle = new Bundle();
        int id = view.getId();
        if (id == R.id.complete_button) {// 完成验证
            if (handled) {
                return;
            }
            handled = true;
            // Marked finished before the listener is called.
            verifySdk.setIsFinishedVerify(true);
            // 此处应该进入人脸识别成功后的流程
            if (verifySdk.getWbFaceVerifyResultListener() != null) {
                // Success result carries the fields from the arguments with no error.
                WbFaceVerifyResult result = MiscUtils.createVerifyResult(true);
                result.setOrderNo(verifySdk.getOrderNo());
                result.setSign(sign);
                result.setLiveRate(liveRate);
                result.setSimilarity(similarity);
                result.setUserImageString(userImageString);
                result.setError(null);
                verifySdk.getWbFaceVerifyResultListener().onFinish(result);

            }
            // Without an activity the method returns before the finish step at the end.
            if (getActivity() == null) {
                return;
            }

        } else if (id == R.id.retry_button) {
            if (handled) {
                return;
            }
            handled = true;
            // 重试按钮
            int retryCount = verifySdk.getRetryCount();
            WLogger.d("FaceResultFragment", "origin retryCount=" + retryCount);
            retryCount++;
            WLogger.d("FaceResultFragment", "after click retryCount=" + retryCount);
            verifySdk.setRetryCount(retryCount);
            // Tells the next capture fragment that this is a repeat attempt.
            bundle.putBoolean("isTryAgain", true);// 再来一次

            // 继续活体检测
            if (verifySdk.getCompareMode().equals(FaceVerifyStatus.Mode.REFLECTION)) {
                ((FaceVerifyActivity) getActivity()).switchFragment(FaceVerifyActivity.FragmentType.FaceLiveFragment, bundle);
            } else if (verifySdk.getCompareMode().equals(FaceVerifyStatus.Mode.ACT)) {
                // 继续表情活体录制
                ((FaceVerifyActivity) getActivity()).switchFragment(FaceVerifyActivity.FragmentType.FaceRecordFragment, bundle);
            } else if (verifySdk.getCompareMode().equals(FaceVerifyStatus.Mode.NUM)) {
                //继续数字朗读
                ((FaceVerifyActivity) getActivity()).switchFragment(FaceVerifyActivity.FragmentType.FaceReadFragment, bundle);
            }
            // Returns so the activity stays open to host the new fragment.
            return;

        } else if (id == R.id.exit_button) {// 验证失败后，退出

            if (handled) {
                return;
            }
            handled = true;
            // Checked before any state change, so a press without an activity is ignored after
            // setting handled.
            if (getActivity() == null) {
                return;
            }
            verifySdk.setIsFinishedVerify(true);
            WbFaceError error;
            WbFaceVerifyResult result;
            String desc;
            // Device-side errors use the native-process domain and the prepared message as the
            // description.
            if (localError) {// 本地错误
                if (verifySdk.getWbFaceVerifyResultListener() != null) {
                    result = MiscUtils.createVerifyResult(false);
                    result.setOrderNo(verifySdk.getOrderNo());
                    result.setSign(sign);
                    result.setLiveRate(liveRate);
                    result.setSimilarity(similarity);
                    error = new WbFaceError();
                    error.setDomain("WBFaceErrorDomainNativeProcess");
                    error.setCode(faceCode);
                    desc = showMsg;
                    error.setDesc(desc);
                    error.setReason(faceMsg);
                    result.setError(error);
                    verifySdk.getWbFaceVerifyResultListener().onFinish(result);
                } else {
                    // Without a listener, exit just closes the activity.
                    getActivity().finish();
                    return;
                }
            } else {
                if (verifySdk.getWbFaceVerifyResultListener() != null) {
                    result = MiscUtils.createVerifyResult(false);
                    result.setOrderNo(verifySdk.getOrderNo());
                    result.setSign(sign);
                    result.setLiveRate(liveRate);
                    result.setSimilarity(similarity);
                    error = new WbFaceError();
                    // A null faceCode falls through to the server-error branch.
                    if ("51100".equals(faceCode) || "51200".equals(faceCode)) {// 请求失败
                        // Network domain with the request-failure text as description; on other
                        // codes the server message is both description and reason.
                        error.setDomain("WBFaceErrorDomainCompareNetwork");
                        error.setCode(faceCode);
                        desc = resString(R.string.wbcf_request_fail);

                    } else {
                        error.setDomain("WBFaceErrorDomainCompareServer");
                        error.setCode(faceCode);
                        desc = faceMsg;
                    }
                    error.setDesc(desc);
                    error.setReason(faceMsg);
                    result.setError(error);
                } else {
                    getActivity().finish();
                    return;
                }
                // Only reached when a listener exists, since the other branch returned.
                verifySdk.getWbFaceVerifyResultListener().onFinish(result);
            }

        } else {
            return;
        }
        // Reached after complete when an activity exists, or after exit once the listener has been
        // called.
        getActivity().finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared SDK instance holding the retry count, mode, order number and listener.
        verifySdk = WbCloudFaceVerifySdk.getInstance();
        // Without arguments the fields keep their defaults (false and null), which initViews
        // treats as a non-device failure.
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            uploadVerifySuccess = arguments.getBoolean("FACE_UPLOAD_VERIFY_SUCCESS");
            localError = arguments.getBoolean("faceLocalError");
            showMsg = arguments.getString("faceShowMsg");
            arguments.getInt("errorCode");
            faceCode = arguments.getString("faceCode");
            faceMsg = arguments.getString("faceMsg");
            sign = arguments.getString("sign");
            liveRate = arguments.getString("liveRate");
            // Read under the key spelled as shown, so the sender must use the same spelling.
            similarity = arguments.getString("similiraty");
            isRetry = arguments.getString("isRetry");
            userImageString = arguments.getString("userImageString");
        }
    }
}

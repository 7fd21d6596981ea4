/*
 * Carries the state of one quality report: the QualityAssurancePoly reporter, a flag for whether
 * its statistics are used, and the outcome of opening a played stream (success flag and elapsed
 * time). The constructor sets only reporter and flag; success starts false and time 0 until their
 * setters run.
 */
package com.quavatro.meelivevideo.zego;

import com.quavatro.meelivevideo.quality.QualityAssurancePoly;

public class ReportHolder {

	// 上报实例
	public QualityAssurancePoly mReporter;// 直播
	public boolean mQuality; // 是否用此质量保障系统打出的统计口

	// 拉流成功标志
	public boolean mIsOpenSuccess = false;

	// 拉流耗时
	public long mPlayOpenTime = 0;

	public ReportHolder(QualityAssurancePoly reporter, boolean quality) {
		mReporter = reporter;
		mQuality = quality;
	}

	public QualityAssurancePoly getReporter() {
		return mReporter;
	}

	public void setReporter(QualityAssurancePoly reporter) {
		mReporter = reporter;
	}

	public boolean isQuality() {
		return mQuality;
	}

	public void setQuality(boolean quality) {
		mQuality = quality;
	}

	public boolean getPlayOpenSuccess() {
		return mIsOpenSuccess;
	}

	public void setPlayOpenSuccess(boolean isOpenSuccess) {
		mIsOpenSuccess = isOpenSuccess;
	}

	public long getPlayOpenTime() {
		return mPlayOpenTime;
	}

	public void setPlayOpenTime(long playOpenTime) {
		mPlayOpenTime = playOpenTime;
	}

}

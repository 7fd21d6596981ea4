package com.quavatro.meelivevideo.zego.interfaces;

/**
 * 监听SDK上报的推流状态回调
 */
public interface TrackInfoListener {

	/**
	 * 获得推流质量数据参数。
	 *
	 * @param streamID 推流ID
	 * @param info     质量数据参数
	 */
	public void OnTrackInfoCallback(String streamID, String info);
}

package com.quavatro.meelivevideo.zego;

import java.nio.ByteBuffer;

public class AudioEffect {
	public static final String TAG = "AudioEffect";
	/** 将 SampleFmt 转换为每个采样点（单位为 byte） */
	public static int sampleFmtToBytes(int param) {
		int sampleBytes = 0;
		switch (param) {
			case SAMPLE_FMT_S16: {
				sampleBytes = 2;
				break;
			}
				
			case SAMPLE_FMT_FLT: {
				sampleBytes = 4;
				break;
			}
			case SAMPLE_FMT_FLTP: {
				sampleBytes = 4;
				break;
			}
			case SAMPLE_FMT_S16P: {
				sampleBytes = 2;
				break;
			}
			case SAMPLE_FMT_S32: {
				sampleBytes = 4;
				break;
			}
			case SAMPLE_FMT_S32P: {
				sampleBytes = 4;
				break;
			}
			case SAMPLE_FMT_U8: {
				sampleBytes = 1;
				break;
			}
			// The plain numbers are U8P (5), DBL (4) and DBLP (9).
			case 5: {
				sampleBytes = 1;
				break;
			}
			case 4: {
				sampleBytes = 8;
				break;
			}
			case 9: {
				sampleBytes = 8;
				break;
			}
			default: {
				sampleBytes = 2;
				break;
			}
		}
		return sampleBytes;
	}
	
	public static final int SAMPLE_FMT_U8 = 0; /// < unsigned 8 bits
	public static final int SAMPLE_FMT_S16 = 1; /// < signed 16 bits
	public static final int SAMPLE_FMT_S32 = 2; /// < signed 32 bits
	public static final int SAMPLE_FMT_FLT = 3; /// < float
	public static final int SAMPLE_FMT_DBL = 4; /// < double
	
	public static final int SAMPLE_FMT_U8P = 5; /// < unsigned 8 bits, planar
	public static final int SAMPLE_FMT_S16P = 6; /// < signed 16 bits, planar
	public static final int SAMPLE_FMT_S32P = 7; /// < signed 32 bits, planar
	public static final int SAMPLE_FMT_FLTP = 8; /// < float, planar
	public static final int SAMPLE_FMT_DBLP = 9; /// < doublm, planar
	
	/**
	 * The buffer is handed to native code, so it is expected to hold samples matching
	 * setAudioParam.
	 */
	public void process(ByteBuffer originalInSampleBuf) {
		processEffect(originalInSampleBuf);
	}
	
	/** 设置变声参数 */
	public void setAudioEffectConfigParams(String paramJson) {
		setAudioEffectParams(paramJson);
	}
	
	/** 打开或关闭人声检测
	 *  @param enable: true 开启人生检测，false 关闭人声检测 */
	public native void enableVAD(boolean enable);
	
	/** 获取人生检测结果，1 检测到人声，0 没有检测到人声，enableVAD(true) 之后调用才有效果 */
	public native int getVADResult();
	
	/** process完成，销毁变声实例 */
	public native void releaseEffect();
	
	/** 清空缓冲区
	 * @param channelCount: buffer 中音频数据的通道数
	 */
	public native void clearNativeBuffer(ByteBuffer buffer, int channelCount);
	
	/** 设置配置参数
	 * @Param sampleRate: 采样率
	 * @Param channelCount: 音频数据通道数
	 * */
	public native void setAudioParam(int sampleRate, int channelCount);
	
	/**
	 * Set Audio Play Volume
	 */
	public void SetAudioEffectVolume(int vol) {
		SetAudioVolume(vol);
	}
	
	/**
	 * 处理 buffer 中的音频数据
	 * */
	private native void processEffect(ByteBuffer originalInSampleBuf);
	
	/**
	 * 设置变声参数
	 * */
	private native void setAudioEffectParams(String paramJson);
	
	// native api
	private native void SetAudioVolume(int vol);
	
}

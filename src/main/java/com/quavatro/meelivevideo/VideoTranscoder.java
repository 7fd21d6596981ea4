package com.quavatro.meelivevideo;

public class VideoTranscoder {

	public String mInputFileName = "";// 文件路径
	public String mOutputPath = ""; // 输出文件路径
	public String mOutputFileName = ""; // 输出文件名称
	public int mBitrate = -1;// 码率
	public float mVideoQuality = -1;// 图像质量
	public boolean mEnableHardEncode = false; // 设置是否使能硬编码
	public boolean mEnableHardDecode = false; // 设置是否使能硬解码
	public long mHandle = 0;// 转码任务handle
	public ProgressListener mProgressListener = null;// 转码进度监听器
	public Object lock = new Object();
	public int mFlag = 0;
	public String mConfig = "";

	public static interface ProgressListener {
		public void progress(int percent);// 转码进度
	}

	public VideoTranscoder() {
	}

	@SuppressWarnings("hiding")
	public VideoTranscoder(String inputFileName, String outputPath, String ouputFileName, String config) {
		mInputFileName = inputFileName;
		mOutputPath = outputPath;
		mOutputFileName = ouputFileName;
		// A null config keeps the empty default, so process() uses the non-config creation path.
		if (null != config) {
			mConfig = config;
		}
	}

	/**
	 * 
	 * @param inputFileName
	 *            输入文件完整路径
	 * @param outputPath
	 *            输出文件路径
	 * @param ouputFileName
	 *            输出文件名称
	 * @param bitrate
	 *            码率
	 * @param quality
	 *            图像质量
	 * @param enableHardEncode
	 *            是否使能硬编码
	 * @param enableHardDecode
	 *            是否使能硬解码
	 */
	@SuppressWarnings("hiding")
	public VideoTranscoder(String inputFileName, String outputPath, String ouputFileName, int bitrate, float quality,
			boolean enableHardEncode, boolean enableHardDecode) {
		this(inputFileName, outputPath, ouputFileName, bitrate, quality, enableHardEncode, enableHardDecode, 0);
	}

	@SuppressWarnings("hiding")
	public VideoTranscoder(String inputFileName, String outputPath, String ouputFileName, int bitrate, float quality,
			boolean enableHardEncode, boolean enableHardDecode, int flag) {
		mInputFileName = inputFileName;
		mOutputPath = outputPath;
		mOutputFileName = ouputFileName;
		mBitrate = bitrate;
		mVideoQuality = quality;
		mEnableHardEncode = enableHardEncode;
		mEnableHardDecode = enableHardDecode;
		mFlag = flag;
	}

	// 由native层回调，info为进度数值的字符串
	private void processInfo(String info) {
		// Copied to a local so a concurrent setProgressListener(null) cannot null it between the
		// check and the call.
		ProgressListener listener = mProgressListener;
		if (null != listener) {
			// A non-numeric info string throws NumberFormatException into the native caller.
			listener.progress(Integer.parseInt(info));
		}
	}

	/**
	 * Runs the whole transcode on the calling thread and returns the native start result, or -1
	 * when a task is already active or creation returns 0.
	 */
	public int process() {
		int rlt = -1;
		long handle;
		synchronized (lock) {
			if (0 != mHandle) {
				return rlt;
			}
		}

		// A non-empty mConfig takes precedence, and then bitrate, quality, hardware flags and
		// mFlag are not passed.
		synchronized (lock) {
			if (0 != mHandle) {
				return rlt;
			}
			if (mConfig.length() > 0) {
				mHandle = createNativeTranscoderWithConfig(mInputFileName, mOutputPath, mOutputFileName, mConfig);
			} else {
				mHandle = createNativeTranscoder(mInputFileName, mOutputPath, mOutputFileName, mBitrate, mVideoQuality, mEnableHardEncode, mEnableHardDecode, mFlag);
			}
			handle = mHandle;
		}

		// The handle is read once under the lock; stop() may zero mHandle meanwhile, and the local
		// copy still starts the native transcoder that was created.
		if (0 != handle) {
			rlt = startNativeTranscoder(handle);
			
			// Passes the local copy, so the created transcoder is destroyed even if stop() has
			// already set mHandle to 0.
			destroyNativeTranscoder(handle);
			synchronized (lock) {
				mHandle = 0;
			}
		} 
		
		return rlt;
	}

	public void setProgressListener(ProgressListener l) {
		mProgressListener = l;
	}
	
	/**
	 * Asks native code to stop the running task; process() then returns whatever
	 * startNativeTranscoder reports.
	 */
	public void stop() {
		synchronized (lock) {
			if (0 != mHandle) {
				stopNativeTranscoder(mHandle);
			}
			mHandle = 0;
		}
	}

	private native long createNativeTranscoder(String inputFileName, String outputPath, String ouputFileName, int bitrate, float quality, boolean enableHardEncode, boolean enableHardDecode, int flag);

	private native long createNativeTranscoderWithConfig(String inputFileName, String outputPath, String ouputFileName, String config);

	private native int startNativeTranscoder(long handle);

	private native int stopNativeTranscoder(long handle);
	
	private native void destroyNativeTranscoder(long handle);
}

/*
 * Static configuration and logging hub that bridges Java code and a native library. The static
 * initializer loads the native libraries and calls native_init before any other member can run,
 * and most configuration getters are native. parseUrl passes a URL to native code and then copies
 * those getters into a StreamParser. Native log lines come back through logCallback, are queued on
 * a dedicated HandlerThread created by setLogListener, and there are uploaded through Maidian and
 * passed to a weakly held listener. The shared static application context, set by
 * setApplicationContext, setContext or the status helpers, controls the preference caches for UID,
 * hardware string and status values, and the log directory setup in init.
 */
package com.quavatro.meelivevideo.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.quavatro.meelivevideo.CpuInfo;
import com.quavatro.meelivevideo.HttpUtils;
import com.quavatro.meelivevideo.StreamParser;
import com.quavatro.meelivevideo.VideoEngine;
import com.quavatro.meelivevideo.quality.QualityAssurancePoly;
import com.quavatro.meelivevideo.quality.maidian.Maidian;
import com.quavatro.meelivevideo.quality.maidian.MaidianData;
import com.quavatro.meelivevideo.quality.maidian.SDkVersion;
import com.quavatro.meelivevideo.quality.tools.network.SdkNetwork;
import com.serenegiant.glutils.EGLBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * SDK配置类
 * 
 */
public class SDKToolkit {

	static {
		// The libraries must be loaded before native_init, because every native method in this
		// class binds to them; an exception here fails class initialisation, so no member can be
		// used.
		VideoEngine.loadLibraries();
		native_init();
	}

	public static native void native_init();

	/**
	 * Its callback runs on the sdklog handler thread, not on the thread that produced the log.
	 */
	public static interface LogListener {
		public void onSDKLog(String log);
	}

	/**
	 * The setters in this class store context.getApplicationContext(). The field is null until one
	 * of them runs, and preference caching and init are skipped while it is null.
	 */
	public static Context globalAplicationContext;

	// 日志级别 ：无日志
	public final static int LOG_LEVEL_NOLOG = 0;
	// 日志级别：debug 用于开发环境
	public final static int LOG_LEVEL_VERBOSE = 1;
	// 日志级别 ：info 文本日志，用于测试环境
	public final static int LOG_LEVEL_INFO = 3;
	// 日志级别 ：error 关键数据相关问题，用于预发布环境
	public final static int LOG_LEVEL_ERROR = 5;
	// 日志级别 ：fatal 严重错误，用于线上环境
	public final static int LOG_LEVEL_FATAL = 7;
	// 日志级别：detail 更详细的调试日志，用于保证框架稳定性的日志
	public final static int LOG_LEVEL_DETAIL = 2;
	// 日志级别 ：warning 潜在异常，用于测试环境
	public final static int LOG_LEVEL_WARNING = 4;
	// 日志级别 ：critical 线上端出现的潜在异常，用于预发布环境和线上环境
	public final static int LOG_LEVEL_CRITICAL = 6;

	// sdk log 回调消息
	public final static int LOG_SDK_MESSAGE = 1;

	// kronos 环境
	public static final int KRNS_ENV_PUBLIC = 0;
	public static final int KRNS_ENV_TEST = 1;
	public static final int KRNS_ENV_QA = 2;

	// 所有的sdk log都会放在这个路径下 java层和native都会放
	public static String sdkLogPath;

	/**
	 * Created lazily by setLogListener and cleared by releaseHandle; logCallback drops log lines
	 * while the handler is null.
	 */
	public static HandlerThread myHandlerThread = null;
	public static Handler handler = null;
	/**
	 * A weak reference, so the registered listener can be garbage collected; a collected or null
	 * listener only stops the callback, while uploads go on.
	 */
	public static WeakReference<LogListener> mLogListener = null;

	/**
	 * Only stored and read through the get/set pairs further down.
	 */
	public static boolean isForcePushAudio;
	public static boolean isForceZegoAudio;

	public static final String INKE_SDK_UID = "inke_sdk_uid";
	/**
	 * Returned by getUID when neither memory nor preferences hold a usable UID.
	 */
	public static final String INKE_DEFAULT_UID = "000000000";
	public static String mCurUid;
	/**
	 * Rebound to whichever preferences file the last caller opened ("InkeSdkGPUInfo" or
	 * "InkeSdkInfo"), so it does not stay tied to one file.
	 */
	public static SharedPreferences mCache;

	/**
	 * 音频自动增益
	 */
	public static native void audioGainControl(ByteBuffer buffer);

	/**
	 * 设置日志是否使用文件输出 不使用console输出
	 */
	public static native void setLogFileEnable(boolean enable);

	/**
	 * 设置日志文件最大size
	 */
	public static native void setLogFileMaxSize(long size);

	// 空实现，环境保持不变
	public static void setKrnsEnv(int env) {
	}

	/**
	 * Defaults to 0, the value of KRNS_ENV_PUBLIC.
	 */
	public static int mKrnsEnv;

	/**
	 * 获取kronos的环境变量
	 */
	public static int getKrnsEnv() {
		return mKrnsEnv;
	}

	/**
	 * Memo for getHardwareString; stays null while no context has been set.
	 */
	public static String mHardwareString;

	/**
	 * 获取gpu和cpu信息的string
	 */
	public static synchronized String getHardwareString() {
		// Computed once per process. It is read first from the "InkeSdkGPUInfo" preferences, and
		// otherwise built by querying the GPU and CPU and then stored in both memory and
		// preferences. With no context it returns null.
		if (mHardwareString == null && globalAplicationContext != null) {
			mCache = globalAplicationContext.getSharedPreferences("InkeSdkGPUInfo", Context.MODE_PRIVATE);
			String gStr = mCache.getString("InkeSdkGPUString", null);
			if (!TextUtils.isEmpty(gStr)) {
				mHardwareString = gStr;
				INKELOGE("ljc", "get gpu from cache:" + mHardwareString);
			} else {
				String version = "API Level is lower than 21";
				if (Build.VERSION.SDK_INT >= 21) {
					// GL_RENDERER can only be read while a GL context is current, so a 1x1
					// offscreen EGL surface is made current just for this query and released
					// afterwards. Below API 21 the placeholder text is used instead.
					EGLBase egl = EGLBase.createFrom(2, null, false, 0, false);
					egl.createOffscreen(1, 1).makeCurrent();
					version = GLES20.glGetString(GLES20.GL_RENDERER);
					egl.release();
				}
				String cupInfo = CpuInfo.getInstance().getInfomation();
				// The result has the form "[<renderer>][<cpu info>]" and is saved under
				// "InkeSdkGPUString", so later launches skip the EGL setup.
				mHardwareString = "[" + version + "][" + cupInfo + "]";
				mCache.edit().putString("InkeSdkGPUString", mHardwareString).apply();
				INKELOGE("ljc", "get gpu from GPU:" + mHardwareString);
			}
		}
		INKELOGE("ljc", "HWS:" + mHardwareString);
		return mHardwareString;
	}

	/**
	 * 向本地日志文件里面写入一条log
	 */
	public static native void nLogWithLevel(int level, String tag, String log);

	/**
	 * Logs at LOG_LEVEL_WARNING (4) through nLogWithLevel.
	 */
	public static void INKELOGE(String tag, String log) {
		inkeLog(LOG_LEVEL_WARNING, tag, log);
	}

	/**
	 * 使用nativelog 输出log
	 */
	public static void inkeLog(int level, String tag, String log) {
		nLogWithLevel(level, tag, log);
	}

	// 初始化 sdklib 日志输出路径
	public static native boolean initSdkLog(String logPath, int singleFileSize, int maxNum);

	public static void SDKLogString(int level, String logString) {
		// The prefix marks lines that come from the Java side, e.g. "start" is logged as
		// "[ANDROID_APP]start".
		String tmp = "[ANDROID_APP]" + logString;
		sdkLogString(level, tmp);
	}

	// 输出日志
	public static native void sdkLogString(int level, String logString);

	// 如果外面已经设置过sdk log 路径 那么sdk log 就适应这个路径
	public static void initSDKLog(String path, int singleFileSize, int maxNum) {
		// A null path or one of length 0 or 1 falls back to the default directory. Only that
		// default directory is created here; a path supplied by the caller is used as it is.
		if (path != null && path.length() > 1) {
			sdkLogPath = path;
		} else {
			sdkLogPath = "/sdcard/InkeSdkLog";
			File file = new File(sdkLogPath);
			if (!file.exists() && !file.isDirectory()) {
				file.mkdir();
			}
		}

		// A positive singleFileSize starts file logging under a base file name. Otherwise native
		// logging is initialised with a null name and the directory is not scanned.
		if (singleFileSize > 0) {
			StringBuilder fileName = new StringBuilder();
			// The native logger receives a base file name such as "<dir>/InkeSDKLog-Android", not
			// the directory itself.
			fileName.append(sdkLogPath).append("/InkeSDKLog-Android");
			File file = new File(sdkLogPath);
			File[] files = file.listFiles();
			if (files == null) {
				files = new File[0];
			}
			int sdkLogNum = 0;
			// listFiles returns null when sdkLogPath is not a readable directory; an empty list
			// is used in that case.
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile() && files[i].getName().contains("InkeSDKLog-Android")) {
					sdkLogNum++;
				}
			}
			// 超过的话删除增量文件
			if (sdkLogNum > 40) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isFile() && files[i].getName().contains("InkeSDKLog-Android-")) {
						files[i].delete();
					}
				}
			}
			initSdkLog(fileName.toString(), singleFileSize, 0);
		} else {
			initSdkLog(null, singleFileSize, 0);
		}
	}

	// 当前的sdk log 目录打包 如果外面没有指定路径 那么直接打包当前所有sdk log
	public static String packetCurrentSdkLog(String outPath) {
		// With no usable outPath, the archive goes to "dist.zip" inside the log directory. If
		// initSDKLog never set a directory, the default directory is used.
		if (outPath == null || outPath.length() <= 1) {
			if (sdkLogPath == null || sdkLogPath.length() < 1) {
				sdkLogPath = "/sdcard/InkeSdkLog";
			}

			StringBuilder fileName = new StringBuilder();
			fileName.append(sdkLogPath).append("/dist.zip");
			outPath = fileName.toString();
		}

		File file = new File(sdkLogPath);
		// Returns null when the log directory is missing, so nothing is zipped.
		if (!file.exists() || !file.isDirectory()) {
			return null;
		}

		File desFile = new File(outPath);
		// Any earlier archive at the same path is removed before the new one is written.
		if (desFile.exists() && desFile.isFile()) {
			desFile.delete();
		}
		desFile = new File(outPath);
		ZipOutputStream zos = null;
		try {
			// If the output file cannot be opened, no archive is made and null is returned.
			zos = new ZipOutputStream(new FileOutputStream(desFile));
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
			return null;
		}

		File[] files = file.listFiles();
		InputStream in = null;
		try {
			for (int i = 0; i < files.length; i++) {
				// "dist.zip" does not match this name filter, so the archive is never added to
				// itself.
				if (files[i].isFile() && files[i].getName().contains("InkeSDKLog-Android")) {
					in = new FileInputStream(files[i]);
					ZipEntry ze = new ZipEntry(files[i].getName());
					zos.putNextEntry(ze);
					int cc;
					// Copies one byte per call, so each entry holds the whole file.
					while ((cc = in.read()) != -1) {
						zos.write(cc);
					}

					in.close();
					// After zipping, the rolled files with a dash suffix are deleted and the
					// base-named current file is kept. The next archive therefore holds only newer
					// rolled logs plus the current file.
					if (files[i].getName().contains("InkeSDKLog-Android-")) {
						files[i].delete();
					}
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		try {
			zos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return outPath;
	}

	// 删除指定目录下文件及目录
	public static boolean delFile(File path) {
		// The result reflects only the deletion of the top path. It is false when the path does
		// not exist, and false when a directory keeps a child it could not delete, because a
		// directory that is not empty cannot be removed.
		boolean result = false;
		if (path.exists()) {
			if (path.isDirectory()) {
				File[] files = path.listFiles();
				// listFiles returns null for an unreadable directory, which then has no children to
				// delete. Children are deleted first because File.delete only removes empty
				// directories.
				if (files != null) {
					for (File file : files) {
						delFile(file);
					}
				}
			}
			result = path.delete();
		}
		return result;
	}

	/**
	 * native 日志回调，交给handler线程分发
	 */
	public static void logCallback(String logStr) {
		// 在另外的线程里面输出日志
		if (handler != null) {
			// obtainMessage takes a message from the pool, and what=LOG_SDK_MESSAGE routes it to
			// the handler's single case.
			Message msg = handler.obtainMessage();
			if (msg == null) {
				msg = new Message();
			}
			msg.what = LOG_SDK_MESSAGE;
			msg.obj = logStr;
			// Delivery is asynchronous on the sdklog thread, so the native caller does not wait
			// for the upload or the listener.
			handler.sendMessage(msg);
		}
	}

	/**
	 * 设置日志监听
	 * 
	 * @param listener
	 *            null时取消接收日志，否则接收日志
	 */
	public static void setLogListener(LogListener listener) {
		// Passing null still starts the thread and the handler: log lines are still uploaded and
		// only the listener call is skipped.
		mLogListener = new WeakReference<SDKToolkit.LogListener>(listener);
		if (myHandlerThread == null) {
			myHandlerThread = new HandlerThread("sdklog-handler-thread");
			myHandlerThread.start();
		}
		if (handler == null) {
			// The thread and the handler are each created once and reused across later listener
			// changes, until releaseHandle clears them.
			handler = new Handler(myHandlerThread.getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case LOG_SDK_MESSAGE:
						// 上报日志并通知监听者
						MaidianData data = new MaidianData();
						data.push = (String) msg.obj;
						// Every native log line is uploaded, whether or not a listener is
						// registered.
						Maidian.uploadLog("videosdk", "quality", data);
						if (mLogListener != null) {
							LogListener listener = mLogListener.get();
							if (listener != null) {
								listener.onSDKLog((String) msg.obj);
							}
						}
						break;
					}
				}

			};
		}
	}

	public static native String Version(int type);

	public static native boolean setParseUrl(String url);

	/**
	 * 准备解析url
	 */
	public static synchronized StreamParser parseUrl(String url, StreamParser parser) {
		// setParseUrl runs before any getter is read, and the synchronized lock keeps each URL
		// paired with the reads that follow it.
		setParseUrl(url);
		// A null parser is replaced by a new StreamParser; otherwise the caller's instance is
		// overwritten and returned.
		if (parser == null) {
			parser = new StreamParser();
		}
		parser.setOptimize(getNeedOptimize());
		parser.setWidth(getTargetWidth());
		parser.setHeight(getTargetHeight());
		parser.setFps(getFps());
		parser.setProfile(getProfile());
		parser.setBitrate(getBitrate());
		// 设置log
		parser.setDebug(getSdkDebugFlag());

		parser.setLinkPath(getLinkPath());
		parser.setForwardUrl(getForwardUrl());
		parser.setBackUrl(getBackUrl());
		parser.setAacBitrate(getAACBitrate());
		parser.setSoftAACLev(getAACType());
		parser.setAlScale(getAlScale());

		parser.setSlowChaseRate(getSlowChaseRate());
		parser.setFastChaseRate(getFastChaseRate());
		parser.setMinDelayForChase(getMinDelayForChase());
		parser.setMaxDelayForChase(getMaxDelayForChase());
		parser.setEnableSpeechEngine(getEnableSpeechEngine());
		parser.setEnableDRC(getEnableDRC());

		parser.setEnableCaptuneFaceSelf(getEnableCaptuneFaceSelf());
		parser.setEnableFullSelfBeauty(getEnableFullSelfBeauty());
		parser.setEnableSelfSticker(getEnableSelfSticker());
		parser.setFastPull(getNeedFastPull());
		parser.setEnableHardWareDecoder(getDecoderMode());
		parser.setMixBackgroundImgId(getMixBGImg());

		parser.setSlot(getKronosSlot());
		parser.setKrnsFecLevel(getFEC());
		parser.setIkVAD(getVAD());
		parser.setUseOpus(getOpus());
		parser.setUseH265(getHevcEnable());
		parser.setUseIQA(getIqaEnable());

		parser.setKrnsChorus(getChorus());

		parser.setDisableFaceSei(getDisableFaceSei());
		parser.setKrnsDebug(getKrnsDebug());
		parser.setPullHevc(getPullHevc());
		parser.setEnableClsSecondOpen(getClsSecondOpenEnable());
		parser.setIkFour(getFourVideo());
		parser.setPushHost(getPushHost());

		parser.setDomain(getDoMain());
		parser.setIkPlayerAOut(getPlayerAOut());

		parser.setIkNewProcess(getIkNewProcess());
		parser.setIkOldBWE(getOldBWE());
		parser.setikUploadImgDetect(getUploadImgDetect());

		// 质量组参数
		parser.setNqMin(getIntValue(SDK_GET_INT_NQ_MIN));
		parser.setNqFre(getIntValue(SDK_GET_INT_NQ_FRE));
		parser.setNqTime(getIntValue(SDK_GET_INT_NQ_TIME));
		parser.setNqSpe(getIntValue(SDK_GET_INT_NQ_SPE));

		// 自定义rtmp ssrc split
		parser.setSdkSplitSSRC(getSdkSplitSSRC());

		parser.setSdkSplitClsNode(getSdkSplitClsNode());

		return parser;
	}

	public static native void completePing(String ip, String dudp);

	/**
	 * sdk配置的接口
	 */

	public static native boolean getNeedOptimize();

	// 图像的目标宽度
	public static native int getTargetWidth();

	// 图像的目标高度
	public static native int getTargetHeight();

	public static native long getSdkSplitSSRC();
	
	public static native String getSdkSplitClsNode();
	/**
	 * 得到sdk的编码fps
	 */
	public static native int getFps();

	/**
	 * 得到sdk的编码profile
	 */
	public static native int getProfile();

	/**
	 * 得到sdk的编码bitrate
	 */
	public static native int getBitrate();

	/**
	 * sdk调试输出级别
	 */
	public static native int getSdkDebugFlag();

	public static native void updateAddress(String src, String dist);

	public static native String[] getOptAddress(String ip);

	public static native int getLinkPath();

	public static native String getForwardUrl();

	public static native String getBackUrl();

	public static native int getAACBitrate();

	public static native int getAACType();

	public static native float getAlScale();

	public static native float getSlowChaseRate();

	public static native float getFastChaseRate();

	public static native int getMinDelayForChase();

	public static native int getMaxDelayForChase();

	public static native boolean getEnableSpeechEngine();

	public static native boolean getEnableDRC();

	public static native int getEnableCaptuneFaceSelf();

	// 是否开启全民自拍
	public static native int getEnableFullSelfBeauty();

	// 是否开启美颜贴纸
	public static native boolean getEnableSelfSticker();

	// 是否快速拉流
	public static native boolean getNeedFastPull();

	// 是否启用硬解
	public static native int getDecoderMode();

	public static native boolean getHevcEnable();

	public static native boolean getIqaEnable();

	// 背景透明图地址
	public static native String getMixBGImg();

	// 克洛诺斯要用的slot
	public static native int getKronosSlot();

	// Kronos slot pos

	public static native int getKronosPos();

	// Kronos roomid

	public static native String getKronosRoomID();

	public static native int getFEC();

	public static native int getVAD();

	public static native int getOpus();

	public static native int getChorus();

	// 是否关闭赶集获取frameNO
	public static native int getDisableFaceSei();

	// 克洛诺斯debug输出switch，方便研发
	public static native int getKrnsDebug();

	// 拉H265
	public static native int getPullHevc();

	// 是否关闭二次开流功能，true可以开
	public static native boolean getClsSecondOpenEnable();

	// 回退创建4个视频流的
	public static native boolean getFourVideo();

	// newProcess是否说话人分离
	public static native int getIkNewProcess();

	public static native int getOldBWE();

	public static native String getPushHost();

	public static native String getFastServerInfo(String oriUrl);

	public static native String getDoMain();

	public static native int getPlayerAOut();

	public static native int getUploadImgDetect();

	public static native String checkCacheURL(String url, boolean flag);

	/**
	 * Keys for getIntValue, each selecting one native integer setting.
	 */
	public static final int SDK_GET_INT_IS_FM = 1000;
	public static final int SDK_GET_INT_CM_MODE = 1001;
	public static final int SDK_GET_INT_PUB_REPLAY = 1002;
	public static final int SDK_GET_INT_MIN_RD_VOL = 1003;
	public static final int SDK_GET_INT_NS_LEVEL = 1004;
	public static final int SDK_GET_INT_REC_PRE_AEC = 1005;
	public static final int SDK_GET_INT_AEC_LEVEL = 1006;
	
	// 质量组参数
	public static final int SDK_GET_INT_NQ_MIN = 1007;
	public static final int SDK_GET_INT_NQ_FRE = 1008;
	public static final int SDK_GET_INT_NQ_TIME = 1009;
	public static final int SDK_GET_INT_NQ_SPE = 1010;

	public static native int getIntValue(int type);

	// 网络状态变化通知
	public static native void networkChangedByFlag(boolean checkResult);

	public static native String getStreamId(String url);

	public static native String getRoomId(String url);

	public static native String getUrlHost(String url);

	public static native void setLogDir(String path);

	// 从url参数中取出一位数字的kronos pos
	public static int getKrnsPos(String url) {
		// An empty url, or one without the key, gives 0.
		if (url.length() < 1) {
			return 0;
		}
		int index = url.indexOf("ikKrnsPos=");
		if (index < 0) {
			return 0;
		}
		// Reads exactly one character after the 10-character key, so "ikKrnsPos=3" yields 3 and
		// "ikKrnsPos=12" yields 1.
		return Integer.valueOf(url.substring(index + 10, index + 11));
	}

	// 取出url最后一段路径作为kronos roomid
	public static String getKrnsRoomID(String url) {
		if (url.length() < 1) {
			return "";
		}
		// The room id is the text between the last "/" and the first "?". A url ending in
		// "/abc?x=1" yields "abc", and one ending in "/abc" also yields "abc".
		int index = url.indexOf("?");
		int end = index < 0 ? url.length() : index;
		return url.substring(url.lastIndexOf("/") + 1, end);
	}

	// 从url参数中取出一位数字的kronos slot
	public static int getKrnsSlot(String url) {
		if (url.length() < 1) {
			return 0;
		}
		int index = url.indexOf("ikKnSlot=");
		if (index < 0) {
			return 0;
		}
		// Uses the same one-digit rule with the 9-character "ikKnSlot=" key, e.g. "ikKnSlot=2"
		// yields 2.
		return Integer.valueOf(url.substring(index + 9, index + 10));
	}

	public static void setLiveId(String liveId) {
		// Stored in a static field on Maidian rather than in this class, like the two setters
		// below.
		Maidian.liveId = liveId;
	}

	public static void setLiveType(String live_type) {
		Maidian.live_type = live_type;

	}

	public static void setAppName(String appName) {
		Maidian.appName = appName;
		INKELOGE("ljc", "setAppName:" + appName + ", version:" + SDkVersion.sdk_cv);
	}

	public static void setMediaSdkPushResultListener(mediaSdkPushResultListener listenerPushResultListener) {
		// Calls the listener at once, on the caller's thread, with push info from a new
		// QualityAssurancePoly; nothing is kept for later.
		QualityAssurancePoly qap = new QualityAssurancePoly();
		String videoSdkPushInfo = qap.getMediaSdkPushInfo();
		listenerPushResultListener.onMediaSdkPushResult(videoSdkPushInfo);
	}

	public interface mediaSdkPushResultListener {
		// 推流信息的json字符串
		public void onMediaSdkPushResult(final String json);
	}

	public static boolean IsEmptyUID(String uid) {
		// Null, "", a single space and "0" all count as empty.
		return TextUtils.isEmpty(uid) || uid.equals("") || uid.equals(" ") || uid.equals("0");
	}

	public static void setUID(String uid) {
		// Empty ids are ignored, so this method cannot clear a stored UID.
		if (IsEmptyUID(uid)) {
			return;
		}

		mCurUid = uid;
		if (globalAplicationContext != null) {
			mCache = globalAplicationContext.getSharedPreferences("InkeSdkInfo", Context.MODE_PRIVATE);
			if (mCache != null) {
				mCache.edit().putString(INKE_SDK_UID, uid).apply();
			}
		}
	}

	public static String getUID() {
		// Preferences are read only when the value in memory is empty. If both are empty,
		// "000000000" is returned, and because the preference read falls back to that default, the
		// default also stays in mCurUid.
		if (IsEmptyUID(mCurUid) && globalAplicationContext != null) {
			mCache = globalAplicationContext.getSharedPreferences("InkeSdkInfo", Context.MODE_PRIVATE);
			if (mCache != null) {
				mCurUid = mCache.getString(INKE_SDK_UID, INKE_DEFAULT_UID);
			}
		}

		return IsEmptyUID(mCurUid) ? INKE_DEFAULT_UID : mCurUid;
	}

	public static int getLastStatus(Context context, String key) {
		// Returns -1 when the key is absent or no context is available. As a side effect, the
		// global context is replaced with the given one.
		int status = -1;
		globalAplicationContext = context.getApplicationContext();
		if (globalAplicationContext != null) {
			mCache = SDKToolkit.globalAplicationContext.getSharedPreferences("InkeSdkInfo", Context.MODE_PRIVATE);
			status = mCache.getInt(key, -1);
		}
		return status;
	}

	public static void setLastStatus(Context context, String key, int value) {
		globalAplicationContext = context.getApplicationContext();
		if (globalAplicationContext != null) {
			mCache = globalAplicationContext.getSharedPreferences("InkeSdkInfo", Context.MODE_PRIVATE);
			mCache.edit().putInt(key, value).apply();
		}
	}

	/**
	 * 设定当前运行环境
	 */
	public static synchronized void setApplicationContext(Context context) {
		// The saved beauty version is compared with 5. On the first run, or with any other saved
		// value, the "neptune" folder under external files is deleted and 5 is recorded.
		String beautyVersion = "InkeSdkBeautyVserion";
		int newVer = 5;

		globalAplicationContext = context.getApplicationContext();
		// File logging, with 3 * 1024 * 1024 = 3145728 bytes per file, and the log directory are
		// set up before the first log call below.
		setLogFileEnable(true);
		setLogFileMaxSize(3 * 1024 * 1024);
		init();

		INKELOGE("ljc", "setApplicationContext globalAplicationContext:" + globalAplicationContext);

		// 美颜版本变化时把美颜文件删除
		if (globalAplicationContext != null) {
			mCache = globalAplicationContext.getSharedPreferences("InkeSdkInfo", Context.MODE_PRIVATE);
			int vi = mCache.getInt(beautyVersion, -1);
			// getExternalFilesDir can return null when external storage is unavailable. The catch
			// then absorbs the exception, and because the version is saved only inside the try,
			// the check runs again on the next start.
			try {
				String path = globalAplicationContext.getExternalFilesDir(null).getAbsolutePath() + File.separator
						+ "neptune";
				File file = new File(path);
				INKELOGE("ljc", "InkeSdkBeautyVserion vi:" + vi);

				if (vi != newVer) {
					mCache.edit().putInt(beautyVersion, newVer).apply();

					if (file.exists()) {
						INKELOGE("ljc", "InkeSdkBeautyVserion delete beauty files:" + path);
						delFile(file);
					}
				}
			} catch (Exception e) {
				INKELOGE("ljc", "InkeSdkBeautyVserion Exception");
			}
		}
	}

	public static String PATH_LOGCAT;

	public static void init() {
		// Without a context no directory is chosen and setLogDir is not called.
		if (null == globalAplicationContext) {
			return;
		}
		boolean sdCardExist = false;
		try {
			sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
		}
		// 拿到SD卡的文件
		if (sdCardExist) {
			File dir = globalAplicationContext.getExternalFilesDir(null);
			if (dir != null) {
				PATH_LOGCAT = dir.getAbsolutePath() + File.separator + "inkesdk";
			} else {
				PATH_LOGCAT = globalAplicationContext.getFilesDir().getAbsolutePath() + File.separator + "inkesdk";
			}
		} else {
			// 拿到程序的安装目录
			PATH_LOGCAT = globalAplicationContext.getFilesDir().getAbsolutePath() + File.separator + "inkesdk";
		}

		File file = new File(PATH_LOGCAT);
		if (!file.exists()) {
			file.mkdirs();
		}
		// The native side receives the directory only after it has been created if it was missing.
		setLogDir(PATH_LOGCAT);
	}

	public static boolean netWorkState() {
		boolean state = false;
		try {
			// Any exception, including a missing connectivity service, is caught and reported as
			// offline.
			if (globalAplicationContext != null && globalAplicationContext != null) {
				ConnectivityManager cm = (ConnectivityManager) globalAplicationContext
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm.getActiveNetworkInfo();
				// Online only when an active network exists and reports itself both available and
				// connected.
				if (info != null && info.isAvailable() && info.isConnected()) {
					state = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return state;
	}

	public static void networkChanged() {
		// The result of the Java-side check is forwarded to native code.
		boolean checkRet = netWorkState();
		networkChangedByFlag(checkRet);
	}

	public static void postInfo(String camera) {
		HttpUtils.doPostForLiveInfo(camera);
	}

	/** 释放占用的对象和资源 */
	public static void releaseHandle() {
		// Quitting the looper discards queued log messages. After release, logCallback drops lines
		// until setLogListener runs again.
		if (myHandlerThread != null) {
			myHandlerThread.quit();
			myHandlerThread = null;
		}

		if (handler != null) {
			if (handler.hasMessages(LOG_SDK_MESSAGE)) {
				handler.removeMessages(LOG_SDK_MESSAGE);
			}
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	public static boolean getForcePushAudio() {
		return isForcePushAudio;
	}

	public static void setForcePushAudio(boolean isForcePushAudio2) {
		isForcePushAudio = isForcePushAudio2;
	}

	public static boolean getForceZegoAudio() {
		return isForceZegoAudio;
	}

	public static void setForceZegoAudio(boolean isForceZegoAudio2) {
		isForceZegoAudio = isForceZegoAudio2;
	}

	/**
	 * Also shares the context with SdkNetwork. Unlike setApplicationContext, it sets up neither
	 * logging nor directories.
	 */
	public static void setContext(Context context) {
		globalAplicationContext = context.getApplicationContext();
		SdkNetwork.context = globalAplicationContext;
	}

	/**
	 * Returns the stored context, or null before any setter has run.
	 */
	public static synchronized Context getApplicationContext() {
		if (globalAplicationContext == null) {
			return null;
		}
		return globalAplicationContext;
	}

	/**
	 * A fixed Java-side version string, separate from the native Version(int).
	 */
	public static String Version() {
		return "202106211818";
	}
}

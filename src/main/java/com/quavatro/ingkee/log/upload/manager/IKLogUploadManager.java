/*
 * Process-wide singleton that uploads local log files, started either by a server status query or
 * by a device shake. init must run first: it stores the config once and registers a lifecycle
 * callback that, on the first Activity resume, unregisters itself and schedules queryFetchTask.
 * When the query answers with STATE_NEED_UPLOAD, upload runs and a successful result uri is sent
 * back through confirmFetchResult. registerShake attaches a shake detector that is paused during
 * each upload and resumed once it succeeds or fails. Every upload hands mConfig and a path set to
 * a new LogUploader.
 */
package com.quavatro.ingkee.log.upload.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;

import com.wellara.core.network.IKNetworkManager;
import com.wellara.core.network.model.BaseModel;
import com.wellara.core.network.model.BaseRequest;
import com.wellara.core.network.model.BaseResponse;
import com.quavatro.ingkee.atom.AtomManager;
import com.quavatro.ingkee.log.upload.model.QueryStatusModel;
import com.quavatro.ingkee.log.upload.shake.IKShakeShake;
import com.quavatro.ingkee.logger.IKLog;
import com.quavatro.ingkee.tracker.Trackers;

import support.util.MiscUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

public class IKLogUploadManager {

    /**
     * Status value in the query response that starts an upload; any other value is logged and
     * nothing is uploaded.
     */
    public static final int STATE_NEED_UPLOAD = 1;

    public static final String TAG = "IKLogUploadManager";

    /**
     * JSON body keys: app_name carries the biz name, and url sits inside the nested result map.
     */
    public static final String FIELD_APP_NAME = "app_name";
    public static final String FIELD_URL = "url";
    public static final String FIELD_RESULT = "result";

    /**
     * Created eagerly when the class loads; getInstance always returns this same object.
     */
    public static final IKLogUploadManager ourInstance = new IKLogUploadManager();

    /**
     * Null until registerShake and again after unRegisterShake; the shake callbacks test it for
     * null before pausing or resuming.
     */
    public IKShakeShake mIKShakeShake;

    // contains filePath
    public CopyOnWriteArraySet mPaths = new CopyOnWriteArraySet();

    /**
     * Bound to the main looper; unRegisterShake clears all of its pending callbacks and messages.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set once by init; null means not initialized, and each public entry point checks it first.
     */
    public LogUploadConfig mConfig;

    public static IKLogUploadManager getInstance() {
        return ourInstance;
    }

    /**
     * 可添加多个路径
     */
    public void addPath(String path) {
        // Null or empty paths are logged and dropped; the set ignores duplicate paths.
        if (TextUtils.isEmpty(path)) {
            IKLog.e(TAG, "can not add an empty path.");
            return;
        }
        mPaths.add(path);
    }

    /**
     * 确认日志文件远程保存路径
     */
    public void confirmFetchResult(final String url) {
        if (mConfig == null) {
            IKLog.e(TAG, "IKLogFetcher is not initialized, reject to confirm fetch result.");
            return;
        }

        IKLog.d(TAG, "confirming log file fetch result ...");

        BaseRequest request = new BaseRequest();
        // Result update URL with the atom parameters added by Trackers.makeUrl.
        request.reqUrl = Trackers.getInstance().makeUrl(mConfig.getResultUpdateUrl(), AtomManager.instance.getModel().getAtomParams());
        request.reqType = IKNetworkManager.REQ_TYPE.POST;
        request.buildType = IKNetworkManager.BUILD_TYPE.JSON;
        // Body shape: {"app_name": bizName, "result": {"url": url}}.
        request.reqBody = new HashMap();
        request.reqBody.put(FIELD_APP_NAME, mConfig.getBizName());
        Map resultMap = new HashMap();
        request.reqBody.put(FIELD_RESULT, resultMap);
        // resultMap is filled after being put into the body; this works because the body holds the
        // same map reference.
        resultMap.put(FIELD_URL, url);

        BaseResponse<BaseModel> response = new BaseResponse<>(BaseModel.class);
        // Asynchronous; both callbacks only log, and there is no retry.
        IKNetworkManager.getInstance().postAsyncHttp(request, response, new IKNetworkManager.NetworkCallback<BaseModel>() {

            @Override
            public void onSuccess(BaseModel result) {
                if (result == null) {
                    IKLog.e(TAG, "Confirm log file fetch result failed, no response.");
                    return;
                } else if (result.dm_error == 0) {
                    IKLog.i(TAG, "Confirm log file fetch result successfully.");
                    return;
                } else {
                    IKLog.e(TAG, MiscUtils.newBuilder("Confirm log file fetch result failed, error code: ").append(result.dm_error)
                            .append(", error msg: ").append(result.error_msg).append(".").toString());
                }
            }

            @Override
            public void onFailure(int error) {
                IKLog.e(TAG, MiscUtils.concatWithInt("Confirm log file fetch result failed, caused by network request, network error code: ", error, "."));
            }
        });
    }

    /**
     * 初始化
     */
    public void init(LogUploadConfig config) {

        // Validation comes before the already-initialized check, so a second init with a bad
        // config still throws instead of being ignored.
        if (config == null) {
            throw new RuntimeException("LogUploadConfig is NULL!!!");
        }

        if (config.getContext() == null) {
            throw new IllegalArgumentException("Context is empty.");
        }

        if (TextUtils.isEmpty(config.getResultUpdateUrl())) {
            throw new IllegalArgumentException("Result update url is empty, check your 'getResultUpdateUrl' function.");
        }

        if (TextUtils.isEmpty(config.getStatusQueryUrl())) {
            throw new IllegalArgumentException("Status query url is empty, check your 'getStatusQueryUrl' function.");
        }

        // A second valid init is ignored and the first config is kept.
        if (mConfig != null) {
            IKLog.w(TAG, "IKLogUploader has been initialized, reject to re-initialize.");
            return;
        }

        mConfig = config;

        // 注册生命周期回调
        ((Application) mConfig.getContext().getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // The application context is cast to Application; these callbacks are empty except
            // onActivityResumed.
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            // Unregisters itself first, so only the first resume after init schedules a query; if
            // an Activity was already resumed before init, the query waits for the next resume.
            @Override
            public void onActivityResumed(Activity activity) {
                // 注销生命周期回调
                ((Application) mConfig.getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(this);
                // 首次恢复Activity后，空闲时(低版本延迟10s)查询日志拉取任务
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Looper.getQueue needs API 23; the idle handler runs once the main queue is
                    // idle, and returning false removes it, so the query runs once.
                    Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                        @Override
                        public boolean queueIdle() {
                            queryFetchTask();
                            return false;
                        }
                    });
                } else {
                    // Fallback before API 23: a fixed delay of 10 * 1000 = 10000 ms on the main
                    // thread.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            queryFetchTask();
                        }
                    }, 10 * 1000);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

        IKLog.i(TAG, "IKLogUploader is initialized.");
    }

    /**
     * 查询日志拉取任务
     */
    public void queryFetchTask() {

        if (mConfig == null) {
            IKLog.e(TAG, "IKLogUploadManager is not initialized, reject to query fetch task.");
            return;
        }

        IKLog.d(TAG, "querying log fetch task ...");

        BaseRequest request = new BaseRequest();
        // Status query URL with the atom parameters added; the body carries only app_name.
        request.reqUrl = Trackers.getInstance().makeUrl(mConfig.getStatusQueryUrl(), AtomManager.instance.getModel().getAtomParams());
        request.reqType = IKNetworkManager.REQ_TYPE.POST;
        request.buildType = IKNetworkManager.BUILD_TYPE.JSON;
        request.reqBody = new HashMap();
        request.reqBody.put(FIELD_APP_NAME, mConfig.getBizName());

        BaseResponse<QueryStatusModel> response = new BaseResponse<>(QueryStatusModel.class);
        IKNetworkManager.getInstance().postAsyncHttp(request, response, new IKNetworkManager.NetworkCallback<QueryStatusModel>() {
            @Override
            public void onSuccess(QueryStatusModel result) {

                // 服务器异常或客户端包数据异常
                if (result == null || result.data == null) {
                    // A null result or null data is treated as a parse failure and nothing is
                    // uploaded.
                    IKLog.e(TAG, "query log fetch task failed, caused by parse response failed!");
                    return;
                }

                // 无需拉取日志
                if (result.data.status != STATE_NEED_UPLOAD) {
                    // For example, status 0 ends here with a log line; only status 1 goes on to
                    // upload.
                    IKLog.i(TAG, MiscUtils.appendIntString(MiscUtils.newBuilder("query log fetch task successfully, not need to upload log file, status: "),
                            result.data.status, "."));
                    return;
                }

                // 需要拉取日志
                IKLog.i(TAG, "query log fetch task successfully , be ready to upload log file.");

                // Uploads the registered paths plus the logger's current path. The result uri is
                // confirmed only on success; a failure is only logged.
                upload(new LogUploadListener() {
                    @Override
                    public void onSuccess(String uri) {
                        IKLog.i(TAG, "Fetch log file successfully.");

                        // 发送确认日志拉取任务成功
                        confirmFetchResult(uri);
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        IKLog.e(TAG, "Fetch log file failed, error code: " + errCode + ", error msg: " + errMsg);
                    }

                    @Override
                    public void onProgress(long currentSize, long totalSize) {
                    }

                    @Override
                    public void onStart() {
                        IKLog.i(TAG, "Start to fetch log file.");
                    }
                });
            }

            @Override
            public void onFailure(int error) {
                IKLog.e(TAG, MiscUtils.concatWithInt("query log fetch task failed, caused by network request, network error code: ", error, "."));
            }
        });
    }

    /**
     * 注册摇一摇控件
     */
    public void registerShake(final LogUploadListener listener) {
        // Unlike the other entry points, which log and return, this one throws when init has not
        // run.
        if (mConfig == null) {
            throw new RuntimeException("You should init 'IKLogUploadManager' First!!!");
        }
        // onPause before the upload and onResume in both terminal callbacks bracket each
        // shake-started upload with the detector paused.
        IKShakeShake.OnShakeListener onShakeListener = new IKShakeShake.OnShakeListener() {
            @Override
            public void onShake() {

                // 关闭摇一摇
                if (mIKShakeShake != null) {
                    mIKShakeShake.onPause();
                }

                // Wraps the caller's listener, which may be null, and forwards every event to it;
                // this path never calls confirmFetchResult.
                LogUploadListener postListener = new LogUploadListener() {
                    @Override
                    public void onSuccess(String uri) {
                        if (mIKShakeShake != null) {
                            mIKShakeShake.onResume();
                        }

                        // 用户监听器(可接收日志地址uri,但不负责确认)
                        if (listener != null) {
                            listener.onSuccess(uri);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        if (mIKShakeShake != null) {
                            mIKShakeShake.onResume();
                        }

                        if (listener != null) {
                            listener.onFailure(errCode, errMsg);
                        }
                    }

                    @Override
                    public void onProgress(long currentSize, long totalSize) {
                        if (listener != null) {
                            listener.onProgress(currentSize, totalSize);
                        }
                    }

                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onStart();
                        }
                    }
                };

                // 上传日志
                upload(postListener);
            }
        };

        // The detector is resumed and then given the listener; a later call replaces mIKShakeShake
        // with a new instance.
        mIKShakeShake = new IKShakeShake(mConfig.getContext());
        mIKShakeShake.onResume();
        mIKShakeShake.setOnShakeListener(onShakeListener);

        IKLog.i(TAG, "register shake successfully.");
    }

    /**
     * 注销摇一摇控件
     */
    public void unRegisterShake() {
        // Clears the handler first; when no detector is registered, only a log line follows.
        mHandler.removeCallbacksAndMessages(null);
        if (mIKShakeShake != null) {
            mIKShakeShake.onPause();
            mIKShakeShake = null;
            IKLog.i(TAG, "unregister shake successfully.");
            return;
        }

        IKLog.i(TAG, "need not to unregister shake.");
    }

    /**
     * 上传日志文件
     */
    public void upload(LogUploadListener listener) {

        // Adds the logger's current log path, when configured and non-empty, to mPaths; it stays
        // there, so later uploads include it too.
        String currentPath = null;
        if (IKLog.getLoggerConfig() != null) {
            currentPath = IKLog.getLoggerConfig().logPath;
        }

        if (mPaths != null && !TextUtils.isEmpty(currentPath)) {
            mPaths.add(currentPath);
        }

        upload(mPaths, listener);
    }

    public void upload(CopyOnWriteArraySet pathSet, LogUploadListener listener) {
        // When not initialized this logs and returns, and the listener gets no callback.
        if (mConfig == null) {
            IKLog.e(TAG, "You should init loguploader First!!!");
            return;
        }
        // A new LogUploader for each call; any path set can be passed, not only mPaths.
        new LogUploader(mConfig, pathSet, listener).upload();
    }
}

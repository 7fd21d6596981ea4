/*
 * Wraps a native network inspector loaded through JNI: the constructor creates the native instance
 * and keeps its handle, each private native inspection method takes that handle, and finalize
 * releases it. Private @Keep methods, which nothing in this class calls, sample and format network
 * interface rates from a TrafficMonitor and hand display text to a cached thread pool that invokes
 * the DisplayCallback held by weak reference. A static method forwards two tracking strings on a
 * shared pool to a class looked up by reflection.
 */
package com.wellara.inkenetinspector;

import androidx.annotation.Keep;

import inke.traffic.TrafficMonitor;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InkeNetInspector {

    //Nested Types
    public enum InkeInspectorCode {
        OK          ,
        Error       ,
        LibraryDisabled,
        InstanceReferenceInvalid,
        MaxValue    ,
    }
    public enum InkeInspectorType {
        CpuFreq     ,
        Ping        ,
        TraceRoute  ,
        HttpUpload  ,
        HttpDownload,
        NICSpeed    ,
        MetricBandwidth,
        MaxValue    ,
    }
    public interface DisplayCallback {
        /**
         * Receives the text, its type and a finished flag, plus this inspector and the user data
         * still reachable through userDataRef, which may be null.
         */
        void onDisplayInfo(
            String info,
            InkeInspectorType infoType,
            boolean isFinished,
            InkeNetInspector netInspector,
            Object userData
        );
    }
    //! load API library from JNI
    static {

        // The libraries load in this order when the class is first initialized, before any native
        // method can run; a failure to load any of them fails class initialization.
        System.loadLibrary("c++_shared");
        System.loadLibrary("CommonSDKModule");
        System.loadLibrary("InkeNetInspector");
    }
    //! public static methods
    public static native String libraryVersion();
    public static native void setLibraryEnable(boolean isEnabled);
    //! public member methods
    public InkeNetInspector() throws Exception {

        // Field initializers run before this body, so uiExecutor is already set and nativeHandle
        // starts at 0; a handle at or below 1000000 is treated as a failed creation and throws.
        nativeHandle = createNativeInstance();
        if (uiExecutor == null || nativeHandle <= 1000000) {
            throw new Exception("create instance failed");
        }
    }
    /**
     * Weak references let the callback and user data be collected; once cleared, display tasks
     * deliver nothing.
     */
    public WeakReference<DisplayCallback> callbackRef = null;
    public WeakReference<Object> userDataRef = null;
    //! native inspection methods, operating on the native instance handle
    private native InkeInspectorCode calculateCpuFreq(long objHandle);
    private native InkeInspectorCode ping(long objHandle, String hostWithPort, int pingCount, int msSinceLastPing);
    private native InkeInspectorCode traceRoute(long objHandle, String host);
    private native InkeInspectorCode httpUpload(long objHandle, String httpUrl, int intervalInSec, int retryCount, int bufferSizeInKB);
    private native InkeInspectorCode httpDownload(long objHandle, String httpUrl, int intervalInSec, int retryCount, int bufferSizeInKB);
    private native InkeInspectorCode startNICSpeedMonitor(long objHandle);
    private native InkeInspectorCode stopNICSpeedMonitor(long objHandle);
    private native InkeInspectorCode metricBasicBandwidth(long objHandle, String userID);
    private native String quitWithResult(long objHandle);
    //! private member methods
    private native long createNativeInstance();
    private native void releaseNativeInstance(long objHandle);
    @Override
    protected void finalize() throws Throwable {
        try {
            // Only a handle that passed the creation check is released.
            if (nativeHandle > 1000000) {
                releaseNativeInstance(nativeHandle);
                // Zeroing the handle keeps a second pass from releasing it again.
                nativeHandle = 0;
            }
        } finally {
            super.finalize();
        }
    }
    //! native instance handle
    public long nativeHandle = 0;
    //! monitoring nic speed
    public TrafficMonitor nicMonitor = new TrafficMonitor();
    @Keep
    private int driveNICSpeedMonitor() {
        if (nicMonitor != null) {
            return nicMonitor.sample();
        }
        return -1;
    }
    @Keep
    private String obtainNICSpeed() {
        String outContent;
        TrafficMonitor.Rates outRates;
        if (nicMonitor != null) {
            outRates = nicMonitor.getRates();
            // Rates are joined as otherTx|otherRx|mobileTx|mobileRx, so a missing monitor gives
            // 0|0|0|0.
            outContent = String.format(
                "%d|%d|%d|%d",
                outRates.otherTx,
                outRates.otherRx,
                outRates.mobileTx,
                outRates.mobileRx);
        } else {
            outContent = "0|0|0|0";
        }
        return outContent;
    }
    //! Executor for handling UI displays
    public ExecutorService uiExecutor = Executors.newCachedThreadPool();
    @Keep
    private void transferUIDisplayInfo(String infoText, InkeInspectorType infoType, boolean isFinished) {
        // Nothing is queued when no callback reference was set; the values are copied into the
        // task so the call can return at once.
        if (uiExecutor != null && callbackRef != null) {
            class UIDisplayTask implements Runnable {
                public UIDisplayTask(String srcInfo, InkeInspectorType srcType, boolean srcFinished) {
                    infoText = srcInfo;
                    displayType = srcType;
                    isFinished = srcFinished;
                }
                public String infoText = "";
                public InkeInspectorType displayType = InkeInspectorType.MaxValue;
                public boolean isFinished = false;
                public void run() {
                    // The callback and user data are read when the task runs, not when it was
                    // queued, so a reference changed or cleared in between takes effect.
                    WeakReference<DisplayCallback> callbackObj = InkeNetInspector.this.callbackRef;
                    DisplayCallback localCallback = (callbackObj != null ? callbackObj.get() : null);
                    WeakReference<Object> userRef = InkeNetInspector.this.userDataRef;
                    Object userData = (userRef != null ? userRef.get() : null);
                    if (localCallback != null) {
                        localCallback.onDisplayInfo(infoText, displayType, isFinished, InkeNetInspector.this, userData);
                    }
                }
            }
            uiExecutor.execute(new UIDisplayTask(infoText, infoType, isFinished));
        }
    }
    //! static executor for forwarding tracking data
    public static ExecutorService sharedExecutor = Executors.newCachedThreadPool();
    @Keep
    public static void transferTrackingData(String appInfo, String cmdInfo) {
        // Null strings are dropped before queuing.
        if (sharedExecutor != null && appInfo != null && cmdInfo != null) {
            class TrackingTask implements Runnable {
                public TrackingTask(String sourceApp, String sourceCmd) {
                    pushKey = sourceApp;
                    pushResult = sourceCmd;
                }
                public String pushKey = "";
                public String pushResult = "";
                public void run() {
                    try {
                        // The tracker class and its static two-string method are found by name at
                        // run time; any exception, including a missing class, is swallowed so
                        // nothing is reported.
                        java.lang.Class liveTrackersType = java.lang.Class.forName("com.quavatro.ingkee.mechanism.log.LiveTrackers");
                        java.lang.reflect.Method sendMediaSdkPushResultMethod = liveTrackersType.getMethod("sendMediaSdkPushResult",java.lang.String.class,java.lang.String.class);
                        sendMediaSdkPushResultMethod.invoke(null, pushKey, pushResult);
                    } catch (Exception e) {
                    }
                }
            }
            sharedExecutor.execute(new TrackingTask(appInfo, cmdInfo));
        }
    }
}

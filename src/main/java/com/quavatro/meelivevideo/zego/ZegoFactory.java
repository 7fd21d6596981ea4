/*
 * Hands out one lazily created live implementation per type, AUDIO_LIVE or AV_LIVE, kept in static
 * fields. Creating either instance first runs globalInit(), which registers an SDK context with
 * ZegoLiveRoom supplying a log directory and the Application. releaseInstance() releases and nulls
 * both instances, so the next getZegoWrapper() call builds a new one and runs globalInit() again.
 */
package com.quavatro.meelivevideo.zego;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.quavatro.meelivevideo.zego.interfaces.IZegoSaber;
import com.zego.zegoliveroom.ZegoLiveRoom;

import java.io.File;

public class ZegoFactory {
    public static final int AUDIO_LIVE = -100;
    public static AudioLiveImpl mAudioLiveInstance;

    public static final int AV_LIVE = -200;
    public static AVLiveImpl mAVLiveInstance;

    public static boolean mIsInit;

    /**
     * Returns null for any type other than AUDIO_LIVE and AV_LIVE. globalInit() runs once per
     * instance creation, so creating both types runs it twice.
     */
    public static IZegoSaber getZegoWrapper(int type) {
        BaseLiveImpl instance = null;
        switch (type) {
            case AUDIO_LIVE :
                if (mAudioLiveInstance == null) {
                    // Double-checked creation; each type locks on its own class object, so
                    // creating the audio and AV instances does not contend for one lock.
                    synchronized (AudioLiveImpl.class) {
                        if (mAudioLiveInstance == null) {
                            globalInit(SDKToolkit.getApplicationContext());
                            mAudioLiveInstance = new AudioLiveImpl();
                        }
                    }
                }
                instance = mAudioLiveInstance;
                break;
            case AV_LIVE :
                if (mAVLiveInstance == null) {
                    synchronized (AVLiveImpl.class) {
                        if (mAVLiveInstance == null) {
                            globalInit(SDKToolkit.getApplicationContext());
                            mAVLiveInstance = new AVLiveImpl();
                        }
                    }
                }
                instance = mAVLiveInstance;
                break;
            default :
                break;
        }

        return instance;
    }

    public static void globalInit(final Context context) {
        SDKToolkit.INKELOGE("zegolog", "globalInit,context="+context);
        // A positive result is only logged; no exception is thrown and the caller is not told.
        int reselt = ZegoLiveRoom.setSDKContext(new ZegoLiveRoom.SDKContext() {
            @Override
            public String getSoFullPath() {
                return null;
            }

            @Override
            public String getLogPath() {
                if (context == null) {
                    SDKToolkit.INKELOGE("zegolog", "getLogPath context is null!");

                    return null;
                }
                // The log directory is "inkesdk" under the app's external files directory when
                // storage is mounted and that directory exists; otherwise it falls back to
                // "inkesdk" under the internal files directory. Example: mounted storage but
                // getExternalFilesDir returning null uses getFilesDir()/inkesdk.
                if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                    File externalCacheDir = context.getExternalFilesDir(null);
                    if (externalCacheDir != null) {
                        return externalCacheDir.getAbsolutePath() + File.separator + "inkesdk";
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append(context.getFilesDir().getAbsolutePath());
                        return sb.append(File.separator).append("inkesdk").toString();
                    }
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(context.getFilesDir().getAbsolutePath());
                    return sb.append(File.separator).append("inkesdk").toString();
                }
            }

            @Override
            public Application getAppContext() {
                // The context must be an Activity or an Application; any other Context type makes
                // this cast throw ClassCastException.
                return context instanceof Activity ? ((Activity) context).getApplication() : ((Application) context);
            }
        });

        if (reselt > 0) {
            SDKToolkit.INKELOGE("zegolog", " ZegoLiveRoom.setSDKContext fail errorcode=" + reselt);
        }
    }


    public static void releaseInstance() {
        if (mAudioLiveInstance != null) {
            boolean isPub = mAudioLiveInstance.isPublishingStream();
            boolean isPlay = mAudioLiveInstance.whetherHasPlayingStream();
            StringBuilder builder = new StringBuilder().append("releaseInstance isPublish=").append(isPub);
            builder.append(",whetherHasPlayingStream=").append(isPlay);
        }
        // Releasing resets mIsInit and nulls the field, so a later getZegoWrapper() call for this
        // type creates and initialises a new instance.
        if (mAudioLiveInstance != null) {
            mAudioLiveInstance.release();
            mAudioLiveInstance = null;
            mIsInit = false;
        }

        if (mAVLiveInstance != null) {
            mAVLiveInstance.release();
            mAVLiveInstance = null;
            mIsInit = false;
        }
    }

}

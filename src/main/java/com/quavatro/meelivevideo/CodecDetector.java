/*
 * Answers whether the device has a decoder or encoder for a MIME type by scanning the platform
 * MediaCodec list, returning 1 on a match and 0 otherwise. getHW265decflag and getHW265encflag
 * apply this to HEVC. On Lollipop and later the full codec list is scanned, and from Android Q
 * only hardware-accelerated codecs count. Older versions walk the static indexed codec list with
 * no hardware check.
 */
package com.quavatro.meelivevideo;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import com.quavatro.meelivevideo.utilities.SDKToolkit;

import support.util.MiscUtils;

public class CodecDetector {

    public static final String TAG = "CodecDetector-java";

    public MediaFormat mMediaFormat;
    public MediaCodec mediaCodec;
    public static final int CHECK_OUT_DATARATE_PERIOD_MSECOND = 10000;


    public void release() {
    }


    @SuppressLint("NewApi")
    public static int decoderSupport(String name){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaCodecList mcl = null;
            MediaCodecInfo[] mciarray = null;
            try {
                mcl = new MediaCodecList(MediaCodecList.ALL_CODECS);
                mciarray = mcl.getCodecInfos();
            } catch (Exception e) {
                mciarray = new MediaCodecInfo[0];
                SDKToolkit.INKELOGE("ljc", MiscUtils.newBuilder("Catch Exception:").append(e.toString()).toString());
            }

            for (int i = 0; i < mciarray.length; i++) {
                if (!mciarray[i].isEncoder()
                        && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || mciarray[i].isHardwareAccelerated())) {
                    String[] types = mciarray[i].getSupportedTypes();
                    for (int j = 0; j < types.length; j++) {
                        if (types[j].equalsIgnoreCase(name)) {
                            SDKToolkit.INKELOGE("ljc", "support decode " + name + " codec in:" + i);
                            return 1;
                        }
                    }
                }
            }
            return 0;
        }else{
            // On versions before Lollipop the same matching runs through the static
            // count-and-index API, with no logging and no hardware filter.
            int count = MediaCodecList.getCodecCount();
            for(int i = 0; i < count; i++)
            {
                MediaCodecInfo mci = MediaCodecList.getCodecInfoAt(i);
                if (!mci.isEncoder()){
                    String[] types = mci.getSupportedTypes();
                    for(int j=0; j < types.length; j++)
                    {
                        if(types[j].equalsIgnoreCase(name))
                            return 1;
                    }
                }
            }
            return 0;
        }
    }

    @SuppressLint("NewApi")
    public static int encoderSupport(String name){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaCodecList mcl = null;
            MediaCodecInfo[] mciarray = null;
            try {
                mcl = new MediaCodecList(MediaCodecList.ALL_CODECS);
                mciarray = mcl.getCodecInfos();
            } catch (Exception e) {
                mciarray = new MediaCodecInfo[0];
                SDKToolkit.INKELOGE("ljc", MiscUtils.newBuilder("Catch Exception:").append(e.toString()).toString());
            }

            for (int i = 0; i < mciarray.length; i++) {
                if (mciarray[i].isEncoder()
                        && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || mciarray[i].isHardwareAccelerated())) {
                    String[] types = mciarray[i].getSupportedTypes();
                    for (int j = 0; j < types.length; j++) {
                        if (types[j].equalsIgnoreCase(name)) {
                            SDKToolkit.INKELOGE("ljc", "support encode " + name + " codec in:" + i);
                            return 1;
                        }
                    }
                }
            }
            return 0;
        }else{
            int count = MediaCodecList.getCodecCount();
            for(int i = 0; i < count; i++)
            {
                MediaCodecInfo mci = MediaCodecList.getCodecInfoAt(i);
                if (mci.isEncoder()) {
                    String[] types = mci.getSupportedTypes();
                    for(int j=0; j < types.length; j++)
                    {
                        if(types[j].equalsIgnoreCase(name))
                            return 1;
                    }
                }
            }
            return 0;
        }
    }


    public int getHW265decflag(){
        // Returns 1 if a decoder for video/hevc is listed, else 0; from Q on, that decoder must
        // also be hardware-accelerated.
        return decoderSupport(MediaFormat.MIMETYPE_VIDEO_HEVC);
    }

    public int getHW265encflag(){
       // Returns 1 if an HEVC encoder is listed, else 0, with the same hardware requirement from Q
       // on.
       return encoderSupport(MediaFormat.MIMETYPE_VIDEO_HEVC);
    }


}

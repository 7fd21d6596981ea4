/*
 * Stand-in for Tencent Youtu's reflection thread (native engine with its own models, not served or
 * rebuilt). Message 1 carries a frame (frame_data, width, height): the frames and their mean
 * brightness are counted for the mask state set last, and the frame becomes the reflection's best
 * image. Message 2 ends the reflection: with frames seen both before and during the colour change
 * it hands on the upload key (the counts and brightness per state) and its data; otherwise it
 * reports -1492 (no frames).
 */
package com.tencent.youtufacelive;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.tencent.youtuface.DataPack;
import com.tencent.youtuface.YoutuFaceReflect;
import com.tencent.youtulivecheck.YoutuLiveCheck;

import java.util.Locale;

public class YTPreviewHandlerThread extends HandlerThread implements Handler.Callback {

    public interface IUploadListener {
        void onError(int code, String key);

        void onUpload(String key, DataPack dataPack);
    }

    public interface ISetCameraParameterListener {
        void onSetMeteringAreas(Rect rect, float l1, float l2, float l3);

        void onNoFace();
    }

    private final IUploadListener uploadListener;
    private volatile int state = -1;
    private final int[] frames = new int[2];
    private final double[] lumaSum = new double[2];
    public volatile int tag;
    public volatile int[] index = new int[3];

    public YTPreviewHandlerThread(String name, IUploadListener uploadListener, ISetCameraParameterListener parameterListener) {
        super(name);
        this.uploadListener = uploadListener;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setIndex(int energy, int progress, int step) {
        index = new int[]{energy, progress, step};
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            Bundle data = msg.getData();
            byte[] frame = data.getByteArray("frame_data");
            int width = data.getInt("width");
            int height = data.getInt("height");
            int current = state;
            if (frame == null || current < 0 || current > 1) {
                return true;
            }
            long sum = 0;
            for (int i = 0; i < width * height; i++) {
                sum += frame[i] & 0xff;
            }
            frames[current]++;
            lumaSum[current] += sum / (double) (width * height);
            YoutuFaceReflect.getInstance().bestImage = YoutuLiveCheck.greyImage(frame, width, height);
        } else if (msg.what == 2) {
            float[] luma = {(float) (frames[0] == 0 ? 0 : lumaSum[0] / frames[0]), (float) (frames[1] == 0 ? 0 : lumaSum[1] / frames[1])};
            String key = String.format(Locale.US, "%d:%.1f;%d:%.1f", frames[0], luma[0], frames[1], luma[1]);
            if (frames[0] > 0 && frames[1] > 0) {
                uploadListener.onUpload(key, new DataPack(frames.clone(), luma));
            } else {
                uploadListener.onError(-1492, key);
            }
        }
        return true;
    }
}

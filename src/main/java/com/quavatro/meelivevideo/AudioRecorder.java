/*
 * Captures microphone PCM with an AudioRecord and hands each read to native code through
 * onAudioData. startRecord queues a RecordTask on a static single-thread executor. The task opens
 * the recorder, then reads in a loop while holding the static lock until stopRecord clears
 * mStarted, and finally stops and releases the recorder. The AudioRecord, lock, executor and
 * running flag are static, so every instance shares one capture device and tasks run one after
 * another. Echo cancelling, gain control and noise suppression are attached to the live recorder's
 * session id.
 */
package com.quavatro.meelivevideo;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;

import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioRecorder {

    @SuppressWarnings("unused")
    public long mNativeContext;

    public final String TAG = AudioRecorder.class.getSimpleName();

    /**
     * Receives each chunk read by the record loop; len is the count of valid bytes at the start of
     * data and can be less than the array length.
     */
    private native void onAudioData(byte[] data, int len);
    /**
     * Called from the record loop with 0 when the headset state turns to 1, and with 1 for any
     * other new state.
     */
    private native void set_elevocmaskvalue(float v);

    /**
     * Reads the static flag that RecordTask sets on entry and clears after it releases the
     * recorder, so the answer is shared by all instances.
     */
    public static boolean recorderIsWorking() {
        return recordThreadRuning;
    }


    // Public Constants
    public static final int AUDIO_CHANNEL_COUNT = 2;
    /**
     * Two bytes per sample; updateBufferSize uses this same factor when it turns bytes into
     * milliseconds.
     */
    public static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    // Audio Capturing
    public static AudioRecord mAudioRecord;

    /**
     * These are only defaults: the constructor overwrites them, and it always sets mChannels to 1.
     */
    public int mSampleRate = 44100;
    public int mChannels = 2;
    public int mChannelConfig = AudioFormat.CHANNEL_IN_STEREO;

    /**
     * True from startRecord until stopRecord; the record loop leaves when it finds it false.
     */
    public boolean mStarted = false;

    /**
     * Minimum AudioRecord buffer in bytes, which is also the read size per loop pass; a negative
     * value is an error code from getMinBufferSize.
     */
    public int mBufferSize;
    public long mBufferTime;

    /**
     * Guards mAudioRecord and mStarted between the record thread and stopRecord; it is static, so
     * all instances share it.
     */
    public static Object lock = new Object();
    /**
     * While this is true the record loop spins without locking. Java monitors are not fair, so
     * without the pause the loop could take lock again right after each read and keep stopRecord
     * waiting.
     */
    public boolean mLockInvalid = false;

    /**
     * A single worker thread, so a second RecordTask does not start until the previous one has
     * returned.
     */
    public static ExecutorService mThreadPool = Executors.newSingleThreadExecutor();
    public static boolean recordThreadRuning  = false;

    public static boolean sendThreadRuning  = false;

    /**
     * Last headset state seen by the record loop. It starts at 0, so the first pass sends a mask
     * value only if the detector reports something other than 0.
     */
    public int curHeadSetState = 0;

    /**
     * initAEC creates these three together for one session; this class enables only the canceler.
     */
    public AcousticEchoCanceler canceler;
    public AutomaticGainControl agc;
    public NoiseSuppressor ns;

    /**
     * Returns false at once if a canceler already exists. Each create call may return null where
     * the effect is unavailable. The result is whether the canceler ended up enabled.
     */
    public boolean initAEC(int sid) {
        if (canceler != null) {
            return false;
        }
        canceler = AcousticEchoCanceler.create(sid);
        agc = AutomaticGainControl.create(sid);
        ns = NoiseSuppressor.create(sid);
        SDKToolkit.INKELOGE("ljc", "agc:"+agc+" ns:"+ns);
        if (canceler != null) {
            canceler.setEnabled(true);
            return canceler.getEnabled();
        }

        return false;
    }

    public boolean isSupportAEC() {
        return AcousticEchoCanceler.isAvailable();
    }

    /**
     * Creates the effects on demand when it can, then returns true only if the canceler's state
     * now matches the request. For example, asking for true on a device that leaves it disabled
     * gives false.
     */
    public boolean enableAEC(boolean enabled) {
        if (canceler == null && isSupportAEC() && mAudioRecord != null) {
            // mAudioRecord is static and set only while a RecordTask is running, so before capture
            // starts the effects are not created.
            initAEC(mAudioRecord.getAudioSessionId());
        }
        if (canceler == null) {
            return false;
        }
        canceler.setEnabled(enabled);
        boolean bRet = canceler.getEnabled();
        SDKToolkit.INKELOGE("ljc", "android a recorder aec enabled:" + bRet);

        if (enabled == bRet) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Session id of the live recorder, or -1 when no capture is open.
     */
    public int getSID() {
        if (mAudioRecord != null) {
            return mAudioRecord.getAudioSessionId();
        }
        return -1;
    }

    /**
     * Only logs; the recorder itself is released at the end of RecordTask.run.
     */
    public static void finalRelease() {
        SDKToolkit.INKELOGE("ljc", "mAudioRecord released");
    }

    /**
     * The channels argument does not affect the configuration: mChannels is fixed at 1, so the
     * recorder is always built mono here. setParam can change this later.
     */
    public AudioRecorder(int sampleRate, int channels){
        String info = "new AudioRecorder channels: "+channels+", sampleRate: "+sampleRate;


        mSampleRate = sampleRate;
        mChannels = 1;//ensure mono


        if(mChannels == 1){
            mChannelConfig = AudioFormat.CHANNEL_IN_MONO;
        }else{
            mChannelConfig = AudioFormat.CHANNEL_IN_STEREO;
        }

        updateBufferSize();

        SDKToolkit.INKELOGE("ljc", "mBufferSize:"+mBufferSize+" mBufferTime:"+mBufferTime);

    }


    /**
     * Recomputes mBufferSize and mBufferTime for the new rate and channel count.
     */
    public void setParam(int sampleRate, int channels){
        // Any channel count other than 1 selects stereo input, while mChannels keeps the given
        // number for the time calculation. A RecordTask already created keeps its own
        // MAX_BYTES_PER_FRAME, so new values reach the reads only through the next startRecord.
        mSampleRate = sampleRate;
        mChannels = channels;
        if(mChannels == 1){
            mChannelConfig = AudioFormat.CHANNEL_IN_MONO;
        }else{
            mChannelConfig = AudioFormat.CHANNEL_IN_STEREO;
        }
        updateBufferSize();
    }

    /** The smallest buffer for the current rate and channel config, and the time it covers. */
    private void updateBufferSize() {
        // For an unsupported rate or config this is a negative error code; RecordTask.run
        // recomputes it in that case.
        mBufferSize = AudioRecord.getMinBufferSize(mSampleRate, mChannelConfig, AUDIO_FORMAT);
        // Bytes divided by bytes per second, times 1000, in integer math. For example, a 3528-byte
        // buffer at 44100 Hz, 16-bit mono gives 3528000 / 88200 = 40 ms.
        mBufferTime = mBufferSize * 1000 / ( mSampleRate * (AUDIO_FORMAT==AudioFormat.ENCODING_PCM_16BIT?2:1) * mChannels);
    }

    public ArrayBlockingQueue<byte []> recordReadyQueue = new ArrayBlockingQueue<byte []>(37);

    /**
     * Runs on mThreadPool; as an inner class it reads and writes the outer recorder's fields
     * directly.
     */
    public class RecordTask implements Runnable {

        /**
         * Copied from mBufferSize when startRecord builds the task; it is both the read size and
         * the length of the buffer used in run.
         */
        public int MAX_BYTES_PER_FRAME = AudioRecorder.this.mBufferSize;
        public long mTimeStamp = 0;


        private RecordTask() {

        }

        @Override
        public void run() {
            AudioManager audioManager;
            recordThreadRuning = true;
            SDKToolkit.INKELOGE("ljc", "audio record tast in");
            try {
                //设置模式
                audioManager = (AudioManager) SDKToolkit.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                int curMode = audioManager.getMode();
                SDKToolkit.INKELOGE("ljc", "ldq-cur audio mode:"+curMode);
                // Switches to normal audio mode before capture opens; a failure here is only
                // logged, and capture still goes ahead.
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }catch (Exception e){
                SDKToolkit.INKELOGE("ljc","AudioRecorder e:"+e.toString());
            }


            synchronized (lock) {
                // Releases a recorder left from an earlier task before making a new one, so the
                // static field holds only one AudioRecord.
                if(mAudioRecord != null){
                    try {
                        mAudioRecord.stop();
                        mAudioRecord.release();
                        mAudioRecord = null;
                        SDKToolkit.INKELOGE("ljc", "audio RecordTask reset AudioRecord");
                    }catch(Exception e){
                        SDKToolkit.INKELOGE("ljc", "audio RecordTask reset AudioRecord Exception:"+e);
                    }
                }

                if (mAudioRecord == null) {
                    // A negative size is an error from getMinBufferSize. It is recomputed once
                    // here and copied to this task's frame size.
                    if (mBufferSize < 0) {
                        updateBufferSize();
                        MAX_BYTES_PER_FRAME = mBufferSize;
                    }
                    try {
                        // Built from the DEFAULT input with the current rate, channel config and
                        // buffer size. A constructor exception ends the task without entering the
                        // read loop.
                        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, mSampleRate, mChannelConfig,
                                AUDIO_FORMAT, mBufferSize);

                    } catch (Exception e) {
                        SDKToolkit.INKELOGE("ljc", "new AudioRecord!!!!!!!!");
                        return;
                    }
                }
                try {
                    mAudioRecord.startRecording();
                } catch (Exception e) {
                    SDKToolkit.INKELOGE("ljc", "mAudioRecord.startRecording exception exit!!!!!!!!");
                    return;
                }
           }

            SDKToolkit.INKELOGE("ljc", "audio RecordTask start");

            // Allocated once per task and reused for every read; bytes past ret from an earlier
            // read stay in it.
            byte[] pBuffer = new byte[MAX_BYTES_PER_FRAME];
            int ret = 0;

            while(true){//record
                if (mLockInvalid) {
                    // stopRecord is waiting for the lock; spin until it has finished
                    continue;
                }

                // Each read runs while holding lock, so stopRecord waits for at most one read, and
                // the loop sees its change to mStarted on the next pass.
                synchronized(lock) {

                    if(mStarted && mAudioRecord != null){
                        // Blocking read of up to one buffer; ret is the byte count or a negative
                        // error code.
                        ret = mAudioRecord.read(pBuffer, 0, MAX_BYTES_PER_FRAME);
                    }else{
                        SDKToolkit.INKELOGE("ljc", "AudioRecorder break!");
                        break;
                    }

                    // Polled once per loop pass, so a headset change reaches native code on the
                    // next read.
                    if (curHeadSetState != HeadsetDetector.isHeadSetPlug()) {
                        curHeadSetState = HeadsetDetector.isHeadSetPlug();
                        if (curHeadSetState == 1) {//plug
                            set_elevocmaskvalue(0);
                            SDKToolkit.INKELOGE("ljc", "ldq- set_elevocmaskvalue(0)");
                        }else{//unplug
                            set_elevocmaskvalue(1);
                            SDKToolkit.INKELOGE("ljc", "ldq- set_elevocmaskvalue(1)");
                        }
                    }
                    if(ret > 0){
                        // Passes only the ret bytes read, so a short read sends no stale bytes.
                        onAudioData(pBuffer, ret);
                    }else{
                        // Zero or an error code is only logged and the loop keeps going; only
                        // mStarted or a missing recorder ends it.
                        SDKToolkit.INKELOGE("ljc", "audio record fail ret:"+ret);
                    }
                }
            }

            // Reached after the loop breaks. A stop error is logged and release still follows.
            synchronized(lock) {
                if (mAudioRecord != null) {
                    try {
                        mAudioRecord.stop();
                    } catch (Exception e) {
                        SDKToolkit.INKELOGE("ljc", "mAudioRecord stop exception !!!!!!!!");
                    }
                }
                recordThreadRuning = false;

                mAudioRecord.release();
                mAudioRecord = null;
            }

            SDKToolkit.INKELOGE("ljc", "audio record task out");
        }
    }

    /**
     * A second call while mStarted is true does nothing. Otherwise a new task is queued; if an
     * earlier task is still finishing, the single-thread executor holds this one until that task
     * returns.
     */
    public void startRecord() {
        if(mStarted == false){
            mStarted = true;
            SDKToolkit.INKELOGE("ljc"," ldq-startRecord:recordThreadRuning:"+ recordThreadRuning);
            mThreadPool.execute(new RecordTask());
        }
    }

    /**
     * Clears mStarted under lock; the record loop sees it on its next pass and leaves.
     * mLockInvalid is reset once lock is held.
     */
    public void stopRecord(){
        // Set before taking lock so the record loop stops competing for the monitor. A stop while
        // not started only resets this flag.
        mLockInvalid = true;
        synchronized (lock){
            if(mStarted == true){
                mStarted = false;
                SDKToolkit.INKELOGE("ljc"," ldq-stopRecord:recordThreadRuning:"+ recordThreadRuning);
                SDKToolkit.INKELOGE("ljc", "audio stopRecord OK");
            }
            mLockInvalid = false;
        }
    }

}

/*
 * Mixes up to PLAYER_MAX_NUM PCM tracks into one Android AudioTrack. Each added track gets a Pipe
 * whose read slot is a PIPE_SIZE window of the shared voiceBuffer. The first addOneTrack starts
 * one monitor thread. On a timed schedule that thread pulls one block from every pipe, flags which
 * slots were filled, has the native mixer combine them, then plays the first slot and passes it to
 * the playback callback. Every list and buffer access happens under notifyObj. The thread holds
 * that lock except while it waits. When no tracks remain, it releases the AudioTrack and clears
 * monitorThread, so the next add starts a fresh thread.
 */
package com.quavatro.meelivevideo;

import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class MultiAudioTracksManager {

    /**
     * Buffers are sized from this value when an instance is constructed, so changing it later does
     * not resize an existing manager.
     */
    static public int PLAYER_MAX_NUM = 10;  //音轨的条数

    /**
     * Slot i, at offset i * PIPE_SIZE, belongs to pipeList.get(i); with the defaults that is 4096
     * * 10 = 40960 bytes.
     */
    public byte[] voiceBuffer = new byte[Pipe.PIPE_SIZE * PLAYER_MAX_NUM];
    /**
     * Holds 1 where slot i received a full block on the current tick and 0 otherwise; it is handed
     * to the native mixer together with the samples.
     */
    public byte[] voiceBufferFlag = new byte[PLAYER_MAX_NUM];
    public List<Pipe> pipeList = new ArrayList<Pipe>();
    public Thread monitorThread = null;
    public Object notifyObj = new Object();  //线程通话句柄
    /**
     * Direct buffers are used because the native mixPcmData call takes ByteBuffer arguments.
     */
    public ByteBuffer mByteBuffer = ByteBuffer.allocateDirect(Pipe.PIPE_SIZE * PLAYER_MAX_NUM);
    public ByteBuffer mByteBufferFlag = ByteBuffer.allocateDirect(PLAYER_MAX_NUM);

    //Pipe 相当于一个缓冲区数组
    public Pipe addOneTrack(int streamType, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes, int mode) {
        synchronized (notifyObj) {
            if (monitorThread == null) {
                System.out.println("==================monitorThread start=====");
                // Only the format arguments of the call that starts the thread build the
                // AudioTrack; arguments of later calls are ignored while that thread lives.
                monitorThread = new Thread(new MyRunnable(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode));
                monitorThread.setName("TrackMonitor");
                monitorThread.start();
            }

            // The new thread cannot take notifyObj until this block exits, so it sees the pipe
            // added below and does not stop at once for lack of tracks.
            if (pipeList.size() >= PLAYER_MAX_NUM) {
                SDKToolkit.INKELOGE("ljc", "numbers of pipeList equal PLAYER_MAX_NUM");
                return null;
            }

            // The slot follows the existing ones; for example, the third track reads at offset 2 *
            // 4096 = 8192.
            Pipe pipe = new Pipe(voiceBuffer, pipeList.size() * Pipe.PIPE_SIZE);
            pipeList.add(pipe);

            return pipe;
        }
    }

    public void removeTrack(Pipe pipe) {
        synchronized (notifyObj) {
            int index = pipeList.indexOf(pipe);
            if (index >= 0) {
                // Shifts every later slot down by one. For example, removing index 1 of 3 copies
                // bytes 8192..12287 to 4096, and the loop below then gives each remaining pipe its
                // new offset.
                System.arraycopy(voiceBuffer, (index + 1) * Pipe.PIPE_SIZE, voiceBuffer, index * Pipe.PIPE_SIZE, (pipeList.size() - index - 1) * Pipe.PIPE_SIZE);
                pipeList.remove(pipe);

                for (int i = 0; i < pipeList.size(); i++) {
                    pipeList.get(i).setBuffer(voiceBuffer, i * Pipe.PIPE_SIZE);
                }
            }
        }
    }

    public class MyRunnable implements Runnable {
        public int streamType;
        public int sampleRateInHz;
        public int channelConfig;
        public int audioFormat;
        public int bufferSizeInBytes;
        public int mode;

        public MyRunnable(int streamType, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes, int mode) {
            this.streamType = streamType;
            this.sampleRateInHz = sampleRateInHz;
            this.channelConfig = channelConfig;
            this.audioFormat = audioFormat;
            this.bufferSizeInBytes = bufferSizeInBytes;
            this.mode = mode;
        }


        @Override
        public void run() {
            // The lock is held for the whole loop and released only inside wait, so adding or
            // removing a track can only happen between ticks.
            synchronized (notifyObj) {
                android.media.AudioTrack audioTrack = new android.media.AudioTrack(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode);

                try {
                    audioTrack.play();
                } catch (Exception e) {
                    SDKToolkit.INKELOGE("ljc", "Exception e:" + e.toString());
                }

                long begin_t = System.currentTimeMillis();
                long n = 1l;
                while (true) {
                    //=====流程控制======
                    long waitTime = (Pipe.PIPE_SIZE * n * 1000) / (sampleRateInHz * 2 * 2) - (System.currentTimeMillis() - begin_t);
                    // When playback is behind schedule, the wait is skipped so blocks are produced
                    // back to back until the schedule is caught up. Block n is due
                    // PIPE_SIZE*n*1000/(rate*4) ms after start, as for 16-bit stereo; at 44100 Hz
                    // that is 4096000/176400 = 23 ms per block.
                    if (waitTime > 1) {
                        try {
                            notifyObj.wait(waitTime - 1);
                        } catch (Throwable t2) {
                            t2.printStackTrace();
                            System.out.println("==========read a data===========3===============" + t2);
                            //应该通知一下播放上报错误
                        }
                    }

                    //=====填充数据======
                    int trackCount = pipeList.size();
                    // The track count is read after the wait, so a removal made during the wait
                    // takes effect on this tick.
                    if (trackCount <= 0)
                        break;
                    boolean isAllClean = true;
                    for (int i = 0; i < trackCount; i++) {
                        // readData returns PIPE_SIZE only when a full block was copied into the
                        // slot; a return of 0 or -1 leaves the slot's old bytes and a flag of 0.
                        voiceBufferFlag[i] = (pipeList.get(i).readData() == Pipe.PIPE_SIZE) ? (byte) 1 : 0;
                        if (voiceBufferFlag[i] != 0) {
                            isAllClean = false;
                        }
                    }

                    // With no fresh data nothing is written, but n still advances below, so the
                    // schedule keeps moving and later ticks do not try to make up for it.
                    if (isAllClean == false) {
                        ((Buffer) mByteBuffer).rewind();
                        // The whole array goes in, including unused slots, and the mixer is told
                        // how many tracks are live.
                        mByteBuffer.put(voiceBuffer);
                        ((Buffer) mByteBufferFlag).rewind();
                        mByteBufferFlag.put(voiceBufferFlag);
                        Pipe.mixPcmData(mByteBuffer, Pipe.PIPE_SIZE, pipeList.size(), mByteBufferFlag);
                        ((Buffer) mByteBuffer).flip();
                        mByteBuffer.get(voiceBuffer, 0, Pipe.PIPE_SIZE);

                        audioTrack.write(voiceBuffer, 0, Pipe.PIPE_SIZE);

                        //增加播放音频回调
                        AudioTrack.AudioPlayDataCallback(mByteBuffer, 0, Pipe.PIPE_SIZE);
                    }

                    n++;
                }

                try {
                    audioTrack.stop();
                    audioTrack.release();
                } catch (Exception e) {
                    SDKToolkit.INKELOGE("ljc", "Exception e:" + e.toString());
                }

                // Cleared while the lock is still held, so an addOneTrack that follows will start
                // a new thread.
                monitorThread = null;
            }
        }
    }

}

/*
 * Takes the place of android.media.AudioTrack, with matching constructors and methods. Every
 * instance builds a real platform track. When the format is 48000 Hz stereo 16-bit PCM, it also
 * registers a Pipe with a static MultiAudioTracksManager shared by all instances. From then on
 * write goes to the pipe, and the playback controls either do nothing or return fixed values.
 * release removes the pipe from the manager before releasing the platform track, and StreamNum
 * counts the pipe-backed tracks currently registered.
 */
package com.quavatro.meelivevideo;

import android.media.AudioFormat;
import android.media.PlaybackParams;

import java.nio.ByteBuffer;

public class AudioTrack {

	/**
	 * Non-null only for pipe-backed tracks; it decides which path each method takes.
	 */
	public Pipe pipe;
	public static MultiAudioTracksManager mMultiAudioTracksManager = new MultiAudioTracksManager();

	public android.media.AudioTrack local;
	/**
	 * Raised in a constructor when a pipe is added and lowered in release when one is removed.
	 */
	public static int StreamNum = 0;

	public AudioTrack(int streamType, int sampleRateInHz, int channelConfig, int audioFormat,
					  int bufferSizeInBytes, int mode) throws IllegalArgumentException {
		// Created first, so an invalid argument throws before any pipe is registered with the
		// manager.
		local = new android.media.AudioTrack(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode);
		// Only this exact format goes through a pipe. For example, 44100 Hz stereo or 48000 Hz
		// mono stays a plain platform track.
		if(48000 == sampleRateInHz && channelConfig == AudioFormat.CHANNEL_OUT_STEREO &&
				AudioFormat.ENCODING_PCM_16BIT == audioFormat) {
			//new add track
			pipe = mMultiAudioTracksManager.addOneTrack(local.getStreamType(), local.getSampleRate(), local.getChannelConfiguration(), local.getAudioFormat(), bufferSizeInBytes, mode);
			System.out.println("ldq:==================AudioTrack start=====1");
			StreamNum++;
		}
	}

	public AudioTrack(int streamType, int sampleRateInHz, int channelConfig, int audioFormat,
					  int bufferSizeInBytes, int mode, int sessionId) throws IllegalArgumentException {
		local = new android.media.AudioTrack(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode, sessionId);
		if(48000 == sampleRateInHz && channelConfig == AudioFormat.CHANNEL_OUT_STEREO &&
				AudioFormat.ENCODING_PCM_16BIT == audioFormat) {
			//new add track
			pipe = mMultiAudioTracksManager.addOneTrack(local.getStreamType(), local.getSampleRate(), local.getChannelConfiguration(), local.getAudioFormat(), bufferSizeInBytes, mode);
			System.out.println("ldq:==================AudioTrack start=====2");
			StreamNum++;
		}
	}

	public static float getMaxVolume()  {
		return android.media.AudioTrack.getMaxVolume();
	}

	public static float getMinVolume()  {
		return android.media.AudioTrack.getMinVolume();
	}

	public static int getNativeOutputSampleRate(int streamType)
			throws IllegalArgumentException {
		return android.media.AudioTrack.getNativeOutputSampleRate(streamType);
	}

	public static int getMinBufferSize(int sampleRateInHz, int channelConfig, int audioFormat)  {
		return android.media.AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
	}

	/**
	 * For a pipe-backed track, this and the other playback controls return before touching local,
	 * so local is never flushed, played, paused or stopped.
	 */
	public void flush()  {
		if(pipe != null) {
			return;
		}

		local.flush();
	}

	/**
	 * A pipe-backed track reports a session id of 0.
	 */
	public int getAudioSessionId() {
		if(pipe != null) {
			return 0;
		} else {
			return local.getAudioSessionId();
		}
	}

	/**
	 * Unlike the other controls, this always reads local, even when a pipe is in use.
	 */
	public PlaybackParams getPlaybackParams() {
		return local.getPlaybackParams();
	}

	/**
	 * Fixed at 48000 for a pipe, since a pipe is created only for that rate.
	 */
	public int getPlaybackRate()  {
		if(pipe != null) {
			return 48000;
		} else {
			return local.getPlaybackRate();
		}
	}

	public int getSampleRate() {
		if(pipe != null) {
			return 48000;
		} else {
			return local.getSampleRate();
		}
	}

	public int getStreamType() {
		if(pipe != null) {
			return 0;
		} else {
			return local.getStreamType();
		}
	}

	public void pause() throws IllegalStateException {
		if(pipe != null) {
			return;
		}

		local.pause();
	}

	public void play() throws IllegalStateException {
		if(pipe != null) {
			return;
		}

		local.play();
	}

	/**
	 * Removes the pipe from the shared manager before releasing it, then always releases the
	 * platform track. Setting pipe to null makes a second call skip the manager.
	 */
	public void release() {
		if(pipe != null) {
			//release self track
			mMultiAudioTracksManager.removeTrack(pipe);
			StreamNum--;
			pipe.release();
			pipe = null;
		}
		local.release();
	}

	public void setPlaybackParams(PlaybackParams params) {
		if(pipe != null) {
			return;
		}

		local.setPlaybackParams(params);
	}

	public int setPlaybackRate(int sampleRateInHz) {
		if(pipe != null) {
			return 0;
		} else {
			return local.setPlaybackRate(sampleRateInHz);
		}
	}

	@Deprecated
	public int setStereoVolume(float leftGain, float rightGain) {
		if(pipe != null) {
			return 0;
		} else {
			return local.setStereoVolume(leftGain, rightGain);
		}
	}

	public void stop() throws IllegalStateException {
		if(pipe != null) {
			return;
		}

		local.stop();
	}

	/**
	 * Returns the chosen sink's result unchanged.
	 */
	public int write(byte[] audioData, int offsetInBytes, int sizeInBytes) {
		if(pipe == null) {
			return local.write(audioData, offsetInBytes, sizeInBytes);
		}
		return pipe.write(audioData, offsetInBytes, sizeInBytes);
	}

	@Override
	public void finalize() {
	}

	public static native void AudioPlayDataCallback(ByteBuffer playBuffer, int count, int ret);
}

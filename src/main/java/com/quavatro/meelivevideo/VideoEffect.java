/*
 * Declares static native functions for media file work. Most take input and output file paths and
 * return an int, with no Java code between caller and native side. This class loads no library
 * itself, so one must already be loaded or the first call throws UnsatisfiedLinkError. JNI binds
 * each method by class, name and parameter types, so renaming, moving or retyping any declaration
 * breaks its link to the native code.
 */
package com.quavatro.meelivevideo;

public class VideoEffect {

	public static native int dropMP4FileAudioTrack(String in_video_path, String out_video_path);
	public static native int optimizeMP4File(String in_video_path, String out_video_path);
	/**
	 * is_harder_decode and most other is_* parameters are int flags, while is_flip_audio and
	 * another_mix are booleans. The two kinds are not interchangeable at call sites.
	 */
	public static native int videoFilterProcess(String in_video_path, String out_video_path,
			String ass, String tmp_path, int is_harder_decode);
	public static native int samplingBy8K(String in_audio_path, String out_audio_path);
	public static native int extractAudioTrack(String in_video_path, String out_audio_path);
	public static native int synthetizeAudioVideoFile(String in_video_path, String in_audio_path,
			String out_video_path );
	public static native int rescaleImage(String in_image_path, String out_image_path,
			int norm_width, int is_padding, int is_margin_flag, int is_keep_ratio);
	public static native int videoInverteProcess(String in_video_path, String out_video_path, String tmp_path);
	public static native int videoInverteProcessExt(String in_video_path, String out_video_path, String tmp_path,
			int frame_span_count, float in_audio, boolean is_flip_audio);
	public static native int	recodingMediaFile(String in_media_path, String out_video_path, String tmp_path);
	/**
	 * Time ranges here are longs, while cutAudioDuration takes begin_point and end_point as
	 * Strings. Units and format are whatever the native side reads.
	 */
	public static native int fastRecodingMediaFile(String in_media_path, long time_begin, long time_end, String out_video_path);
	public static native int	interceptVod(String in_media_path, long time_begin, long time_end, String out_media_path);
	public static native int convertVideoMp4(String in_video_path, String out_video_path, int is_mirror_mode, int max_fps, int max_long_side,
			int video_bitrate, int is_output_gif);
	/**
	 * The array and its count are passed separately, and nothing in Java ties count to the array
	 * length. mergeVideoAdjustBitrate takes the same pair.
	 */
	public static native int concatVideoFiles(String[] in_video_path_array, int count, String out_video_path);
	public static native int createVideoThumbs(String in_video_path, String out_thumb_path, long time_offset, long time_span,
			double time_scale);
	public static native int obtainVideoAnyFrame(String in_video_path, long time_offset, String out_image_path);
	public static native int obtainVideoFirstFrame(String in_video_path, String out_image_path);
	/**
	 * Return types differ: IsRotationFlip gives a boolean, the duration and bitrate queries a
	 * long, and the width and height queries an int.
	 */
	public static native boolean IsRotationFlip(String in_file_path);
	public static native long getVideoDuration(String in_file_path);
	public static native long getVideoBitrate(String in_file_path);
	public static native int getVideoWidth(String in_file_path);
	public static native int getVideoHeight(String in_file_path);
	public static native int rebuildVideoWithLogoTopLeftCorner(String in_video_path, String in_logo_path, String out_video_path,
			float pos_x_factor, float pos_y_factor, float scale_factor);
	public static native int createVideoWithMaskImage(String in_video_path, String mask_image_path, String out_video_path);
	public static native int cropVideoTopAndBottom(String in_video_path, String out_video_path, String tmp_path,
			int crop_x, int crop_y, int crop_width, int crop_height, int out_width, int out_height, int video_bitrate);
	public static native int createGifWithVideoFile(String in_file_path, String out_gif_path);
	public static native int createPhotoWaterMark(String in_image_path, String in_watermark_path, int width, int height,
			String out_image_path);
	public static native int extractM4aTrack(String in_file_path, String out_audio_path);
	public static native int extractVideoTrack(String in_file_path, String out_video_path);
	public static native int transM4a(String in_audio_path, String out_audio_path, int is_add_afade);
	public static native int createGifFromMp4(String in_video_path, String out_gif_path, String palette_path, double gif_scale,
			int fps, int max_loss);
	public static native int cutAudioDuration(String in_audio_path, String out_audio_path, String begin_point, String end_point,
			boolean another_mix);
	public static native int composeM4a(String in_audio_before_path, String in_audio_after_path, String out_audio_path);
	public static native int GenWebP(String in_png_path, String out_webp_path, long duration, int img_width, int img_height);
	/**
	 * Takes image bytes with a separate length instead of a file path.
	 */
	public static native int compileWebp(byte[] JpegData, int length, int img_width, int img_height, String out_webp_path);
	/**
	 * The Vfilter group takes no handle, so whatever state they keep lives on the native side and
	 * is shared by every caller of these static methods.
	 */
	public static native int	InitVfilter(int nfps,int videoDuration);
	public static native int	ProcessVfilter(int nIndex);
	public static native int	DestoryVfilter();
	public static native int	SetVfilterType(int nType);
	/**
	 * Returns nothing, so the caller must allocate pOut at the size the native code writes.
	 */
	public static native void	NV21_ARGB(byte[] pIn, byte[] pOut,int nWidth, int nHeight);
	public static native int	mixAudio(String in_audio0_path, String in_audio1_path, String out_audio_path);
	public static native int	isSupportMuiscFile(String in_audio_path);
	public static native int	transAudio(String in_video_path, String out_video_path);
	public static native int	mixBackgroundMusic(String in_video_path, String in_bg_music_path, String out_video_path);
	public static native int	mixBackgroundMusicWithVolume(String in_video_path, int video_volume, String in_bg_music_path,
			int music_volume, int low_music_volume, String out_video_path);
	public static native int	mixBackgroundMusicWithVolume3(String in_video_path, int video_volume, String in_bg_music_path,
			int music_volume, int continue_music, String out_video_path);
	public static native int  rapProcess(String in_video_path, String in_fg_video_path, String in_logo_path, String in_ass_path, String in_fg_audio0_path, String in_fg_audio1_path,
			String in_audio0_path, String in_audio1_path, String out_video_path);
	public static native int  mergeVideoAdjustBitrate(String[] in_file_path, int count,String out_video_path);
	public static native int  filterProcessInterrupt();
	public static native int  glLoadGlesV3();
	/**
	 * The gl methods pass buffers and offsets as plain ints. The parameters named unused are still
	 * part of the signature that JNI matches.
	 */
	public static native void glReadPixelsPBO(int x, int y, int width, int height, int format, int type, int unused, int unused2);
	public static native void glBufferDataPBO(int target, int size, int data, int usage, int unused);
}

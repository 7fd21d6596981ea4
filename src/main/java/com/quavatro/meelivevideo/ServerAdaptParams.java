/*
 * Holds a server reply as a serializable bean: an error code and message, plus an optional CpuInfo
 * of per-device flags, sizes and strings. Every field is public and also has a plain getter and
 * setter, with no checks and no defaults beyond Java's zero and null.
 */
package com.quavatro.meelivevideo;

import java.io.Serializable;

public class ServerAdaptParams implements Serializable{

	/**
	 * Fixed, so serialized instances stay readable after compatible changes to the class.
	 */
	public static final long serialVersionUID = -1274699364421381433L;
	public int dm_error;
	public String error_msg;
	/**
	 * May be null; getInfo then returns null.
	 */
	public CpuInfo info;
	
	public int getDm_error() {
		return dm_error;
	}
	public String getError_msg() {
		return error_msg;
	}
	public CpuInfo getInfo() {
		return info;
	}
	
	public void setDm_error(int dm_error) {
		this.dm_error = dm_error;
	}
	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}
	public void setInfo(CpuInfo info) {
		this.info = info;
	}
	
	/**
	 * CpuInfo implements Serializable, so a ServerAdaptParams whose info is not null can be
	 * serialized.
	 */
	public static class CpuInfo implements Serializable {

		/**
		 * Stored exactly as given; zero until set.
		 */
		public int beauty_flag;

		public int getBeauty_flag() {
			return this.beauty_flag;
		}

		public void setBeauty_flag(int beauty_flag) {
			this.beauty_flag = beauty_flag;
		}
		public int hw_decoder_flag;

		public int getHw_decoder_flag() {
			return this.hw_decoder_flag;
		}

		public void setHw_decoder_flag(int hw_decoder_flag) {
			this.hw_decoder_flag = hw_decoder_flag;
		}
		public int hw_encoder_flag;

		public int getHw_encoder_flag() {
			return this.hw_encoder_flag;
		}

		public void setHw_encoder_flag(int hw_encoder_flag) {
			this.hw_encoder_flag = hw_encoder_flag;
		}
		public int preview_size;

		public int getPreview_size() {
			return this.preview_size;
		}

		public void setPreview_size(int preview_size) {
			this.preview_size = preview_size;
		}
		public int color_format;

		public int getColor_format() {
			return this.color_format;
		}

		public void setColor_format(int color_format) {
			this.color_format = color_format;
		}
		/**
		 * The string fields stay null until set.
		 */
		public String cpu_info;

		public String getCpu_info() {
			return this.cpu_info;
		}

		public void setCpu_info(String cpu_info) {
			this.cpu_info = cpu_info;
		}
		public String device_mode;

		public String getDevice_mode() {
			return this.device_mode;
		}

		public void setDevice_mode(String device_mode) {
			this.device_mode = device_mode;
		}
		
		public int special_flag;
		
		public int getSpecial_flag() {
			return special_flag;
		}

		public void setSpecial_flag(int special_flag) {
			this.special_flag = special_flag;
		}

	}
}

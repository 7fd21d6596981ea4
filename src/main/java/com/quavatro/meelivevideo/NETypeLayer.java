/*
 * Layer type constants numbered 0 to 6, from normal mode to split screen, with NE_MAX as their
 * count of seven.
 */
package com.quavatro.meelivevideo;

public class NETypeLayer {

	public static final int	NE_NORMAL	    = 0;	// 普通模式，一般不在该文件中说明采用，若需要采用该模式，可以直接设置为 "None"
	public static final int NE_FACE_RESHAPE	= 1;	// 脸型
	/**
	 * This value is 2, while NETypeBeauty.NE_SMOOTH is 1; the two index different groups.
	 */
	public static final int NE_SMOOTH   	= 2;	// 美颜
	public static final int	NE_FILTER_BASIS	= 3;    // 滤镜基础
	public static final int	NE_FILTER_COLOR	= 4;    // 滤镜颜色
	public static final int	NE_REDDEN_PINK	= 5;    // 滤镜红粉
	public static final int	NE_SPILT	    = 6;    // 分屏模式

    public  static final int NE_MAX         = 7;   //    总数
}

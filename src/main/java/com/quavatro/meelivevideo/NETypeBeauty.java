/*
 * Index constants for the beauty parameter group, numbered 0 to 4, with NE_MAX as their count of
 * five.
 */
package com.quavatro.meelivevideo;

public class NETypeBeauty {

	// 美颜相关的特效对应的参数组下标
	public static final int	NE_BASE		= 0;	    // 基础
	public static final int NE_SMOOTH   = 1;        // 光滑
	public static final int	NE_WHITE	= 2;	    // 美白
	public static final int	NE_REDDEN   = 3;	    // 红润
	public static final int	NE_PINK	    = 4;	    // 粉嫩

    public static final int NE_MAX      = 5;        // 总数
}

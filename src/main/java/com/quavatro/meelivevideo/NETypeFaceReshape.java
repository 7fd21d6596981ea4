/*
 * Index constants for the face-reshape parameter group, numbered 0 to 9. NE_MAX is 10, so an array
 * sized by it holds one slot for each index.
 */
package com.quavatro.meelivevideo;

public class NETypeFaceReshape {

	// 脸型相关模块对应的参数组下标
	public static final int	NE_FACE_THIH    = 0;	// 瘦脸
	public static final int NE_EYE_ENLARGE  = 1;    // 大眼 
	public static final int	NE_FOREHEAD     = 2;	// 额头
	public static final int	NE_NOSE_THIN    = 3;	// 瘦鼻
	public static final int	NE_MOUTH        = 4; 	// 嘴型
	public static final int	NE_FACE_LITTLE  = 5;	// 小脸
	public static final int	NE_CHIN         = 6;	// 下巴
	public static final int	NE_FACE_NARROW  = 7;	// 窄脸
	public static final int	NE_CHEEK        = 8;	// 兔唇
	public static final int NE_JAW          = 9;    // 亚洲轮廓

	public static final int NE_MAX          = 10;   // 总数
}

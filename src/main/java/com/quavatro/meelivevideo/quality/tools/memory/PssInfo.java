/*
 * Holds one process's PSS figures in kilobytes, as filled from Debug.MemoryInfo.
 */
package com.quavatro.meelivevideo.quality.tools.memory;

public class PssInfo {
	public long	totalPss;
	public long	dalvikPss;
	public long	nativePss;
	public long	otherPss;
}

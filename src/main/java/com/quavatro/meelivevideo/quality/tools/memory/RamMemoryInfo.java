package com.quavatro.meelivevideo.quality.tools.memory;

/**
 * 内存总共大小由totalMem提供. 剩余可用内存大小availMem.
 */
public class RamMemoryInfo {

	/**
	 * The available memory on the system. This number should not be considered
	 * absolute: due to the nature of the kernel, a significant portion of this
	 * memory is actually in use and needed for the overall system to run well.
	 * 
	 * 可用的内存大小
	 * 
	 */
	public long	availMem;

	/**
	 * The total memory accessible by the kernel. This is basically the RAM size
	 * of the device, not including below-kernel fixed allocations like DMA
	 * buffers, RAM for the baseband CPU, etc.
	 * 
	 * 内核能够访问的内存大小
	 */
	public long	totalMem;

	/**
	 * The threshold of {@link #availMem} at which we consider memory to be low
	 * and start killing background services and other non-extraneous processes.
	 * 
	 * 低内存阈值
	 */
	public long	lowMemThreshold;

	/**
	 * Set to true if the system considers itself to currently be in a low
	 * memory situation.
	 * 
	 * 是否低内存的标志，若为true表明表统认为很低
	 */
	public boolean	isLowMemory;

}

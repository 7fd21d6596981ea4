/*
 * Reports this process's share of all CPU time since the previous call as a whole-number
 * percentage string, computed from Linux tick counters. Static fields keep the open stat files and
 * the last totals between calls.
 */
package com.quavatro.meelivevideo.quality.tools.memory;

import java.io.RandomAccessFile;

public class CpuDetail {
	public static RandomAccessFile procStatFile;
	public static RandomAccessFile appStatFile;

	public static Long lastCpuTime = null;
	public static Long lastAppCpuTime = null;

	public static String rate;

	public static String getCPURate() {
		new CpuDetail();

		try {
			// The files stay open between calls, and rewinding them lets readLine see the current
			// counters.
			if (procStatFile != null && appStatFile != null) {
				procStatFile.seek(0L);
				appStatFile.seek(0L);
			} else {
				procStatFile = new RandomAccessFile("/proc/stat", "r");
				appStatFile = new RandomAccessFile("/proc/" + android.os.Process.myPid() + "/stat", "r");
			}

			String cpuInfo = procStatFile.readLine();
			String[] cpuInfos = cpuInfo.split(" ");

			String pidInfo = appStatFile.readLine();
			String[] pidInfos = pidInfo.split(" ");

			// Index 1 is empty because two spaces follow "cpu".
			long cpuTime = Long.parseLong(cpuInfos[2]) + Long.parseLong(cpuInfos[3]) + Long.parseLong(cpuInfos[4])
						 + Long.parseLong(cpuInfos[5]) + Long.parseLong(cpuInfos[6]) + Long.parseLong(cpuInfos[7])
						 + Long.parseLong(cpuInfos[8]);

			long appCpuTime = Long.parseLong(pidInfos[13]) + Long.parseLong(pidInfos[14]);

			// The first sample, or one where total ticks did not advance, only sets the baseline.
			if ((lastCpuTime == null && lastAppCpuTime == null) || (lastCpuTime >= cpuTime)) {
				lastCpuTime = cpuTime;
				lastAppCpuTime = appCpuTime;
				return "0";
			}

			long cpuTimeInterval = cpuTime - lastCpuTime;
			long appCpuTimeInterval = appCpuTime - lastAppCpuTime;

			// Integer division truncates: 20 app ticks out of 400 gives 5.
			long temp = appCpuTimeInterval * 100 / (cpuTimeInterval);
			rate = String.valueOf(temp);

			lastCpuTime = cpuTime;
			lastAppCpuTime = appCpuTime;

		} catch (Throwable e) {
		}

		// After an exception this returns the previous rate, which may be null.
		return rate;
	}
}

/*
 * Runs repeating tasks on one shared Timer thread, which is created together with the lazily made
 * singleton.
 */
package com.quavatro.meelivevideo;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TimeManager {

	public static TimeManager timerManager = null;
	public Timer timer = null;

	public TimeManager() {
		timer = new Timer("videoSenderH264");
	}

	public static TimeManager getInstance() {
		if (timerManager == null) {
			timerManager = new TimeManager();

		}
		return timerManager;
	}

	/**
	 * Purges cancelled tasks, replaces a null task with a no-op, and schedules from now with a
	 * fixed delay of mInterval ms. Schedule errors, such as reusing a task, are swallowed.
	 */
	public void startTimerTask(TimerTask timerTask, int mInterval) {
		timer.purge();
		if (timerTask == null) {
			timerTask = new TimerTask() {
				public void run() {
				}
			};
		}

		try {
			timer.schedule(timerTask, new Date(), mInterval);
		} catch (Exception e) {
		}
	}

	public void stopTimerTask(TimerTask timerTask) {
		if (timerTask != null) {
			timerTask.cancel();
		}
	}

}

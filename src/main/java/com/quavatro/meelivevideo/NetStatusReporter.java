/*
 * Collects and submits network status for quality reporting. Once start() runs, a Timer samples
 * traffic counters every second and adds them to QualityAssurance. report() submits a successful
 * status for the current moment, and the timer task can submit a failed one and tell the listener.
 * finish() stops the timer and clears the collected parameters.
 */
package com.quavatro.meelivevideo;

import com.wellara.inkenetinspector.InkeNetInspector;
import com.quavatro.meelivevideo.quality.QualityAssurance;

import inke.traffic.TrafficReporter;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NetStatusReporter  {

	public static final int NetStatus_syncReportSuccess = 0;
	public static final int NetStatus_syncReportFailed = 1;
	public Timer mReportTimer = null;
	public Boolean mNeedReport = false;
	public Lock mLock = new ReentrantLock();  
	public long mReportStartTime = 0;
	public long mReportEndTime = 0;
	public TrafficReporter mNetStatusCollector = null;
	public EventListener mEventListener = null;
	public static NetStatusReporter netStatusReporter = null; 
	
	/**
	 * The instance is created on the first call, and the inspector library is enabled only then;
	 * later calls return the same object.
	 */
	public static NetStatusReporter getInstance() {
		if(netStatusReporter == null) {
			netStatusReporter = new NetStatusReporter();
			InkeNetInspector.setLibraryEnable(true);
		}
		return netStatusReporter;
	}
	
	public interface EventListener {
		void onStatusEvent(int event);
	}
	
	public NetStatusReporter() {
		mNetStatusCollector = new TrafficReporter();
	}
	
	private void startReportNetStatusWork(boolean bSuccess) {
		mReportEndTime = System.currentTimeMillis() / 1000;
		// The result code is 1 for success and 2 for failure; start and end are in seconds since
		// the epoch.
		int resultCode = bSuccess? 1:2;
		QualityAssurance.setCustomNetWorkStatus(resultCode, 1, mReportStartTime, mReportEndTime);
		QualityAssurance.submitNetWorkStatus();
		// The listener hears about failed reports only.
		if(!bSuccess && mEventListener != null) {
			mEventListener.onStatusEvent(NetStatus_syncReportFailed);
		}
	}
	
	public void setEventListener(EventListener listener) {
		mEventListener = listener;
	}
	
	public void finish() {
		// Clearing the timer lets a later start() create a new one, since start() returns early
		// while a timer exists.
		if(mReportTimer != null) {
			mReportTimer.cancel();
			mReportTimer = null;
		}
		mNeedReport = false;
		QualityAssurance.cleanCustomNetWorkparam();
	}
	
	public void start() {
		if(mReportTimer != null)
		{
			return;
		}
		mNeedReport = false;
		mReportTimer = new Timer();
		// The task is scheduled with delay 0 and a period of 1000 ms, so the first sample is taken
		// at once and then one every second on the Timer's own thread.
		mReportTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(mNetStatusCollector != null) {
					TrafficReporter.Traffic stat = mNetStatusCollector.measure();
					// Traffic is sampled on every tick, whether or not a report is pending.
					QualityAssurance.addCustomNetWorkParam(stat.otherTx, stat.otherRx, stat.mobileTx, stat.mobileRx);
					mLock.lock();
					// A report still pending is submitted on the next tick with the
					// failure result, then cleared.
					if(mNeedReport) {
						startReportNetStatusWork(false);
						mNeedReport = false;
					}
					mLock.unlock();
				}
			}
		}, 0, 1000);
	}
	
	/**
	 * Returns false only when start() has not run or finish() has cleared the timer; otherwise it
	 * returns true whether or not a report was sent.
	 */
	public boolean report() {
		if(mReportTimer == null) {
			return false;
		}
		
		mLock.lock();
		if(!mNeedReport) {
			mNeedReport = true;
			// Start and end are both taken during this call, in whole seconds, so they are equal
			// unless a second boundary passes between them.
			mReportStartTime = System.currentTimeMillis() / 1000;
			startReportNetStatusWork(true);
			mNeedReport = false;
		}
		mLock.unlock();
		
		return true;
	}
}

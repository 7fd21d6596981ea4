/*
 * Runnable that passes a list of metering rectangles to the live fragment's setMeteringAreas and
 * logs the thread it runs on. The list is the one captured at construction.
 */
package app.evretro.callback;

import com.webank.facelight.ui.fragment.FaceLiveFragment;
import com.webank.normal.tools.WLogger;
import support.util.MiscUtils;

import java.util.List;

public class MeteringRectUpdater implements Runnable {

	public final FaceLiveFragment fragment;
	public final List meteringRects;

	public MeteringRectUpdater(FaceLiveFragment fragment, List meteringRects) {
		this.fragment = fragment;
		this.meteringRects = meteringRects;
	}

	@Override
	public void run() {
		WLogger.e(FaceLiveFragment.LOG_TAG, MiscUtils.newBuilder("onDrawRect setMeteringRect threadName=").append(Thread.currentThread().getName()).toString());
		this.fragment.setMeteringAreas(this.meteringRects);
	}
}

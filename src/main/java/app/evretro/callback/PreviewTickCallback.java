/*
 * Forwards each mask tick's energy, progress and step values unchanged to the live fragment's
 * preview thread, which must already be set when ticks arrive.
 */
package app.evretro.callback;

import com.tencent.youtufacelive.YTPreviewMask;
import com.webank.facelight.ui.fragment.FaceLiveFragment;

public class PreviewTickCallback implements YTPreviewMask.TickCallback {

	public final FaceLiveFragment fragment;

	public PreviewTickCallback(FaceLiveFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTick(int energy, int progress, int step) {
		fragment.previewThread.setIndex(energy, progress, step);
	}
}

/*
 * Runs as a repeating Timer task that obtains an OAID from the imported Main class until one is
 * stored. Each run checks the "oaid" preference. While it is empty, the task requests the ID
 * asynchronously. A non-empty answer is saved, applied to AtomManager's parameters and passed to
 * each registered SdkIdListener. Once the preference holds a value, the next run cancels the whole
 * Timer, which stops every task scheduled on it.
 */
package app.kit.common.device;

import android.content.Context;
import android.text.TextUtils;

import cn.shuzilm.core.Listener;
import cn.shuzilm.core.Main;

import com.quavatro.ingkee.atom.AtomManager;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class OaidFetchTask extends TimerTask {
	public final AtomManager atomManager;
	public final Context context;
	public final Timer timer;

	public OaidFetchTask(AtomManager atomManager, Context context, Timer timer) {
		this.atomManager = atomManager;
		this.context = context;
		this.timer = timer;
	}
	@Override public void run() {
		if (TextUtils.isEmpty(atomManager.prefs.getString("oaid", ""))) {
			Main.getOpenAnmsID(context, new Listener() {
				@Override public void handler(String oaid) {
					if (!TextUtils.isEmpty(oaid)) {
						atomManager.prefs.edit().putString("oaid", oaid).apply();
						AtomManager.AtomParams params = AtomManager.instance.newParams();
						params.oaid = oaid;
						AtomManager.instance.applyParams(params);
						CopyOnWriteArrayList<AtomManager.SdkIdListener> listeners = atomManager.listeners;
						if (listeners != null) {
							for (AtomManager.SdkIdListener listener : listeners) {
								if (listener != null) {
									listener.onOaidReady(oaid);
								}
							}
						}
					}
				}
			});
		} else {
			timer.cancel();
		}
	}
}

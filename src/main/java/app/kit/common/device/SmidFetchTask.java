/*
 * Runs as a repeating Timer task that obtains a query ID, stored under "smid", from the imported
 * Main class until one is saved. Each run with an empty preference requests it asynchronously
 * using key, with a null key sent as an empty string. A non-empty answer is saved, applied to
 * AtomManager's parameters and passed to each SdkIdListener's onSmidReady. When the preference is
 * filled, the next run cancels the Timer and every task scheduled on it.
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

public class SmidFetchTask extends TimerTask {
	public final AtomManager atomManager;
	public final Context context;
	public final String key;
	public final Timer timer;

	public SmidFetchTask(AtomManager atomManager, Context context, String key, Timer timer) {
		this.atomManager = atomManager;
		this.context = context;
		this.key = key;
		this.timer = timer;
	}

	@Override
	public void run() {
		if (TextUtils.isEmpty(atomManager.prefs.getString("smid", ""))) {
			Main.getQueryID(context, key == null ? "" : key, "", 1, new Listener() {
				@Override public void handler(String smid) {
					if (!TextUtils.isEmpty(smid)) {
						atomManager.prefs.edit().putString("smid", smid).apply();
						AtomManager.AtomParams params = AtomManager.instance.newParams();
						params.smid = smid;
						AtomManager.instance.applyParams(params);
						CopyOnWriteArrayList<AtomManager.SdkIdListener> listeners = atomManager.listeners;
						if (listeners != null) {
							for (AtomManager.SdkIdListener listener : listeners) {
								if (listener != null) {
									listener.onSmidReady(smid);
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

/*
 * Exposes a stored boolean preference, false by default, as one static check for whether privacy
 * mode is on.
 */
package app.kit.common;

import app.base.prefs.PrefsStore;

public class PrivacySwitch {

	public static PrefsStore.ConfigItem privacyFlag = PrefsStore.getItem("ym.privacy", false);

	/**
	 * 是否启用隐私模式
	 *
	 * @return true 启用，false 不启用
	 */
	public static boolean isPrivacyEnabled() {
		return privacyFlag.getValue();
	}
}

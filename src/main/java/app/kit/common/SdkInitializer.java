/*
 * Declares a static init entry point that takes an SdkModule and the Application.
 */
package app.kit.common;

import android.app.Application;

public final class SdkInitializer {
	public static void init(SdkModule module, Application application) {
	}
}

/*
 * Computes a permission answer for this app by reflection on hidden platform and vendor classes. A
 * static block resolves android.os.SystemProperties.get once. hasVivoPermission uses it to read
 * ro.vivo.os.version and goes on only when that value is non-empty and the API level is 22 or 23.
 * It then looks for the app's package first in the manager's monitor list, judged by a permission
 * result, and then in its trusted list.
 */
package app.kit.common.device.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class VivoPermissionChecker {
	public static final Method systemPropertyGetter;
	static {
		Method getter = null;
		try {
			Class<?> SystemProperties = null;
			try {
				SystemProperties = Class.forName("android.os.SystemProperties");
			} catch (Exception e) {
				try {
					SystemProperties = ClassLoader.getSystemClassLoader().loadClass("android.os.SystemProperties");
				} catch (Exception e1) {
					throw e1;
				}
			}

			try {
				getter = SystemProperties.getMethod("get", new Class[]{String.class});
			} catch (Exception e) {
				throw e;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		systemPropertyGetter = getter;
	}

	/**
	 * Rejects a null context up front and returns false on other devices or API levels. Past that
	 * check, any reflection failure propagates as an exception.
	 */
	public static boolean hasVivoPermission(Context context) throws Exception {
		if (context == null) {
			throw new Exception("context can't be null");
		}

		String vivoOSVersion = null;
		boolean b = false;
		if (systemPropertyGetter != null) {
			try {
				vivoOSVersion = (String) systemPropertyGetter.invoke(null, "ro.vivo.os.version");
				// A failed read or a null result is swallowed and leaves the version empty, so the
				// method falls through to false.
				vivoOSVersion = vivoOSVersion.trim();
			} catch (Exception e) {
			}
		}

		if (!TextUtils.isEmpty(vivoOSVersion)) {
			final int sdkInt = Build.VERSION.SDK_INT;
			// Only API 22 (LOLLIPOP_MR1) and API 23 (M) are checked; every other level returns
			// false.
			if (sdkInt == Build.VERSION_CODES.M || sdkInt == Build.VERSION_CODES.LOLLIPOP_MR1) {
				String packageName = context.getPackageName();

				Class<?> vivoPermissionManagerClass = Class.forName("com.vivo.services.security.client.VivoPermissionManager");
				Method getVPM = vivoPermissionManagerClass.getDeclaredMethod("getVPM", Context.class);
				Object vpmInstance = getVPM.invoke(null, context);

				if (vpmInstance == null)
					throw new Exception("can't get VivoPermissionManager");
				String field1 = "com.vivo.services.security.client.VivoPermissionInfo";

				Method getMonitorAppList = vivoPermissionManagerClass.getDeclaredMethod("getMonitorAppList");
				Method getTrustedAppList = vivoPermissionManagerClass.getDeclaredMethod("getTrustedAppList");
				getMonitorAppList.setAccessible(true);
				getTrustedAppList.setAccessible(true);

				List monitorAppList = (List) getMonitorAppList.invoke(vpmInstance);
				List trustedAppList = (List) getTrustedAppList.invoke(vpmInstance);

				if (monitorAppList != null) {
					for (Object item : monitorAppList) {
						if (item == null) {
							continue;
						}

						Class<?> clazz1 = Class.forName(field1);
						Field field = clazz1.getDeclaredField("WARNING");
						field.setAccessible(true);
						// WARNING is read through the VivoPermissionInfo class, while mPackageName
						// and getPermissionResult come from the item's own runtime class.
						int warning = ((Integer) field.get(item)).intValue();

						Class<?> vivoPermissionInfoClass = item.getClass();

						field = vivoPermissionInfoClass.getDeclaredField("mPackageName");
						field.setAccessible(true);
						if (packageName.equals(field.get(item))) {
							Method getPermissionResult = vivoPermissionInfoClass.getDeclaredMethod("getPermissionResult", new Class[]{
								int.class
                                                        });
							getPermissionResult.setAccessible(true);
							// Queries result code 12. The first item matching the package decides
							// the answer: true when the result equals WARNING, otherwise false.
							int result = ((Integer) getPermissionResult.invoke(item, Integer.valueOf(12))).intValue();

							return result != warning ? b : true;
						}
					}
				}

				if (trustedAppList != null) {
					for (Object item1 : trustedAppList) {
						if (item1 == null) {
							continue;
						}

						Class<?> vivoPermissionInfoClass = item1.getClass();
						Field field = vivoPermissionInfoClass.getDeclaredField("mPackageName");
						field.setAccessible(true);
						// A match in the trusted list gives false, and a package absent from both
						// lists falls through to true.
						if (packageName.equals(field.get(item1)))
							return false;
					}
				}

				return true;
			}
		}
		return false;
	}
}

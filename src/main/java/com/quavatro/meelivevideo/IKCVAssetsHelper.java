/*
 * Copies files and directory trees from the app's packaged assets into device storage and works
 * out the storage directories used as targets. copyCacerResources and copyResources take a list of
 * asset names and copy each under destDir through copyFileOrDirFromAssets, which recurses into
 * asset directories and streams single files. pathResource and CacerPathResource choose the app's
 * external files directory when storage is mounted and that directory exists, else the internal
 * files directory; pathResource builds its path from that base, a separator and "neptune".
 */
package com.quavatro.meelivevideo;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import support.util.MiscUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class IKCVAssetsHelper {
	public static final String TAG = "IKCVAssetsHelper";
	public final static int COUNT_DETECT_FACE_POINT = 106;

	/**
	 * Returns false without copying for a null context or a null or empty destDir; an empty
	 * fileNameList returns true.
	 */
	public static boolean copyCacerResources(Context context, String[] fileNameList, String destDir) {
		if (context == null || destDir == null || destDir.isEmpty()) {
			return false;
		}
		File targetPath = new File(destDir);
		if (!targetPath.exists()) {
			try {
				targetPath.mkdirs();
			} catch (Exception e) {
				StringBuilder log_exception = new StringBuilder();
				log_exception.append("failed make dir:").append(destDir);
			}
		}

		boolean result = true;
		for (int i = 0; i < fileNameList.length; ++i) {
			// Names are copied in list order; the first failure ends the loop, so later names are
			// not attempted and false is returned.
			result = copyFileOrDirFromAssets(context, fileNameList[i], destDir + File.separator + fileNameList[i]) && result;
			if (result == false) {
				StringBuilder log_exception = new StringBuilder();
				log_exception.append("failed: load cacert.pem ").append(destDir).append(File.separator).append(fileNameList[i]);
				break;
			}
		}
		return result;
	}
	/**
	 * Treats source as a directory when AssetManager lists entries under it, else as a single
	 * file. Any exception, including one from a null context, returns false.
	 */
	public static boolean copyFileOrDirFromAssets(Context context, String source, String dest) {
		try {
			if (source == null || dest == null || source.isEmpty() || dest.isEmpty()) {
				return false;
			}
			AssetManager assetManager = context.getAssets();
			String assets[] = null;
			assets = assetManager.list(source);

			File destDir = new File(dest);

			// Directory case: each entry name is appended to both source and dest for the
			// recursive call, and the child results are not checked, so this branch returns true
			// even if a nested copy fails.
			if (assets.length > 0) {
				destDir.mkdirs();
				for (String asset : assets) {
					copyFileOrDirFromAssets(context, source + File.separator + asset, dest + File.separator + asset);
				}
			} else {
				// An existing destination file is kept as is and reported as copied, so a changed
				// asset does not replace it.
				if (destDir.exists()) {
					return true;
				}
				InputStream is = context.getAssets().open(source);
				FileOutputStream fos = new FileOutputStream(destDir);
				// Copies in 1024-byte chunks until read returns -1.
				byte[] buffer = new byte[1024];
				int count = 0;
				while ((count = is.read(buffer)) != -1) {
					fos.write(buffer, 0, count);
				}
				fos.flush();
				is.close();
				fos.close();
				return true;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Same steps as copyCacerResources, differing only in the log text.
	 */
	public static boolean copyResources(Context context, String[] fileNameList, String destDir) {
		if (context == null || destDir == null || destDir.isEmpty()) {
			return false;
		}
		File targetPath = new File(destDir);
		if (!targetPath.exists()) {
			try {
				targetPath.mkdirs();
			} catch (Exception e) {
				StringBuilder log_exception = new StringBuilder();
				log_exception.append("failed make dir:").append(destDir);
			}
		}

		boolean result = true;
		for (int i = 0; i < fileNameList.length; ++i) {
			result = copyFileOrDirFromAssets(context, fileNameList[i], destDir + File.separator + fileNameList[i]) && result;
			if (result == false) {
				StringBuilder log_exception = new StringBuilder();
				log_exception.append("failed: load Neptune files ").append(destDir).append(File.separator).append(fileNameList[i]);
				break;
			}
		}
		return result;
	}

	/**
	 * Falls back to internal storage when external storage is not mounted or getExternalFilesDir
	 * returns null.
	 */
	public static String pathResource(Context cx) {
		String cacheDir = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File external_storage = cx.getExternalFilesDir(null);
			if (external_storage != null) {
				cacheDir = external_storage.getAbsolutePath();
			} else {
				cacheDir = cx.getFilesDir().getAbsolutePath();
			}
		} else {
			cacheDir = cx.getFilesDir().getAbsolutePath();
		}
		cacheDir = MiscUtils.appendTwoStrings(MiscUtils.newBuilder(cacheDir), File.separator, "neptune");
		return cacheDir;
	}
	/**
	 * Same base directory choice as pathResource, returned without a subdirectory.
	 */
	public static String CacerPathResource(Context cx){
		String cacer = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File external_storage = cx.getExternalFilesDir(null);
			if (external_storage != null) {
				cacer = external_storage.getAbsolutePath();
			} else {
				cacer = cx.getFilesDir().getAbsolutePath();
			}
		} else {
			cacer = cx.getFilesDir().getAbsolutePath();
		}
		return cacer;
	}

}

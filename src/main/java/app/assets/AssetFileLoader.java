/*
 * Copies a bundled asset into the app's resource directory and keeps that copy matching the asset.
 * getCachePath builds the target path by appending the asset name to StoragePaths.resourcePath.
 * copyAssetToFile copies the asset when no file is there. When a file already exists, it compares
 * MD5 hex strings of the asset and the file, and on a mismatch deletes the file and calls itself
 * again, which reaches the copy branch. The shared instance comes from getInstance.
 */
package app.assets;

import android.content.Context;

import app.storage2.StoragePaths;

import app.base.text.StringUtils2;

import com.google.common.base.Predicates;
import com.quavatro.ingkee.logger.IKLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import support.display.DisplayUtil;
import support.util.MiscUtils;

public class AssetFileLoader {
  public static AssetFileLoader instance;

  /**
   * Creates the instance on first call; later calls return the same object.
   */
  public static AssetFileLoader getInstance() {
    if (instance == null) {
      synchronized (AssetFileLoader.class) {
        instance = new AssetFileLoader();
      }
    }

    return instance;
  }

  /**
   * reRunCount counts re-copies after a checksum mismatch; callers start at 0. Returns false on an
   * empty path, a failed copy or an error while hashing, and true otherwise.
   */
  public final boolean copyAssetToFile(String filename, Context context, int reRunCount) {
    String path = getCachePath(filename);
    // 路径为空，不进行拷贝
    if (StringUtils2.isEmpty(path)) {
      return false;
    }
    File file = new File(path);
    if (!file.exists()) {
      boolean isCreate;
      InputStream is = null;
      FileOutputStream os = null;
      try {
        // 删除重新拷贝
        if (file.exists()) {
          IKLog.d("AssetFileLoader" + "isDelete: " + file.delete());
        }

        // 创建新文件
        file.getParentFile().mkdirs();
        isCreate = file.createNewFile();
        IKLog.d("AssetFileLoader" + "isCreate: " + isCreate);

        // 流操作
        is = context.getApplicationContext().getAssets().open(filename);
        os = new FileOutputStream(file);
        byte[] buffer = new byte[1024];
        int length = 0;
        // Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the loop.
        while ((length = is.read(buffer)) > 0) {
          os.write(buffer, 0, length);
        }
      } catch (IOException e) {
        try {
          // A copy that failed part way is deleted, so the next call sees no file and copies again
          // instead of hashing a truncated file.
          boolean isDelete = file.delete();
          IKLog.d("AssetFileLoader" + "catch  isDelete: " + isDelete);
        } catch (Throwable t) {
          throw t;
        } finally {
          Predicates.closeQuietly(is);
          Predicates.closeQuietly(os);
        }

        return false;
      } finally {
        Predicates.closeQuietly(is);
        Predicates.closeQuietly(os);
      }

      return true;
    } else {
      // 已存在，校验内容是否一致
      InputStream is = null;
      FileInputStream fin = null;
      try {
        is = context.getApplicationContext().getAssets().open(filename);

        String md5Assets = Predicates.md5Hex(is);
        String md5File;

        try {
          fin = new FileInputStream(file);
          md5File = Predicates.md5Hex(fin);
        } finally {
          Predicates.closeQuietly(fin);
        }

        File file1 = new File(getCachePath(filename));

        // If either hash comes back empty the file cannot be checked and is kept as it is.
        if (StringUtils2.isEmpty(md5Assets) || StringUtils2.isEmpty(md5File)) {
          return true;
        } else if (!md5Assets.equalsIgnoreCase(md5File)
            && (reRunCount == 0 || reRunCount == 1)) {
          boolean isDelete = file.delete();
          IKLog.d("AssetFileLoader" + "isDelete: " + isDelete);
          if (file1.exists()) {
            DisplayUtil.deleteFile(file1);
          }

          return copyAssetToFile(filename, context, reRunCount + 1);
        }
      } catch (Exception e) {
        e.printStackTrace();
        return false;
      } finally {
        Predicates.closeQuietly(is);
        Predicates.closeQuietly(fin);
      }
    }

    return true;
  }

  public final String getCachePath(String filename) {
    StringBuilder pathBuilder = new StringBuilder();
    return MiscUtils.appendTwoStrings(pathBuilder, StoragePaths.resourcePath, filename);
  }
}

/*
 * File helpers the logger uses to check native libraries and trim its log directory.
 * removeFileOrDir and delAllFile delete recursively, with delFolder removing emptied
 * subdirectories. getFileSizes sums sizes recursively through getFileSize. isSoFileExist looks for
 * a native library file in the app's native library directory.
 */
package com.quavatro.ingkee.logger.utils;

import android.content.Context;

import support.util.MiscUtils;

import java.io.File;
import java.io.FileInputStream;

/**
 * 文件工具类，提供文件删除与大小计算等功能
 *
 */

public class IKLogFileUtils {


    /**
     * A plain file is deleted at once. For a directory, each child path is built with exactly one
     * separator, files are deleted, and subdirectories are emptied and then removed through
     * delFolder. The directory given as path itself is left in place, empty.
     */
    public static void delAllFile(String path) {
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            String[] devsFiles = file.list();
            for (int i = 0; i < devsFiles.length; i++) {
                File delFile = null;
                if (path.endsWith(File.separator)) {
                    delFile = new File(MiscUtils.newBuilder(path)
                            .append(devsFiles[i]).toString());
                } else {
                    delFile = new File(MiscUtils.newBuilder(path)
                            .append(File.separator).append(devsFiles[i]).toString());
                }
                if (delFile.isFile()) {
                    delFile.delete();
                }
                if (delFile.isDirectory()) {
                    delAllFile(delFile.getPath());
                    delFolder(path + "/" + devsFiles[i]);
                }
            }
        }
    }

    /**
     * 删除指定文件夹及其中所有文件
     */
    public static void delFolder(String path) {
        // Empties the path, then deletes it; any exception is printed and swallowed.
        try {
            delAllFile(path);
            String filePath = path.toString();
            File myFilePath = new File(filePath);
            myFilePath.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A path that does not exist is ignored; for a directory, only its contents are removed.
     */
    public static void removeFileOrDir(String path) {
        if (!MiscUtils.fileExists(path)) {
            return;
        }
        delAllFile(path);
    }

    /**
     * The size is read with available() on an opened stream. A missing file gives 0 and is created
     * empty as a side effect.
     */
    public static long getFileSize(File file) {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                size = fis.available();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return size;
    }

    // 计算文件夹下面所有文件的大小
    public static long getFileSizes(File f) {
        // A plain file or unreadable directory has no listing, so the result is 0.
        long size = 0;
        File flist[] = f.listFiles();
        if (flist == null)
            return 0;
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSizes(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }

    // 检测 so 文件是否存在于应用的 native 库目录
    public static boolean isSoFileExist(Context context, String libraryName) {
        // mapLibraryName turns the bare name into the platform file name, for example foo becomes
        // libfoo.so on Android.
        String fileName = System.mapLibraryName(libraryName);
        File libDir = new File(context.getApplicationInfo().nativeLibraryDir);
        File[] libFiles = libDir.listFiles();
        // A missing or unreadable library directory counts as not found.
        if (libFiles == null) {
            return false;
        }
        boolean isFind = false;
        for (int i = 0; i < libFiles.length; i++) {
            if (libFiles[i].getName().equals(fileName)) {
                isFind = true;
            }
        }
        return isFind;
    }

}

/*
 * Packs log files into zip archives with java.util.zip streams and reports the results through
 * ZipFileListener. zipFile resolves a source directory and a fixed uploadTemp.zip target, then
 * walks the tree with zipFolderRecursively on a new thread. zipFileList and zipFolder instead
 * store only the direct children of the given directories, on the caller's thread. The entry
 * points share no state; each opens its own output stream and closes it in a finally block.
 */
package com.quavatro.ingkee.log.upload.utils;

import android.content.Context;

import support.util.MiscUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * <p>日志压缩工具类</p>
 * <p>日志压缩相关工具类</p>
 *
 */
public class IKLogFileZipper {

    /**
     *
     * <p>压缩文件目录</p>
     * <p>压缩文件目录</p>
     *
     * @param context 上下文
     * @param bUseDataDir true:使用应用data目录 false:使用存储根目录
     * @param sourceDir 目录
     * @param listener 监听器
     */
    public static void zipFile(Context context, boolean bUseDataDir, String sourceDir, final ZipFileListener listener) {
        // With the data directory, sourceDir is taken as relative to it, e.g. "logs" becomes
        // dataDir + "/logs"; otherwise it is used as given.
        if (bUseDataDir){
                sourceDir = MiscUtils.appendTwoStrings(new StringBuilder().append(context.getApplicationInfo().dataDir), File.separator, sourceDir);
        }

        // The archive name is fixed, so each call overwrites the previous uploadTemp.zip in the
        // chosen root.
        final String targetDir;
        if (bUseDataDir) {
            targetDir = MiscUtils.appendTwoStrings(new StringBuilder().append(context.getApplicationInfo().dataDir), File.separator, "uploadTemp.zip");
        } else {
            targetDir = MiscUtils.appendTwoStrings(new StringBuilder().append(IKStorageUtils.getRootPath(context)), File.separator, "uploadTemp.zip");
        }

        // The anonymous Runnable can only capture effectively final variables, and sourceDir was
        // reassigned above, so it is copied here.
        final String sourceDirTemp = sourceDir;

        // zipFile returns before the archive exists, and both listener callbacks run on this new
        // thread. Unlike in zipFileList, the listener is used without a null check.
        new Thread(new Runnable() {
            @Override
            public void run() {

                ZipOutputStream out = null;
                try {
                    out = new ZipOutputStream(new FileOutputStream(targetDir));
                    zipFolderRecursively(sourceDirTemp, out);
                    // Closing writes the zip's central directory before onZipped, so the listener
                    // gets a complete file; the later closeQuietly acts on an already closed
                    // stream.
                    out.close();

                    listener.onZipped(new File(targetDir));

                } catch (Exception e) {
                    // Any exception, including one thrown by onZipped itself, ends up here.
                    listener.onError(e);
                } finally {
                    IKLogIOUtils.closeQuietly(out);
                }
            }
        }).start();
    }

    /**
     * <p>压缩文件</p>
     * <p>压缩文件</p>
     *
     * @param dirList   文件列表
     * @param filename  压缩文件名(全路径)
     * @param listener  监听器
     */
    public static void zipFileList(ArrayList<String> dirList, String filename, ZipFileListener listener) {

        // A null list goes to onError when a listener exists instead of being thrown; an empty
        // list yields an empty archive.
        if (dirList == null) {
            if (listener != null) listener.onError(new Exception("dirList == null"));
            return;
        }

        FileOutputStream fos = null;
        ZipOutputStream out = null;
        try {

            fos = new FileOutputStream(filename);
            out = new ZipOutputStream(fos);

            File[] files = null;
            for (int j = 0; j < dirList.size(); j++) {

                File folderPath = new File(dirList.get(j));
                // Missing paths and plain files in the list are skipped, as is a directory whose
                // listFiles returns null.
                if (!folderPath.exists() || !folderPath.isDirectory()) continue;

                files = folderPath.listFiles();
                if (files == null) continue;

                for (int i = 0; i < files.length; i++) {
                    byte[] buffer = new byte[1024];
                    FileInputStream in = new FileInputStream(files[i]);
                    // Entries use the bare file name, so the archive is flat. If two listed
                    // directories hold the same name, putNextEntry throws a ZipException, an
                    // IOException reported through onError.
                    out.putNextEntry(new ZipEntry(files[i].getName()));
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                    out.closeEntry();
                    in.close();
                }
            }

            // finish writes the central directory while fos is still open, so onZipped sees a
            // complete archive before the streams are closed.
            out.finish();
            out.flush();
            if (listener != null) {
                listener.onZipped(new File(filename));
            }
        } catch (IOException e) {
            if (listener != null) listener.onError(e);
        } finally {
            IKLogIOUtils.closeQuietly(fos);
            IKLogIOUtils.closeQuietly(out);
        }
    }


    /**
     * Synchronous, listener-free variant for one directory: its direct children are stored under
     * their file names, and IO errors propagate to the caller.
     */
    public static void zipFolder(String srcFolder, String destZipFile) throws IOException {
        ZipOutputStream zip;
        FileOutputStream fileWriter;

        fileWriter = null;
        zip = null;
        try {
            fileWriter = new FileOutputStream(destZipFile);

            zip = new ZipOutputStream(fileWriter);
            File folderPath = new File(srcFolder);

            File[] files = folderPath.listFiles();

            for (int i = 0; i < files.length; i++) {
                byte[] buffer = new byte[1024];
                FileInputStream in = new FileInputStream(files[i]);
                zip.putNextEntry(new ZipEntry(files[i].getName()));
                int len;
                while ((len = in.read(buffer)) > 0) {
                    zip.write(buffer, 0, len);
                }
                zip.closeEntry();
                in.close();
            }


            zip.finish();
            zip.flush();

        } finally {
            IKLogIOUtils.closeQuietly(fileWriter);
            IKLogIOUtils.closeQuietly(zip);
        }
    }

    /**
     * <p>压缩文件夹</p>
     * <p>压缩文件夹</p>
     *
     * @param folder 文件夹全目录
     * @param zip 压缩流
     *
     * @throws IOException IO异常
     */
    public static void zipFolderRecursively(final String folder, final ZipOutputStream zip) throws IOException {


        // Directories get no entry of their own; each regular file is stored under its getPath,
        // which keeps the folder prefix. For example, folder "/data/logs" containing "a/b.txt"
        // gives the entry "/data/logs/a/b.txt".
        File file = new File(folder);

        String[] file_list = file.list();

        final int BUFFER = 2156;
        for (int i = 0; i < file_list.length; i++) {
            file = new File(new File(folder), file_list[i]);
            if (file.isDirectory()) {
                zipFolderRecursively(file.getPath(), zip);
            } else {
                FileInputStream fi = new FileInputStream(file);
                ZipEntry entry = new ZipEntry(file.getPath());
                zip.putNextEntry(entry);
                int count;
                byte data[] = new byte[BUFFER];
                while ((count = fi.read(data)) != -1) {
                    zip.write(data, 0, count);
                }
                fi.close();
            }
        }
    }

    /**
     * <p>压缩文件监听接口</p>
     * <p>压缩文件监听接口</p>
     *
     */
    public interface ZipFileListener {

        /**
         * Receives the finished archive; for zipFile this is called on the background thread.
         */
        void onZipped(File zipFile);

        /**
         * Receives the failure in place of a thrown exception.
         */
        void onError(Exception e);
    }
}

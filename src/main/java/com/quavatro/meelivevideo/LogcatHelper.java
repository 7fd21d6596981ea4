/*
 * Copies logcat output, filtered to three tags, into up to three rotating files in an app storage
 * directory. getInstance lazily builds a singleton whose constructor picks and creates the
 * directory. start makes a LogDumper and runs it on a single-thread executor; the dumper spawns
 * logcat, appends each line to the first file and, after about 3 MiB of characters, closes
 * everything, rotates the files and queues itself again. stop only clears the running flag, and
 * addLogString queues extra text to follow the next logcat line.
 */
package com.quavatro.meelivevideo;

import android.content.Context;
import android.os.Environment;

import com.quavatro.meelivevideo.utilities.SDKToolkit;

import support.util.MiscUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogcatHelper {
    public static LogcatHelper INSTANCE = null;
    /**
     * Static, so it outlives instances; it stays null until init runs with a non-null context, and
     * start does nothing while it is null.
     */
    public static String PATH_LOGCAT;
    public LogDumper mLogDumper = null;
    public int mPId;
    public ExecutorService mThreadPool = Executors.newSingleThreadExecutor();
    /**
     * Written by the dumper thread right after its next logcat line, then reset to null.
     */
    public String mExtraLogString = null;

    /**
     * Ignored while no dumper exists, so text added before start or after stop is lost. Example:
     * "a" then "b" gives "a\nb\n".
     */
    public void addLogString(String s) {
        if (mLogDumper == null) {
            return;
        }
        if (mExtraLogString == null) {
            mExtraLogString = MiscUtils.concat(s, "\n");
        } else {
            mExtraLogString += s + "\n";
        }
    }

    /**
     * 初始化目录
     */
    public void init(Context context) {
        // A null context leaves PATH_LOGCAT as it was, which may still be null.
        if (context == null) {
            return;
        }
        // With external storage mounted, the app's external files directory is used, falling back
        // to the internal files directory when getExternalFilesDir returns null; the same
        // subdirectory is appended in every case.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            File file = context.getExternalFilesDir(null);
            if (file != null) {
                PATH_LOGCAT = MiscUtils.appendTwoStrings(new StringBuilder().append(file.getAbsolutePath()), File.separator, "inkesdk");
            } else {
                StringBuilder b = new StringBuilder();
                MiscUtils.appendFilesDir(context, b);
                PATH_LOGCAT = MiscUtils.appendTwoStrings(b, File.separator, "inkesdk");

            }


        } else {// 如果SD卡不存在或无法使用，则使用内部存储路径

            StringBuilder b = new StringBuilder();
            MiscUtils.appendFilesDir(context, b);
            PATH_LOGCAT = MiscUtils.appendTwoStrings(b, File.separator, "inkesdk");
        }
        File file = new File(PATH_LOGCAT);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public LogcatHelper(Context context) {
        init(context);
        mPId = android.os.Process.myPid();
    }

    public static LogcatHelper getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new LogcatHelper(context);
        }
        return INSTANCE;
    }

    public void start() {
        if (PATH_LOGCAT == null) {
            return;
        }
        // The dumper is built once and reused until stop; a second start resubmits the same
        // runnable, whose isRuning check makes the extra run return at once.
        if (mLogDumper == null)

            mLogDumper = new LogDumper(String.valueOf(mPId), PATH_LOGCAT);
        mThreadPool.execute(mLogDumper);
    }

    /**
     * The dumper leaves its loop only after its next read returns, then closes the process, reader
     * and file in finally. Dropping the reference means the next start builds a fresh dumper that
     * reopens the file.
     */
    public void stop() {
        if (mLogDumper != null) {
            mLogDumper.stopLogs();
            mLogDumper = null;
        }
    }

    public class LogDumper implements Runnable {

        public Process logcatProc;
        public BufferedReader mReader = null;
        public boolean mRunning = true;
        public String cmds = null;
        public String mPID;
        public FileOutputStream out = null;

        /**
         * Compared with curWriteSize, a count of characters excluding newlines and extra text, and
         * with the real file length in bytes when rotating.
         */
        public static final int MAX_LOG_FILE_SIZE = 3 * 1024 * 1024;
        public static final String logFile1 = "inke_sdk1.log";
        public static final String logFile2 = "inke_sdk2.log";
        public static final String logFile3 = "inke_sdk3.log";

        public int curWriteSize = 0;
        public boolean needRestart = false;
        public boolean isRuning = false;
        public boolean isNormalExit = false;
        public String logDir = "/sdcard/";

        public LogDumper(String pid, String dir) {
            mPID = pid;
            logDir = dir;
            reStart(false);
        }

        /**
         * When file 1 has reached the limit, files shift up one place (3 deleted, 2 to 3, 1 to 2),
         * so at most three files exist and file 1 is always the newest. isRunning true makes the
         * dumper queue itself again.
         */
        private void reStart(boolean isRunning) {
            // 获取文件
            File logFile = new File(logDir, logFile1);
            File logFile2 = new File(logDir, LogcatHelper.LogDumper.logFile2);
            File logFile3 = new File(logDir, LogcatHelper.LogDumper.logFile3);

            // 文件超过上限时轮转日志文件，删除最旧的日志文件
            if (logFile.exists() && logFile.length() >= MAX_LOG_FILE_SIZE) {
                if (logFile2.exists()) {
                    if (logFile3.exists()) {
                        logFile3.delete();
                        logFile2.renameTo(logFile3);
                        logFile.renameTo(logFile2);
                    } else {
                        logFile2.renameTo(logFile3);
                        logFile.renameTo(logFile2);
                    }
                } else {
                    logFile.renameTo(logFile2);
                }
            }
            try {
                // Append mode keeps earlier content when file 1 is still under the limit. If
                // opening fails, out stays null and run still reads logcat but writes nothing.
                out = new FileOutputStream(new File(logDir, logFile1), true);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // -v time adds timestamps to each line, and -s silences every tag except the three
            // listed.
            cmds = "logcat -v time -s ljc INKE_ZEGO ELEVOC_NS_FRONT";
            if (isRunning) {
                // Safe to queue from inside run's finally: the single-thread executor starts the
                // new run only after this one returns, and isRuning is already false by then.
                mThreadPool.execute(this);
            }
        }

        public void run() {
            try {
                SDKToolkit.INKELOGE("ljc", "logfile start isRuning:" + isRuning);
                if (isRuning == true) {
                    return;
                }
                isRuning = true;
                isNormalExit = false;
                SDKToolkit.INKELOGE("ljc", "curWriteSize:" + curWriteSize);

                logcatProc = Runtime.getRuntime().exec(cmds);
                mReader = new BufferedReader(new InputStreamReader(logcatProc.getInputStream()), 1024);
                String line = null;
                while (mRunning && (mReader != null)) {
                    // readLine blocks until logcat prints, so stopLogs takes effect only when the
                    // next line arrives or the stream ends.
                    if ((line = mReader.readLine()) == null || !mRunning) {
                        break;
                    }
                    if (line.length() == 0) {
                        continue;
                    }
                    if (out != null) {
                        curWriteSize += line.length();
                        out.write((line + "\n").getBytes());
                        if (mExtraLogString != null) {
                            out.write(mExtraLogString.getBytes());
                            mExtraLogString = null;
                        }
                    }

                    // Crossing the limit ends the loop and sets needRestart, so finally resets the
                    // counter and reStart rotates the files and requeues the dumper.
                    if (curWriteSize > MAX_LOG_FILE_SIZE) {
                        SDKToolkit.INKELOGE("ljc", "out curWriteSize:" + curWriteSize);
                        mRunning = false;
                        needRestart = true;
                    }
                }
                // Also set on IOException, so cleanup and restart run after read errors as well;
                // only an unchecked exception leaves it false.
                isNormalExit = true;
            } catch (IOException e) {
                isNormalExit = true;
                e.printStackTrace();
            } finally {
                if (isNormalExit) {
                    if (logcatProc != null) {
                        logcatProc.destroy();
                        logcatProc = null;
                    }
                    if (mReader != null) {
                        try {
                            mReader.close();
                            mReader = null;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        out = null;
                    }
                    isRuning = false;
                    if (needRestart == true) {
                        SDKToolkit.INKELOGE("ljc", "logfile new");
                        curWriteSize = 0;
                        mRunning = true;
                        needRestart = false;
                        reStart(true);
                    }
                } else {
                    SDKToolkit.INKELOGE("ljc", "log thread not normal exit");
                    // an abnormal exit ends the thread quietly, dropping any pending exception
                    return;
                }
            }

        }

        public void stopLogs() {
            mRunning = false;
        }
    }
}

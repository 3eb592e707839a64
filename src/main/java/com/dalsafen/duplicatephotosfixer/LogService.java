/*
 * Captures this app's own log output into daily files, under DPF/Logs on external storage or under
 * Logs in the internal files directory when external storage is not mounted. onCreate records the
 * process id. Each onStartCommand resolves the folder, and start() checks it through setFolderPath
 * into the static PATH_LOGCAT, then launches a LogDumper thread unless one is still alive. The
 * thread reads a logcat process line by line and appends lines containing the pid to a main file.
 * Those that also mention System.out, System.err or Amazon are copied to a "_self" file, each
 * prefixed with a timestamp and suffixed with the app version. onDestroy only clears a flag that
 * the thread checks between lines.
 */
package com.dalsafen.duplicatephotosfixer;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogService extends Service {

    /**
     * 日志的输出格式
     */
    private SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Prepended to each written line with no separator before the logcat text itself.
     */
    private SimpleDateFormat lineDateFormat = new SimpleDateFormat("yyyy-MM-dd HH: mm: ss");

    /**
     * 日志文件在sdcard中的路径
     */
    private File originalPath, orginalSelfPath;

    /**
     * 日志文件夹的路径
     */
    private static String PATH_LOGCAT;

    /**
     * At most one dumper is kept; start() replaces it only after the previous thread has stopped
     * being alive.
     */
    private LogDumper mLogDumper = null;
    private int MPID;
    /**
     * 该服务不需要绑定任何Activity，所以直接返回null
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 用来抓取日志的线程
     */
    public class LogDumper extends Thread {

        private Process logcatProc;
        private BufferedReader MReader = null;
        /**
         * Cleared by stopLogs and tested around each blocking readLine, so the thread exits only
         * when another line arrives or the stream ends.
         */
        private boolean mRunning = true;
        String cmds = null;
        private String MPID;
        private String dir;
        FileOutputStream out = null;
        FileOutputStream out_self = null;

        /**
         * Resolves today's two files in dir, publishes the main file's name through
         * Constant.LastLogdate, and creates the folder and files. It then opens both streams in
         * append mode. Creation errors are swallowed, and a FileNotFoundException leaves the
         * streams null, in which case run() writes nothing to that file.
         */
        public LogDumper(String pid, String dir) {
            MPID = pid;
            this.dir = dir;
            try {

                Constant.LastLogdate = "logcat-" + fileDateFormat.format(new Date()) + ".log";
                // These assign the outer service's fields, which run() later overwrites on every
                // line.
                originalPath = new File(dir, "logcat-" + fileDateFormat.format(new Date()) + ".log");

                orginalSelfPath = new File(dir, "logcat-" + fileDateFormat.format(new Date()) + "_self.log");

                if (!new File(dir).exists()) {
                    new File(dir).mkdirs();
                }
                try {
                    if (!originalPath.exists()) {
                        originalPath.createNewFile();
                    }
                } catch (Exception e) {
                }

                try {
                    if (!orginalSelfPath.exists()) {
                        orginalSelfPath.createNewFile();
                    }
                } catch (Exception e) {
                }


                // Append mode means a restart on the same day continues the existing file instead
                // of truncating it.
                out = new FileOutputStream(originalPath, true);
                out_self = new FileOutputStream(orginalSelfPath, true);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            /**
             * 日志等级:*:v , *:d , *:w , *:e , *:f , *:s
             *
             * 显示当前mPID程序的 E和I等级的日志.
             *
             * */
            cmds = "logcat *:e *:i | grep \"(" + MPID + ")\"";

        }

        public void stopLogs() {
            mRunning = false;
        }

        @Override
        public void run() {
            try {
                // The process output is read through a 1024-character buffered reader; the process
                // is destroyed in the finally block.
                logcatProc = Runtime.getRuntime().exec(cmds);
                MReader = new BufferedReader(new InputStreamReader(logcatProc.getInputStream()), 1024);
                String line = null;
                while (mRunning && (line = MReader.readLine()) != null) {

                    if (!mRunning) {
                        break;
                    }
                    // Empty lines are dropped before any file checks.
                    if (line.length() == 0) {
                        continue;
                    }
                    try {
                        if (!new File(dir).exists()) {
                            new File(dir).mkdirs();
                        }

                        // The folder and names are recomputed for every line. When the date from
                        // fileDateFormat changes, the new file does not exist yet, so the
                        // stream is reopened on it. A file deleted while running is recreated the
                        // same way.
                        String path;
                        // The folder is chosen with the same rule as returnFolderPath rather than
                        // taken from dir, so a change in storage state moves later lines to the
                        // other location.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                                    + "DPF/Logs";
                        } else {
                            path = getFilesDir().getAbsolutePath() + File.separator + "Logs";
                        }

                        originalPath = new File(path,
                                "logcat-" + fileDateFormat.format(new Date()) + ".log");
                        orginalSelfPath = new File(path,
                                "logcat-" + fileDateFormat.format(new Date()) + "_self.log");

                        if (!originalPath.exists()) {
                            originalPath.getParentFile().mkdirs();
                            originalPath.createNewFile();
                            // new file
                            if (out != null) {
                                out.close();
                                out.flush();
                                out = null;
                            }
                            out = new FileOutputStream(originalPath, true);
                        }
                    } catch (Exception e) {

                    }
                    try {
                        if (!orginalSelfPath.exists()) {
                            orginalSelfPath.getParentFile().mkdirs();
                            orginalSelfPath.createNewFile();
                            // new file
                            if (out_self != null) {
                                out_self.close();
                                out_self.flush();
                                out_self = null;
                            }
                            out_self = new FileOutputStream(orginalSelfPath, true);
                        }
                    } catch (Exception e) {

                    }

                    // With no open main stream, the line is read and discarded.
                    if (null != out) {

                        // Plain substring match on the pid text: with pid 123, a line mentioning
                        // 1234 or 51230 also passes.
                        if (line.contains(MPID)) {

                            // 此行日志内容写入到日志文件
                            out.write((lineDateFormat.format(new Date()) + line + "  "
                                    + getResources().getString(R.string.version) + getPackageManager()
                                    .getPackageInfo(LogService.this.getPackageName(), 0).versionName
                                    + "\n").getBytes());

                            // Only lines that already matched the pid can reach the self file, so
                            // it is always a subset of the main file.
                            if (line.contains("System.out") || line.contains("System.err") || line.contains("Amazon")) {
                                // 此行日志内容写入到日志文件
                                out_self.write(
                                        (lineDateFormat.format(new Date()) + line + "  "
                                                + getResources().getString(R.string.version) + getPackageManager()
                                                .getPackageInfo(LogService.this.getPackageName(), 0).versionName
                                                + "\n")
                                                .getBytes());
                            }
                        }

                    }
                }

            }
            catch (IOException e) {

                // Any I/O, resource or package-lookup error ends the loop and the thread; the next
                // start() sees it as not alive and launches a new one.
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {

                e.printStackTrace();
            } catch (PackageManager.NameNotFoundException e) {

                e.printStackTrace();
            } finally {

                // Runs however the loop ended, releasing the logcat process, the reader and both
                // file streams.
                if (logcatProc != null) {
                    logcatProc.destroy();
                    logcatProc = null;
                }
                if (MReader != null) {
                    try {
                        MReader.close();
                        MReader = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != out) {
                    try {
                        out.close();
                        out_self.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    out = null;
                    out_self = null;
                }
            }
        }
    }

    /**
     * 获取当前进程ID
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Stored as an int and passed to LogDumper as its string form for line matching.
        MPID = android.os.Process.myPid();
    }

    /**
     * 开启服务,执行日志收集
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called on every start request; while a dumper thread is alive, repeated calls leave it
        // running.
        start(returnFolderPath());
        // Asks the system to recreate the service after it is killed; the intent argument is not
        // read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Only requests a stop; the thread finishes after its current readLine returns.
        if (mLogDumper != null) {
            mLogDumper.stopLogs();
        }
        super.onDestroy();
    }

    /**
     * Same location rule as in LogDumper.run: external DPF/Logs when mounted, otherwise Logs under
     * getFilesDir().
     */
    private String returnFolderPath() {
        String logPath = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            logPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DPF/Logs";
        } else {
            logPath = getFilesDir().getAbsolutePath() + File.separator + "Logs";
        }
        return logPath;
    }

    /**
     * 开始捕捉日志
     *
     * @param logPath
     */
    public void start(String logPath) {
        try {
            // 设置目录
            setFolderPath(logPath);
            // Starts a dumper when none exists, keeps a live one, and replaces one whose thread
            // has ended.
            if (mLogDumper == null) {
                mLogDumper = new LogDumper(String.valueOf(MPID), PATH_LOGCAT);
                mLogDumper.start();
            } else {
                if (getThreadIsStart()) {

                } else {
                    mLogDumper = null;
                    mLogDumper = new LogDumper(String.valueOf(MPID), PATH_LOGCAT);
                    mLogDumper.start();
                }

            }
        } catch (Exception e) {
            // An IllegalArgumentException from setFolderPath lands here, so no thread is started
            // for a path that is not a directory.
            e.printStackTrace();
        }
    }

    /**
     * 获取线程是否开始
     *
     * @return isThreadStart
     */
    public boolean getThreadIsStart() {
        if (mLogDumper != null) {
            return mLogDumper.isAlive();
        } else {
            return false;
        }
    }

    /**
     * 设置日志文件输出路径,如果没有则创建
     *
     * @param filePath 目标路径
     */
    private void setFolderPath(String filePath) {
        // Creates the folder if needed, stores it only if it is a directory, then ensures a
        // trailing slash, so "…/DPF/Logs" is stored as "…/DPF/Logs/".
        File folderFile = new File(filePath);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        if (folderFile.isDirectory()) {
            PATH_LOGCAT = filePath;
        } else {
            throw new IllegalArgumentException("The folder path is Not a logcat Directory:" + filePath);
        }

        // 若不是以/ 结尾，则添加/
        if (!PATH_LOGCAT.endsWith("/")) {
            PATH_LOGCAT += "/";
        }

    }

}

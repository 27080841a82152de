/*
 * Appends text to two files, a running log and a map error log, in the app-private "uploadLog"
 * directory. The directory path and both file names live in static fields that creatLogFile fills.
 * getInstance calls creatLogFile once when it first builds the shared instance; until then
 * filePath is empty, so writes do nothing. Each name embeds the creation time and the package
 * name, so calling creatLogFile again starts new files, while type 1 keeps the current map error
 * file. Both write methods lock on the class, create the directory and file if needed, then append
 * the message bytes at the end.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageLogManager {
    private static MessageLogManager manager = null;
    private static String mapName = null;
    /**
     * Public, so other code can read the current running log name and directory.
     */
    public static String runLogName = null;
    public static String filePath = null;
    private static Context mContext = null;

    private MessageLogManager() {
    }

    /**
     * 生成日志文件名；type 为 1 时不重新生成地图错误日志文件名
     */
    public static synchronized void creatLogFile(Context context, int type) {
        filePath = null;
        runLogName = null;
        filePath = context.getDir("uploadLog", Context.MODE_PRIVATE).getAbsolutePath();
        // The pattern is running_log-util-<time>-<package>-3iAll.txt, with time in getTime's
        // yyyy-MM-dd HH:mm:ss format. Two calls in the same second therefore produce the same name
        // and append to the same file.
        runLogName = "running_log-util-" + getTime() + "-" + context.getPackageName() + "-3iAll.txt";
        LogUtils.i("info", "getLogMessage4: ---->>>" + runLogName);
        // With type 1, mapName keeps its previous value, which is null if it was never set.
        if (type != 1) {
            mapName = "map_error_log-util-" + getTime() + "-" + context.getPackageName() + "-3iAll.txt";
        }
    }

    public static MessageLogManager getInstance(Context context) {
        // Only the first caller's context is stored and used; contexts passed later are ignored.
        if (manager == null) {
            manager = new MessageLogManager();
            mContext = context;
            creatLogFile(mContext, 0);
        }
        return manager;
    }


    private static String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        return (new StringBuffer(format.format(date))).toString();
    }

    /**
     * Returns true regardless of any state.
     */
    public boolean isUpdate() {
        return true;
    }

    /**
     * mkdir creates only the final path segment. Failures are logged rather than thrown.
     */
    private void makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
            LogUtils.i("TestFile:", e.getMessage() + "");
        }
    }

    public void deleteRunFile(String name) {
        if (!TextUtils.isEmpty(name)) {
            File file = new File(name);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Returns the File whether or not createNewFile succeeded; exceptions are printed and
     * swallowed.
     */
    public File makeFilePath(String filePath, String fileName) {
        File file = null;
        makeRootDirectory(filePath);
        try {
            file = new File(filePath + "/" + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    public synchronized void writeErrorMapFile(String logMsg) {
        // The class lock, not just the instance monitor, is what also serializes these writes
        // against writeRunLogFile and any other instance.
        synchronized (MessageLogManager.class) {
        // Nothing is written until creatLogFile has set filePath.
        if (!TextUtils.isEmpty(filePath)) {
            makeFilePath(filePath, mapName);
            String strFilePath = filePath + "/" + mapName;
            try {
                File file = new File(strFilePath);
                if (!file.exists()) {
                    Log.d("TestFile", "Create the file:" + strFilePath);
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                // Mode "rwd" pushes each content update to storage synchronously, and seeking to
                // the current length makes the write an append instead of an overwrite.
                RandomAccessFile raf = new RandomAccessFile(file, "rwd");
                try {
                    raf.seek(file.length());
                    // getBytes encodes with the platform default charset.
                    raf.write(logMsg.getBytes());
                } finally {
                    // Closing in finally releases the file handle even when the write throws.
                    raf.close();
                }
            } catch (Exception e) {
                LogUtils.e("TestFile", "Error on write File:" + e.getMessage());
            }
        }
        }
    }

    /**
     * Follows the same append sequence as writeErrorMapFile but targets runLogName.
     */
    public synchronized void writeRunLogFile(String message) {
        synchronized (MessageLogManager.class) {
        if (!TextUtils.isEmpty(filePath)) {
            makeFilePath(filePath, runLogName);
            String log = filePath + "/" + runLogName;
            try {
                File file = new File(log);
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                RandomAccessFile raf = new RandomAccessFile(file, "rwd");
                try {
                    raf.seek(file.length());
                    raf.write(message.getBytes());
                } finally {
                    raf.close();
                }
            } catch (Exception e) {
                LogUtils.e("TestFile", "Error on write File:" + e.getMessage());
            }
        }
        }
    }
}

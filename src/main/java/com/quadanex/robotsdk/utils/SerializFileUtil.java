/*
 * Stores and loads single Java-serialized objects in files under the app's cache directory, each
 * named by the caller. serializ writes any object and the reader methods load it back. derializ
 * and derializs cast the result to a list of plan or device entries and return an empty list when
 * the file is missing or unreadable, while derializObject returns the raw object or null.
 * clearPlanFile replaces the content with an empty String object, and deleteCacheFile removes the
 * file. In the write and read methods, errors are caught and printed or logged rather than passed
 * to the caller.
 */
package com.quadanex.robotsdk.utils;

import android.content.Context;

import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.robotsdk.conn.req.bean.PlanTimeInfo;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SerializFileUtil {
  private static final String TAG = "SerializFileUtil";

    public static void serializ(Object planList, Context mContext, String FileName) {
        ObjectOutputStream oos = null;
        OutputStream out = null;
        try {
            // Only the file itself is created, so a FileName that names a nonexistent subdirectory
            // makes createNewFile throw, and the error is only printed.
            File cacheDir = new File(mContext.getCacheDir().getAbsolutePath() + "/"+FileName);
            if (!cacheDir.exists()){
                cacheDir.createNewFile();
            }
            LogUtils.i(TAG, "serializ cacheDir = " + cacheDir.getPath());
            // FileOutputStream truncates, so an existing file is overwritten, not appended to.
            out = new FileOutputStream(cacheDir);
            oos = new ObjectOutputStream(out);
            // Everything the object references must be Serializable too, or writeObject throws and
            // the error is only printed.
            oos.writeObject(planList);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (oos != null) {
                    // Flushing the object stream before closing pushes its buffered bytes into the
                    // file stream.
                    oos.flush();
                    oos.close();
                }
                if (out != null)
                    out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void clearPlanFile(Context mContext,String FileName) {
        ObjectOutputStream oos = null;
        OutputStream out = null;
        try {
            File cacheDir = new File(mContext.getCacheDir().getAbsolutePath() + "/"+FileName);
            LogUtils.i(TAG, "serializ cacheDir = " + cacheDir.getPath());
            out = new FileOutputStream(cacheDir);
            oos = new ObjectOutputStream(out);
            // The file keeps a valid stream holding an empty String. derializ and derializs then
            // hit a ClassCastException and return an empty list, while derializObject returns the
            // empty String.
            oos.writeObject("");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (oos != null) {
                    oos.flush();
                    oos.close();
                }
                if (out != null)
                    out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void deleteCacheFile(Context mContext,String FileName) {
        File dataCacheFile = new File(mContext.getCacheDir().getAbsolutePath() + "/"+FileName);
        // A missing file is skipped; the second log line shows whether the file is gone
        // afterwards.
        if (dataCacheFile.exists()){
            dataCacheFile.delete();
            LogUtils.i(TAG,"deletePlanFile: shanchu success");
        }
        LogUtils.i(TAG,"deletePlanFile: cacheDir.exists()     " + dataCacheFile.exists());
    }

    public static ArrayList<PlanTimeInfo> derializ(Context mContext,String FileName) {
        ArrayList<PlanTimeInfo> list = new ArrayList<>();
        File cacheDir = new File(mContext.getCacheDir().getAbsolutePath() + "/"+FileName);
        LogUtils.i(TAG, "derializ changeData list = " + list.hashCode());
        // A missing file yields the empty list created above.
        if (!cacheDir.exists()) {
            return list;
        }
        FileInputStream is = null;
        ObjectInputStream ois = null;
        try {
            is = new FileInputStream(cacheDir);
            ois = new ObjectInputStream(is);
            // The cast checks only that the object is an ArrayList, not its element types, so a
            // wrong element type only shows when the caller reads an entry. A failed read or cast
            // leaves list as the empty list created above.
            list = (ArrayList<PlanTimeInfo>)ois.readObject();
        } catch (Exception e) {
          /* an unreadable file leaves the list empty */
        } finally {
            try {
                if (is != null)
                    is.close();
                if (ois != null)
                    ois.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static List<DeviceInfo> derializs(Context mContext, String FileName) {
        List<DeviceInfo> list = new ArrayList<DeviceInfo>();
        File cacheDir = new File(mContext.getCacheDir().getAbsolutePath() + "/"+FileName);
        LogUtils.i(TAG, "derializ changeData list = " + list.hashCode());
        if (!cacheDir.exists()) {
            return list;
        }
        FileInputStream is = null;
        ObjectInputStream ois = null;
        try {
            is = new FileInputStream(cacheDir);
            ois = new ObjectInputStream(is);
            // The cast accepts any List implementation written by serializ; the elements are not
            // checked as DeviceInfo.
            list = (List<DeviceInfo>)ois.readObject();
        } catch (Exception e) {
          /* an unreadable file leaves the list empty */
        } finally {
            try {
                if (is != null)
                    is.close();
                if (ois != null)
                    ois.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static Object derializObject(Context mContext, String FileName) {
        Object object = null;
        FileInputStream is = null;
        ObjectInputStream ois = null;

        try {
            File cacheDir = new File(mContext.getCacheDir().getAbsolutePath() + "/"+FileName);
            // Unlike the list readers, a missing file or a failed read gives null here, so callers
            // must check for it.
            if (!cacheDir.exists()) {
                return null;
            }
            LogUtils.i(TAG, "derializObject cacheDir filePath = " + cacheDir.getPath());
            is = new FileInputStream(cacheDir);
            ois = new ObjectInputStream(is);
            object = ois.readObject();
        } catch (Exception e) {
            LogUtils.e(TAG,"derializObject Exception",e);
        } finally {
            try {
                if (ois != null)
                    ois.close();
                if (is != null)
                    is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return object;
    }
}

/*
 * Persists Java-serialized objects as files under the app's cache directory, each addressed by a
 * name relative to that directory. serializ writes any object, derializObject reads it back as a
 * plain Object, and derializ reads it as a list of PlanTimeInfo. clearPlanFile overwrites a file
 * with a serialized empty String, so a later derializ yields an empty list. deleteCacheFile
 * removes files by name and walks into directories. Every method catches its own exceptions, so
 * failures show up only as logs or as null or empty results.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.util.Log;

import com.quadanex.cleanrobot.bean.PlanTimeInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class SerializUtil {
    private static final String TAG= "Robot/" + SerializUtil.class.getSimpleName();

    /**
     * Recurses by building child paths relative to the cache directory (fileName + "/" + child),
     * so each level resolves again through getCacheDir. Only regular files are deleted; a
     * directory is emptied but its own entry stays. A missing path returns without doing anything.
     */
    public static void deleteCacheFile(Context mContext, String fileName){
        File cacheDir = new File(mContext.getCacheDir().getAbsolutePath() + "/" + fileName);
        try {
            if (!cacheDir.exists()) {
                return;
            }

            if (cacheDir.isDirectory()) {
                File[] files = cacheDir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        LogUtils.d(TAG, "删除文件>>>>>> " + file.toString());
                        deleteCacheFile(mContext,fileName + "/" + file.getName());
                    }
                }
            } else {
                cacheDir.delete();
            }
            // Runs at the end of every call, including each recursive one; a directory holding
            // three files leads to four System.gc calls.
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires obj and everything it references to be Serializable; otherwise writeObject throws,
     * the exception is logged, and the file holds no complete object. FileOutputStream without
     * append truncates, so an existing file is fully replaced.
     */
    public static void serializ(Object obj, Context mContext,String fileName){
        FileOutputStream fos=null;
        ObjectOutputStream oos=null;
        try {
            File cacheDir = new File(mContext.getCacheDir().getAbsolutePath() + "/" + fileName);
            if (!cacheDir.exists()) {
                cacheDir.createNewFile();
            }
            LogUtils.i(TAG,"serializ cacheDir = " + cacheDir.getPath());
            // 用ObjectOutputStream把Serializable对象序列化输出到文件缓存
            fos = new FileOutputStream(cacheDir);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(obj);// 将serializable类型的obj写入输出流
        } catch (Exception e) {
            LogUtils.e(TAG,"serializ Exception",e);
        } finally {
            // Flushes and closes the object stream before the file stream so buffered object data
            // reaches the file; close errors are only printed.
            try {
                if (oos != null) {
                    oos.flush();
                    oos.close();
                }
                if (fos != null)
                    fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取缓存数据
     */
    public static Object derializObject(Context mContext,String fileName) {
        // Returns null both when the file does not exist and when reading or class lookup fails,
        // so callers cannot tell these apart. A file written by clearPlanFile yields an empty
        // String here.
        FileInputStream fis=null;
        ObjectInputStream ois=null;
        Object obj=null;
        try {
            File cacheDir = new File(mContext.getCacheDir().getAbsolutePath() + "/" + fileName);
            if (!cacheDir.exists()){
                return null;
            }
            LogUtils.i(TAG,"derializObject cacheDir filePath = " + cacheDir.getPath());
            fis = new FileInputStream(cacheDir);
            ois = new ObjectInputStream(fis);
            obj= ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                if (ois !=null)ois.close();
                if (fis !=null)  fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * Always returns a non-null list: the empty list created first is kept when the file is
     * missing or any read fails. For a file written by clearPlanFile the stored object is a
     * String, so the cast throws ClassCastException before assignment, the exception is logged,
     * and an empty list comes back. The cast checks only that the object is an ArrayList; element
     * types are not checked until elements are used.
     */
    public static ArrayList<PlanTimeInfo> derializ(Context mContext, String fileName){
        ArrayList<PlanTimeInfo> changeData = new ArrayList<PlanTimeInfo>();
        File cacheDir = new File(mContext.getCacheDir().getAbsolutePath() + "/" + fileName);
        Log.e(TAG,"derializ changeData list = " + changeData.hashCode());
        if (cacheDir.exists()){
            // 把序列化的obj对象从输入流读入
            FileInputStream fis=null;
            ObjectInputStream ois=null;
            try {
                fis = new FileInputStream(cacheDir);
                ois = new ObjectInputStream(fis);
                changeData = (ArrayList<PlanTimeInfo>) ois.readObject();
            } catch (Exception e) {
                LogUtils.e(TAG,"derializ Exception",e);
            } finally {
                try {
                    if (fis !=null)fis.close();
                    if (ois !=null)ois.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return changeData;
    }

    /**
     * Unlike serializ it does not create the file first; FileOutputStream creates or truncates it.
     * The content becomes a serialized empty String rather than an empty file, so derializObject
     * then returns that String and derializ an empty list.
     */
    public static void clearPlanFile(Context mContext,String fileName){
        FileOutputStream fos=null;
        ObjectOutputStream oos=null;
        try {
            File cacheDir = new File(mContext.getCacheDir().getAbsolutePath() + "/" + fileName);
            LogUtils.i(TAG,"serializ cacheDir = " + cacheDir.getPath());
            fos = new FileOutputStream(cacheDir);
            oos = new ObjectOutputStream(fos);
            oos.writeObject("");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (oos != null) {
                    oos.flush();
                    oos.close();
                }
                if (fos != null)
                    fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Caches the external storage state and directory in static fields captured when the class is
 * initialized; updateEnvironment refreshes both. getAllAvailableSize reports free external storage
 * in bytes, less four blocks, or -1 when storage is not mounted or the query fails.
 */
package com.quadanex.cleanrobot.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class EnvironmentUtil {
    private static final String TAG = "EnvironmentUtil";

    /**
     * These are snapshots; isExternalStorageMounted and getExternalStorageDirectory return stale
     * values until updateEnvironment is called.
     */
    private static String sExternalStorageState = Environment.getExternalStorageState();
    private static File sExternalStorageDirectory = Environment.getExternalStorageDirectory();

    public static void updateEnvironment() {
        sExternalStorageState = Environment.getExternalStorageState();
        sExternalStorageDirectory = Environment.getExternalStorageDirectory();
    }

    public static File getExternalStorageDirectory() {
        return sExternalStorageDirectory;
    }

    public static boolean isExternalStorageMounted() {
        return sExternalStorageState.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Mount state comes from the cached field, but StatFs queries the live directory. Example:
     * 1000 available blocks of 4096 bytes gives (1000 − 4) × 4096 = 4079616. With fewer than four
     * blocks free the result is negative.
     */
    public static long getAllAvailableSize() {
        if (!isExternalStorageMounted()) {
            LogUtils.e(TAG, "state is not Environment.MEDIA_MOUNTED");
            return -1;
        }

        long result = -1;
        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(path.getPath());
            long blockSize = sf.getBlockSizeLong();
            long allBlocks = sf.getAvailableBlocksLong();
            result = allBlocks * blockSize;
            result = result - 4 * blockSize; // 扣除4个block
        } catch (Exception e) {
            LogUtils.e(TAG, "getAllAvailableSize : ", e);
        }
        return result;
    }
}

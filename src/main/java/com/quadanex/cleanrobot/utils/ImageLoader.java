package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps map pictures: a clean record's map by robot and task, a saved map by robot and map id.
 * Each is held in memory and written as a PNG under the app's "map" directory, so it is found
 * again after a restart.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";
    private final File dir;
    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public ImageLoader(Context context) {
        dir = context.getApplicationContext().getDir("map", Context.MODE_PRIVATE);
    }

    /** The record map of a task, or null when none was saved. */
    public Bitmap getBitmap(int deviceId, long taskId) {
        return load(deviceId + "_" + taskId);
    }

    public void saveBitmap(int deviceId, long taskId, Bitmap bitmap) {
        store(deviceId + "_" + taskId, bitmap);
    }

    public void saveMemoryBitmap(int deviceId, int mapId, Bitmap bitmap) {
        store("memory_" + deviceId + "_" + mapId, bitmap);
    }

    /** Drops the pictures held in memory; the files stay. */
    public void onDestroy() {
        memory.evictAll();
    }

    /**
     * Fetches a picture over HTTP; call it off the main thread. Null when it cannot be had.
     */
    public static Bitmap downloadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "downloadBitmap: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private Bitmap load(String key) {
        Bitmap bitmap = memory.get(key);
        if (bitmap == null) {
            File file = new File(dir, key + ".png");
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap != null) {
                    memory.put(key, bitmap);
                }
            }
        }
        return bitmap;
    }

    private void store(String key, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        memory.put(key, bitmap);
        try (OutputStream out = new FileOutputStream(new File(dir, key + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            LogUtils.e(TAG, "store: " + e);
        }
    }
}

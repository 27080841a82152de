package app.mapapi;

import android.graphics.Bitmap;

/**
 * Receives a bitmap of the map a view has drawn.
 */
public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}

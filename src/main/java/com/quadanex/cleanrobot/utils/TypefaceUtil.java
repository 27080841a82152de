/*
 * Loads a font file from the app's assets by path and applies it to a TextView. When the load
 * yields null, it logs the path and leaves the view unchanged. TYPE_ACCIDWF is a bundled font
 * path.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class TypefaceUtil {

    public final static String TAG = "TypefaceHelper";

    public final static String TYPE_ACCIDWF = "fonts/accidwf.ttf";

    public static void setTypeface(Context context, TextView view, String path) {
        Typeface type = Typeface.createFromAsset(context.getAssets(), path);
        if (type == null) {
            LogUtils.d(TAG, "Null typeface = " + path);
            return;
        }
        view.setTypeface(type);
    }
}

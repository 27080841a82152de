package sdk.provision.support.common.log.util;

import android.util.Log;

/** Stand-in for the mesh SDK's common logger (not served): writes to the Android log. */
public class Logger {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}

package mesh.provision.sdk.core.internal.log;

import android.util.Log;

/** Stand-in for the mesh SDK's internal log helper (not served): writes to the Android log. */
public class LogUtils {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}

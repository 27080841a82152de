/*
 * Thin wrappers that send debug and error messages to the Android log under the caller's tag.
 */
package mesh.provision.support.logging;

import android.util.Log;

public class LogUtils
{
    public static void debug(String tag, String message)
    {
        Log.d(tag, message);
    }

    public static void error(String tag, String message)
    {
        Log.e(tag, message);
    }
}

// Stand-in for RxEasyHttp's HttpLog (not served on Maven Central): error-level log lines.
package rxeasyhttp.common;

import android.util.Log;

public class LogUtils2 {

    private static final String TAG = "RxEasyHttp";

    private LogUtils2() {
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }
}

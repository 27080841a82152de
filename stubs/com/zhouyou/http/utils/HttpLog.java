// Stand-in for RxEasyHttp's HttpLog (not served on Maven Central): error-level log lines.
package com.zhouyou.http.utils;

import android.util.Log;

public class HttpLog {

    private static final String TAG = "RxEasyHttp";

    private HttpLog() {
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}

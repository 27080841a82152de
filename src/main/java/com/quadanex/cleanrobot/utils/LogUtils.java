/*
 * Wraps android.util.Log so that messages are dropped unless a switch is on, and prefixes every
 * tag with "Robot/". Two independent switches gate the calls: ENABLE for the plain d/e/i/v/w
 * methods and SECRET_ENABLE for the secure* variants.
 */
package com.quadanex.cleanrobot.utils;

import android.util.Log;

/**
 * Android Log 包装， 当 <code>ENABLE</code> 为 <code>false</code> 时，默认不会打印日志
 */
@SuppressWarnings("unused")
public final class LogUtils {
    /**
     * Log 开关，默认不开启
     * true标识打开日志 false标识关闭日志
     */
    public static boolean ENABLE = false;
    /**
     * 隐私信息 log 开关，默认不开启
     */
    private static boolean SECRET_ENABLE = false;
    /**
     * Prepended to each tag, so tag "Net" is logged as "Robot/Net". The e(msg, Exception) overload
     * logs under this prefix alone.
     */
    private static final String TAG = "Robot/";

    /**
     * ENABLE is checked on every call, so flipping the public field at runtime takes effect
     * immediately.
     */
    public static void d(String tag, String msg) {
        if (ENABLE) {
            Log.d(TAG + tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (ENABLE) {
            Log.e(TAG + tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (ENABLE) {
            Log.i(TAG + tag, msg);
        }
    }

    /**
     * Gated by SECRET_ENABLE instead of ENABLE, so turning ENABLE on does not also print these
     * messages.
     */
    public static void secureD(String tag, String msg) {
        if (SECRET_ENABLE) {
            Log.d(TAG + tag, msg);
        }
    }

    public static void secureE(String tag, String msg) {
        if (SECRET_ENABLE) {
            Log.e(TAG + tag, msg);
        }
    }

    public static void secureI(String tag, String msg) {
        if (SECRET_ENABLE) {
            Log.i(TAG + tag, msg);
        }
    }

    public static void secureV(String tag, String msg) {
        if (SECRET_ENABLE) {
            Log.v(TAG + tag, msg);
        }
    }

    public static void secureW(String tag, String msg) {
        if (SECRET_ENABLE) {
            Log.w(TAG + tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (ENABLE) {
            Log.v(TAG + tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (ENABLE) {
            Log.w(TAG + tag, msg);
        }
    }

    /**
     * Takes no caller tag, so the message appears under the bare "Robot/" tag.
     */
    public static void e(String msg, Exception e) {
        if (ENABLE) {
            Log.e(TAG, msg, e);
        }
    }

    public static void e(String tag, String msg, Exception e) {
        if (ENABLE) {
            Log.e(TAG + tag, msg, e);
        }
    }

    /**
     * A call passing an Exception binds to the Exception overload above, and any other Throwable
     * comes here; both log the same way.
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (ENABLE) {
            Log.e(TAG + tag, msg, tr);
        }
    }
}

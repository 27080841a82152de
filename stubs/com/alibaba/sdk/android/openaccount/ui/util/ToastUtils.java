/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): its toasts. */
package com.alibaba.sdk.android.openaccount.ui.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void toast(Context context, String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /** The message with the service's code after it. */
    public static void toast(Context context, String message, int code) {
        toast(context, message + " (" + code + ")");
    }

    public static void toastSystemError(Context context) {
        toast(context, "System error, please try again later");
    }
}

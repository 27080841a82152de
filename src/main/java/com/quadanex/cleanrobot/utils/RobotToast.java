/*
 * Keeps a single Toast per process and shows each new non-empty text after cancelling the previous
 * one. The instance holds the application context, so the first caller's context does not stay
 * referenced. Calls from any thread end in showNow on the main looper.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * The app's one toast: a new text replaces the one on screen. It can be shown from any thread.
 */
public class RobotToast {

    private static RobotToast instance;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Toast toast;

    private RobotToast(Context context) {
        // The first context passed to getInstance decides this for the whole process; later
        // contexts are ignored.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized RobotToast getInstance(Context context) {
        if (instance == null) {
            instance = new RobotToast(context);
        }
        return instance;
    }

    public void show(int resId) {
        show(context.getString(resId));
    }

    public void show(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // On the main thread it shows at once; from any other thread it is posted to the main
        // looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(text);
        } else {
            mainHandler.post(() -> showNow(text));
        }
    }

    private void showNow(String text) {
        // Only the main thread reaches this, so the toast field needs no lock.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }
}

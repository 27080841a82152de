package com.quadanex.cleanrobot.crash;

import android.content.Context;
import android.content.Intent;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches what no one else caught: opens CrashInfoActivity with the error's stack trace (the
 * "EXCEPTION_MESSAGE" extra it reads), then hands the error on to the handler that was there
 * before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Context context;
    private final Thread.UncaughtExceptionHandler previous;

    private CrashHandler(Context context, Thread.UncaughtExceptionHandler previous) {
        this.context = context;
        this.previous = previous;
    }

    /** Makes this the default handler for the app's context; installing it again only updates the context. */
    public static void install(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current instanceof CrashHandler) {
            ((CrashHandler) current).context = context.getApplicationContext();
        } else {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context.getApplicationContext(), current));
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        try {
            StringWriter trace = new StringWriter();
            error.printStackTrace(new PrintWriter(trace));
            Intent intent = new Intent(context, CrashInfoActivity.class);
            intent.putExtra("EXCEPTION_MESSAGE", trace.toString());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } finally {
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        }
    }
}

/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): a request run off the main thread behind a
 * spinner; its result comes back on the main thread. */
package com.alibaba.sdk.android.openaccount.task;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class TaskWithDialog<Params, Progress, R> {

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "openaccount-task");
        t.setDaemon(true);
        return t;
    });

    protected Activity context;
    private Dialog dialog;

    public TaskWithDialog(Activity activity) {
        this.context = activity;
    }

    protected abstract void doWhenException(Throwable e);

    protected abstract R asyncExecute(Params... params);

    protected void onPostExecute(R result) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @SafeVarargs
    public final void execute(Params... params) {
        if (context != null && !context.isFinishing()) {
            dialog = new Dialog(context);
            dialog.setContentView(new ProgressBar(context));
            dialog.setCancelable(false);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.show();
        }
        Handler main = new Handler(Looper.getMainLooper());
        WORKER.execute(() -> {
            R result = null;
            Throwable failure = null;
            try {
                result = asyncExecute(params);
            } catch (Throwable t) {
                failure = t;
            }
            final R r = result;
            final Throwable f = failure;
            main.post(() -> {
                if (f != null) {
                    doWhenException(f);
                }
                onPostExecute(r);
            });
        });
    }
}

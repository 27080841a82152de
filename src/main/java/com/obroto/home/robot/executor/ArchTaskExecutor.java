/*
 * Gives the app one shared executor, created lazily with double-checked locking on a volatile
 * field. Background work runs on daemon threads named arch_disk_io, so they never keep the process
 * alive. UI work is posted to a Handler on the main looper, either now or after a delay.
 * isMainThread lets callers tell which thread they are on.
 */
package com.obroto.home.robot.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用的线程调度：磁盘/IO任务在后台线程池执行，UI任务投递到主线程。
 */
public class ArchTaskExecutor {
    private static volatile ArchTaskExecutor sInstance;
    /**
     * A fixed pool of two threads, so a third queued task waits until one of them is free.
     */
    private final ExecutorService mDiskIO = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "arch_disk_io");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static ArchTaskExecutor getInstance() {
        if (sInstance == null) {
            synchronized (ArchTaskExecutor.class) {
                if (sInstance == null) {
                    sInstance = new ArchTaskExecutor();
                }
            }
        }
        return sInstance;
    }

    public void executeOnDiskIO(Runnable runnable) {
        mDiskIO.execute(runnable);
    }

    public void postToMainThread(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    public void postToMainThreadDelay(Runnable runnable, long delayMillis) {
        mMainHandler.postDelayed(runnable, delayMillis);
    }

    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}

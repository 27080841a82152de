/*
 * Holds one process-wide instance that lazily creates a single-thread executor and queues
 * runnables on it. Submitted tasks run one after another, in submission order, off the caller's
 * thread.
 */
package com.obroto.home.robot.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtils {

    private static ThreadPoolUtils instance;
    private ExecutorService singleThread;

    public static ThreadPoolUtils getInstance() {
        synchronized (ThreadPoolUtils.class) {
            if (instance == null) {
                synchronized (ThreadPoolUtils.class) {
                    if (instance == null) {
                        instance = new ThreadPoolUtils();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * Synchronized so that two first calls cannot create two executors.
     */
    public synchronized void run(Runnable runnable) {
        if (singleThread == null) {
            singleThread = Executors.newSingleThreadExecutor();
        }
        singleThread.execute(runnable);
    }
}

/*
 * Static shortcuts that pass runnables to the shared ArchTaskExecutor instance. They run work on
 * its disk IO executor or post it to the main thread, at once or after a delay, and report whether
 * the caller is on the main thread.
 */
package com.obroto.home.robot.executor;

public class AppExecutors {
    /**
     * 在io线程执行的任务
     *
     * @param runnable
     */
    public static void runOnIoThread(Runnable runnable) {
        ArchTaskExecutor.getInstance().executeOnDiskIO(runnable);
    }
    /**
     * 在主线程执行的任务
     *
     * @param runnable
     */
    public static void postToMainThread(Runnable runnable) {
        ArchTaskExecutor.getInstance().postToMainThread(runnable);
    }
    /**
     * 在主线程延时执行的任务
     *
     * @param runnable
     */
    public static void postToMainThreadDelay(Runnable runnable,long timeDelay) {
        // timeDelay is handed to ArchTaskExecutor.postToMainThreadDelay unchanged, so its unit is
        // whatever that method uses.
        ArchTaskExecutor.getInstance().postToMainThreadDelay(runnable, timeDelay);
    }

    /**
     * 是否是Ui线程
     *
     * @return
     */
    public static boolean isMainThread() {
        return  ArchTaskExecutor.getInstance().isMainThread();
    }
}

package com.obroto.home.robot.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.quadanex.cleanrobot.application.Robot;

import java.lang.ref.WeakReference;

/**
 * The app's Application (named in the manifest). It keeps the process-wide instance and follows the
 * activities' lifecycle for the screens that ask for the current activity or whether the app is in front.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private int appResumeCount;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Robot.getInstance().init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<>(activity);
                appResumeCount++;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                appResumeCount--;
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** The activity in front, or the application when none is. */
    public Context getCurrentActivityContext() {
        Activity activity = currentActivity.get();
        return activity != null ? activity : this;
    }

    /** How many activities are resumed now: 0 while the app is in the background. */
    public int getAppResumeCount() {
        return appResumeCount;
    }
}

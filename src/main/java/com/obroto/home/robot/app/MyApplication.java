package com.obroto.home.robot.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIConfigs;
import com.aliyun.iot.aep.sdk.page.EmailResetFillActivity;
import com.aliyun.iot.aep.sdk.page.MyRegisterFillPasswordActivity;
import com.aliyun.iot.aep.sdk.page.ResetPWDFillActivity;
import com.aliyun.iot.aep.sdk.bean.HistoryRecordBean;
import com.google.gson.Gson;
import com.obroto.home.robot.bean.RobotConfigBean;
import com.obroto.home.robot.db.MapDao;
import com.obroto.home.robot.map3d.utils.ObjInfo;
import com.obroto.home.robot.utils.SpUtils;
import com.obroto.home.robot.utils.Utils;
import com.quadanex.cleanrobot.application.Robot;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The app's Application (named in the manifest). It keeps the process-wide instance and follows the
 * activities' lifecycle for the screens that ask for the current activity or whether the app is in front.
 */
public class MyApplication extends Application {
    private ArrayList<ObjInfo> objDatas;

    private static MyApplication instance;

    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private int appResumeCount;
    private RobotConfigBean robotConfig;
    private boolean sdkReady;
    private MapDao mapDao;
    private HistoryRecordBean historyRecordBean;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Robot.getInstance().init(this);
        // the event bus is set up here, on the main thread, before any screen or worker posts
        com.jeremyliao.liveeventbus.LiveEventBus.config().setContext(this);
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

    /** The supported robot models (assets/robot_config.json), read once. */
    public synchronized RobotConfigBean readRobotConfig() {
        if (robotConfig == null) {
            robotConfig = new Gson().fromJson(Utils.getJson("robot_config.json", this), RobotConfigBean.class);
            if (robotConfig == null) {
                robotConfig = new RobotConfigBean();
            }
        }
        return robotConfig;
    }

    /**
     * Sets the cloud SDK up at start when the user agreed to the privacy terms before; false when
     * that agreement is still to be asked for (the SDK then waits for {@link #initSdkChinaW450()}).
     */
    public boolean initSdkInApplication() {
        if (SpUtils.getBoolean(this, "key_agree_protocol")) {
            initSdk();
            return true;
        }
        return false;
    }

    /** Sets the cloud SDK up once the user agreed to the privacy terms. */
    public void initSdkChinaW450() {
        initSdk();
    }

    private void initSdk() {
        if (sdkReady) {
            return;
        }
        sdkReady = true;
        // The sign-in flows go on to the app's own pages for the new password.
        OpenAccountUIConfigs.EmailResetPasswordLoginFlow.resetPasswordActivityClazz = EmailResetFillActivity.class;
        OpenAccountUIConfigs.MobileRegisterFlow.fillPasswordActivityClazz = MyRegisterFillPasswordActivity.class;
        OpenAccountUIConfigs.MobileResetPasswordFlow.fillPasswordActivityClazz = ResetPWDFillActivity.class;
    }

    /** The phone's store of saved maps. */
    public synchronized MapDao getMapDao() {
        if (mapDao == null) {
            mapDao = new MapDao(this);
        }
        return mapDao;
    }

    /** The clean record a history list hands to its detail screen. */
    public void setRecord(HistoryRecordBean record) {
        this.historyRecordBean = record;
    }

    public HistoryRecordBean getmHistoryRocordBean() {
        return historyRecordBean;
    }

    /** The parts of the robot's 3D model (the 3D map draws it on the robot's position). */
    public synchronized ArrayList<ObjInfo> getObjDatas() {
        if (objDatas == null) {
            objDatas = ObjInfo.robotModel();
        }
        return objDatas;
    }
}

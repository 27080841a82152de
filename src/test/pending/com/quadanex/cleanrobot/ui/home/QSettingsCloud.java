package com.quadanex.cleanrobot.ui.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.quadanex.cleanrobot.QCoreCloud;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.robotsdk.utils.SharedPrefUtil;

import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudState;
import standin.cloud.RobotCloudServer;

/**
 * A logged-in session on the robot-cloud stand-in, as the home screens leave it when they open a
 * settings screen: the socket is up and logged in by token, and AppCache names the stand-in robot.
 */
final class QSettingsCloud {

    private QSettingsCloud() {
    }

    static RobotCloudServer server() throws Exception {
        return QCoreCloud.server();
    }

    static CloudState.CloudRobot robot() throws Exception {
        return server().state.robots.get(QCoreCloud.ROBOT_ID);
    }

    /** Logs a new user with the stand-in robot in, and selects that robot as the home screens do. */
    static CloudState.Account login(Application app, int deviceType) throws Exception {
        QCoreCloud.pointAppAt(app);
        CloudState.Account account = QCoreCloud.newAccount("secret1");
        server().state.newToken(account);
        SharedPrefUtil.saveToCache(app, "user_info", "token", account.token);
        SharedPrefUtil.saveToCache(app, "user_info", "userId", account.id);
        Robot.getMasterRequest().initWebSocket(app, server().httpUrl());
        QCoreCloud.await("the login by token", () -> {
            try {
                return !server().sessionsOf(account).isEmpty();
            } catch (Exception e) {
                return false;
            }
        });
        AppCache.uid = account.id;
        AppCache.did = QCoreCloud.ROBOT_ID;
        AppCache.deviceType = deviceType;
        AppCache.alia = robot().nickname;
        return account;
    }

    static void await(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        QCoreCloud.await(what, condition);
    }

    /** The activity the given one started last. */
    static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    static String toast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }
}

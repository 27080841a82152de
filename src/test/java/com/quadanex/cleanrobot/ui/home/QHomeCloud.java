package com.quadanex.cleanrobot.ui.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.quadanex.cleanrobot.QCoreCloud;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.utils.SharedPrefUtil;

import java.util.function.BooleanSupplier;

import standin.cloud.CloudState;
import standin.cloud.HomeServices;
import standin.cloud.RobotCloudServer;

/**
 * The Q home tests' session on the robot-cloud stand-in: a new user with the stand-in robot bound,
 * logged in by token on the socket, and AppCache naming the robot and its device type, as the
 * device list leaves it when it opens a home screen. The robot starts idle on its dock.
 */
public final class QHomeCloud {

    private QHomeCloud() {
    }

    public static RobotCloudServer server() throws Exception {
        return QCoreCloud.server();
    }

    public static CloudState.CloudRobot robot() throws Exception {
        return server().state.robots.get(QCoreCloud.ROBOT_ID);
    }

    public static CloudState.Account login(Application app, int deviceType) throws Exception {
        QCoreCloud.pointAppAt(app);
        CloudState.CloudRobot robot = resetRobot();
        CloudState.Account account = QCoreCloud.newAccount("secret1");
        server().state.newToken(account);
        SharedPrefUtil.saveToCache(app, "user_info", "token", account.token);
        SharedPrefUtil.saveToCache(app, "user_info", "userId", account.id);
        // A new process starts with no socket and logged out. The socket singleton still holds the
        // last test's connection, whose late replies set loginStatus to LOGIN_ED again, and a new
        // connection skips login_token while it says so: drop the old socket, then retry until the
        // server has the new user's session.
        freshSocket();
        // nor does its native library know a user yet (the last test's user would be refused the robot)
        com.quadanex.cleanrobot.nativecaller.NativeCaller.SetUserInfo(0, "");
        java.lang.reflect.Field status = RobotNetWork.class.getDeclaredField("loginStatus");
        status.setAccessible(true);
        for (int attempt = 0; attempt < 3 && server().sessionsOf(account).isEmpty(); attempt++) {
            status.set(RobotNetWork.getInstance(), RobotNetWork.LoginStatus.LOGIN_NOT);
            Robot.getMasterRequest().initWebSocket(app, server().httpUrl());
            long end = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < end && server().sessionsOf(account).isEmpty()) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
        if (server().sessionsOf(account).isEmpty()) throw new AssertionError("timed out waiting for the login by token");
        AppCache.uid = account.id;
        AppCache.did = QCoreCloud.ROBOT_ID;
        AppCache.deviceType = deviceType;
        AppCache.alia = robot.nickname;
        return account;
    }

    /** Drops the last test's socket and its login state, as a new process starts. */
    public static void freshSocket() throws Exception {
        RobotNetWork.getInstance().destroyNetWork();
        java.lang.reflect.Field status = RobotNetWork.class.getDeclaredField("loginStatus");
        status.setAccessible(true);
        status.set(RobotNetWork.getInstance(), RobotNetWork.LoginStatus.LOGIN_NOT);
    }

    /** The stand-in robot back to idle on its dock, online, with no fault. */
    public static CloudState.CloudRobot resetRobot() throws Exception {
        CloudState.CloudRobot robot = robot();
        robot.online = true;
        robot.workMode = HomeServices.IDLE;
        robot.chargeStatus = 1;
        robot.battary = 200; // 100 %: the robot reports 100 + percent
        robot.type = 0;
        robot.faultCode = 0;
        robot.lockedBy = -1;
        robot.statusExtra.remove("steps");
        robot.statusExtra.remove("direction");
        return robot;
    }

    /** The robot as the device list reads it from get_user_bind (the "deviceInfo" extra of the home screens). */
    public static com.quadanex.robotsdk.conn.rsp.DeviceInfo deviceInfo(CloudState.Account account) throws Exception {
        com.quadanex.robotsdk.conn.rsp.DeviceInfo info = new com.google.gson.Gson().fromJson(
                robot().bindInfo(account).toString(), com.quadanex.robotsdk.conn.rsp.DeviceInfo.class);
        info.parseVersion();
        return info;
    }

    /** The robot reports its status, as it does on its own every few seconds. */
    public static void pushStatus() throws Exception {
        server().pushStatus(robot());
    }

    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        QCoreCloud.await(what, condition);
    }

    /** The controls the app sent the robot, in order (the data.control of each transmit). */
    public static java.util.List<String> controlsSent() throws Exception {
        java.util.List<String> list = new java.util.ArrayList<>();
        for (com.google.gson.JsonObject frame : server().received) {
            try {
                com.google.gson.JsonObject content = frame.has("content") && frame.get("content").isJsonObject()
                        ? frame.getAsJsonObject("content")
                        : com.google.gson.JsonParser.parseString(frame.get("content").getAsString()).getAsJsonObject();
                list.add(content.getAsJsonObject("data").get("control").getAsString());
            } catch (RuntimeException e) {
                // not a robot control
            }
        }
        return list;
    }

    /** Clicks the view showing the given text in the dialog shown last (RobotDialogBuilder's buttons). */
    public static boolean clickInLatestDialog(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return false;
        android.view.View found = find(dialog.getWindow().getDecorView(), text);
        return found != null && found.performClick();
    }

    private static android.view.View find(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())
                && v.isShown()) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The activity the given one started last (null for none). */
    public static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }
}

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
        // A new process starts logged out: the socket singleton of the last test still says
        // LOGIN_ED, which would skip the login by token on the new connection.
        java.lang.reflect.Field status = RobotNetWork.class.getDeclaredField("loginStatus");
        status.setAccessible(true);
        status.set(RobotNetWork.getInstance(), RobotNetWork.LoginStatus.LOGIN_NOT);
        CloudState.CloudRobot robot = robot();
        robot.online = true;
        robot.workMode = HomeServices.IDLE;
        robot.chargeStatus = 1;
        robot.battary = 200; // 100 %: the robot reports 100 + percent
        robot.type = 0;
        robot.faultCode = 0;
        robot.statusExtra.remove("steps");
        robot.statusExtra.remove("direction");
        CloudState.Account account = QCoreCloud.newAccount("secret1");
        server().state.newToken(account);
        SharedPrefUtil.saveToCache(app, "user_info", "token", account.token);
        SharedPrefUtil.saveToCache(app, "user_info", "userId", account.id);
        Robot.getMasterRequest().initWebSocket(app, server().httpUrl());
        await("the login by token", () -> {
            try {
                return !server().sessionsOf(account).isEmpty();
            } catch (Exception e) {
                return false;
            }
        });
        AppCache.uid = account.id;
        AppCache.did = QCoreCloud.ROBOT_ID;
        AppCache.deviceType = deviceType;
        AppCache.alia = robot.nickname;
        return account;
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

    /** The activity the given one started last (null for none). */
    public static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }
}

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
public final class QSettingsCloud {

    private QSettingsCloud() {
    }

    public static RobotCloudServer server() throws Exception {
        return QCoreCloud.server();
    }

    public static CloudState.CloudRobot robot() throws Exception {
        return server().state.robots.get(QCoreCloud.ROBOT_ID);
    }

    /** Logs a new user with the stand-in robot in, and selects that robot as the home screens do. */
    public static CloudState.Account login(Application app, int deviceType) throws Exception {
        return login(app, deviceType, null);
    }

    /** As login, with the robot reporting this control-board version (V6.0 and up speak protobuf). */
    public static CloudState.Account login(Application app, int deviceType, String ctrlVersion) throws Exception {
        // Each test is a new process for the Q module: its socket singleton starts afresh.
        com.quadanex.robotsdk.conn.network.RobotNetWork old = com.quadanex.robotsdk.conn.network.RobotNetWork.getInstance();
        old.setSocketAutoReConnect(false);
        old.destroyNetWork();
        java.lang.reflect.Field instance = com.quadanex.robotsdk.conn.network.RobotNetWork.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        com.quadanex.robotsdk.utils.Constants.WS_SERVER_URL = "";
        com.quadanex.robotsdk.utils.Constants.HTTP_SERVER_URL = "";
        QCoreCloud.pointAppAt(app);
        CloudState.Account account = QCoreCloud.newAccount("secret1");
        server().state.newToken(account);
        SharedPrefUtil.saveToCache(app, "user_info", "token", account.token);
        SharedPrefUtil.saveToCache(app, "user_info", "userId", account.id);
        // The robot is set up before the socket logs in: a screen of the last test still listening
        // may ask for the device list on that login, and must get this robot.
        robot().lockedBy = -1;
        originalModeType = robot().modeType;
        originalCtrlVersion = robot().ctrlVersion;
        robot().modeType = String.valueOf(deviceType);
        if (ctrlVersion != null) robot().ctrlVersion = ctrlVersion;
        // The robot is docked and idle, whatever an earlier test left it doing.
        robot().workMode = 0;
        robot().faultCode = 0;
        robot().chargeStatus = 1;
        robot().areaCleanFlag = 0;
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
        // As BaseActivity.setCurrentDeviceJava decides it when the device list selects the robot.
        AppCache.ctrlVersion = robot().ctrlVersion;
        AppCache.isProtoBuf = com.quadanex.cleanrobot.utils.Utils.isProtobuf(AppCache.ctrlVersion, deviceType);
        AppCache.alia = robot().nickname;
        return account;
    }

    /** Closes the app's socket for good, so the next test starts without this one's traffic. */
    private static String originalModeType, originalCtrlVersion;

    public static void logout() throws Exception {
        if (originalModeType != null) robot().modeType = originalModeType;
        if (originalCtrlVersion != null) robot().ctrlVersion = originalCtrlVersion;
        com.quadanex.robotsdk.conn.network.RobotNetWork.getInstance().setSocketAutoReConnect(false);
        server().closeConnections();
        await("the app to go quiet", () -> {
            try {
                return server().sessions().isEmpty();
            } catch (Exception e) {
                return false;
            }
        });
        pass(java.time.Duration.ofMillis(300));
    }

    public static void await(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        try {
            QCoreCloud.await(what, condition);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " (last toast: " + toast() + ")");
        }
    }

    /** The activity the given one started last. */
    public static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Builds the activity that the given one started last, from the intent it started it with. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = started(from);
        org.junit.Assert.assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return org.robolectric.Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Presses the positive button of the dialog shown last (the app's own dialog builders). */
    public static void confirm() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        org.junit.Assert.assertNotNull("no dialog", dialog);
        dialog.findViewById(com.quadanex.cleanrobot.R.id.dialog_positive_button).performClick();
    }

    /** Lets the app's delayed work run, as that much time passing would. */
    public static void pass(java.time.Duration time) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(time);
    }

    public static String toast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }
}

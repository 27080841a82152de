package com.quadanex.cleanrobot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.utils.Constants;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.cloud.CloudState;
import standin.cloud.RobotCloudServer;

/**
 * The robot-cloud stand-in shared by the Q tests of one run: started once on 127.0.0.1 on a free
 * port, with one stand-in robot.
 * Each test makes its own accounts.
 */
public final class QCoreCloud {

    public static final int ROBOT_ID = 1001;
    private static RobotCloudServer server;
    private static final AtomicInteger users = new AtomicInteger();

    private QCoreCloud() {
    }

    public static synchronized RobotCloudServer server() {
        if (server == null) {
            try {
                server = new RobotCloudServer().start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            server.state.addRobot(ROBOT_ID, "SN1001", "AA:BB:CC:00:10:01", "Stand-in robot");
        }
        return server;
    }

    /**
     * Points the app's server setting and its log upload host at the stand-in. Each test has a
     * new Application, as a new process would: the Q module's socket and the request object that
     * holds the context start afresh for it. The server addresses stay while they are this
     * stand-in's (it serves the whole run), so a late address reply to the last test's socket finds
     * nothing to change. A test that chose another server leaves them on that server, which is gone:
     * the next test then starts with none, as a new process with an empty cache does. (With them,
     * its socket retried the gone address until this stand-in's reply came; a retry could log in on
     * the new address just before that reply replaced its socket, and the new one did not log in.)
     */
    public static void pointAppAt(Application app) throws Exception {
        RobotNetWork old = RobotNetWork.getInstance();
        old.setSocketAutoReConnect(false);
        old.destroyNetWork();
        Field instance = RobotNetWork.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Robot.masterRequest = null;
        Robot.getInstance().init(app);
        if (!server().wsUrl().equals(Constants.WS_SERVER_URL)) {
            Constants.WS_SERVER_URL = "";
            Constants.HTTP_SERVER_URL = "";
        }
        SharedPreferenceUtil.saveToCache(app, "appConfigue", "serverUrlJava", server().httpUrl());
        Constants.HTTP_URL_LOG_REPORT = server().httpUrl();
    }

    /** A new account with the stand-in robot bound to it. */
    public static CloudState.Account newAccount(String password) throws Exception {
        CloudState state = server().state;
        CloudState.Account account = state.addAccount("user" + users.incrementAndGet() + "@example.com", password);
        state.bind(account, state.robots.get(ROBOT_ID));
        return account;
    }

    /**
     * Closes the app's socket and keeps it closed, and lets the replies still on their way reach
     * this test, so the next test starts without them.
     */
    public static void disconnect() throws Exception {
        RobotNetWork.getInstance().setSocketAutoReConnect(false);
        server().closeConnections();
        await("the app to go quiet", () -> server().httpInFlight() == 0 && server().sessions().isEmpty()
                && RobotNetWork.getInstance().getStatus() != RobotNetWork.WsStatus.CONNECT_SUCCESS);
        long quiet = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < quiet) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        server().closeConnections();
    }

    /** Waits until the app's socket to the stand-in is open. */
    public static void connected() throws InterruptedException {
        await("the socket", () -> RobotNetWork.getInstance().getStatus() == RobotNetWork.WsStatus.CONNECT_SUCCESS);
    }

    /** Waits for the activity to start another screen of the app, and opens it. */
    public static Activity next(Activity from, Class<? extends Activity> expected) throws Exception {
        Intent[] started = new Intent[1];
        long end = System.currentTimeMillis() + 15000;
        while (started[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            started[0] = shadowOf(from).getNextStartedActivity();
            if (started[0] == null) Thread.sleep(10);
        }
        assertNotNull("no screen opened from " + from.getClass().getSimpleName(), started[0]);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    /** The last toast the app showed. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }
}

package com.quadanex.cleanrobot;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.cloud.CloudState;
import standin.cloud.RobotCloudServer;

/**
 * The robot-cloud stand-in shared by the Q tests of one run: started once on 127.0.0.1 on a free
 * port (the app keeps its HTTP base address for the whole process), with one stand-in robot.
 * Each test makes its own accounts.
 */
public final class QCoreCloud {

    public static final int ROBOT_ID = 1001;
    private static RobotCloudServer server;
    private static final AtomicInteger users = new AtomicInteger();

    private QCoreCloud() {
    }

    public static synchronized RobotCloudServer server() throws Exception {
        if (server == null) {
            server = new RobotCloudServer().start();
            server.state.addRobot(ROBOT_ID, "SN1001", "AA:BB:CC:00:10:01", "Stand-in robot");
        }
        return server;
    }

    /**
     * Points the app's server setting at the stand-in. Each test has a new Application, as a new
     * process would: the Q module is set up again for it (Robot.init keeps an existing request
     * object, which would still hold the last test's context).
     */
    public static void pointAppAt(Application app) throws Exception {
        Robot.masterRequest = null;
        Robot.getInstance().init(app);
        SharedPreferenceUtil.saveToCache(app, "appConfigue", "serverUrlJava", server().httpUrl());
    }

    /** A new account with the stand-in robot bound to it. */
    public static CloudState.Account newAccount(String password) throws Exception {
        CloudState state = server().state;
        CloudState.Account account = state.addAccount("user" + users.incrementAndGet() + "@example.com", password);
        state.bind(account, state.robots.get(ROBOT_ID));
        return account;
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

package com.quadanex.cleanrobot.ui;

import static com.quadanex.cleanrobot.QCoreCloud.await;

import android.app.Application;

import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.QCoreCloud;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.ui.user.ActivityMenu;
import com.quadanex.robotsdk.utils.SharedPrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudState;
import standin.cloud.RobotCloudServer;

/**
 * The session rules every Q screen inherits from BaseActivity: a reply with code 3 (not logged
 * in) or 20 makes it log in again by token; a kick_out push makes it reconnect.
 */
@RunWith(RobolectricTestRunner.class)
public class QCoreSessionRulesTest {

    private Application app;
    private CloudState.Account account;
    private RobotCloudServer server;

    @Before
    public void loggedInOnAScreen() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = QCoreCloud.server();
        QCoreCloud.pointAppAt(app);
        account = QCoreCloud.newAccount("secret1");
        server.state.newToken(account);
        // Both values are cached before the socket opens, and the await below waits for the login
        // by token that follows, seen as a session for the account on the server.
        SharedPrefUtil.saveToCache(app, "user_info", "token", account.token);
        SharedPrefUtil.saveToCache(app, "user_info", "userId", account.id);
        Robot.getMasterRequest().initWebSocket(app, server.httpUrl());
        await("the login by token", () -> !server.sessionsOf(account).isEmpty());
        // The screen is built only once the session exists, so each test starts from a logged-in
        // screen.
        Robolectric.buildActivity(ActivityMenu.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        QCoreCloud.disconnect();
    }

    @Test
    public void notLoggedInReplyLogsInAgainByToken() throws Exception {
        // This is the baseline for the await: with 1 login so far, the test waits for the count to
        // reach 2 and no further.
        int logins = count("sweeper-app-user/auth/login_token");
        // With the account's logins dropped on the server, the device list request below is what
        // has to lead to the new login.
        server.dropLogins(account);

        Robot.getMasterRequest().getDevideList();

        await("a login by token", () -> count("sweeper-app-user/auth/login_token") == logins + 1
                && !server.sessionsOf(account).isEmpty());
    }

    @Test
    public void kickOutPushReconnectsAndTheNextRequestLogsInAgain() throws Exception {
        // The current session is kept so that the await can tell a new connection apart from the
        // old one.
        RobotCloudServer.Session old = server.sessionsOf(account).get(0);
        int logins = count("sweeper-app-user/auth/login_token");

        server.kickOut(account, 6);
        await("a new connection", () -> !server.sessions().isEmpty() && !server.sessions().contains(old));
        QCoreCloud.connected();

        Robot.getMasterRequest().getDevideList();
        await("a login by token", () -> count("sweeper-app-user/auth/login_token") == logins + 1
                && !server.sessionsOf(account).isEmpty());
    }

    /**
     * Every received frame must carry a string "service" field, because it is read without a null
     * check; a frame counts when that field matches the path exactly.
     */
    private int count(String service) {
        int n = 0;
        for (JsonObject f : server.received) {
            if (service.equals(f.get("service").getAsString())) n++;
        }
        return n;
    }
}

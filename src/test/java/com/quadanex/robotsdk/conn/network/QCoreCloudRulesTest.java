/*
 * Exercises the robot-cloud link against the RobotCloudServer returned by QCoreCloud.server().
 * connect() registers a recording listener on the master request and notes how many HTTP requests
 * the server has seen. It then opens the web socket from the server's HTTP URL and waits until
 * QCoreCloud reports the link connected. disconnect() closes it after every test. Replies are kept
 * as [cmd, code, json] and pushes as [tag, content], which the test thread polls through await. To
 * see what the app actually sent, the tests scan server.received by service name.
 */
package com.quadanex.robotsdk.conn.network;

import static com.quadanex.cleanrobot.QCoreCloud.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.QCoreCloud;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.robotsdk.conn.listener.OnConnListener;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SharedPrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.cloud.CloudState;
import standin.cloud.RobotCloudServer;

/**
 * The rules of the robot-cloud link (RobotNetWork): the bootstrap hands out the socket address,
 * replies are matched to their request by traceId and delivered once, the heart-beat, and how a
 * kick_out or a dropped connection is followed by a reconnect and a login by token.
 */
@RunWith(RobolectricTestRunner.class)
public class QCoreCloudRulesTest {

    /**
     * Copy-on-write lets await read the list while listener callbacks may append to it from
     * another thread.
     */
    private final List<String[]> responses = new CopyOnWriteArrayList<>();
    private final List<String[]> pushes = new CopyOnWriteArrayList<>();
    private final OnConnListener recorder = new OnConnListener() {
        @Override
        public void onResponse(int cmd, int code, String json) {
            responses.add(new String[]{String.valueOf(cmd), String.valueOf(code), json});
        }

        @Override
        public void onPushMessage(String tag, String content) {
            pushes.add(new String[]{tag, content});
        }
    };
    private RobotCloudServer server;
    private Application app;
    private int lookups;

    @Before
    public void connect() throws Exception {
        server = QCoreCloud.server();
        app = RuntimeEnvironment.getApplication();
        QCoreCloud.pointAppAt(app);
        Robot.getMasterRequest().setOnConnListener(recorder);
        // Baseline taken before initWebSocket, so the heart-beat test can wait for an address
        // look-up made by this connection.
        lookups = server.httpRequests.size();
        Robot.getMasterRequest().initWebSocket(app, server.httpUrl());
        QCoreCloud.connected();
    }

    @After
    public void disconnect() throws Exception {
        QCoreCloud.disconnect();
    }

    @Test
    public void bootstrapHandsOutTheSocketAddressAndRepliesFindTheirRequestOnce() throws Exception {
        // Both static URLs in Constants must already hold the server's addresses, filled in by the
        // bootstrap look-up.
        assertEquals(server.wsUrl(), Constants.WS_SERVER_URL);
        assertEquals(server.httpUrl(), Constants.HTTP_SERVER_URL);

        CloudState.Account account = QCoreCloud.newAccount("secret1");
        Robot.getMasterRequest().loginByPassword(account.username, "wrong1");
        await("the wrong-password reply", () -> responses.size() == 1);
        // The wrong password still gets a reply to command 101, with code 20 instead of 0.
        assertEquals("101", responses.get(0)[0]);
        assertEquals("20", responses.get(0)[1]);

        Robot.getMasterRequest().loginByPassword(account.username, "secret1");
        await("the login reply", () -> responses.size() == 2);
        JsonObject reply = JsonParser.parseString(responses.get(1)[2]).getAsJsonObject();
        assertEquals("101", responses.get(1)[0]);
        assertEquals("0", responses.get(1)[1]);
        String traceId = reply.get("traceId").getAsString();
        // The reply's traceId equals that of the last login frame the app sent, which is how the
        // reply found its request.
        assertEquals(lastTraceId("sweeper-app-user/auth/login"), traceId);

        // a second reply to the same request, and one to no request, reach nobody
        RobotCloudServer.Session session = server.sessionsOf(account).get(0);
        // Repeats the already answered traceId; the next line uses a traceId no request was given.
        server.sendText(session, "{\"service\":\"sweeper-app-user/auth/login\",\"traceId\":\"" + traceId + "\",\"code\":0}");
        server.sendText(session, "{\"service\":\"sweeper-app-user/auth/login\",\"traceId\":\"12345\",\"code\":0}");
        Robot.getMasterRequest().getDevideList();
        // Waits for exactly three replies; if either extra frame had been delivered, the third
        // entry would be a 101 and the next assertion, expecting 200, would fail.
        await("the device list", () -> responses.size() == 3);
        assertEquals("200", responses.get(2)[0]);
        assertTrue(responses.get(2)[2].contains("\"robotId\":\"" + QCoreCloud.ROBOT_ID + "\""));
    }

    @Test
    public void heartBeatGoesEveryFifteenSecondsAndItsReplyIsDropped() throws Exception {
        // the address look-up may answer after the socket opened on the cached address
        await("the address look-up", () -> server.httpRequests.size() > lookups);
        // Gives a late look-up time to answer and runs what it posted to the main looper; the last
        // opened session is then taken as the live one.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        List<RobotCloudServer.Session> open = server.sessions();
        RobotCloudServer.Session session = open.get(open.size() - 1);
        int before = session.heartBeats;
        // Advancing the main looper's clock by 15 s fires the heart-beat timer once, which the
        // server counts on the session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        await("a heart-beat", () -> session.heartBeats == before + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        await("a second heart-beat", () -> session.heartBeats == before + 2);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // Two heart-beats were answered, yet no reply reached the listener.
        assertTrue(responses.isEmpty());
    }

    @Test
    public void kickOutReconnectsAndLogsInAgainByToken() throws Exception {
        CloudState.Account account = loggedIn();
        // Baseline of token logins so far, so the wait below counts only the one caused by the
        // kick_out.
        int logins = count("sweeper-app-user/auth/login_token");

        // With reason 3 the link reconnects and logs in by token on its own, and no push reaches
        // the app.
        server.kickOut(account, 3);
        await("a login by token on a new connection", () -> count("sweeper-app-user/auth/login_token") == logins + 1
                && !server.sessionsOf(account).isEmpty());
        assertTrue(pushes.isEmpty());

        // a kick_out with another reason reaches the app, which decides what to do
        server.kickOut(account, 0);
        // With reason 0 the link does not reconnect by itself but delivers a push tagged kick_out
        // with the reason as its content.
        await("the kick_out push", () -> pushes.size() == 1);
        assertEquals("kick_out", pushes.get(0)[0]);
        assertEquals("0", pushes.get(0)[1]);
    }

    @Test
    public void droppedConnectionReconnectsAndLogsInAgainByToken() throws Exception {
        CloudState.Account account = loggedIn();
        RobotCloudServer.Session old = server.sessionsOf(account).get(0);

        server.closeConnections();
        await("a new logged-in connection", () -> {
            List<RobotCloudServer.Session> now = server.sessionsOf(account);
            // Compared by identity, so an old session still listed would not count as the new
            // connection.
            return !now.isEmpty() && now.get(0) != old;
        });
        assertEquals(RobotNetWork.WsStatus.CONNECT_SUCCESS, RobotNetWork.getInstance().getStatus());
    }

    /** Logs a new account in and keeps its token as LoginAct does. */
    private CloudState.Account loggedIn() throws Exception {
        CloudState.Account account = QCoreCloud.newAccount("secret1");
        Robot.getMasterRequest().loginByPassword(account.username, "secret1");
        await("the login reply", () -> !responses.isEmpty());
        // Stores userId and token under user_info before any reconnect is provoked, so they are in
        // the cache when the link logs in again by token.
        SharedPrefUtil.saveToCache(app, "user_info", "userId", account.id);
        SharedPrefUtil.saveToCache(app, "user_info", "token", account.token);
        // Cleared so each test starts counting replies from zero after the login.
        responses.clear();
        return account;
    }

    /**
     * Scans frames in arrival order and keeps overwriting, so it returns the traceId of the last
     * matching frame, or null if none matched.
     */
    private String lastTraceId(String service) {
        String id = null;
        for (JsonObject f : server.received) {
            if (service.equals(f.get("service").getAsString())) id = f.get("traceId").getAsString();
        }
        return id;
    }

    /**
     * Counts every frame the server received whose service name matches exactly.
     */
    private int count(String service) {
        int n = 0;
        for (JsonObject f : server.received) {
            if (service.equals(f.get("service").getAsString())) n++;
        }
        return n;
    }
}

package com.quadanex.cleanrobot.ui.device;

import static com.quadanex.cleanrobot.QCoreCloud.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.QCoreCloud;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.robotsdk.conn.listener.OnConnListener;
import com.quadanex.robotsdk.conn.network.RobotNetWork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.cloud.CloudState;
import standin.cloud.RobotCloudServer;
import standin.device.StandInRobot;

/**
 * The rules AP-mode set-up rests on, in the order ActivityDeviceConnect runs it: the Wi-Fi details go to
 * the robot whose hotspot the phone joined (NativeCaller), the robot comes online only with the right
 * password, the phone locks it by proving the set-up (serial number and MAC) and binds it with
 * bind_override, which takes a robot from the account that had it while a plain bind refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class QDevicesSetupRulesTest {

    private final List<String[]> responses = new CopyOnWriteArrayList<>();
    private final List<String[]> pushes = new CopyOnWriteArrayList<>();
    private final List<String> apReplies = new CopyOnWriteArrayList<>();
    private RobotCloudServer server;
    private Application app;
    private StandInRobot robot;
    private CloudState.Account user;

    @Before
    public void setUp() throws Exception {
        server = QCoreCloud.server();
        app = RuntimeEnvironment.getApplication();
        QCoreCloud.pointAppAt(app);
        Robot.getMasterRequest().setOnConnListener(new OnConnListener() {
            @Override
            public void onResponse(int cmd, int code, String json) {
                responses.add(new String[]{String.valueOf(cmd), String.valueOf(code), json});
            }

            @Override
            public void onPushMessage(String tag, String content) {
                pushes.add(new String[]{tag, content});
            }
        });
        Robot.getMasterRequest().initWebSocket(app, server.httpUrl());
        await("the socket", () -> RobotNetWork.getInstance().getStatus() == RobotNetWork.WsStatus.CONNECT_SUCCESS);
        user = server.state.addAccount("setup" + System.nanoTime() + "@example.com", "secret1");
        Robot.getMasterRequest().loginByPassword(user.username, "secret1");
        await("the login", () -> responses.size() == 1);
        responses.clear();

        String sn = "SN" + System.nanoTime() % 100000;
        robot = new StandInRobot(sn, "AA:BB:CC:11:22:" + sn.substring(sn.length() - 2), 13, "ROBOTAP-" + sn, null)
                .network("HomeNet", "secret");
        StandInRobot.NEARBY.add(robot);
        joinWifi(robot.hotspotSsid);
        NativeCaller.SetCallbackContext(app);
        BridgeService.setApConfigCallbackInterface((msgId, message) -> apReplies.add(message));
    }

    @After
    public void tearDown() throws Exception {
        BridgeService.setApConfigCallbackInterface(null);
        StandInRobot.NEARBY.clear();
        QCoreCloud.disconnect();
    }

    @Test
    public void bindOverrideTakesTheRobotFromTheAccountThatHadIt() throws Exception {
        handOver("secret");
        CloudState.CloudRobot cloudRobot = robotInfo();
        CloudState.Account other = server.state.addAccount("other" + System.nanoTime() + "@example.com", "x");
        server.state.bind(other, cloudRobot);
        cloudRobot.owner = other.id;

        Robot.getMasterRequest().lockDeviceByServer(user.id, cloudRobot.robotId, robot.sn, robot.mac);
        await("the lock push", () -> !pushes.isEmpty());
        assertEquals("lock_device", pushes.get(0)[0]);
        assertEquals(0, JsonParser.parseString(pushes.get(0)[1]).getAsJsonObject().get("result").getAsInt());

        Robot.getMasterRequest().bindDevice(user.id, robot.sn, robot.mac, "");
        assertEquals("13", reply("206")[1]);
        assertTrue(other.robots.contains(cloudRobot.robotId));

        Robot.getMasterRequest().setBindOverride(user.id, robot.sn, robot.mac, "");
        assertEquals("0", reply("206")[1]);
        assertTrue(user.robots.contains(cloudRobot.robotId));
        assertFalse(other.robots.contains(cloudRobot.robotId));
    }

    @Test
    public void aLockWithoutTheSetUpProofIsRefused() throws Exception {
        handOver("secret");
        CloudState.CloudRobot cloudRobot = robotInfo();
        Robot.getMasterRequest().lockDeviceByServer(user.id, cloudRobot.robotId, robot.sn, "00:00:00:00:00:00");
        await("the lock push", () -> !pushes.isEmpty());
        assertEquals(1, JsonParser.parseString(pushes.get(0)[1]).getAsJsonObject().get("result").getAsInt());
        assertFalse(user.robots.contains(cloudRobot.robotId));
    }

    @Test
    public void aWrongWifiPasswordKeepsTheRobotOffTheCloud() throws Exception {
        handOver("wrong");
        assertNull(robot.joinedSsid());
        Robot.getMasterRequest().getDevideId(robot.mac, robot.sn);
        assertEquals("12", reply("204")[1]);
        // its hotspot stays up, so the hand-over can be tried again
        handOver("secret");
        assertEquals("HomeNet", robot.joinedSsid());
    }

    /** What the app sends in AP mode, and the robot's answer (serial number and MAC). */
    private void handOver(String password) throws Exception {
        int before = apReplies.size();
        NativeCaller.ApModeConnect("HomeNet", password, user.id, "", "");
        await("the robot's answer", () -> apReplies.size() == before + 1);
        JsonObject answer = JsonParser.parseString(apReplies.get(before)).getAsJsonObject();
        assertEquals(robot.sn, answer.get("devsn").getAsString());
        assertEquals(robot.mac, answer.get("mac").getAsString());
        Thread.sleep(100);
    }

    private CloudState.CloudRobot robotInfo() throws Exception {
        Robot.getMasterRequest().getDevideId(robot.mac, robot.sn);
        String[] info = reply("204");
        assertEquals("0", info[1]);
        int robotId = JsonParser.parseString(info[2]).getAsJsonObject().getAsJsonObject("result").get("robotId").getAsInt();
        return server.state.robots.get(robotId);
    }

    private String[] reply(String cmd) throws Exception {
        await("reply " + cmd, () -> {
            for (String[] r : responses) if (r[0].equals(cmd)) return true;
            return false;
        });
        for (String[] r : responses) {
            if (r[0].equals(cmd)) {
                responses.remove(r);
                return r;
            }
        }
        return null;
    }

    private void joinWifi(String ssid) {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
    }
}

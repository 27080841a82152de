package com.quadanex.cleanrobot.ui.device;

import static com.quadanex.cleanrobot.QCoreCloud.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.quadanex.cleanrobot.QCoreCloud;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.utils.SharedPrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;

import standin.cloud.CloudState;
import standin.cloud.RobotCloudServer;
import standin.device.StandInRobot;

/**
 * The 200GD flow: the screen finds the robot's hotspot, joins it, hands over the Wi-Fi details with a
 * bind key (NativeCaller.ApModeOfGD), and RobotLinkManager polls bind_confirm until the robot has registered
 * that key; then the device list opens.
 */
@RunWith(RobolectricTestRunner.class)
public class QDevicesGdSetupTest {

    private RobotCloudServer server;
    private Application app;
    private CloudState.Account account;
    /** The set-up screen, closed after the test so that its scan and resend threads end. */
    private ActivityController<ActivityDeviceConnect200GD> screen;

    @Before
    public void setUp() throws Exception {
        server = QCoreCloud.server();
        app = RuntimeEnvironment.getApplication();
        QCoreCloud.pointAppAt(app);
        account = server.state.addAccount("gd" + System.nanoTime() + "@example.com", "secret1");
        SharedPrefUtil.saveToCache(app, "user_info", "userId", account.id);
        SharedPrefUtil.saveToCache(app, "user_info", "token", server.state.newToken(account));
        AppCache.uid = account.id;
        Robot.getMasterRequest().initWebSocket(app, server.httpUrl());
        await("the cloud's addresses", () -> RobotNetWork.getInstance().getStatus() == RobotNetWork.WsStatus.CONNECT_SUCCESS);
    }

    @After
    public void tearDown() throws Exception {
        // The field is still null if the test failed before the screen was built; pause, stop and
        // destroy run in lifecycle order.
        if (screen != null) screen.pause().stop().destroy();
        StandInRobot.NEARBY.clear();
        QCoreCloud.disconnect();
    }

    @Test
    public void theRobotRegistersTheBindKeyAndTheDeviceListOpens() throws Exception {
        // the hotspot name starts with the prefix the app is set up with
        String prefix = SharedPreferenceUtil.getFromCache(app, "cleanRobot", "wifiPrefixSF", "ROBOTAP");
        // With the preference unset and account id 42, the hotspot SSID is "ROBOTAP-42".
        StandInRobot robot = new StandInRobot("SNG" + account.id, "AA:BB:CC:66:00:01", 13, prefix + "-" + account.id, null)
                .network("HomeNet", "secret");
        StandInRobot.NEARBY.add(robot);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The only scan result is the robot's hotspot, so the scan has exactly one match to find.
        ScanResult hotspot = new ScanResult();
        hotspot.SSID = robot.hotspotSsid;
        hotspot.BSSID = "AA:BB:CC:66:00:02";
        shadowOf(wifi).setScanResults(Collections.singletonList(hotspot));

        Intent intent = new Intent(app, ActivityDeviceConnect200GD.class).putExtra("connect_mode", 0)
                .putExtra("ssid", "HomeNet").putExtra("password", "secret").putExtra("connect_device_type", 13);
        screen = Robolectric.buildActivity(ActivityDeviceConnect200GD.class, intent).setup();

        // the scan finds the hotspot and the screen asks the system for it; the system joins it
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The wait ends once the screen has registered at least one network callback with the
        // shadow ConnectivityManager.
        await("the request for the robot's hotspot", () -> !shadowOf(connectivity).getNetworkCallbacks().isEmpty());
        // The connection info is set before the callbacks fire, so anything the screen reads from
        // WifiManager at that moment names the hotspot.
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID(robot.hotspotSsid);
        shadowOf(wifi).setConnectionInfo(joined);
        // Every registered callback is told that a network is available, since the test does not
        // know which one belongs to the hotspot request.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(7));
        }

        Intent[] next = new Intent[1];
        // The intent is written into a one-element array because a lambda cannot assign to a local
        // variable.
        await("the device list", () -> (next[0] = shadowOf(screen.get()).getNextStartedActivity()) != null);
        assertEquals(ActHomeDevices.class.getName(), next[0].getComponent().getClassName());
        CloudState.CloudRobot bound = server.state.robots.get(next[0].getIntExtra("robotID", -1));
        assertEquals(robot.sn, bound.sn);
        assertEquals(account.id, bound.owner);
        assertEquals("HomeNet", robot.joinedSsid());
    }
}

/*
 * Walks the hotspot set-up through the real screens under Robolectric. A signed-in DeviceActivity
 * user picks A11, then ActivityConfigTip, ActivityWifiConfig and ActivityDeviceConnect are each
 * built from the intent the previous screen started, which next() polls for. The phone's network
 * is the shadowed Wi-Fi connection info: HomeNet from setUp, then the robot's hotspot while the
 * connect screen is stopped. Outcomes are checked on CloudState and AppCache once the home or
 * error screen has been started. The connect field set by reachConnectScreen is what tearDown
 * closes, along with restoring the first Java host it redirected.
 */
package com.quadanex.cleanrobot.ui.device;

import static com.quadanex.cleanrobot.QCoreCloud.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obroto.home.robot.OCoreTestKit;
import com.obroto.home.robot.activity.DeviceActivity;
import com.obroto.home.robot.utils.SpUtils;

import com.quadanex.cleanrobot.QCoreCloud;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.ActivityHome;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.UrlInfo;
import com.quadanex.robotsdk.conn.network.RobotNetWork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.time.Duration;

import standin.cloud.CloudState;
import standin.cloud.RobotCloudServer;
import standin.device.StandInRobot;

/**
 * Adding a robot over its Wi-Fi hotspot, entered from the O app's device list (the A11 in its add-robot
 * list calls ActivityConfigTip.intentToConfigNetworkView): set-up tip, home Wi-Fi and password, joining the robot's
 * hotspot by hand, hand-over, lock and bind on the cloud, then the robot's home screen; a wrong Wi-Fi
 * password and a refused bind end on the error screen.
 */
@RunWith(RobolectricTestRunner.class)
public class QDevicesWifiSetupTest {

    private RobotCloudServer server;
    private Application app;
    private CloudState.Account account;
    /**
     * The original HOSTS_JAVA[0]. The array is static and outlives this test, so tearDown puts the
     * value back.
     */
    private String savedHost;
    /** The connect screen, closed after each test so that its polling thread ends. */
    private ActivityController<ActivityDeviceConnect> connect;

    @Before
    public void setUp() throws Exception {
        server = QCoreCloud.server();
        app = RuntimeEnvironment.getApplication();
        QCoreCloud.pointAppAt(app);
        savedHost = UrlInfo.HOSTS_JAVA[0];
        // Sends the app's Java-host requests to the in-process server for the length of the test.
        UrlInfo.HOSTS_JAVA[0] = server.httpUrl();
        account = server.state.addAccount("wifi" + System.nanoTime() + "@example.com", "secret1");
        // Android reports the connected SSID only with location permission and location on, so
        // both permissions and the GPS provider are granted before any screen reads it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The phone starts on the home network the robot is later given a password for.
        joinWifi("HomeNet");
    }

    @After
    public void tearDown() throws Exception {
        // The field is also assigned by reachConnectScreen, so the screen is closed here even in
        // tests that keep their own local copy.
        if (connect != null) connect.pause().stop().destroy();
        UrlInfo.HOSTS_JAVA[0] = savedHost;
        StandInRobot.NEARBY.clear();
        QCoreCloud.disconnect();
    }

    @Test
    public void theRobotJoinsTheHomeWifiIsBoundAndItsHomeOpens() throws Exception {
        ActivityController<ActivityDeviceConnect> connect = reachConnectScreen("secret");
        StandInRobot robot = robotAtHotspot(connect.get());
        joinHotspotInSettings(connect, robot);
        // The whole hand-over, lock and bind happen while next() polls for up to 30 seconds for
        // the home screen.
        Intent home = next(connect.get(), 30);
        assertEquals(ActivityHome.class.getName(), home.getComponent().getClassName());
        assertEquals("HomeNet", robot.joinedSsid());
        // AppCache.did is the robot id the app bound. The server record for that id must carry
        // this robot's serial and name the account as owner.
        CloudState.CloudRobot bound = server.state.robots.get(AppCache.did);
        assertEquals(robot.sn, bound.sn);
        assertTrue(account.robots.contains(bound.robotId));
        assertEquals(account.id, bound.owner);
    }

    @Test
    public void aWrongWifiPasswordEndsOnTheErrorScreen() throws Exception {
        ActivityController<ActivityDeviceConnect> connect = reachConnectScreen("wrong");
        StandInRobot robot = robotAtHotspot(connect.get());
        joinHotspotInSettings(connect, robot);
        // AppCache.devsn matching the serial shows the robot's hand-over answer reached the app.
        await("the hand-over", () -> AppCache.devsn != null && AppCache.devsn.equals(robot.sn));
        // Advances the main looper by two minutes of scheduled time, so the connect screen stops
        // waiting for the robot and starts the error screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(ActivityConnectError.class.getName(), next(connect.get(), 5).getComponent().getClassName());
        assertNull(robot.joinedSsid());
    }

    /** The error screen's retry ("connect by hand again") goes round the set-up once more with the account. */
    @Test
    public void aRetryWithTheRightWifiPasswordBindsTheRobot() throws Exception {
        ActivityController<ActivityDeviceConnect> first = reachConnectScreen("wrong");
        StandInRobot robot = robotAtHotspot(first.get());
        joinHotspotInSettings(first, robot);
        await("the hand-over", () -> robot.sn.equals(AppCache.devsn));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        ActivityConnectError error = Robolectric.buildActivity(ActivityConnectError.class, next(first.get(), 5)).setup().get();
        // The first connect screen is closed here and the field cleared, so tearDown does not
        // close it a second time.
        first.pause().stop().destroy();
        connect = null;
        // The phone is back on the home network, as after leaving the hotspot, before the retry
        // goes round the set-up.
        joinWifi("HomeNet");

        // The retry starts ActivityConfigTip again. The login await that follows waits for
        // AppCache.uid to become the account's id.
        error.findViewById(R.id.device_config_wifi_try_button).performClick();
        ActivityConfigTip tip = Robolectric.buildActivity(ActivityConfigTip.class, next(error, 5)).setup().get();
        await("the login", () -> AppCache.uid == account.id);
        tip.findViewById(R.id.config_check_layout).performClick();
        tip.findViewById(R.id.config_next_button).performClick();
        ActivityWifiConfig wifi = Robolectric.buildActivity(ActivityWifiConfig.class, next(tip, 5)).setup().get();
        ((EditText) wifi.findViewById(R.id.wifi_config_password_edit)).setText("secret");
        wifi.findViewById(R.id.wifi_config_button).performClick();
        // Stored in the field so tearDown closes this second connect screen.
        connect = Robolectric.buildActivity(ActivityDeviceConnect.class, next(wifi, 5)).setup();
        joinHotspotInSettings(connect, robot);

        assertEquals(ActivityHome.class.getName(), next(connect.get(), 30).getComponent().getClassName());
        assertEquals("HomeNet", robot.joinedSsid());
        assertTrue(account.robots.contains(AppCache.did));
    }

    @Test
    public void aRefusedBindEndsOnTheErrorScreen() throws Exception {
        String path = "sweeper-robot-center/app/bind_override";
        // Keeps the server's own bind_override handler and swaps in one that answers error 13. The
        // finally block restores it, so later tests on the shared server bind normally.
        RobotCloudServer.ServiceHandler bind = server.service(path);
        server.service(path, call -> RobotCloudServer.Reply.error(13, "refused"));
        try {
            ActivityController<ActivityDeviceConnect> connect = reachConnectScreen("secret");
            StandInRobot robot = robotAtHotspot(connect.get());
            joinHotspotInSettings(connect, robot);
            await("the lock", () -> {
                // Finds the server record with this serial and passes once it is locked by the
                // account. The lock has then succeeded, and the failure comes from the bind alone.
                for (CloudState.CloudRobot r : server.state.robots.values()) if (r.sn.equals(robot.sn)) return r.lockedBy == account.id;
                return false;
            });
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
            assertEquals(ActivityConnectError.class.getName(), next(connect.get(), 5).getComponent().getClassName());
        } finally {
            server.service(path, bind);
        }
    }

    /**
     * The O app's entry: its signed-in user picks the A11 in the add-robot list, which opens the Q set-up
     * with the user's account; then the tip (light flashing), the home Wi-Fi and its password.
     */
    private ActivityController<ActivityDeviceConnect> reachConnectScreen(String wifiPassword) throws Exception {
        // Resets the cloud state used by OCoreTestKit and signs the account in before
        // DeviceActivity is built.
        OCoreTestKit.freshCloud();
        OCoreTestKit.signedIn(account.username, "secret1");
        SpUtils.saveString(app, "passwordId", "secret1"); // kept by the sign-in page
        DeviceActivity devices = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        devices.findViewById(R.id.iv_add_device).performClick();
        RecyclerView products = devices.findViewById(R.id.rcy_search_robot);
        // Measuring and laying out at fixed bounds makes the RecyclerView bind holders for its
        // rows; without a layout, findViewHolderForAdapterPosition returns null.
        products.measure(0, 0);
        products.layout(0, 0, 1000, 4000);
        // Clicks every row whose tv_name reads "A11". The instanceof check also skips rows with no
        // tv_name, because null is not a TextView.
        for (int i = 0; i < products.getAdapter().getItemCount(); i++) {
            View item = products.findViewHolderForAdapterPosition(i).itemView;
            if (item.findViewById(R.id.tv_name) instanceof TextView && "A11".contentEquals(((TextView) item.findViewById(R.id.tv_name)).getText())) {
                item.performClick();
            }
        }
        // opened at once, as the system would: the tip logs in when the socket it asked for connects
        ActivityConfigTip tip = Robolectric.buildActivity(ActivityConfigTip.class, shadowOf(devices).getNextStartedActivity()).setup().get();
        await("the login", () -> AppCache.uid == account.id);
        // The tip's check row is ticked before its next button is pressed.
        tip.findViewById(R.id.config_check_layout).performClick();
        tip.findViewById(R.id.config_next_button).performClick();
        ActivityWifiConfig wifi = Robolectric.buildActivity(ActivityWifiConfig.class, next(tip, 5)).setup().get();
        ((EditText) wifi.findViewById(R.id.wifi_config_password_edit)).setText(wifiPassword);
        wifi.findViewById(R.id.wifi_config_button).performClick();
        // Assigns the field as well as returning the controller, so tearDown closes the screen.
        return connect = Robolectric.buildActivity(ActivityDeviceConnect.class, next(wifi, 5)).setup();
    }

    /** A robot whose hotspot carries the name prefix the screen looks for. */
    private static StandInRobot robotAtHotspot(ActivityDeviceConnect screen) throws Exception {
        // ssidPrefix is private and read by reflection, so the hotspot is named prefix + "-" +
        // serial. For example, serial SN123456 gives a MAC of AA:BB:CC:44:56:01.
        Field prefix = ActivityDeviceConnect.class.getDeclaredField("ssidPrefix");
        prefix.setAccessible(true);
        String sn = "SN" + System.nanoTime() % 1000000;
        StandInRobot robot = new StandInRobot(sn, "AA:BB:CC:44:" + sn.substring(sn.length() - 2) + ":01", 13,
                prefix.get(screen) + "-" + sn, null).network("HomeNet", "secret");
        StandInRobot.NEARBY.add(robot);
        return robot;
    }

    /** The user goes to the Wi-Fi settings, joins the robot's hotspot and comes back. */
    private void joinHotspotInSettings(ActivityController<ActivityDeviceConnect> connect, StandInRobot robot) {
        // The connect button must open the Wi-Fi settings. Pausing and stopping the screen,
        // swapping the SSID and restarting it reproduces the user leaving and coming back, so the
        // screen finds the phone on the hotspot when it resumes.
        connect.get().findViewById(R.id.device_connect_button).performClick();
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(connect.get()).getNextStartedActivity().getAction());
        connect.pause().stop();
        joinWifi(robot.hotspotSsid);
        connect.restart().start().resume();
    }

    private void joinWifi(String ssid) {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /**
     * Idles the main looper and checks every 20 ms for an intent started by from, failing the test
     * at the wall-clock deadline. For example, 5 seconds gives a 5000 ms deadline, roughly 250
     * polls.
     */
    private static Intent next(Activity from, int seconds) throws Exception {
        Intent[] next = new Intent[1];
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (next[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            next[0] = shadowOf(from).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertTrue("nothing started by " + from.getClass().getSimpleName(), next[0] != null);
        return next[0];
    }
}

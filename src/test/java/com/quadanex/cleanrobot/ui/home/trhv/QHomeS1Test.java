/*
 * Drives ActivityHomeS1 under Robolectric against the RobotCloudServer from QCoreCloud.server(),
 * reaching the screen either through the whole add-robot flow (addRobotOfType45) or through
 * ActivityHome.intentToMapView with device type 45. Each test changes the server's CloudRobot
 * (battery, areaCleanFlag, chargeStatus, statusExtra) through HomeServices or its fields, clicks
 * the screen, and polls with await until the robot's fields or the screen's TextViews show the
 * result. Static state that tests overwrite, namely UrlInfo.HOSTS_JAVA[0], StandInRobot.NEARBY and
 * the QCoreCloud connection, is put back in tearDown, which also takes down whichever activity
 * controllers were left in the connect and home fields.
 */
package com.quadanex.cleanrobot.ui.home.trhv;

import static com.quadanex.cleanrobot.QCoreCloud.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obroto.home.robot.OCoreTestKit;
import com.obroto.home.robot.activity.SelectActivity_x;
import com.obroto.home.robot.utils.SpUtils;
import com.quadanex.cleanrobot.QCoreCloud;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.device.ActivityConfigTip;
import com.quadanex.cleanrobot.ui.device.ActivityDeviceConnect;
import com.quadanex.cleanrobot.ui.device.ActivityWifiConfig;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceThreeSetting;
import com.quadanex.cleanrobot.ui.home.ActivityHome;
import com.quadanex.cleanrobot.ui.home.QHomeCloud;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.UrlInfo;
import com.quadanex.demo.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;

import standin.cloud.CloudState;
import standin.cloud.HomeServices;
import standin.cloud.RobotCloudServer;
import standin.device.StandInRobot;

/**
 * Home (ActivityHomeS1, device type 45): the program opens it when a robot of that type has been
 * added from the O app's add-robot list (ActivityConfigTip -> ActivityWifiConfig ->
 * ActivityDeviceConnect); it follows the new robot.
 */
@RunWith(RobolectricTestRunner.class)
public class QHomeS1Test {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so this captures the host before that test's
     * helper overwrites slot 0 with the server's URL, and tearDown writes it back.
     */
    private final String savedHost = UrlInfo.HOSTS_JAVA[0];
    /**
     * Kept as fields rather than locals so tearDown can pause, stop and destroy them even when an
     * assertion fails partway through the flow.
     */
    private ActivityController<ActivityDeviceConnect> connect;
    private ActivityController<ActivityHomeS1> home;

    @After
    public void tearDown() throws Exception {
        // Only the tests that build these controllers set the fields, so each one is null-checked.
        if (home != null) home.pause().stop().destroy();
        if (connect != null) connect.pause().stop().destroy();
        UrlInfo.HOSTS_JAVA[0] = savedHost;
        // NEARBY is static, and clearing it keeps a robot added by one test from being found by
        // the next.
        StandInRobot.NEARBY.clear();
        QCoreCloud.disconnect();
    }

    /** The signed-in O user adds a type 45 robot over its hotspot; the screen the program opens then. */
    private ActivityHomeS1 addRobotOfType45() throws Exception {
        RobotCloudServer server = QCoreCloud.server();
        QCoreCloud.pointAppAt(app);
        // Requests that the screens send to the first Java host now reach the local server.
        UrlInfo.HOSTS_JAVA[0] = server.httpUrl();
        // The nanoTime suffix gives each call a distinct username, so repeated runs never reuse an
        // existing account.
        CloudState.Account account = server.state.addAccount("s1" + System.nanoTime() + "@example.com", "secret1");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The phone starts on "HomeNet", which is the same SSID the robot is given further down
        // through network("HomeNet", "secret").
        joinWifi("HomeNet");
        OCoreTestKit.freshCloud();
        OCoreTestKit.signedIn(account.username, "secret1");
        SpUtils.saveString(app, "passwordId", "secret1");

        // Setup of the add-robot list starts here; the credentials saved above are already in
        // place by this point.
        SelectActivity_x models = Robolectric.buildActivity(SelectActivity_x.class).setup().get();
        RecyclerView grid = models.findViewById(R.id.recyclerView);
        // Laying the grid out at an explicit 1080 by 4000 px gives the adapter positions view
        // holders. findViewHolderForAdapterPosition returns null for a position that has not been
        // laid out, and the click in the loop would then throw.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        Intent tipIntent = null;
        // Clicks models in order until one starts an intent whose connect_device_type is 45.
        // getNextStartedActivity consumes each started intent, so the non-matching ones are
        // dropped. If no model matches, tipIntent stays null when the tip screen is built.
        for (int i = 0; i < grid.getAdapter().getItemCount() && tipIntent == null; i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent started = shadowOf(models).getNextStartedActivity();
            if (started != null && started.getIntExtra("connect_device_type", 0) == 45) tipIntent = started;
        }
        ActivityConfigTip tip = Robolectric.buildActivity(ActivityConfigTip.class, tipIntent).setup().get();
        // The tip screen's buttons are used only after the sign-in has set AppCache.uid to this
        // account's id.
        await("the login", () -> AppCache.uid == account.id);
        tip.findViewById(R.id.config_check_layout).performClick();
        tip.findViewById(R.id.config_next_button).performClick();
        // QCoreCloud.next returns the screen of the given class that the tip screen opens.
        ActivityWifiConfig wifi = (ActivityWifiConfig) QCoreCloud.next(tip, ActivityWifiConfig.class);
        ((EditText) wifi.findViewById(R.id.wifi_config_password_edit)).setText("secret");
        wifi.findViewById(R.id.wifi_config_button).performClick();
        // Waits up to 5 seconds for the Wi-Fi screen to start the next screen, then builds the
        // connect screen from that intent and keeps it in connect for tearDown.
        connect = Robolectric.buildActivity(ActivityDeviceConnect.class, started(wifi, 5)).setup();

        // the robot's hotspot, joined in the system's Wi-Fi settings
        Field prefix = ActivityDeviceConnect.class.getDeclaredField("ssidPrefix");
        // ssidPrefix is private, so reflection is used to read it; the robot's hotspot name then
        // begins with the prefix the connect screen holds.
        prefix.setAccessible(true);
        // For example, a nanoTime ending in 123456789 gives 456789 after the modulo, so sn is
        // "SN456789", its last two characters are "89", and the MAC address becomes
        // "AA:BB:CC:45:89:01".
        String sn = "SN" + System.nanoTime() % 1000000;
        StandInRobot robot = new StandInRobot(sn, "AA:BB:CC:45:" + sn.substring(sn.length() - 2) + ":01", 45,
                prefix.get(connect.get()) + "-" + sn, null).network("HomeNet", "secret");
        StandInRobot.NEARBY.add(robot);
        connect.get().findViewById(R.id.device_connect_button).performClick();
        // The connect button is expected to send the user to the system Wi-Fi settings rather than
        // join the hotspot itself.
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(connect.get()).getNextStartedActivity().getAction());
        // Pause and stop stand for leaving the app for the settings. The SSID is changed while the
        // screen is stopped, and restart, start and resume bring it back so it sees the hotspot
        // connection on return.
        connect.pause().stop();
        joinWifi(robot.hotspotSsid);
        connect.restart().start().resume();

        // Allows up to 30 seconds for the connect screen to finish with the robot and start the
        // next screen.
        Intent started = started(connect.get(), 30);
        assertEquals(ActivityHomeS1.class.getName(), started.getComponent().getClassName());
        home = Robolectric.buildActivity(ActivityHomeS1.class, started).setup();
        return home.get();
    }

    /** The next screen the activity starts, waited for while the looper runs. */
    private static Intent started(Activity from, int seconds) throws Exception {
        Intent[] next = new Intent[1];
        // Works in milliseconds with a long multiplication, so for example 30 seconds gives a
        // deadline 30,000 ms ahead.
        long end = System.currentTimeMillis() + seconds * 1000L;
        // Each pass runs the main looper's pending tasks, checks for a started intent, then sleeps
        // 20 ms so work on other threads can progress. The loop ends at the first intent or at the
        // deadline, and the assertNotNull fails with the activity's simple name.
        while (next[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            next[0] = shadowOf(from).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("nothing started by " + from.getClass().getSimpleName(), next[0]);
        return next[0];
    }

    private void joinWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // Code that reads the WifiManager's connection info from this point on sees this SSID.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    @Test
    public void statusStartPauseAndDockFollowTheNewRobot() throws Exception {
        ActivityHomeS1 screen = addRobotOfType45();
        RobotCloudServer server = QCoreCloud.server();
        // AppCache.did, set during the add flow, is the key of the new robot in the server state.
        CloudState.CloudRobot robot = server.state.robots.get(AppCache.did);
        // A static value that is not reset here, so it stays at 200 for any later test in the same
        // run.
        HomeServices.dockDelayMs = 200;
        robot.areaCleanFlag = 1; // the robot has mapped the home
        TextView battery = screen.findViewById(R.id.home_battery_text);
        TextView status = screen.findViewById(R.id.home_title_text);
        TextView clean = screen.findViewById(R.id.home_clean_text);
        // The battery is pushed at 73, and the await checks it with startsWith, so any text after
        // the number still matches.
        HomeServices.battery(server, robot, 73);
        await("the battery of the robot's status", () -> battery.getText().toString().trim().startsWith("73"));
        assertEquals(app.getString(R.string.Standby), status.getText().toString());

        // The same clean layout toggles its action. The first click starts the robot (AUTO, with
        // the button reading pause), and the second pauses it (AUTO_PAUSED, with the button
        // reading continue).
        screen.findViewById(R.id.home_clean_layout).performClick();
        await("the robot to clean", () -> robot.workMode == HomeServices.AUTO);
        await("the pause button", () -> clean.getText().toString().equals(app.getString(R.string.home_status_pause)));
        assertEquals(app.getString(R.string.home_status_working), status.getText().toString());
        screen.findViewById(R.id.home_clean_layout).performClick();
        await("the robot to pause", () -> robot.workMode == HomeServices.AUTO_PAUSED);
        await("the continue button", () -> clean.getText().toString().equals(app.getString(R.string.home_status_continue)));
        screen.findViewById(R.id.home_charge_layout).performClick();
        // The robot must report charging and idle before the screen is checked, and the screen
        // then disables the charge layout while the robot charges.
        await("the robot charging on its dock", () -> robot.chargeStatus == 1 && robot.workMode == HomeServices.IDLE);
        await("the charge button off while charging", () -> !screen.findViewById(R.id.home_charge_layout).isClickable());

        screen.findViewById(R.id.home_setting_image).performClick();
        // Only the class of the started intent is checked; the settings screen itself is never
        // built.
        assertEquals(ActivityDeviceThreeSetting.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The module's map entry (ActivityHome.intentToMapView, as a host app such as the demo calls it)
     * with device type 45 opens this screen, which sets the account's password to the one it is
     * given, logs in with its own key and follows the robot.
     */
    @Test
    public void theMapEntryWithType45OpensTheScreenOnTheRobot() throws Exception {
        RobotCloudServer server = QCoreCloud.server();
        QCoreCloud.pointAppAt(app);
        UrlInfo.HOSTS_JAVA[0] = server.httpUrl();
        // The account is created with password "123456" while the entry is given "secret1", so the
        // check further down that the password became "secret1" shows that the screen changed it.
        CloudState.Account account = QCoreCloud.newAccount("123456");
        CloudState.CloudRobot robot = server.state.robots.get(QCoreCloud.ROBOT_ID);
        robot.areaCleanFlag = 1;
        MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Device type 45 is the argument that makes the entry start ActivityHomeS1, as the next
        // assertion checks.
        ActivityHome.intentToMapView(demo, account.username, robot.sn, String.valueOf(robot.robotId), 0, 45, "secret1");
        Intent started = shadowOf(demo).getNextStartedActivity();
        assertEquals(ActivityHomeS1.class.getName(), started.getComponent().getClassName());
        home = Robolectric.buildActivity(ActivityHomeS1.class, started).setup();

        TextView battery = home.get().findViewById(R.id.home_battery_text);
        // Both a server session for the account and the matching AppCache.uid are required before
        // the password and status are checked.
        await("the login", () -> !server.sessionsOf(account).isEmpty() && AppCache.uid == account.id);
        assertEquals("secret1", account.password);
        HomeServices.battery(server, robot, 58);
        await("the robot's status", () -> battery.getText().toString().trim().startsWith("58"));
        home.get().findViewById(R.id.home_clean_layout).performClick();
        await("the robot to clean", () -> robot.workMode == HomeServices.AUTO);
    }

    /**
     * While the robot mops with the Y-shaped pattern, the user picks the mop pattern and confirms
     * breaking the work: the robot switches to the S-shaped pattern.
     */
    @Test
    public void theMopPatternChosenWhileCleaningGoesToTheRobot() throws Exception {
        RobotCloudServer server = QCoreCloud.server();
        QCoreCloud.pointAppAt(app);
        UrlInfo.HOSTS_JAVA[0] = server.httpUrl();
        CloudState.Account account = QCoreCloud.newAccount("secret1");
        // Assumes the robot from QHomeCloud.resetRobot, so the finally block removes the two
        // statusExtra properties even when an await fails and later tests would otherwise inherit
        // them.
        CloudState.CloudRobot robot = QHomeCloud.resetRobot();
        robot.areaCleanFlag = 1;
        robot.statusExtra.addProperty("sweep_or_mopping", 1);
        // clean_action starts at 1, and the last await waits for the robot to report 0.
        robot.statusExtra.addProperty("clean_action", 1);
        try {
            MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
            ActivityHome.intentToMapView(demo, account.username, robot.sn, String.valueOf(robot.robotId), 0, 45, "secret1");
            home = Robolectric.buildActivity(ActivityHomeS1.class, shadowOf(demo).getNextStartedActivity()).setup();
            ActivityHomeS1 screen = home.get();
            TextView battery = screen.findViewById(R.id.home_battery_text);
            TextView clean = screen.findViewById(R.id.home_clean_text);
            await("the login", () -> !server.sessionsOf(account).isEmpty() && AppCache.uid == account.id);
            HomeServices.battery(server, robot, 72);
            await("the robot's status", () -> battery.getText().toString().trim().startsWith("72"));
            screen.findViewById(R.id.home_clean_layout).performClick();
            await("the pause button", () -> clean.getText().toString().equals(app.getString(R.string.home_status_pause)));

            screen.findViewById(R.id.iv_home_clean_action).performClick();
            // The first confirmation goes through the latest dialog's plan button, and the second
            // is the dialog button labelled OK. The result of clickInLatestDialog is asserted to
            // be true.
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button_plan).performClick();
            assertTrue(QHomeCloud.clickInLatestDialog(app.getString(R.string.ok)));
            await("the S-shaped mop pattern on the robot", () -> robot.statusExtra.get("clean_action").getAsInt() == 0);
        } finally {
            robot.statusExtra.remove("sweep_or_mopping");
            robot.statusExtra.remove("clean_action");
        }
    }

    /** A robot that has not mapped its home yet: only on its dock does the clean button offer quick mapping. */
    @Test
    public void anUnmappedRobotIsOfferedQuickMappingOnlyOnItsDock() throws Exception {
        ActivityHomeS1 screen = addRobotOfType45();
        RobotCloudServer server = QCoreCloud.server();
        CloudState.CloudRobot robot = server.state.robots.get(AppCache.did);
        TextView battery = screen.findViewById(R.id.home_battery_text);
        // The robot is unmapped and off its dock. Each status push carries a new battery value
        // (64, then 65), so each await can tell that the new status has reached the screen.
        robot.areaCleanFlag = 0;
        robot.chargeStatus = 0;
        HomeServices.battery(server, robot, 64);
        await("the robot off its dock", () -> battery.getText().toString().trim().startsWith("64"));
        screen.findViewById(R.id.home_clean_layout).performClick();
        // Tapping clean while off the dock gives a toast instead of starting work.
        assertEquals(app.getString(R.string.home_first_clean_3), QCoreCloud.toast());

        robot.chargeStatus = 1;
        HomeServices.battery(server, robot, 65);
        await("the robot on its dock", () -> battery.getText().toString().trim().startsWith("65"));
        screen.findViewById(R.id.home_clean_layout).performClick();
        assertTrue(QHomeCloud.clickInLatestDialog(app.getString(R.string.home_mode_Quick_mapping)));
        // Searches every frame the server received for a control with control "set_mode", type 7
        // and value 1. The content may be a JSON object or a string of JSON, and both are parsed
        // to reach "data".
        await("quick mapping (set_mode 7, start) sent to the robot", () -> server.received.stream().anyMatch(frame -> {
            try {
                JsonElement content = frame.get("content");
                JsonObject data = (content.isJsonObject() ? content.getAsJsonObject()
                        : JsonParser.parseString(content.getAsString()).getAsJsonObject()).getAsJsonObject("data");
                return data.get("control").getAsString().equals("set_mode")
                        && data.get("type").getAsInt() == 7 && data.get("value").getAsInt() == 1;
            } catch (RuntimeException e) {
                // A frame without these members throws on a null or a wrong cast, or on a parse
                // failure, and counts as no match.
                return false; // not a robot control
            }
        }));
    }
}

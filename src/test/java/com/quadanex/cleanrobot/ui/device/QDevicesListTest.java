package com.quadanex.cleanrobot.ui.device;

import static com.quadanex.cleanrobot.QCoreCloud.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.quadanex.cleanrobot.QCoreCloud;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.atha2.ui.ActivityMainHomeControl;
import com.quadanex.cleanrobot.atha2.ui.ActivityMainHomeControlTHG;
import com.quadanex.cleanrobot.atha2.ui.ActivityMainHomeControlTHV;
import com.quadanex.cleanrobot.ui.home.ActivityHome;
import com.quadanex.cleanrobot.ui.home.ActivityHomeTHA;
import com.quadanex.cleanrobot.ui.home.trhv.ActivityHomeThreeHVNew;
import com.quadanex.cleanrobot.ui.splash.ActivitySplash;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import standin.cloud.CloudState;
import standin.cloud.RobotCloudServer;

/** The device list opened from the launcher with a remembered login. */
@RunWith(RobolectricTestRunner.class)
public class QDevicesListTest {

    /**
     * The counter is static so that robot ids, serials and MACs stay unique across every test in
     * the run, starting at 2001.
     */
    private static int nextRobot = 2001;
    private RobotCloudServer server;
    private Application app;
    private CloudState.Account account;

    @Before
    public void setUp() throws Exception {
        server = QCoreCloud.server();
        app = RuntimeEnvironment.getApplication();
        QCoreCloud.pointAppAt(app);
        account = server.state.addAccount("list" + System.nanoTime() + "@example.com", "secret1");
        SharedPrefUtil.saveToCache(app, "user_info", "userId", account.id);
        SharedPrefUtil.saveToCache(app, "user_info", "token", server.state.newToken(account));
    }

    @After
    public void tearDown() throws Exception {
        QCoreCloud.disconnect();
    }

    @Test
    public void listsTheRobotsEntersOneAndUnbindsAnother() throws Exception {
        // The first robot is created first, so the pager is expected to list it at page 0 and the
        // second robot at page 1.
        CloudState.CloudRobot first = robot("13");
        CloudState.CloudRobot second = robot("3");
        ActHomeDevices screen = openDeviceList();
        ViewPager pager = screen.findViewById(R.id.vp_home_devices);
        await("the two robots", () -> pager.getAdapter().getCount() == 2);

        // Page 1 is the second robot, and entering it must also make it the account's default
        // robot on the server.
        pager.setCurrentItem(1);
        Intent home = enter(screen);
        assertEquals(ActivityHomeTHA.class.getName(), home.getComponent().getClassName());
        await("the new default robot", () -> account.defaultRobot == second.robotId);

        // the delete mark of the page on screen asks first; the marks of the other pages do nothing
        pager.setCurrentItem(0);
        // Every child page's delete mark is clicked, but only the mark of the current page should
        // open a confirm dialog.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).findViewById(R.id.iv_del_item_devices_home).performClick();
        }
        View ok = dialogButton(R.id.dialog_positive_button);
        ok.performClick();
        // Both the server side, where the account no longer holds the robot, and the refreshed
        // adapter count of 1 must be true together.
        await("the robot unbound and the list refreshed", () -> !account.robots.contains(first.robotId)
                && pager.getAdapter().getCount() == 1);
    }

    @Test
    public void anEmptyListShowsItsEmptyState() throws Exception {
        ActHomeDevices screen = openDeviceList();
        View none = screen.findViewById(R.id.cl_home_devices_none);
        await("the empty state", () -> none.getVisibility() == View.VISIBLE);
        // The robot list container stays hidden while the empty state shows.
        assertEquals(View.GONE, screen.findViewById(R.id.cl_home_devices).getVisibility());
    }

    @Test
    public void aRobotBoundWhileTheListIsEmptyIsShown() throws Exception {
        ActHomeDevices screen = openDeviceList();
        View none = screen.findViewById(R.id.cl_home_devices_none);
        await("the empty state", () -> none.getVisibility() == View.VISIBLE);

        // The robot is bound only after the empty state has shown, so only a later request can
        // find it.
        robot("13");
        // the list is asked for again every 10 s
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        View devices = screen.findViewById(R.id.cl_home_devices);
        // Once the refreshed list comes back, the list container and the enter button must show
        // and the empty state must hide.
        await("the new robot's page", () -> devices.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_home_devices).getVisibility());
    }

    @Test
    public void theDeviceTypeChoosesTheHomeScreen() throws Exception {
        // The two arrays are read in parallel by index: type "12" must open
        // ActivityMainHomeControl, and types "4" and "19" both open ActivityHome.
        String[] types = {"4", "3", "12", "11", "10", "21", "19"};
        Class<?>[] homes = {ActivityHome.class, ActivityHomeTHA.class, ActivityMainHomeControl.class,
                ActivityMainHomeControlTHV.class, ActivityMainHomeControlTHG.class, ActivityHomeThreeHVNew.class, ActivityHome.class};
        // Robots are created in array order, and page i is taken to be types[i].
        for (String type : types) robot(type);
        ActHomeDevices screen = openDeviceList();
        ViewPager pager = screen.findViewById(R.id.vp_home_devices);
        await("the robots", () -> pager.getAdapter().getCount() == types.length);
        for (int i = 0; i < types.length; i++) {
            pager.setCurrentItem(i);
            Intent home = enter(screen);
            assertEquals("type " + types[i], homes[i].getName(), home.getComponent().getClassName());
        }
        // with the map switch on, the 3-series types keep the classic home
        screen.<androidx.appcompat.widget.SwitchCompat>findViewById(R.id.switch_map).setChecked(true);
        // Page 5 is type "21", which opens ActivityHomeThreeHVNew while the switch is off.
        pager.setCurrentItem(5);
        assertEquals(ActivityHome.class.getName(), enter(screen).getComponent().getClassName());
    }

    @Test
    public void theLegacyListShowsTheRobotsAndEntersTheChosenOne() throws Exception {
        robot("12");
        // Unlike the tests that reach the cloud through the splash login, this one opens the
        // socket itself before it builds the legacy screen.
        com.quadanex.cleanrobot.application.Robot.getMasterRequest().initWebSocket(app, server.httpUrl());
        Activity legacy = Robolectric.buildActivity(ActivityDeviceList.class).setup().get();
        ViewPager pager = legacy.findViewById(R.id.device_list_view_pager);
        // The adapter can still be null before the list arrives, so it is checked before its
        // count; the list layout must be visible as well.
        await("the robot", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1
                && legacy.findViewById(R.id.device_list_layout).getVisibility() == View.VISIBLE);
        // The wait goes past one second before the tap, as enter does.
        Thread.sleep(1100);
        legacy.findViewById(R.id.device_list_enter_button).performClick();
        assertEquals(ActivityMainHomeControl.class.getName(), shadowOf(legacy).getNextStartedActivity().getComponent().getClassName());
    }

    /** A list request the cloud fails is asked again after 10 s, not at once and on and on. */
    @Test
    public void theLegacyListAsksAgainAfterAWhileWhenTheCloudFailsIt() throws Exception {
        String path = "sweeper-robot-center/app/get_user_bind";
        // The current handler is saved so that finally can put it back for later tests.
        RobotCloudServer.ServiceHandler list = server.service(path);
        AtomicInteger asked = new AtomicInteger();
        // The replacement counts each call and always answers with an error 500.
        server.service(path, call -> {
            asked.incrementAndGet();
            return RobotCloudServer.Reply.error(500, "server fault");
        });
        try {
            com.quadanex.cleanrobot.application.Robot.getMasterRequest().initWebSocket(app, server.httpUrl());
            Robolectric.buildActivity(ActivityDeviceList.class).setup();
            await("the list asked for", () -> asked.get() > 0);
            // The main looper's queue is run for a second of real time while its clock stands
            // still, so a retry posted with no delay would run here.
            runMainLooperFor(1000);
            int first = asked.get();
            runMainLooperFor(1000);
            // An unchanged count shows that the failure did not trigger an immediate retry.
            assertEquals("not asked again at once", first, asked.get());
            // Moving the clock forward 10 s lets the delayed retry run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
            await("the list asked again", () -> asked.get() > first);
        } finally {
            server.service(path, list);
        }
    }

    @Test
    public void offersANewerAppAndDownloadsItFromTheCloud() throws Exception {
        // This is one above the value that finally restores, so the cloud offers a newer app.
        server.appVersion = 10328;
        try {
            ActHomeDevices screen = openDeviceList();
            // The dialog's message is found through the OK button's root view and must be the
            // new-version text.
            View ok = dialogButton(R.id.dialog_positive_button);
            assertEquals(screen.getString(R.string.setting_has_new_version),
                    ((TextView) ok.getRootView().findViewById(R.id.dialog_text_message)).getText().toString());
            ok.performClick();
            // The package is expected in the app's own Downloads directory, named after app_name
            // with ".apk" added.
            File saved = new File(screen.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), screen.getString(R.string.app_name) + ".apk");
            // The wait ends only when the file's length equals the byte count the server holds for
            // app.apk, so a partial download keeps it polling.
            await("the package from the cloud", () -> saved.length() == server.files().get("app.apk").length);
            assertTrue(server.httpRequests.contains("/files/app.apk"));
            // then the installer is asked to open the package through the app's FileProvider
            Intent[] install = new Intent[1];
            await("the install step", () -> (install[0] = shadowOf(screen).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            // The data URI must be the one the FileProvider with this authority gives for the same
            // saved file.
            assertEquals(FileProvider.getUriForFile(screen, "com.obroto.home.robot.fileprovider", saved), install[0].getData());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // A bitmask test checks that the read-permission flag is among the intent's flags.
            assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        } finally {
            server.appVersion = 10327;
        }
    }

    @Test
    public void aPackageTheCloudDoesNotHaveIsShownAsAFailedDownload() throws Exception {
        server.appVersion = 10328;
        // The package bytes are removed so the download cannot find them, and finally puts them
        // back.
        byte[] apk = server.files().remove("app.apk");
        try {
            ActHomeDevices screen = openDeviceList();
            dialogButton(R.id.dialog_positive_button).performClick();
            // The condition holds only for a showing ProgressDialog whose message is the
            // download_fail text.
            await("the failure shown", () -> {
                for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d instanceof android.app.ProgressDialog && d.isShowing() && screen.getString(R.string.download_fail)
                            .equals(((TextView) d.findViewById(android.R.id.message)).getText().toString())) return true;
                }
                return false;
            });
            // and the installer is not asked to open anything
            for (Intent i; (i = shadowOf(screen).getNextStartedActivity()) != null; ) assertFalse(Intent.ACTION_VIEW.equals(i.getAction()));
        } finally {
            server.files().put("app.apk", apk);
            server.appVersion = 10327;
        }
    }

    @Test
    public void theAppsOwnVersionIsNotOffered() throws Exception {
        openDeviceList();
        // The cached javaServerUrl becoming the server's URL is taken as the sign that the update
        // look-up has run.
        await("the update look-up", () -> server.httpUrl().equals(SharedPreferenceUtil.getFromCache(app, "cleanRobot", "javaServerUrl")));
        // Idling the looper lets any dialog the look-up posted appear before the check.
        shadowOf(Looper.getMainLooper()).idle();
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            // No dialog that is showing may carry a positive button, so the app's own version
            // raised no offer.
            assertFalse(d.isShowing() && d.findViewById(R.id.dialog_positive_button) != null);
        }
    }

    /** Taps the enter button (which ignores a second tap within a second) and returns the screen it opens. */
    private static Intent enter(Activity screen) throws InterruptedException {
        // 1100 ms stays clear of the one-second guard even when the previous tap came just before.
        Thread.sleep(1100);
        screen.findViewById(R.id.btn_home_devices).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Runs what reaches the main looper for a while of real time, its clock standing still. */
    private static void runMainLooperFor(long millis) throws InterruptedException {
        // Each pass idles the looper and then sleeps 10 ms, until the wall clock passes the end,
        // so 1000 ms gives about 100 passes.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A button of the newest dialog on screen that has it. */
    static View dialogButton(int id) throws Exception {
        // The last match in getShownDialogs order is the one returned.
        View[] found = new View[1];
        await("a dialog with the button", () -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(id) != null) found[0] = d.findViewById(id);
            }
            return found[0] != null;
        });
        return found[0];
    }

    private CloudState.CloudRobot robot(String modeType) {
        int id = nextRobot++;
        // The MAC is built from the id: 2001 gives 2001 / 256 % 256 = 7 and 2001 % 256 = 209, so
        // "AA:BB:CC:00:07:D1".
        CloudState.CloudRobot robot = server.state.addRobot(id, "SN" + id, String.format("AA:BB:CC:00:%02X:%02X", id / 256 % 256, id % 256), "Robot " + id);
        robot.modeType = modeType;
        robot.ctrlVersion = "5.0.0";
        // Ownership is set on the robot, and bind then links it to the account's list on the
        // server as well.
        robot.owner = account.id;
        server.state.bind(account, robot);
        return robot;
    }

    /** The launcher with a remembered login: the splash logs in by token and opens the device list. */
    private ActHomeDevices openDeviceList() throws Exception {
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        Intent[] next = new Intent[1];
        await("the device list", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(ActHomeDevices.class.getName(), next[0].getComponent().getClassName());
        // The device list is built from the splash's own intent, so any extras it carries reach
        // the screen.
        return Robolectric.buildActivity(ActHomeDevices.class, next[0]).setup().get();
    }
}

/*
 * Drives the consumables and fault screens end to end under Robolectric against the cloud server
 * that QSettingsCloud runs, and checks results both in the views and in the robot's state on that
 * server. Each test logs in, seeds the robot's state (consumable hours, a fault, or a second bound
 * robot) and builds its first activity. It then clicks through, picking up each newly launched
 * screen with QSettingsCloud.next or started. Results come back from the server asynchronously, so
 * checks go through QSettingsCloud.await with a description and a condition. The hour arrays are
 * written before the screens open and read afterwards, so they show what the app changed on the
 * robot.
 */
package com.quadanex.cleanrobot.ui.home.consumables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceThreeSetting;
import com.quadanex.cleanrobot.ui.home.QSettingsCloud;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.SettingsServices;

/**
 * Consumables: the list the settings screen opens shows what is left of each part from the
 * hours the robot reports, and a part reset on its detail screen starts again on the robot.
 */
@RunWith(RobolectricTestRunner.class)
public class QSettingsConsumablesTest {

    /**
     * QSettingsCloud is used only through static calls, so the session each test opens with login
     * is ended here before the next test logs in.
     */
    @After
    public void logout() throws Exception {
        QSettingsCloud.logout();
    }

    @Test
    public void listShowsWhatIsLeftAndAResetStartsThePartAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QSettingsCloud.login(app, 21);
        // The test writes into this array and later waits on it changing, which works only because
        // the app's reset lands in this same array on the server.
        int[] hours = SettingsServices.settings(QSettingsCloud.robot()).consumableHours;
        // With 120 hours used in slot 0, the first row should read 60%, which is 180 of 300 hours
        // left by the same arithmetic the side-brush test spells out.
        hours[0] = 120;

        ActivityDeviceThreeSetting settings = Robolectric.buildActivity(ActivityDeviceThreeSetting.class,
                new Intent(app, ActivityDeviceThreeSetting.class)).setup().get();
        settings.findViewById(R.id.setting_consumables_layout).performClick();
        // next hands back the consumables screen the click launched, so the later clicks act on
        // that instance.
        ActivityConsumables list = QSettingsCloud.next(settings, ActivityConsumables.class);
        ListView rows = list.findViewById(R.id.consumables_list_view);
        // percentageOf returns an empty string until a row exists at that position, so the wait
        // keeps going through the server round trip instead of failing on a missing row.
        QSettingsCloud.await("the main brush's hours", () -> percentageOf(rows, 0).equals("60%"));

        // The child view at 0 exists here because percentageOf has already laid the list out.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        ActivityConsumablesDetail detail = QSettingsCloud.next(list, ActivityConsumablesDetail.class);
        detail.findViewById(R.id.consumables_reset_button).performClick();
        // confirm() accepts the dialog the reset button raises, before the reset goes out to the
        // robot.
        QSettingsCloud.confirm();

        QSettingsCloud.await("the reset on the robot", () -> hours[0] == 0);
        // endsWith allows text before the percentage on this detail screen, while the GD detail in
        // the next test must read exactly 100%.
        QSettingsCloud.await("the detail to show a new part", () ->
                ((TextView) detail.findViewById(R.id.consumables_remaining_text)).getText().toString().endsWith("100%"));
        assertEquals(0, hours[0]);
    }

    @Test
    public void theRobotSettingsListAndTheirDetailResetTheSidebrush() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QSettingsCloud.login(app, 4);
        int[] hours = SettingsServices.settings(QSettingsCloud.robot()).consumableHours;
        hours[1] = 50;

        // ActivityDeviceSetting is started with the isWorking extra set to false, the case this
        // test covers.
        Intent intent = new Intent(app, com.quadanex.cleanrobot.ui.home.ActivityDeviceSetting.class).putExtra("isWorking", false);
        com.quadanex.cleanrobot.ui.home.ActivityDeviceSetting settings = Robolectric.buildActivity(
                com.quadanex.cleanrobot.ui.home.ActivityDeviceSetting.class, intent).setup().get();
        settings.findViewById(R.id.setting_consumables_layout).performClick();
        // This settings screen leads to ActivityConsumable200s and then
        // ActivityConsumablesDetailGD, a different pair of screens from the first test's.
        ActivityConsumable200s list = QSettingsCloud.next(settings, ActivityConsumable200s.class);
        ListView rows = list.findViewById(R.id.consumables_list_view);
        // 150 of the side brush's 200 hours are left.
        QSettingsCloud.await("the side brush's hours", () -> percentageOf(rows, 1).equals("75%"));

        // Position and id 1 pick slot 1, the one whose hours were set above.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        ActivityConsumablesDetailGD detail = QSettingsCloud.next(list, ActivityConsumablesDetailGD.class);
        detail.findViewById(R.id.consumables_reset_button).performClick();
        QSettingsCloud.confirm();
        QSettingsCloud.await("the reset on the robot", () -> hours[1] == 0);
        QSettingsCloud.await("the detail to show a new part", () ->
                ((TextView) detail.findViewById(R.id.consumables_remaining_text)).getText().toString().equals("100%"));
    }

    @Test
    public void aFaultTheRobotReportsOpensItsFaultScreenFromTheHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QSettingsCloud.login(app, 4);
        // The robot is passed to the helper so the fault is raised on the robot the home screen
        // shows.
        standin.cloud.CloudState.CloudRobot robot = QSettingsCloud.robot();
        // The robot reports fault 501.
        com.quadanex.cleanrobot.ui.home.ActivityError fault = faultScreenFromTheHome(app, robot, 501);
        // Title and detail must match the fault_title_501 and fault_detailed_501 strings exactly,
        // so the screen picks its texts by the reported code.
        assertEquals(app.getString(R.string.fault_title_501),
                ((TextView) fault.findViewById(R.id.error_title_text)).getText().toString());
        assertEquals(app.getString(R.string.fault_detailed_501),
                ((TextView) fault.findViewById(R.id.error_detailed_text)).getText().toString());
        // For this code, OK finishes the screen at once, unlike fault 525 in the next test, which
        // waits for the robot.
        fault.findViewById(R.id.error_ok_button).performClick();
        assertTrue(fault.isFinishing());
        // The fault report is sent again with 0 and 0 in place of the 1 and code that raised it.
        standin.cloud.HomeServices.fault(QSettingsCloud.server(), robot, 0, 0);
    }

    @Test
    public void okOnTheEmptyWaterTankFaultResetsItOnTheRobotAndEndsTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QSettingsCloud.login(app, 4);
        standin.cloud.CloudState.CloudRobot robot = QSettingsCloud.robot();
        com.quadanex.cleanrobot.ui.home.ActivityError fault = faultScreenFromTheHome(app, robot, 525);
        fault.findViewById(R.id.error_ok_button).performClick();
        // Right after OK the screen is still open; it ends only once the robot answers, and by
        // then the robot's faultCode is back to 0.
        assertTrue(!fault.isFinishing());

        QSettingsCloud.await("the fault screen to end on the robot's answer", fault::isFinishing);
        assertEquals(0, robot.faultCode);
    }

    @Test
    public void okOnAFaultResetsTheRobotOfTheHomeNotTheOneOpenedBefore() throws Exception {
        // Robot B is of type 3 and entered through ActivityHomeTHA; the next test repeats the
        // scenario with type 12 and the atha2 home.
        okOnTheMopClothFaultOfRobotBOpenedAfterRobotA(3, com.quadanex.cleanrobot.ui.home.ActivityHomeTHA.class);
    }

    @Test
    public void okOnAFaultResetsTheRobotOfTheAtha2HomeNotTheOneOpenedBefore() throws Exception {
        okOnTheMopClothFaultOfRobotBOpenedAfterRobotA(12, com.quadanex.cleanrobot.atha2.ui.ActivityMainHomeControl.class);
    }

    /** One account, two robots: A's home from the device list, back, then B's; OK on B's fault 526 resets B's mop cloth, not A's, and B's fault bar goes until the next fault. */
    private static void okOnTheMopClothFaultOfRobotBOpenedAfterRobotA(int typeOfB, Class<? extends android.app.Activity> homeOfB) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The account is returned so robot B can be bound to it below; the version string is given
        // as "5.0.0".
        standin.cloud.CloudState.Account account = QSettingsCloud.login(app, 13, "5.0.0");
        com.quadanex.cleanrobot.nativecaller.NativeCaller.SetUserInfo(0, ""); // a new process: the native library knows no user yet
        standin.cloud.CloudState.CloudRobot a = QSettingsCloud.robot();
        // B gets its own id, serial, MAC and name in the server state, and is then bound to the
        // same account so the device list shows two robots.
        standin.cloud.CloudState.CloudRobot b = QSettingsCloud.server().state.addRobot(1526, "SN1526", "AA:BB:CC:00:15:26", "Second robot");
        b.modeType = String.valueOf(typeOfB);
        b.ctrlVersion = "5.0.0"; // the device list leaves out robots on an older firmware
        QSettingsCloud.server().state.bind(account, b);
        // Both robots start with 20 hours in slot 3; only B's may drop to 0 after OK on B's fault,
        // which tells the two resets apart.
        int[] hoursOfA = SettingsServices.settings(a).consumableHours, hoursOfB = SettingsServices.settings(b).consumableHours;
        hoursOfA[3] = 20;
        hoursOfB[3] = 20;

        com.quadanex.cleanrobot.ui.device.ActHomeDevices devices = Robolectric.buildActivity(
                com.quadanex.cleanrobot.ui.device.ActHomeDevices.class).setup().get();
        androidx.viewpager.widget.ViewPager pager = devices.findViewById(R.id.vp_home_devices);
        // The pager has no adapter until the device list has loaded, so both the null check and
        // the count of 2 are waited for.
        QSettingsCloud.await("the two robots", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        java.util.List<com.google.gson.JsonObject> sent = QSettingsCloud.server().received;
        // before records how many requests the server already has, so the wait below only looks at
        // requests sent after A's home was built.
        int before = sent.size();
        org.robolectric.android.controller.ActivityController<com.quadanex.cleanrobot.ui.home.ActivityHome> homeOfA =
                Robolectric.buildActivity(com.quadanex.cleanrobot.ui.home.ActivityHome.class, enter(devices, pager, 0)).setup();
        // A's home is up once the robot's global info has come and it asks for the saved maps
        QSettingsCloud.await("robot A's home", () -> sent.stream().skip(before).anyMatch(r -> r.toString().contains("getMapAll")));
        // A's home runs through pause, stop and destroy before B's home is built, so B's home
        // opens after A's has ended its lifecycle.
        homeOfA.pause().stop().destroy();
        // B's home is built from the intent the device list started for page 1, as the given
        // homeOfB class.
        org.robolectric.android.controller.ActivityController<? extends android.app.Activity> homeB = Robolectric.buildActivity(homeOfB, enter(devices, pager, 1)).setup();
        android.app.Activity home = homeB.get();

        android.view.View bar = home.findViewById(R.id.home_error_layout);
        standin.cloud.HomeServices.fault(QSettingsCloud.server(), b, 1, 526);
        QSettingsCloud.await("the fault bar of robot B", () -> bar.getVisibility() == android.view.View.VISIBLE);
        bar.performClick();
        // The home is paused by hand, as the system would when the fault screen comes on top,
        // since the separately built activity is not paused otherwise.
        homeB.pause();
        com.quadanex.cleanrobot.ui.home.ActivityError fault = QSettingsCloud.next(home, com.quadanex.cleanrobot.ui.home.ActivityError.class);
        fault.findViewById(R.id.error_ok_button).performClick();

        QSettingsCloud.await("the fault screen to end on the robot's answer", fault::isFinishing);
        // B's slot 3 at 0, B's faultCode at 0 and A's slot 3 still at 20 together show that the OK
        // acted on B only.
        assertEquals(0, hoursOfB[3]);
        assertEquals(0, b.faultCode);
        assertEquals(20, hoursOfA[3]);
        homeB.resume(); // back on B's home, whose bar goes on the robot's next status report
        // A battery report of 80 counts as the next status report, which hides the bar; fault 526
        // sent after it must show the bar again, so one OK does not hide it for good.
        standin.cloud.HomeServices.battery(QSettingsCloud.server(), b, 80);
        QSettingsCloud.await("the fault bar gone", () -> bar.getVisibility() != android.view.View.VISIBLE);
        standin.cloud.HomeServices.fault(QSettingsCloud.server(), b, 1, 526);
        QSettingsCloud.await("the fault bar again", () -> bar.getVisibility() == android.view.View.VISIBLE);
    }

    /** Turns the device list to the robot on the given page and enters its home; the intent it opens. */
    private static Intent enter(com.quadanex.cleanrobot.ui.device.ActHomeDevices devices,
                                androidx.viewpager.widget.ViewPager pager, int page) throws Exception {
        // The page decides which robot the enter button opens, 0 for A and 1 for B.
        pager.setCurrentItem(page);
        Thread.sleep(1100); // ButtonUtil's double-tap guard: no second tap within a second
        devices.findViewById(R.id.btn_home_devices).performClick();
        // started returns the intent the device list launched; the caller builds the home from it.
        return QSettingsCloud.started(devices);
    }

    /** The robot reports the fault; its bar on the home screen opens the fault screen. */
    private static com.quadanex.cleanrobot.ui.home.ActivityError faultScreenFromTheHome(
            Application app, standin.cloud.CloudState.CloudRobot robot, int code) throws Exception {
        // ActivityHome is built from a plain intent with no extras, for the robot QSettingsCloud
        // logged in with.
        com.quadanex.cleanrobot.ui.home.ActivityHome home = Robolectric.buildActivity(
                com.quadanex.cleanrobot.ui.home.ActivityHome.class,
                new Intent(app, com.quadanex.cleanrobot.ui.home.ActivityHome.class)).setup().get();
        android.view.View bar = home.findViewById(R.id.home_error_layout);
        standin.cloud.HomeServices.fault(QSettingsCloud.server(), robot, 1, code);
        // The bar stays hidden until the fault report has reached the home, so the click waits for
        // it.
        QSettingsCloud.await("the fault bar on the home screen", () -> bar.getVisibility() == android.view.View.VISIBLE);
        bar.performClick();
        return QSettingsCloud.next(home, com.quadanex.cleanrobot.ui.home.ActivityError.class);
    }

    /**
     * Gives the list a real size so it creates its row views: measure(0, 0), then a 480 by 1600
     * layout, without which getChildAt would return null. It returns an empty string while fewer
     * rows than position + 1 exist, so a caller's wait keeps going instead of failing with a null
     * row.
     */
    private static String percentageOf(ListView rows, int position) {
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 1600);
        if (rows.getChildCount() <= position) return "";
        return ((TextView) rows.getChildAt(position).findViewById(R.id.item_consumables_percentage_text)).getText().toString();
    }
}

/*
 * Drives ActivityHome against the shared cloud server through QHomeCloud. Each test either logs in
 * directly or walks from LoginAct through ActHomeDevices, then acts on the screen, or changes the
 * server's CloudState robot record and pushes its status with HomeServices. It polls with
 * QHomeCloud.await until the screen or the record matches. The robot record is shared between
 * tests, so closeSocket puts its socket, protobuf flag and ctrlVersion back, and the map tests
 * begin with resetRobot and MapServices.reset. fromTheDeviceList and mapList are static helpers:
 * the first opens the home the way the app does, and the second keeps reopening the map dialog
 * until its rows read as expected.
 */
package com.quadanex.cleanrobot.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudState;
import standin.cloud.HomeServices;

/**
 * Home (ActivityHome family): the screen shows the robot's pushed status; start, pause and dock
 * go to the robot, whose new status turns the buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class QHomeActivityHomeTest {

    /** Leaves no socket behind for the next test of this JVM (its late replies would log it in). */
    @After
    public void closeSocket() throws Exception {
        // Several tests set ctrlVersion on the shared robot (V6.1, 5.0.0). Putting it back to
        // "1.0" with the protobuf flag cleared means a later test that only logs in does not
        // inherit a map-capable robot.
        QHomeCloud.freshSocket();
        com.quadanex.cleanrobot.utils.AppCache.isProtoBuf = false;
        QHomeCloud.robot().ctrlVersion = "1.0";
    }


    @Test
    public void startPauseAndDockFollowTheRobot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QHomeCloud.login(app, 4);
        CloudState.CloudRobot robot = QHomeCloud.robot();
        // Sets HomeServices' dock delay to 200 ms, so the docking part of the test stays short.
        HomeServices.dockDelayMs = 200;

        ActivityHome home = Robolectric.buildActivity(ActivityHome.class, new Intent(app, ActivityHome.class)).setup().get();
        TextView clean = home.findViewById(R.id.home_clean_text);
        TextView battery = home.findViewById(R.id.home_battery_text);
        // Pushes a status with battery 73. Awaiting that text also shows the screen holds a status
        // before any button is tapped.
        HomeServices.battery(QHomeCloud.server(), robot, 73);
        QHomeCloud.await("the battery of the robot's status", () -> battery.getText().toString().equals("73"));
        assertEquals(app.getString(R.string.home_status_start), clean.getText().toString());

        // The first tap must move the record to AUTO and the label to pause. Each step waits on
        // both, because the label follows the robot's status rather than the tap.
        home.findViewById(R.id.home_clean_layout).performClick();
        QHomeCloud.await("the robot to clean", () -> robot.workMode == HomeServices.AUTO);
        QHomeCloud.await("the pause button", () -> clean.getText().toString().equals(app.getString(R.string.home_status_pause)));

        home.findViewById(R.id.home_clean_layout).performClick();
        QHomeCloud.await("the robot to pause", () -> robot.workMode == HomeServices.AUTO_PAUSED);
        QHomeCloud.await("the start button", () -> clean.getText().toString().equals(app.getString(R.string.home_status_start)));
        // Both taps are expected to reach the robot as set_mode controls.
        assertTrue(QHomeCloud.controlsSent().contains("set_mode"));

        // dock: the charge button asks first, the robot goes home, then charges on the dock
        TextView charge = home.findViewById(R.id.home_charge_text);
        // The charge tap first opens a dialog, and clickInLatestDialog presses its OK.
        home.findViewById(R.id.home_charge_layout).performClick();
        assertTrue("the dock question", QHomeCloud.clickInLatestDialog(app.getString(R.string.ok)));
        // Accepts DOCKING or already charging. With a 200 ms delay the robot can pass through
        // DOCKING before a poll sees it.
        QHomeCloud.await("the robot going home", () -> robot.workMode == HomeServices.DOCKING || robot.chargeStatus == 1);
        QHomeCloud.await("the robot charging on its dock", () -> robot.chargeStatus == 1 && robot.workMode == HomeServices.IDLE);
        QHomeCloud.await("the charge button off while charging", () -> !home.findViewById(R.id.home_charge_layout).isClickable());
        assertEquals(app.getString(R.string.home_status_recharge), charge.getText().toString());

        // the robot drops off the network: the screen greys its buttons out
        HomeServices.online(QHomeCloud.server(), robot);
        QHomeCloud.await("the buttons on again", () -> home.findViewById(R.id.home_clean_layout).isClickable());
        HomeServices.offline(QHomeCloud.server(), robot);
        QHomeCloud.await("the buttons off while the robot is offline", () -> !home.findViewById(R.id.home_clean_layout).isClickable());
    }

    @Test
    public void faultShowsItsTipAndTheEntriesOpenTheirScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QHomeCloud.login(app, 4);
        CloudState.CloudRobot robot = QHomeCloud.robot();
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class, new Intent(app, ActivityHome.class)).setup().get();

        // a stuck wheel (error 500): the fault bar names it and opens the fault's help
        HomeServices.fault(QHomeCloud.server(), robot, 1, 500);
        TextView title = home.findViewById(R.id.home_error_title_text);
        // The fault pushed as code 500 must show the title string fault_title_500. The help intent
        // then carries faultCode 500, and fault(…, 0, 0) hides the bar.
        QHomeCloud.await("the fault title", () -> app.getString(R.string.fault_title_500).equals(title.getText().toString()));
        home.findViewById(R.id.home_error_layout).performClick();
        Intent help = QHomeCloud.started(home);
        assertEquals(500, help.getIntExtra("faultCode", -1));
        HomeServices.fault(QHomeCloud.server(), robot, 0, 0);
        QHomeCloud.await("the fault cleared", () -> !home.findViewById(R.id.home_error_layout).isShown());

        // The settings image must start ActivityDeviceSetting.
        home.findViewById(R.id.home_setting_image).performClick();
        assertEquals(ActivityDeviceSetting.class.getName(), QHomeCloud.started(home).getComponent().getClassName());
    }

    @Test
    public void suctionAndWaterReachTheRobotAndShowFromItsStatus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QHomeCloud.login(app, 4);
        CloudState.CloudRobot robot = QHomeCloud.robot();
        // mop_type is set on the record before the screen is built, so its first status already
        // carries it.
        robot.mop_type = 1;
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class, new Intent(app, ActivityHome.class)).setup().get();
        TextView battery = home.findViewById(R.id.home_battery_text);
        // The status at start carries battery 100. Waiting for it means the bars start from a
        // received status.
        QHomeCloud.await("the robot's status", () -> battery.getText().toString().equals("100"));

        // the strongest suction (bar 3 of 0..3), then the most water (bar 2 of 0..2: 13)
        android.view.View power = home.findViewById(R.id.home_power_mode_layout);
        power.performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.SeekBar suction = dialog.findViewById(R.id.plan_setting_power_seek_bar);
        android.widget.SeekBar water = dialog.findViewById(R.id.plan_setting_water_seek_bar);
        // setProgress alone does not finish a drag, so the test calls the screen's own
        // onStopTrackingTouch listener. The pairs seen here fit suction = progress + 1 (3 gives 4,
        // 0 gives 1) and water = progress + 11 (2 gives 13, 1 gives 12).
        suction.setProgress(3);
        org.robolectric.Shadows.shadowOf(suction).getOnSeekBarChangeListener().onStopTrackingTouch(suction);
        QHomeCloud.await("the strongest suction on the robot", () -> robot.cleanPerference == 4);
        power.performClick();
        water.setProgress(2);
        org.robolectric.Shadows.shadowOf(water).getOnSeekBarChangeListener().onStopTrackingTouch(water);
        QHomeCloud.await("the most water on the robot", () -> robot.waterlevel == 13);

        // the robot changes them itself: the bars follow its status
        robot.cleanPerference = 1;
        robot.waterlevel = 12;
        QHomeCloud.pushStatus();
        // Each poll reopens and dismisses the dialog so the bars are refreshed from the latest
        // status. The check passes once the bars read 0 and 1.
        QHomeCloud.await("the robot's modes on the bars", () -> {
            power.performClick();
            dialog.dismiss();
            return suction.getProgress() == 0 && water.getProgress() == 1;
        });
    }

    @Test
    public void theLiveMapShowsWhileTheRobotCleansAndARoomTappedOnItIsCleaned() throws Exception {
        // from the log-in screen through the device list, as the program opens the screen
        Application app = RuntimeEnvironment.getApplication();
        com.quadanex.cleanrobot.QCoreCloud.pointAppAt(app);
        CloudState.CloudRobot robot = QHomeCloud.resetRobot();
        standin.cloud.MapServices.reset(robot);
        // areaCleanFlag is set and any old rooms entry removed, so the final check sees only the
        // room chosen in this test.
        robot.areaCleanFlag = 1;
        robot.statusExtra.remove("rooms");
        robot.ctrlVersion = "V6.1"; // a robot that sends its map as protobuf, as the stand-in does
        HomeServices.dockDelayMs = 200;
        standin.map.MapFrames map = standin.cloud.MapServices.map(robot);
        ActivityHome home = fromTheDeviceList(app);
        // The private map API is read by reflection, so the map head id on screen can be compared
        // with the server map's id.
        java.lang.reflect.Field f = ActivityHome.class.getDeclaredField("mRobotMapApi");
        f.setAccessible(true);
        app.mapapi.RobotMapApi api = (app.mapapi.RobotMapApi) f.get(home);

        // while the robot cleans, its reports bring its map to the screen
        home.findViewById(R.id.home_clean_layout).performClick();
        QHomeCloud.await("the robot to clean", () -> robot.workMode == HomeServices.AUTO);
        // nextStatus holds the earliest time of the next push, so the loop pushes the robot's
        // status at most once a second until the map head id matches map.mapId.
        long[] nextStatus = {0};
        standin.cloud.RobotCloudServer server = QHomeCloud.server();
        QHomeCloud.await("the robot's map", () -> {
            if (System.currentTimeMillis() > nextStatus[0]) {
                nextStatus[0] = System.currentTimeMillis() + 1000;
                server.pushStatus(robot);
            }
            return api.getMapHeadId() == map.mapId;
        });
        // The robot is docked and idle with the charge button off before room select begins.
        home.findViewById(R.id.home_charge_layout).performClick();
        assertTrue("the dock question", QHomeCloud.clickInLatestDialog(app.getString(R.string.ok)));
        QHomeCloud.await("the robot charging on its dock", () -> robot.chargeStatus == 1 && robot.workMode == HomeServices.IDLE
                && !home.findViewById(R.id.home_charge_layout).isClickable());

        // room select: the room tapped on the map is the one the robot cleans
        home.findViewById(R.id.home_area_image).performClick();
        // Taps the map at room 12's centre. After the clean tap, the robot must be in AUTO with
        // its rooms reading [12].
        com.quadanex.cleanrobot.ui.home.trhv.QHomeThreeHVNewTest.tap(api, map.roomCentre(12));
        home.findViewById(R.id.home_clean_layout).performClick();
        QHomeCloud.await("the robot cleaning the room", () -> robot.workMode == HomeServices.AUTO
                && String.valueOf(robot.statusExtra.get("rooms")).equals("[12]"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theMapNameOffersANewMapThenListsTheRobotsMaps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.quadanex.cleanrobot.QCoreCloud.pointAppAt(app);
        CloudState.CloudRobot robot = QHomeCloud.resetRobot();
        standin.cloud.MapServices.reset(robot);
        robot.ctrlVersion = "5.0.0";
        // Kept offline so no map arrives yet; HomeServices.online below brings the robot back.
        robot.online = false; // no map from the robot yet
        ActivityHome home = fromTheDeviceList(app);

        // the map name offers a new map, which opens the saved-map screen
        home.findViewById(R.id.home_map_text_layout).performClick();
        android.view.View newMap = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clean_new_layout);
        // The new-map row is clicked only once it is laid out with a non-zero width.
        QHomeCloud.await("the new-map dialog laid out", () -> newMap.isLaidOut() && newMap.getWidth() > 0);
        newMap.performClick();
        assertEquals(ActivityHistoryMap.class.getName(), QHomeCloud.started(home).getComponent().getClassName());

        // the robot back: the map name lists its maps, and the saved one picked becomes its map
        HomeServices.online(QHomeCloud.server(), robot);
        TextView name = home.findViewById(R.id.home_map_text);
        QHomeCloud.await("the robot's map name", () -> name.getText().toString().equals("Home"));
        home.findViewById(R.id.home_map_text_layout).performClick();
        android.widget.ListView maps = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clean_list);
        // Two rows are expected, with Upstairs at index 1. Clicking it must move the robot's
        // map_head_id to 8.
        QHomeCloud.await("the robot's two maps listed", () -> maps.getChildCount() == 2);
        assertEquals("Upstairs", ((TextView) maps.getChildAt(1).findViewById(R.id.item_map_name_text)).getText().toString());
        maps.performItemClick(maps.getChildAt(1), 1, 1);
        QHomeCloud.await("the robot on its saved map", () -> robot.map_head_id == 8);
    }

    @Test
    public void aMapPickedOrDeletedInTheMapListShowsOnTheHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.quadanex.cleanrobot.QCoreCloud.pointAppAt(app);
        CloudState.CloudRobot robot = QHomeCloud.resetRobot();
        standin.cloud.MapServices.reset(robot);
        robot.ctrlVersion = "V6.1";
        standin.map.MapFrames map = standin.cloud.MapServices.map(robot); // Home (7) with Upstairs (8) saved
        // Three more saved maps, giving the five names the list is expected to show.
        map.savedMaps.put(9, "Garage");
        map.savedMaps.put(10, "Office");
        map.savedMaps.put(11, "Attic");
        ActivityHome home = fromTheDeviceList(app);
        TextView name = home.findViewById(R.id.home_map_text);
        QHomeCloud.await("the robot's map name", () -> name.getText().toString().equals("Home"));

        // a pick: the home shows the robot's new map by name, highlighted first in the list
        android.widget.ListView list = mapList(home, "Home", "Upstairs", "Garage", "Office", "Attic");
        // After the pick, the list puts the current map first, moves Home to the end, and draws
        // row 0 in the text_theme colour.
        list.performItemClick(list.getChildAt(1), 1, 1);
        QHomeCloud.await("the home on Upstairs", () -> robot.map_head_id == 8 && name.getText().toString().equals("Upstairs"));
        list = mapList(home, "Upstairs", "Garage", "Office", "Attic", "Home");
        assertEquals(app.getResources().getColor(R.color.text_theme),
                ((TextView) list.getChildAt(0).findViewById(R.id.item_map_name_text)).getCurrentTextColor());

        // a delete from the list's edit mode: the list holds the robot's other four maps
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.home_clean_edit_layout).performClick();
        list.getChildAt(3).findViewById(R.id.item_map_delete_image).performClick();
        assertTrue("the delete question", QHomeCloud.clickInLatestDialog(app.getString(R.string.ok)));
        QHomeCloud.await("the robot without Attic", () -> !map.savedMaps.containsKey(11));
        list = mapList(home, "Upstairs", "Garage", "Office", "Home");

        // a second pick takes the map tapped
        list.performItemClick(list.getChildAt(1), 1, 1);
        QHomeCloud.await("the home on Garage", () -> robot.map_head_id == 9 && name.getText().toString().equals("Garage"));
    }

    /** The map list, opened from the map name, once it lists these maps in this order. */
    static android.widget.ListView mapList(ActivityHome home, String... names) throws Exception {
        // The one-element array lets the await lambda hand the found list back to the caller.
        android.widget.ListView[] list = {null};
        QHomeCloud.await("the maps listed: " + String.join(", ", names), () -> {
            // Reopens the dialog from the map name whenever the latest one is not showing. A poll
            // fails on a missing list, a wrong row count, or any name out of order.
            if (!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()) {
                home.findViewById(R.id.home_map_text_layout).performClick();
            }
            list[0] = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clean_list);
            if (list[0] == null || list[0].getChildCount() != names.length) return false;
            for (int i = 0; i < names.length; i++) {
                TextView text = list[0].getChildAt(i).findViewById(R.id.item_map_name_text);
                if (!text.getText().toString().equals(names[i])) return false;
            }
            return true;
        });
        return list[0];
    }

    /** LoginAct -> ActHomeDevices -> the robot's entry, as the program opens the home screen. */
    static ActivityHome fromTheDeviceList(Application app) throws Exception {
        // Each call makes a new account with password secret1, which the login fields below type
        // in.
        CloudState.Account account = com.quadanex.cleanrobot.QCoreCloud.newAccount("secret1");
        com.quadanex.cleanrobot.main.activity.LoginAct login = Robolectric.buildActivity(
                com.quadanex.cleanrobot.main.activity.LoginAct.class).setup().get();
        com.quadanex.cleanrobot.QCoreCloud.connected();
        ((android.widget.EditText) login.findViewById(R.id.et_account_login)).setText(account.username);
        ((android.widget.EditText) login.findViewById(R.id.et_pwd_login)).setText("secret1");
        login.findViewById(R.id.btn_enter_login).performClick();
        com.quadanex.cleanrobot.ui.device.ActHomeDevices devices = (com.quadanex.cleanrobot.ui.device.ActHomeDevices)
                com.quadanex.cleanrobot.QCoreCloud.next(login, com.quadanex.cleanrobot.ui.device.ActHomeDevices.class);
        // Waits until the pager has exactly one page, the account's robot, before the entry is
        // tapped.
        QHomeCloud.await("the robot in the list", () -> {
            androidx.viewpager.widget.ViewPager pager = devices.findViewById(R.id.vp_home_devices);
            return pager.getAdapter() != null && pager.getAdapter().getCount() == 1;
        });
        Thread.sleep(1100); // ButtonUtil's double-tap guard: no second tap within a second
        devices.findViewById(R.id.btn_home_devices).performClick();
        Intent opened = QHomeCloud.started(devices);
        assertEquals(ActivityHome.class.getName(), opened.getComponent().getClassName());
        // ActivityHome is built from the intent the device list started, so it gets whatever
        // extras that screen put in it.
        return Robolectric.buildActivity(ActivityHome.class, opened).setup().get();
    }

    @Test
    public void fromTheDeviceListTheScheduleMapPickerListsTheRobotsSavedMaps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.quadanex.cleanrobot.QCoreCloud.pointAppAt(app);
        standin.cloud.MapServices.reset(QHomeCloud.resetRobot());
        QHomeCloud.robot().ctrlVersion = "V6.1";
        ActivityHome home = fromTheDeviceList(app);
        // Waits until the app holds the robot's two saved maps in AppCache.mMemoryMapList before
        // opening the schedules.
        QHomeCloud.await("the robot's saved maps", () -> com.quadanex.cleanrobot.utils.AppCache.mMemoryMapList.size() == 2);

        // home -> more -> schedules -> new schedule -> its map: the picker pages through the robot's saved maps
        QHomeCloud.await("the schedules entry", () -> {
            home.findViewById(R.id.home_more_layout).performClick();
            android.widget.GridView more = org.robolectric.shadows.ShadowDialog.getLatestDialog()
                    .findViewById(R.id.dialog_clean_mode_grid_view);
            more.performItemClick(null, 6, 6);
            return org.robolectric.Shadows.shadowOf(home).peekNextStartedActivity() != null;
        });
        com.quadanex.cleanrobot.ui.home.plan.ActivityPlanList plans = (com.quadanex.cleanrobot.ui.home.plan.ActivityPlanList)
                com.quadanex.cleanrobot.QCoreCloud.next(home, com.quadanex.cleanrobot.ui.home.plan.ActivityPlanList.class);
        plans.findViewById(R.id.plan_new_schedule_layout).performClick();
        android.app.Activity setting = com.quadanex.cleanrobot.QCoreCloud.next(plans,
                com.quadanex.cleanrobot.ui.home.plan.ActivityPlanSetting.class);
        setting.findViewById(R.id.plan_setting_clean_map_layout).performClick();
        android.app.Activity picker = com.quadanex.cleanrobot.QCoreCloud.next(setting,
                com.quadanex.cleanrobot.ui.home.plan.ActivityPlanMapSelect.class);
        androidx.viewpager.widget.ViewPager pager = picker.findViewById(R.id.plan_map_view_pager);
        // The picker must have one page more than the server's saved maps; for example, two saved
        // maps give three pages.
        assertEquals(1 + standin.cloud.MapServices.map(QHomeCloud.robot()).savedMaps.size(), pager.getAdapter().getCount());
    }
}

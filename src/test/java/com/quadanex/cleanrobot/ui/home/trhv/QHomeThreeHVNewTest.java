/*
 * Drives ActivityHomeThreeHVNew from the log-in screen through the device list with open(), then
 * checks that taps on the home screen change the robot's state on the server and that pushed
 * status changes reach the screen. Before each test, open resets QHomeCloud's robot and its map,
 * sets the fields this screen relies on, and returns the controller so a test can stop and restart
 * the screen. docked and statusShown wrap common waits, mapOf and tap reach into the map view by
 * reflection, and pass moves the main looper's clock forward. The QCoreCloud connection made
 * during log-in is closed after every test.
 */
package com.quadanex.cleanrobot.ui.home.trhv;

import static com.quadanex.cleanrobot.QCoreCloud.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quadanex.cleanrobot.QCoreCloud;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.main.activity.LoginAct;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.ui.home.QHomeCloud;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.cloud.CloudState;
import standin.cloud.HomeServices;

/**
 * Home (ActivityHomeThreeHVNew, device type 21): from the log-in screen through the device list
 * to the home screen, against the stand-in robot.
 */
@RunWith(RobolectricTestRunner.class)
public class QHomeThreeHVNewTest {

    @After
    public void closeSocket() throws Exception {
        // Closes the connection that open's log-in made, so the next test's open starts a new one.
        QCoreCloud.disconnect();
    }

    /** Logs a new user in on LoginAct and enters the stand-in robot (type 21) from the device list. */
    static ActivityController<ActivityHomeThreeHVNew> open(Application app) throws Exception {
        QCoreCloud.pointAppAt(app);
        // The robot and its map are reset for every test, so changes such as rooms taken out or a
        // saved map made current do not carry over.
        CloudState.CloudRobot robot = QHomeCloud.resetRobot();
        standin.cloud.MapServices.reset(robot);
        standin.cloud.MapServices.map(robot).roomsEnabled = true; // every room chosen for cleaning
        // modeType "21" matches the device type this screen serves, and it is set before the
        // device list loads the robot.
        robot.modeType = "21";
        robot.ctrlVersion = "5.0.0";
        robot.areaCleanFlag = 1;
        CloudState.Account account = QCoreCloud.newAccount("secret1");
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        QCoreCloud.connected();
        ((EditText) login.findViewById(R.id.et_account_login)).setText(account.username);
        ((EditText) login.findViewById(R.id.et_pwd_login)).setText("secret1");
        ((Button) login.findViewById(R.id.btn_enter_login)).performClick();
        // Waits for the device list that the log-in click opens.
        ActHomeDevices devices = (ActHomeDevices) QCoreCloud.next(login, ActHomeDevices.class);
        // Exactly one robot is expected, the one reset above.
        await("the robot in the list", () -> {
            androidx.viewpager.widget.ViewPager pager = devices.findViewById(R.id.vp_home_devices);
            return pager.getAdapter() != null && pager.getAdapter().getCount() == 1;
        });
        Thread.sleep(1100);
        devices.findViewById(R.id.btn_home_devices).performClick();
        // The caller gets the controller rather than the activity, so it can pause, stop and
        // restart the screen, as the live map test does.
        Intent home = QHomeCloud.started(devices);
        assertEquals(ActivityHomeThreeHVNew.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityHomeThreeHVNew.class, home).setup();
    }

    @Test
    public void statusStartPauseAndDockFollowTheRobot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityHomeThreeHVNew home = open(app).get();
        CloudState.CloudRobot robot = QHomeCloud.robot();
        HomeServices.dockDelayMs = 200;
        TextView battery = home.findViewById(R.id.home_battery_text);
        TextView status = home.findViewById(R.id.home_title_text);
        TextView clean = home.findViewById(R.id.home_clean_text);
        HomeServices.battery(QHomeCloud.server(), robot, 73);
        // Here equals is used, so the battery text must be exactly "73" with nothing around it.
        await("the battery of the robot's status", () -> battery.getText().toString().trim().equals("73"));
        assertEquals(app.getString(R.string.Standby), status.getText().toString());
        // Before any tap, the clean button offers start.
        assertEquals(app.getString(R.string.home_status_start), clean.getText().toString());

        // start: the robot cleans the rooms of its map
        home.findViewById(R.id.home_clean_layout).performClick();
        await("the robot to clean", () -> robot.workMode == HomeServices.AUTO);
        await("the pause button", () -> clean.getText().toString().equals(app.getString(R.string.home_status_pause)));
        assertEquals(app.getString(R.string.home_status_working), status.getText().toString());
        // pause
        home.findViewById(R.id.home_clean_layout).performClick();
        await("the robot to pause", () -> robot.workMode == HomeServices.AUTO_PAUSED);
        await("the continue button", () -> clean.getText().toString().equals(app.getString(R.string.home_status_continue)));
        // dock: the robot goes home and charges there
        TextView charge = home.findViewById(R.id.home_charge_text);
        home.findViewById(R.id.home_charge_layout).performClick();
        // docked waits for both the server's charging state and the disabled charge layout, and
        // the charge text then reads recharge.
        docked(home, robot);
        assertEquals(app.getString(R.string.home_status_recharge), charge.getText().toString());

        // a stuck wheel: the fault bar names it
        HomeServices.fault(QHomeCloud.server(), robot, 1, 500);
        TextView fault = home.findViewById(R.id.home_error_title_text);
        await("the fault title", () -> app.getString(R.string.fault_title_500).equals(fault.getText().toString())
                && home.findViewById(R.id.home_error_layout).isShown());
        HomeServices.fault(QHomeCloud.server(), robot, 0, 0);
        await("the fault cleared", () -> !home.findViewById(R.id.home_error_layout).isShown());

        home.findViewById(R.id.home_setting_image).performClick();
        assertEquals(com.quadanex.cleanrobot.ui.home.ActivityDeviceThreeSetting.class.getName(),
                QHomeCloud.started(home).getComponent().getClassName());
    }

    @Test
    public void suctionWaterAndMopModesGoToTheRobot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityHomeThreeHVNew home = open(app).get();
        CloudState.CloudRobot robot = QHomeCloud.robot();
        // A battery of 100 on the screen marks that the robot's first status has arrived before
        // any control is used.
        await("the robot's status", () -> statusShown(home));

        home.findViewById(R.id.ll_suction_strong).performClick();
        // Advancing the main looper 600 ms runs tasks posted with up to that delay, so the command
        // is sent before the robot's field is polled.
        pass(600);
        await("the strong suction on the robot", () -> robot.cleanPerference == 3);
        home.findViewById(R.id.ll_third_gear).performClick();
        pass(600);
        // The robot's fields are checked by the values they hold, 3 for cleanPerference and 13 for
        // waterlevel.
        await("the high water flow on the robot", () -> robot.waterlevel == 13);
        home.findViewById(R.id.ll_mopping).performClick();
        pass(600);
        // has is checked first because JsonObject.get returns null for a missing member, and
        // getAsInt would then throw.
        await("the robot sweeping and mopping", () -> robot.statusExtra.has("sweep_or_mopping")
                && robot.statusExtra.get("sweep_or_mopping").getAsInt() == 1);
        // The screen shows the new modes only after a status carrying them is pushed to it.
        QHomeCloud.pushStatus();
        TextView suction = home.findViewById(R.id.tv_suction_mopping);
        TextView water = home.findViewById(R.id.tv_water_status);
        TextView mode = home.findViewById(R.id.tv_mop_show_status);
        await("the modes of the robot's status", () -> app.getString(R.string.suction_strong).equals(suction.getText().toString())
                && app.getString(R.string.third_gear).equals(water.getText().toString())
                && app.getString(R.string.moping).equals(mode.getText().toString()));
    }

    @Test
    public void customCleanCleansTheChosenRooms() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityHomeThreeHVNew home = open(app).get();
        CloudState.CloudRobot robot = QHomeCloud.robot();
        androidx.recyclerview.widget.RecyclerView rooms = home.findViewById(R.id.rv_clean_room);
        com.google.android.material.tabs.TabLayout tabs = home.findViewById(R.id.tab_control);
        // Tab 1 switches to the custom panel, whose custom button must then be shown.
        tabs.selectTab(tabs.getTabAt(1));
        assertTrue(home.findViewById(R.id.cl_control_custom_btn).isShown());
        pass(1300);
        await("the robot's rooms", () -> rooms.getAdapter().getItemCount() == 3 && home.findViewById(R.id.tv_clean_sort).isShown());
        // A MeasureSpec of 0 is UNSPECIFIED with size 0. Laying out at 1000 by 1000 creates the
        // child rows, so getChildAt(0) is not null.
        rooms.measure(0, 0);
        rooms.layout(0, 0, 1000, 1000);

        // a room's row opens its settings; its check mark takes it out of the custom clean
        rooms.getChildAt(0).findViewById(R.id.cl_item_customize_adp).performClick();
        assertEquals(com.quadanex.cleanrobot.main.activity.CustomizeAct.class.getName(),
                QHomeCloud.started(home).getComponent().getClassName());
        // Unchecking the first row makes the screen send a custom order for the current map, and
        // that room's entry then has choose 0.
        rooms.getChildAt(0).findViewById(R.id.cl_item_check_customize_adp).performClick();
        await("the custom order on the robot", () -> standin.cloud.MapServices.customOrder(robot, robot.map_head_id) != null);
        assertEquals(0, standin.cloud.MapServices.customOrder(robot, robot.map_head_id).get(0).getAsJsonObject().get("choose").getAsInt());

        home.findViewById(R.id.home_clean_layout).performClick();
        await("the robot cleaning the rooms", () -> robot.workMode == HomeServices.AUTO);
        // The start click is expected to use the custom clean control, not a whole-home start.
        assertTrue(QHomeCloud.controlsSent().contains("start_custom_clean"));
        home.findViewById(R.id.tv_clean_sort).performClick();
        assertEquals(com.quadanex.cleanrobot.main.activity.CustomizeSortAct.class.getName(),
                QHomeCloud.started(home).getComponent().getClassName());
    }

    @Test
    public void roomSpotAndAreaCleanFollowTheMap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityHomeThreeHVNew home = open(app).get();
        CloudState.CloudRobot robot = QHomeCloud.robot();
        standin.map.MapFrames map = standin.cloud.MapServices.map(robot);
        app.mapapi.RobotMapApi api = mapOf(home);
        // Taps are made only after the map view holds the robot's current map, so map coordinates
        // match.
        await("the robot's map and status", () -> api.getMapHeadId() == map.mapId && statusShown(home));

        // room clean: the robot's enabled rooms are chosen; the first tap marks room 10 on the
        // map as well, the second takes it out
        tap(api, map.roomCentre(10));
        tap(api, map.roomCentre(10));
        home.findViewById(R.id.home_clean_layout).performClick();
        // The enabled rooms are 10, 11 and 12. After the two taps on room 10, the robot is started
        // on 11 and 12, which the statusExtra serializes as "[11,12]".
        await("the robot cleaning two rooms", () -> robot.workMode == HomeServices.AUTO
                && robot.statusExtra.get("rooms").toString().equals("[11,12]"));
        home.findViewById(R.id.home_charge_layout).performClick();
        docked(home, robot);

        // spot clean: the robot waits for the spot tapped on its map, then cleans there
        home.findViewById(R.id.home_spot_image).performClick();
        // Spot mode must be ready on both sides: the robot is in SPOT_EDIT, and the map is in
        // clean mode 3 with editing on and the status bar shown.
        await("the robot waiting for a spot", () -> robot.workMode == HomeServices.SPOT_EDIT
                && api.getCleanMode() == 3 && api.getGlobalView().getIsEdit() && home.findViewById(R.id.ll_status_click).isShown());
        float[] spot = map.roomCentre(11);
        tap(api, spot);
        await("the spot on the map", () -> !api.getSettingNavigationPoseMult().isEmpty());
        home.findViewById(R.id.home_clean_layout).performClick();
        await("the robot cleaning the spot", () -> robot.workMode == HomeServices.SPOT);
        // The spot sent to the robot must lie within 0.05 of room 11's centre in x after the
        // map-to-view-and-back conversion.
        assertEquals(spot[0], robot.statusExtra.get("point_x").getAsFloat(), 0.05f);
        home.findViewById(R.id.home_charge_layout).performClick();
        docked(home, robot);

        // area clean: the robot waits for the areas drawn on its map, then cleans them
        home.findViewById(R.id.home_area_edit_image).performClick();
        await("the robot waiting for areas", () -> robot.workMode == HomeServices.AREA_EDIT);
        // No area is drawn in the test. After 2100 ms of looper time, the map is only expected to
        // hold one selected area, and the robot must then clean exactly one.
        pass(2100);
        await("an area on the map", () -> api.getSelectedCount(false) == 1);
        home.findViewById(R.id.home_clean_layout).performClick();
        pass(2100);
        await("the robot cleaning the area", () -> robot.workMode == HomeServices.AREA && map.areas.size() == 1);
    }

    @Test
    public void theLiveMapFollowsTheRobotAndTheMapChosenInTheSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<ActivityHomeThreeHVNew> controller = open(app);
        ActivityHomeThreeHVNew home = controller.get();
        CloudState.CloudRobot robot = QHomeCloud.robot();
        standin.map.MapFrames map = standin.cloud.MapServices.map(robot);
        app.mapapi.RobotMapApi api = mapOf(home);
        await("the robot's map and status", () -> api.getMapHeadId() == map.mapId && statusShown(home));

        // the no-go zones and walls are set on their own screen
        home.findViewById(R.id.home_wall_image).performClick();
        assertEquals(com.quadanex.cleanrobot.ui.home.ActivityRestrictArea.class.getName(),
                QHomeCloud.started(home).getComponent().getClassName());

        // a saved map chosen in the settings is the map the screen shows on return
        home.findViewById(R.id.home_setting_image).performClick();
        Intent settings = QHomeCloud.started(home);
        assertEquals(com.quadanex.cleanrobot.ui.home.ActivityDeviceThreeSetting.class.getName(), settings.getComponent().getClassName());
        // Pausing and stopping the home screen stands for the settings screen covering it, and the
        // restart below brings it back.
        controller.pause().stop();
        com.quadanex.cleanrobot.ui.home.ActivityDeviceThreeSetting setting = Robolectric.buildActivity(
                com.quadanex.cleanrobot.ui.home.ActivityDeviceThreeSetting.class, settings).setup().get();
        setting.findViewById(R.id.setting_map_list_layout).performClick();
        com.quadanex.cleanrobot.ui.home.ActivityHistoryMapThree list = (com.quadanex.cleanrobot.ui.home.ActivityHistoryMapThree)
                QCoreCloud.next(setting, com.quadanex.cleanrobot.ui.home.ActivityHistoryMapThree.class);
        android.widget.ListView rows = list.findViewById(R.id.history_map_list_view);
        await("the robot's maps", () -> rows.getAdapter().getCount() == 2);
        // Laying out the list creates row views so getChildAt(1) exists for the item click at
        // position 1.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 1600);
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        android.app.Activity details = QCoreCloud.next(list, com.quadanex.cleanrobot.ui.home.plan.ActivityMapListThreeDetails.class);
        // The first key in the robot's saved maps is the id the robot and then the screen are
        // expected to switch to.
        int saved = map.savedMaps.keySet().iterator().next();
        details.findViewById(R.id.history_map_current_text).performClick();
        await("the saved map made current on the robot", () -> map.mapId == saved);
        controller.restart().resume();
        pass(600);
        // The screen must show the saved map after it returns to the foreground.
        await("the saved map on the screen", () -> api.getMapHeadId() == saved);

        // while the robot cleans, the screen asks for its map every few seconds
        home.findViewById(R.id.home_clean_layout).performClick();
        await("the robot to clean", () -> robot.workMode == HomeServices.AUTO);
        byte[] before = api.getMapBytes();
        // The robot's position moves to room 12's centre, with a third value of 0, so the map
        // bytes must change once the screen fetches a new map.
        map.robot = new float[]{map.roomCentre(12)[0], map.roomCentre(12)[1], 0f};
        standin.cloud.RobotCloudServer server = QHomeCloud.server();
        // A one-element array lets the lambda update the next push time. Starting at 0 makes the
        // first check push at once, and later pushes follow at most once every 1000 ms until the
        // map bytes differ.
        long[] nextStatus = {0};
        await("the robot's new place on the map", () -> {
            if (System.currentTimeMillis() > nextStatus[0]) {
                nextStatus[0] = System.currentTimeMillis() + 1000;
                server.pushStatus(robot);
            }
            return !java.util.Arrays.equals(before, api.getMapBytes());
        });
    }

    /** The robot reaches its dock and the screen shows it charging (the charge button off). */
    static void docked(ActivityHomeThreeHVNew home, CloudState.CloudRobot robot) throws InterruptedException {
        // Both the server-side state and the disabled charge layout must hold at the same check.
        await("the robot charging on its dock", () -> robot.chargeStatus == 1 && robot.workMode == HomeServices.IDLE
                && !home.findViewById(R.id.home_charge_layout).isClickable());
    }

    /** The screen shows the robot's status (a full battery). */
    static boolean statusShown(ActivityHomeThreeHVNew home) {
        // "100" is the battery the reset robot reports, so it serves as the sign that its status
        // has reached the screen.
        return ((TextView) home.findViewById(R.id.home_battery_text)).getText().toString().trim().equals("100");
    }

    static app.mapapi.RobotMapApi mapOf(ActivityHomeThreeHVNew home) throws Exception {
        // mapController is a private field, so reflection is used to read it. A renamed field
        // makes this throw NoSuchFieldException.
        java.lang.reflect.Field f = ActivityHomeThreeHVNew.class.getDeclaredField("mapController");
        f.setAccessible(true);
        return (app.mapapi.RobotMapApi) f.get(home);
    }

    /** Taps the map at a point of the robot's map (its renderer told the view's size first). */
    public static void tap(app.mapapi.RobotMapApi api, float[] mapPoint) throws Exception {
        android.view.View view = api.getGlobalView();
        java.lang.reflect.Field f = view.getClass().getDeclaredField("mRender");
        f.setAccessible(true);
        ((app.render.GlobalRender) f.get(view)).onSurfaceChanged(null, view.getWidth(), view.getHeight());
        float[] at = api.mapToRobotPoint(mapPoint[0], mapPoint[1]);
        // A DOWN at t and an UP 80 ms later at the same point form a single tap. pass(50) then
        // lets the main looper handle it.
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 80, android.view.MotionEvent.ACTION_UP, at[0], at[1], 0));
        pass(50);
    }

    private static void pass(long ms) {
        // idleFor moves the main looper's clock forward by ms and runs every task that falls due
        // within that time.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }
}

/*
 * Tests the S1 family's schedule screens opened from ActivityDeviceThreeSetting: the list, the
 * setting screen, the day dialog and the room picker on the map. The robot's map and schedules are
 * set up through MapServices and SettingsServices. Each screen after the list is built by hand
 * from the intent its caller started, and its result is passed back with receiveResult between a
 * pause and resume of the caller. The robot's saved order, read from planOrders, is the main
 * check, along with what the list shows afterwards. savedAgain runs a schedule through the editor
 * and room picker without changes and returns what the robot holds afterwards. This lets tests
 * check that per-room settings such as waterlevel are kept.
 */
package com.quadanex.cleanrobot.ui.home.plan;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceThreeSetting;
import com.quadanex.cleanrobot.ui.home.QSettingsCloud;
import com.quadanex.cleanrobot.ui.home.trhv.ActivityHomeS1;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import app.mapapi.RobotMapApi;
import standin.cloud.CloudState;
import standin.cloud.MapServices;
import standin.cloud.SettingsServices;
import standin.map.MapFrames;

/**
 * Schedules (the S1 family's set): from the settings screen a schedule is added with its
 * days and a room picked on the map; the robot keeps it and the list shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class QSettingsPlanListThreeTest {

    @After
    public void logout() throws Exception {
        QSettingsCloud.logout();
    }

    @Test
    public void aScheduleForOneRoomIsKeptByTheRobotAndListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Logs in with type 45 and the "V6.1" version string that the map and room tests here use.
        QSettingsCloud.login(app, 45, "V6.1");
        CloudState.CloudRobot robot = QSettingsCloud.robot();
        // The robot's areaCleanFlag and the S1 home's cleanAreaFlag are both set to 1, so the
        // robot and the list agree.
        robot.areaCleanFlag = 1;
        // MapServices.reset gives the robot a fresh map, and map keeps it for tapping a room
        // below.
        MapServices.reset(robot);
        MapFrames map = MapServices.map(robot);
        SettingsServices.RobotSettings settingsOnRobot = SettingsServices.settings(robot);
        settingsOnRobot.planOrders.clear();
        // The S1 home keeps the robot's map flag where the schedule list reads it.
        ActivityHomeS1.cleanAreaFlag = 1;

        ActivityDeviceThreeSetting settings = Robolectric.buildActivity(ActivityDeviceThreeSetting.class,
                new Intent(app, ActivityDeviceThreeSetting.class)).setup().get();
        settings.findViewById(R.id.setting_mode_schedule_layout).performClick();
        ActivityPlanListThree list = QSettingsCloud.next(settings, ActivityPlanListThree.class);
        QSettingsCloud.await("the robot's empty schedule list",
                () -> list.findViewById(R.id.plan_none_layout).getVisibility() == View.VISIBLE);

        // With no schedules, the empty-state image is what starts the setting screen.
        list.findViewById(R.id.plan_none_image).performClick();
        org.robolectric.android.controller.ActivityController<ActivityPlanSettingThree> settingScreen =
                Robolectric.buildActivity(ActivityPlanSettingThree.class, QSettingsCloud.started(list)).setup();
        ActivityPlanSettingThree setting = settingScreen.get();
        // Lets 300 ms of the setting screen's startup work run before its rows are tapped.
        QSettingsCloud.pass(java.time.Duration.ofMillis(300));

        // Tuesday and Saturday.
        setting.findViewById(R.id.plan_setting_clean_map_layout).performClick();
        Dialog days = ShadowDialog.getLatestDialog();
        ListView dayList = days.findViewById(R.id.dialog_house_map_listview);
        // Positions 2 and 6 are clicked; the saved weekday below has exactly those two bits set.
        dayList.performItemClick(null, 2, 2);
        dayList.performItemClick(null, 6, 6);
        days.findViewById(R.id.dialog_positive_button_plan).performClick();

        // The kitchen, tapped on the robot's map.
        setting.findViewById(R.id.plan_home_status_plan).performClick();
        // The setting screen is paused by hand while the room screen is on top, as the system
        // would.
        settingScreen.pause();
        org.robolectric.android.controller.ActivityController<ActivityPlanMapSelectThree> roomScreen =
                Robolectric.buildActivity(ActivityPlanMapSelectThree.class, QSettingsCloud.started(setting)).setup();
        ActivityPlanMapSelectThree rooms = roomScreen.get();
        // A status push from the robot is what makes the room screen receive the map and its three
        // rooms.
        QSettingsCloud.server().pushStatus(robot);
        RobotMapApi api = mapOf(rooms);
        QSettingsCloud.await("the robot's rooms on the map", () -> api.getCleanPlanInfo() != null
                && api.getCleanPlanInfo().getCleanRoomList() != null
                && api.getCleanPlanInfo().getCleanRoomList().size() == 3);
        // tapRoom selects room 11 by tapping inside it on the robot's map.
        com.quadanex.cleanrobot.ui.home.QSettingsRoomsTest.tapRoom(api, map, 11);
        rooms.findViewById(R.id.plan_map_save_iv).performClick();
        QSettingsCloud.await("the room screen to close", rooms::isFinishing);
        roomScreen.pause();
        // The room screen's own result code and intent are handed to the setting screen, since the
        // separately built activities pass nothing on their own.
        org.robolectric.Shadows.shadowOf(setting).receiveResult(rooms.getIntent(),
                org.robolectric.Shadows.shadowOf(rooms).getResultCode(), org.robolectric.Shadows.shadowOf(rooms).getResultIntent());
        settingScreen.resume();
        // The room screen is finished for good once its result has been delivered.
        roomScreen.stop().destroy();

        setting.findViewById(R.id.plan_setting_save_text).performClick();
        QSettingsCloud.await("the schedule on the robot", () -> settingsOnRobot.planOrders.size() == 1);
        JsonObject order = settingsOnRobot.planOrders.values().iterator().next();
        // (1 << 2) | (1 << 6) = 4 + 64 = 68, one bit for each day position clicked.
        assertEquals((1 << 2) | (1 << 6), order.get("weekday").getAsInt());
        // roomPer must hold only the tapped room, id 11.
        JsonArray roomPer = order.getAsJsonArray("roomPer");
        assertEquals(1, roomPer.size());
        assertEquals(11, roomPer.get(0).getAsJsonObject().get("room_id").getAsInt());
        QSettingsCloud.await("the setting screen to close", setting::isFinishing);
        // The list gets RESULT_OK with the setting screen's result intent, and must then show one
        // schedule.
        org.robolectric.Shadows.shadowOf(list).receiveResult(setting.getIntent(), Activity.RESULT_OK,
                org.robolectric.Shadows.shadowOf(setting).getResultIntent());
        QSettingsCloud.await("the list to show it", () -> list.findViewById(R.id.plan_list_view).getVisibility() == View.VISIBLE
                && ((ListView) list.findViewById(R.id.plan_list_view)).getAdapter().getCount() == 1);
    }

    @Test
    public void aScheduleWithAZoneOpensInTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QSettingsCloud.login(app, 45, "V6.1");
        SettingsServices.RobotSettings settingsOnRobot = SettingsServices.settings(QSettingsCloud.robot());
        settingsOnRobot.planOrders.clear();
        // A schedule with one room and one zone in arealist, whose points are given as strings.
        settingsOnRobot.planOrders.put(1, com.google.gson.JsonParser.parseString("{\"orderid\":1,\"enable\":1,"
                + "\"weekday\":4,\"day_time\":600,\"mapid\":1,\"roomPer\":[{\"room_id\":11,\"room_name\":\"Kitchen\"}],\"arealist\":[{\"ID\":1,"
                + "\"count\":1,\"center\":{\"PointX\":\"1.0\",\"PointY\":\"1.0\"},\"PointList\":[{\"PointX\":\"1.0\","
                + "\"PointY\":\"1.0\"}]}]}").getAsJsonObject());

        ActivityDeviceThreeSetting settings = Robolectric.buildActivity(ActivityDeviceThreeSetting.class,
                new Intent(app, ActivityDeviceThreeSetting.class)).setup().get();
        settings.findViewById(R.id.setting_mode_schedule_layout).performClick();
        ActivityPlanListThree list = QSettingsCloud.next(settings, ActivityPlanListThree.class);
        ListView plans = list.findViewById(R.id.plan_list_view);
        QSettingsCloud.await("the robot's schedule listed", () -> plans.getAdapter().getCount() == 1);
        // getView builds the row fresh, unattached, and the click goes to its item layout, which
        // starts the editor.
        plans.getAdapter().getView(0, null, plans).findViewById(R.id.plan_item_layout).performClick();

        // The editor gets the schedule as the system hands it over: written to a parcel and read back.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        // started(list) is the intent the item click launched; it is written to a Parcel and
        // rebuilt from position 0 before the Parcel is recycled.
        QSettingsCloud.started(list).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent handed = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The extras then resolve CleanOrder with the class loader that loaded this test, which
        // getSerializableExtra needs.
        handed.setExtrasClassLoader(getClass().getClassLoader());
        com.quadanex.robotsdk.conn.rsp.SubscribeTask6090.DataBean.CleanOrder order =
                (com.quadanex.robotsdk.conn.rsp.SubscribeTask6090.DataBean.CleanOrder) handed.getSerializableExtra("PlanTimeInfo");
        // One zone went in and one must come out after the round trip.
        assertEquals(1, order.getArealist().size());
    }

    @Test
    public void aScheduleSavedAgainKeepsItsWaterLevel() throws Exception {
        // A single-room entry with waterlevel 13 must come back from an unchanged save with the
        // same room and water level.
        JsonObject room = savedAgain("{\"room_id\":11,\"room_name\":\"Kitchen\",\"windpower\":2,\"waterlevel\":13,\"sweep_mode\":1}")
                .getAsJsonArray("roomPer").get(0).getAsJsonObject();
        assertEquals(11, room.get("room_id").getAsInt());
        assertEquals(13, room.get("waterlevel").getAsInt());
    }

    @Test
    public void aWholeHomeScheduleSavedAgainKeepsItsSettings() throws Exception {
        // A whole-home entry (room_id 0) comes back as one entry for each of the map's three
        // rooms, each with the entry's windpower 2, waterlevel 13 and sweep_mode 0.
        JsonArray rooms = savedAgain("{\"room_id\":0,\"room_name\":\"\",\"windpower\":2,\"waterlevel\":13,\"sweep_mode\":0}")
                .getAsJsonArray("roomPer");
        assertEquals(3, rooms.size());
        for (com.google.gson.JsonElement room : rooms) {
            assertEquals(13, room.getAsJsonObject().get("waterlevel").getAsInt());
            assertEquals(2, room.getAsJsonObject().get("windpower").getAsInt());
            assertEquals(0, room.getAsJsonObject().get("sweep_mode").getAsInt());
        }
    }

    /** A schedule of the given room entry on the robot, opened, its rooms opened and both saved as they are. */
    private static JsonObject savedAgain(String roomPer) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QSettingsCloud.login(app, 45, "V6.1");
        CloudState.CloudRobot robot = QSettingsCloud.robot();
        robot.areaCleanFlag = 1;
        MapServices.reset(robot);
        MapFrames map = MapServices.map(robot);
        SettingsServices.RobotSettings settingsOnRobot = SettingsServices.settings(robot);
        settingsOnRobot.planOrders.clear();
        // The schedule's mapid is the robot's current map id, so the room picker opens it on the
        // map the robot has.
        settingsOnRobot.planOrders.put(1, com.google.gson.JsonParser.parseString("{\"orderid\":1,\"enable\":1,\"weekday\":4,"
                + "\"day_time\":600,\"clean_type\":0,\"mapid\":" + map.mapId + ",\"roomPer\":[" + roomPer + "]}").getAsJsonObject());
        ActivityHomeS1.cleanAreaFlag = 1;

        ActivityDeviceThreeSetting settings = Robolectric.buildActivity(ActivityDeviceThreeSetting.class,
                new Intent(app, ActivityDeviceThreeSetting.class)).setup().get();
        settings.findViewById(R.id.setting_mode_schedule_layout).performClick();
        ActivityPlanListThree list = QSettingsCloud.next(settings, ActivityPlanListThree.class);
        ListView plans = list.findViewById(R.id.plan_list_view);
        // The list is waited on because it fills from the robot's answer, not at setup.
        QSettingsCloud.await("the robot's schedule listed", () -> plans.getAdapter().getCount() == 1);
        plans.getAdapter().getView(0, null, plans).findViewById(R.id.plan_item_layout).performClick();
        org.robolectric.android.controller.ActivityController<ActivityPlanSettingThree> settingScreen =
                Robolectric.buildActivity(ActivityPlanSettingThree.class, QSettingsCloud.started(list)).setup();
        ActivityPlanSettingThree setting = settingScreen.get();
        // Lets 300 ms of the editor's startup work run before the rooms row is tapped.
        QSettingsCloud.pass(java.time.Duration.ofMillis(300));

        // The rooms are opened and saved as they are, no water gear pressed.
        setting.findViewById(R.id.plan_home_status_plan).performClick();
        settingScreen.pause();
        org.robolectric.android.controller.ActivityController<ActivityPlanMapSelectThree> roomScreen =
                Robolectric.buildActivity(ActivityPlanMapSelectThree.class, QSettingsCloud.started(setting)).setup();
        ActivityPlanMapSelectThree rooms = roomScreen.get();
        // The status push delivers the robot's map to the room screen.
        QSettingsCloud.server().pushStatus(robot);
        RobotMapApi api = mapOf(rooms);
        QSettingsCloud.await("the robot's rooms on the map", () -> api.getCleanPlanInfo() != null
                && api.getCleanPlanInfo().getCleanRoomList() != null
                && api.getCleanPlanInfo().getCleanRoomList().size() == 3);
        // Gives the room screen 600 ms more after its rooms appear, before its schedules are
        // checked.
        QSettingsCloud.pass(java.time.Duration.ofMillis(600));
        // The robot's schedules come in before the map is ready (a second after it is drawn),
        // which is when a whole-home schedule gets its rooms.
        Field orders = ActivityPlanMapSelectThree.class.getDeclaredField("planOrderResponse");
        orders.setAccessible(true);
        QSettingsCloud.await("the robot's schedules", () -> {
            try {
                // Field.get throws the checked IllegalAccessException, so it is rethrown as an
                // AssertionError and fails the test.
                return orders.get(rooms) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // The full second goes by so the map becomes ready and a whole-home schedule gets its
        // rooms before save.
        QSettingsCloud.pass(java.time.Duration.ofMillis(1000));
        rooms.findViewById(R.id.plan_map_save_iv).performClick();
        QSettingsCloud.await("the room screen to close", rooms::isFinishing);
        roomScreen.pause();
        org.robolectric.Shadows.shadowOf(setting).receiveResult(rooms.getIntent(),
                org.robolectric.Shadows.shadowOf(rooms).getResultCode(), org.robolectric.Shadows.shadowOf(rooms).getResultIntent());
        settingScreen.resume();
        roomScreen.stop().destroy();

        setting.findViewById(R.id.plan_setting_save_text).performClick();
        // The editor finishing is taken as the sign that the robot stored the order.
        QSettingsCloud.await("the schedule saved on the robot", () -> setting.isFinishing());
        // Key 1 is the orderid the schedule was put under above.
        return settingsOnRobot.planOrders.get(1);
    }

    /**
     * Reads the private mapController field declared on the screen's own runtime class; a field
     * inherited from a superclass would not be found.
     */
    static RobotMapApi mapOf(Object screen) throws Exception {
        Field f = screen.getClass().getDeclaredField("mapController");
        f.setAccessible(true);
        return (RobotMapApi) f.get(screen);
    }
}

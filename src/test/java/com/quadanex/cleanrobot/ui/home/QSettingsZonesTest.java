/*
 * Covers the map-editing screens. robotWithMap resets the robot's map with areaCleanFlag 1,
 * settings builds the settings screen and pushes the robot's status, and open taps a settings row
 * until it starts the wanted screen. Each test then reads the screen's RobotMapApi through
 * QSettingsRoomsTest.mapOf and sizes its renderer with surface. It works the map with clicks or
 * touch events and checks what reached the robot's MapFrames walls, carpets or custom room order.
 * The custom order and zone-cleaning tests build their screens straight from an Intent instead.
 */
package com.quadanex.cleanrobot.ui.home;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.main.activity.EditAct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.mapapi.RobotMapApi;
import standin.cloud.CloudState;
import standin.cloud.MapServices;
import standin.map.MapFrames;

/**
 * Zones: from the settings screen, a no-go zone and a virtual wall are added on the map and
 * saved, and a carpet is moved on the map and saved; the robot's map holds them.
 */
@RunWith(RobolectricTestRunner.class)
public class QSettingsZonesTest {

    @After
    public void logout() throws Exception {
        QSettingsCloud.logout();
    }

    @Test
    public void aNoGoZoneAndAVirtualWallReachTheRobot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QSettingsCloud.login(app, 21);
        CloudState.CloudRobot robot = QSettingsCloud.robot();
        MapFrames map = robotWithMap(robot);
        ActivityDeviceThreeSetting settings = settings(app, robot);

        ActivityRestrictArea zones = open(settings, R.id.setting_restricted_area_layout, ActivityRestrictArea.class);
        RobotMapApi api = QSettingsRoomsTest.mapOf(zones);
        // The test waits for the map head, then for the drawing buttons' click listeners, before
        // it sizes the renderer. A click on a view with no listener would do nothing.
        QSettingsCloud.await("the robot's map", () -> api.getMapHead() != null);
        View zone = zones.findViewById(R.id.ll_restricted_click);
        QSettingsCloud.await("the drawing buttons", zone::hasOnClickListeners);
        QSettingsRoomsTest.surface(api);

        // Adds a no-go zone and a virtual wall, then saves both together.
        zone.performClick();
        zones.findViewById(R.id.ll_restricted_click_line).performClick();
        zones.findViewById(R.id.plan_restricted_area_save_iv).performClick();
        // The robot's wall, the new wall (type 2) and the new no-go zone (type 1).
        QSettingsCloud.await("the zone and the wall on the robot", () -> map.walls.size() == 3);
        // w[1] is the entry's type. The robot's existing wall and the new wall are the two of type
        // 2, and the new zone is the one of type 1, three entries in all.
        assertEquals(2, map.walls.stream().filter(w -> w[1] == 2).count());
        assertEquals(1, map.walls.stream().filter(w -> w[1] == 1).count());
        QSettingsCloud.await("the screen told", () -> ShadowToast.showedToast(app.getString(R.string.set_success)));
    }

    @Test
    public void aCarpetMovedOnTheMapIsMovedOnTheRobot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QSettingsCloud.login(app, 21);
        CloudState.CloudRobot robot = QSettingsCloud.robot();
        MapFrames map = robotWithMap(robot);
        ActivityDeviceThreeSetting settings = settings(app, robot);

        EditAct carpets = open(settings, R.id.setting_carpet_editor_layout, EditAct.class);
        // EditAct keeps its map in a field named mapView, so the two-argument mapOf is used.
        RobotMapApi api = QSettingsRoomsTest.mapOf(carpets, "mapView");
        QSettingsCloud.await("the robot's carpet on the map", () -> api.getCarpetInfo() != null && api.getCarpetInfo().size() == 1);
        QSettingsRoomsTest.surface(api);

        // The carpet (0.2..0.6 x -0.5..-0.3) is dragged 0.2 m to the right.
        float[] from = api.mapToRobotPoint(0.4f, -0.4f);
        // Both points share y -0.4, the middle of the carpet's y range. x moves from the carpet's
        // centre, 0.4, to 0.6.
        float[] to = api.mapToRobotPoint(0.6f, -0.4f);
        View view = api.getGlobalView();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        // The first MOVE is halfway along x at the starting y and the second is at the end point,
        // so the drag arrives in two steps before UP.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from[0] + to[0]) / 2, from[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, to[0], to[1], 0));
        carpets.findViewById(R.id.iv_save_edit).performClick();

        // carpet[1], 0.2 before the drag, must become 0.4. Waiting for it to pass 0.3 tells the
        // moved carpet from the first one. carpet[2] must stay at -0.3, within 0.02, under a
        // horizontal drag.
        QSettingsCloud.await("the carpet moved on the robot", () -> map.carpets.size() == 1 && map.carpets.get(0)[1] > 0.3f);
        float[] carpet = map.carpets.get(0);
        assertEquals(0.4f, carpet[1], 0.02f);
        assertEquals(-0.3f, carpet[2], 0.02f);
        QSettingsCloud.await("the screen told", () -> ShadowToast.showedToast(app.getString(R.string.settings_configured_s)));
    }

    @Test
    public void roomsDraggedIntoANewOrderAreCleanedInThatOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QSettingsCloud.login(app, 21);
        CloudState.CloudRobot robot = QSettingsCloud.robot();
        MapFrames map = robotWithMap(robot);
        QSettingsCloud.server().pushStatus(robot);

        // The home screen (ActivityHomeThreeHVNew.openCustomizeSort) opens the order with the
        // robot's custom clean rooms of its map.
        java.util.ArrayList<com.mivevo.bean.CustomCleanBean.RoomPerBean> rooms = new com.google.gson.Gson().fromJson(
                MapServices.defaultOrder(map),
                new com.google.gson.reflect.TypeToken<java.util.ArrayList<com.mivevo.bean.CustomCleanBean.RoomPerBean>>() {
                }.getType());
        // The rooms come from MapServices.defaultOrder as JSON parsed into RoomPerBean objects.
        // The map id and the list go under CustomizeMapId and CustomizeSort.
        android.os.Bundle extras = new android.os.Bundle();
        extras.putInt("CustomizeMapId", map.mapId);
        extras.putSerializable("CustomizeSort", rooms);
        Intent intent = new Intent(app, com.quadanex.cleanrobot.main.activity.CustomizeSortAct.class).putExtras(extras);
        org.robolectric.android.controller.ActivityController<com.quadanex.cleanrobot.main.activity.CustomizeSortAct> order =
                Robolectric.buildActivity(com.quadanex.cleanrobot.main.activity.CustomizeSortAct.class, intent).setup();
        androidx.recyclerview.widget.RecyclerView list = order.get().findViewById(R.id.rv_customize_sort);
        // The 100 ms passed here come before the three children are counted.
        QSettingsCloud.pass(java.time.Duration.ofMillis(100));
        assertEquals(3, list.getChildCount());

        // The living room is dragged by its handle below the kitchen.
        View first = list.getChildAt(0);
        View handle = first.findViewById(R.id.iv_num_customize_sort);
        int[] at = new int[2];
        int[] origin = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // The handle's window position minus the list's gives coordinates relative to the list,
        // which is what list.dispatchTouchEvent takes. Adding half the handle's size aims at its
        // centre.
        float x = at[0] - origin[0] + handle.getWidth() / 2f;
        float y = at[1] - origin[1] + handle.getHeight() / 2f;
        float rowHeight = first.getHeight();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger moves 1.2 row heights in ten steps of 0.12, passing 20 ms after each. This
        // carries the first row past the second, so the saved order must read 11, 10, 12.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + rowHeight * 1.2f * i / 10, 0));
            QSettingsCloud.pass(java.time.Duration.ofMillis(20));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + rowHeight * 1.2f, 0));
        QSettingsCloud.pass(java.time.Duration.ofMillis(500));

        // The back button must send the order to the robot and finish the screen with result code
        // 4.
        order.get().findViewById(R.id.iv_back_customize_sort).performClick();
        QSettingsCloud.await("the new order on the robot", () -> MapServices.customOrder(robot, map.mapId) != null);
        com.google.gson.JsonArray saved = MapServices.customOrder(robot, map.mapId);
        assertEquals(11, saved.get(0).getAsJsonObject().get("room_id").getAsInt());
        assertEquals(10, saved.get(1).getAsJsonObject().get("room_id").getAsInt());
        assertEquals(12, saved.get(2).getAsJsonObject().get("room_id").getAsInt());
        QSettingsCloud.await("the screen closed with the order", () -> order.get().isFinishing());
        assertEquals(4, org.robolectric.Shadows.shadowOf(order.get()).getResultCode());
    }

    @Test
    public void theZoneCleaningScreenOpensWithTheRobotsMap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QSettingsCloud.login(app, 21);
        MapFrames map = robotWithMap(QSettingsCloud.robot());
        // Nothing in the app opens this screen; it is opened by intent.
        ActivityAreaCleaning zones = Robolectric.buildActivity(ActivityAreaCleaning.class,
                new Intent(app, ActivityAreaCleaning.class)).setup().get();
        RobotMapApi api = QSettingsRoomsTest.mapOf(zones);
        QSettingsCloud.await("the robot's map", () -> api.getMapHeadId() == map.mapId);
    }

    /** The robot has its small map, and a map made (areaCleanFlag 1). */
    static MapFrames robotWithMap(CloudState.CloudRobot robot) {
        robot.areaCleanFlag = 1;
        MapServices.reset(robot);
        return MapServices.map(robot);
    }

    static ActivityDeviceThreeSetting settings(Application app, CloudState.CloudRobot robot) throws Exception {
        ActivityDeviceThreeSetting settings = Robolectric.buildActivity(ActivityDeviceThreeSetting.class,
                new Intent(app, ActivityDeviceThreeSetting.class)).setup().get();
        // The robot reports its state (it has a map, and is docked).
        QSettingsCloud.server().pushStatus(robot);
        return settings;
    }

    /** Taps the settings row once the robot's state is in, and builds the screen it opens. */
    static <T extends android.app.Activity> T open(ActivityDeviceThreeSetting settings, int row, Class<T> screen) throws Exception {
        // Each check taps the row, passes 100 ms, and stops once the settings screen has a started
        // activity pending. next then builds that activity as the given class.
        QSettingsCloud.await("the row to open its screen", () -> {
            settings.findViewById(row).performClick();
            QSettingsCloud.pass(java.time.Duration.ofMillis(100));
            return org.robolectric.Shadows.shadowOf(settings).peekNextStartedActivity() != null;
        });
        return QSettingsCloud.next(settings, screen);
    }
}

/*
 * Exercises the room editor reached from the settings screen. openEditor builds the settings
 * screen, pushes the robot's status, and taps the area-editor row until ActivityCleanPlan is
 * started; it then waits for three rooms and sizes the map renderer. The tests tap rooms at their
 * map centres through tapRoom, use the merge, rename and split buttons, and read the results from
 * the rooms and grid of the robot's MapFrames. The other settings tests reuse the static helpers
 * mapOf, surface, tapRoom and openEditor.
 */
package com.quadanex.cleanrobot.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.quadanex.cleanrobot.R;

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
import standin.map.MapFrames;

/**
 * Rooms: the settings screen's area editor shows the robot's rooms on its map; two rooms
 * tapped on the map are merged, and a room is given a type and its name, on the robot's map.
 */
@RunWith(RobolectricTestRunner.class)
public class QSettingsRoomsTest {

    @After
    public void logout() throws Exception {
        QSettingsCloud.logout();
    }

    @Test
    public void roomsAreMergedAndNamedOnTheRobotsMap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QSettingsCloud.login(app, 21);
        CloudState.CloudRobot robot = QSettingsCloud.robot();
        robot.areaCleanFlag = 1;
        MapServices.reset(robot);
        MapFrames map = MapServices.map(robot);

        ActivityCleanPlan editor = openEditor(app, robot);
        RobotMapApi api = mapOf(editor);

        // Kitchen and bedroom share a doorway: tapped on the map, they can be merged.
        tapRoom(api, map, 11);
        tapRoom(api, map, 12);
        View merge = editor.findViewById(R.id.ll_merge_area);
        QSettingsCloud.await("merge offered for two rooms", merge::isEnabled);
        merge.performClick();
        QSettingsCloud.confirm();
        // Merging 11 and 12 keeps room 11 with its name "Kitchen" and drops 12. The editor's own
        // room list must fall from 3 to 2 before the success toast is checked.
        QSettingsCloud.await("the rooms merged on the robot", () -> !map.roomNames.containsKey(12));
        assertEquals("Kitchen", map.roomNames.get(11));
        QSettingsCloud.await("the merged map back on the screen", () -> api.getCleanPlanInfo().getCleanRoomList() != null
                && api.getCleanPlanInfo().getCleanRoomList().size() == 2);
        assertEquals(editor.getString(R.string.set_success), QSettingsCloud.toast());

        // The living room becomes a bedroom: its type and name reach the robot.
        tapRoom(api, map, 10);
        View rename = editor.findViewById(R.id.ll_rename_area);
        QSettingsCloud.await("naming offered for one room", rename::isEnabled);
        rename.performClick();
        QSettingsCloud.confirm();
        android.app.Dialog types = ShadowDialog.getLatestDialog();
        ListView list = types.findViewById(R.id.dialog_set_voice_listView);
        // Picks the second entry of the room-type list. Room 10's name on the robot must then
        // equal the clean_plan_bedroom string and its type must be 2001, with the kitchen
        // untouched and two rooms left.
        list.performItemClick(null, 1, 1);
        types.findViewById(R.id.dialog_positive_button_plan).performClick();
        String bedroom = editor.getString(R.string.clean_plan_bedroom);
        QSettingsCloud.await("the room's new name on the robot", () -> bedroom.equals(map.roomNames.get(10)));
        assertEquals(2001, (int) map.roomTypes.get(10));
        assertEquals("Kitchen", map.roomNames.get(11));
        assertFalse(types.isShowing());
        assertTrue(map.roomNames.size() == 2);
    }

    @Test
    public void aRoomIsSplitAlongTheLineDrawnAcrossIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QSettingsCloud.login(app, 21);
        CloudState.CloudRobot robot = QSettingsCloud.robot();
        robot.areaCleanFlag = 1;
        MapServices.reset(robot);
        MapFrames map = MapServices.map(robot);
        ActivityCleanPlan editor = openEditor(app, robot);
        RobotMapApi api = mapOf(editor);

        // The living room is split by a line drawn across it, wall to wall and beyond.
        tapRoom(api, map, 10);
        View split = editor.findViewById(R.id.ll_split_area);
        QSettingsCloud.await("split offered for one room", split::isEnabled);
        split.performClick();
        View pen = editor.findViewById(R.id.clean_plan_iv_draw);
        assertEquals(View.VISIBLE, pen.getVisibility());
        // The line is given in map coordinates and converted to screen points. Both ends share y
        // 0.05, so the stroke is horizontal, running from x -0.95 to 0.05.
        float[] from = api.mapToRobotPoint(-0.95f, 0.05f);
        float[] to = api.mapToRobotPoint(0.05f, 0.05f);
        long t = SystemClock.uptimeMillis();
        pen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        // The MOVE event sits halfway along x on the same y, so the pen sees one straight stroke
        // through DOWN, MOVE and UP.
        pen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from[0] + to[0]) / 2, to[1], 0));
        pen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to[0], to[1], 0));
        editor.findViewById(R.id.iv_split_ok).performClick();
        QSettingsCloud.confirm();
        QSettingsCloud.await("the new room on the robot", () -> map.roomNames.size() == 4);
        // Splitting room 10 adds room 13, named "Living room 2", which takes the room count from 3
        // to 4.
        assertEquals("Living room 2", map.roomNames.get(13));
        // The cut runs along the wall-to-wall line: the cells above it are the new room.
        assertEquals(13, map.grid[6 * map.sizeX + 5]);
        // Cells are stored row by row, so cell (x 5, y 6) sits at 6 * sizeX + 5. The cell one row
        // lower in y, (5, 5), must stay in room 10.
        assertEquals(10, map.grid[5 * map.sizeX + 5]);
        QSettingsCloud.await("the split map back on the screen", () -> api.getCleanPlanInfo().getCleanRoomList() != null
                && api.getCleanPlanInfo().getCleanRoomList().size() == 4);
    }

    static ActivityCleanPlan openEditor(Application app, CloudState.CloudRobot robot) throws Exception {
        ActivityDeviceThreeSetting settings = Robolectric.buildActivity(ActivityDeviceThreeSetting.class,
                new Intent(app, ActivityDeviceThreeSetting.class)).setup().get();
        // The robot reports its state (it has a map, and is docked).
        QSettingsCloud.server().pushStatus(robot);
        // Each check taps the row again and then passes 100 ms. The loop ends only once some tap
        // has left a started activity pending.
        QSettingsCloud.await("the area editor to open", () -> {
            settings.findViewById(R.id.setting_Area_editor_layout).performClick();
            QSettingsCloud.pass(java.time.Duration.ofMillis(100));
            return org.robolectric.Shadows.shadowOf(settings).peekNextStartedActivity() != null;
        });
        ActivityCleanPlan editor = QSettingsCloud.next(settings, ActivityCleanPlan.class);
        RobotMapApi api = mapOf(editor);
        QSettingsCloud.await("the robot's rooms on the map", () -> api.getCleanPlanInfo() != null
                && api.getCleanPlanInfo().getCleanRoomList().size() == 3);
        // The renderer is sized only after the rooms are on the map, so later mapToRobotPoint
        // calls work with the view's width and height.
        surface(api);
        return editor;
    }

    /**
     * Reads the field named mapController. EditAct keeps its map under another name and needs the
     * two-argument form.
     */
    public static RobotMapApi mapOf(Object screen) throws Exception {
        return mapOf(screen, "mapController");
    }

    public static RobotMapApi mapOf(Object screen, String field) throws Exception {
        // getDeclaredField sees only fields declared on the screen's own class, not inherited
        // ones. A missing field throws NoSuchFieldException, and a field of another type fails the
        // cast.
        Field f = screen.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (RobotMapApi) f.get(screen);
    }

    /**
     * Reports the map view's size to its renderer, as the GL thread does when the surface is
     * created (Robolectric runs no GL thread): screen and map points convert from then on.
     */
    public static void surface(RobotMapApi api) {
        View view = api.getGlobalView();
        try {
            // mRender must be declared on the view's own class. Any reflection failure becomes an
            // AssertionError that carries its cause.
            Field f = view.getClass().getDeclaredField("mRender");
            f.setAccessible(true);
            ((app.render.GlobalRender) f.get(view)).onSurfaceChanged(null, view.getWidth(), view.getHeight());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the room's centre on the editor's map view. */
    public static void tapRoom(RobotMapApi api, MapFrames map, int roomId) {
        // roomCentre gives the centre in map coordinates. surface runs again before the
        // conversion, so the conversion uses the view's current size.
        float[] centre = map.roomCentre(roomId);
        surface(api);
        float[] at = api.mapToRobotPoint(centre[0], centre[1]);
        View view = api.getGlobalView();
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point, 80 ms apart, form the tap. The 50 ms passed
        // afterwards come before the next tap or check.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, at[0], at[1], 0));
        QSettingsCloud.pass(java.time.Duration.ofMillis(50));
    }
}

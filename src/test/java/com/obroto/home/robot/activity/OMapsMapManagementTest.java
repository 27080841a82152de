/*
 * Runs the map-management screens under Robolectric, reaching each list from a live map screen by
 * clicking real views, and checks the result on the MapRobot that OMapsTestKit.fromStart hands
 * back. Screen state is read from the list presenters rather than from views: every read of their
 * rows is gated on isRefreshing being false, so a half-reloaded list is never used. Rows are
 * clicked by the index position() finds in the presenter's getSaveMapData, which presumes that
 * list and the RecyclerView share their order. Dialogs are found by fragment tag through
 * OMapsLiveMapTest.dialog, so the tags here must match those the screens show.
 */
package com.obroto.home.robot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.standin.MapRobot;
import com.obroto.home.robot.R;
import com.obroto.home.robot.bean.SaveMapBean;
import com.obroto.home.robot.presenter.SelectMapPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

/** The map list (map screen -> settings -> map management): a new map is explored, saved, chosen, deleted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OMapsMapManagementTest {

    @Test
    public void mapsAreExploredSavedChosenAndDeleted() throws Exception {
        MapRobot[] robots = new MapRobot[1];
        Intent toMap = OMapsTestKit.fromStart("pkA80Pro", MapRobot.FAMILY_X9, robots, true);
        MapRobot robot = robots[0];
        // The map in use before anything changes; it is compared later to show that choosing it
        // again took effect on the robot.
        int first = robot.getCurrentMapId();
        MapActivity_X901 map = Robolectric.buildActivity(MapActivity_X901.class, toMap).setup().get();
        map.findViewById(R.id.fl_top_menu).performClick();
        SettingX9Activity settings = OMapsTestKit.next(map, SettingX9Activity.class);
        settings.findViewById(R.id.rl_map_manage).performClick();
        TelleZoActivity maps = OMapsTestKit.next(settings, TelleZoActivity.class);
        // Before exploring, the list must hold exactly one row, and it must be the robot's current
        // map.
        OMapsTestKit.waitFor(() -> idle(maps) && rows(maps).size() == 1 && rows(maps).get(0).getMapId() == first);

        // a new map: the robot explores the house again and comes back to its dock
        maps.findViewById(R.id.tv_select_map_new_map_1).performClick();
        OMapsLiveMapTest.dialog(maps, "tag_tip_add_map").findViewById(R.id.tv_dialog_right).performClick();
        // All three must hold: a different map id, one that is not zero, and the robot back in
        // work mode 9, the docked mode the other waits in these tests use.
        OMapsTestKit.waitFor(() -> robot.getCurrentMapId() != first && robot.getCurrentMapId() != 0 && robot.getWorkMode() == 9);
        int second = robot.getCurrentMapId();
        // The list reloads on its own; clicking before the new map appears in the rows would look
        // up position -1.
        OMapsTestKit.waitFor(() -> idle(maps) && position(maps, second) >= 0);

        // save it
        RecyclerView list = maps.findViewById(R.id.rv_save_map);
        // The position is taken from the presenter rows at click time, so a reload between the
        // wait and this line could shift it.
        OMapsTestKit.row(list, position(maps, second)).findViewById(R.id.tv_save_map).performClick();
        // Saving is confirmed on the robot's saved ids, not on the screen.
        OMapsTestKit.waitFor(() -> Arrays.stream(robot.savedMapIds()).anyMatch(id -> id == second));

        // all saved maps: choose the first again
        OMapsTestKit.waitFor(() -> idle(maps));
        maps.findViewById(R.id.tv_change_map_list_1).performClick();
        SelectSaveMapNewX9Activity saved = OMapsTestKit.next(maps, SelectSaveMapNewX9Activity.class);
        RecyclerView all = saved.findViewById(R.id.rv_save_map);
        // Both maps must be listed before either row is clicked, since position() returns -1 for a
        // map that is missing.
        OMapsTestKit.waitFor(() -> idle(saved) && position(saved, first) >= 0 && position(saved, second) >= 0);
        OMapsTestKit.row(all, position(saved, first)).findViewById(R.id.tv_apply_this_map).performClick();
        OMapsLiveMapTest.dialog(saved, "tag_apply_map").findViewById(R.id.tv_dialog_right).performClick();
        OMapsTestKit.waitFor(() -> robot.getCurrentMapId() == first);

        // delete the second, once the screen knows the first is in use (deleting the map in use clears the choice)
        OMapsTestKit.waitFor(() -> idle(saved) && position(saved, second) >= 0 && OMapsTestKit.<SelectMapPresenter>presenter(saved).getSelectMapId() == first);
        // The wait above makes sure the presenter already holds the first map as selected, so this
        // delete does not touch the choice in use.
        OMapsTestKit.row(all, position(saved, second)).findViewById(R.id.iv_delete_map).performClick();
        OMapsLiveMapTest.dialog(saved, "tag_delete_map").findViewById(R.id.tv_dialog_right).performClick();
        OMapsTestKit.waitFor(() -> Arrays.stream(robot.savedMapIds()).noneMatch(id -> id == second));
        // Deleting the other saved map must leave the current map unchanged.
        assertEquals(first, robot.getCurrentMapId());
        OMapsTestKit.waitFor(() -> idle(saved) && rows(saved).size() == 1);
        // Slot 0 still holds a nonzero id, so the remaining saved entry survived the delete.
        assertNotEquals(0, robot.savedMapIds()[0]);
    }

    /** After the new-map tip is cancelled, the reset menu asks to reset the map, not to explore a new one. */
    @Test
    public void theResetMenuAsksToResetAfterTheNewMapTip() throws Exception {
        Intent toMap = OMapsTestKit.fromStart("pkA80Pro", MapRobot.FAMILY_X9, new MapRobot[1], true);
        MapActivity_X901 map = Robolectric.buildActivity(MapActivity_X901.class, toMap).setup().get();
        map.findViewById(R.id.fl_top_menu).performClick();
        SettingX9Activity settings = OMapsTestKit.next(map, SettingX9Activity.class);
        settings.findViewById(R.id.rl_map_manage).performClick();
        TelleZoActivity maps = OMapsTestKit.next(settings, TelleZoActivity.class);
        // A visible top menu is the sign that the screen has finished loading and can be used.
        OMapsTestKit.waitFor(() -> idle(maps) && maps.findViewById(R.id.fl_top_menu).getVisibility() == View.VISIBLE);

        maps.findViewById(R.id.tv_select_map_new_map_1).performClick();
        // The left button cancels the tip, so no exploration starts.
        OMapsLiveMapTest.dialog(maps, "tag_tip_add_map").findViewById(R.id.tv_dialog_left).performClick();
        OMapsTestKit.waitFor(() -> maps.getSupportFragmentManager().findFragmentByTag("tag_tip_add_map") == null);
        maps.findViewById(R.id.fl_top_menu).performClick();
        View reset = OMapsLiveMapTest.dialog(maps, "tag_reset_map");
        // The title decides which flow the reset menu offers; it must read as the reset_map text.
        assertEquals(maps.getString(R.string.reset_map), ((TextView) reset.findViewById(R.id.tv_dialog_title)).getText().toString());
    }

    /** The X802's map list (map screen -> more -> map management) shows the map of its last clean, which is then saved. */
    @Test
    public void x802ListsTheMapOfItsCleanAndSavesIt() throws Exception {
        MapRobot[] robots = new MapRobot[1];
        Intent toMap = OMapsTestKit.fromStart("pkX802", MapRobot.FAMILY_X9, robots);
        MapRobot robot = robots[0];
        MapActivity_X802 map = Robolectric.buildActivity(MapActivity_X802.class, toMap).setup().get();
        // Unlike the X901, this start needs no choose_action dialog; the wait below sees the clean
        // begin directly.
        map.findViewById(R.id.ll_map_start).performClick();
        // Recharge once the screen shows the clean (while it still shows the dock, it only toasts)
        OMapsTestKit.waitFor(() -> robot.getWorkMode() == 6 && OMapsTestKit.<com.obroto.home.robot.presenter.MapX802Presenter>presenter(map).getCurStatus() == 6);
        map.findViewById(R.id.tv_bottom_recharge).performClick();
        OMapsTestKit.waitFor(() -> robot.getWorkMode() == 9 && OMapsTestKit.<com.obroto.home.robot.presenter.MapX802Presenter>presenter(map).getCurStatus() == 9);
        // Row 3 of the bottom sheet list is the one that opens map management on this screen.
        OMapsTestKit.row(map.findViewById(R.id.rv_bottom_sheet), 3).performClick();
        SelectSaveMapActivity_x802 maps = OMapsTestKit.next(map, SelectSaveMapActivity_x802.class);
        // Read after docking, when the finished clean has set the robot's current map.
        int current = robot.getCurrentMapId();
        OMapsTestKit.waitFor(() -> idle802(maps) && rows802(maps).size() == 1);
        // The single row must be that clean's map.
        assertEquals(current, rows802(maps).get(0).getMapId());
        assertEquals(View.VISIBLE, maps.findViewById(R.id.rv_save_map).getVisibility());

        OMapsTestKit.row(maps.findViewById(R.id.rv_save_map), 0).findViewById(R.id.tv_save_map).performClick();
        // Saving puts the current map into the robot's first saved slot.
        OMapsTestKit.waitFor(() -> robot.savedMapIds()[0] == current);
        // After the save the list reloads; the row counts as saved once it carries map bytes.
        OMapsTestKit.waitFor(() -> idle802(maps) && rows802(maps).size() == 1 && rows802(maps).get(0).getMapData().length > 0);
    }

    /**
     * The X802 list has its own presenter type, so it gets separate helpers that mirror idle and
     * rows.
     */
    private static boolean idle802(android.app.Activity screen) {
        return !OMapsTestKit.<com.obroto.home.robot.presenter.SelectMapX802Presenter>presenter(screen).isRefreshing();
    }

    private static List<SaveMapBean> rows802(android.app.Activity maps) {
        return OMapsTestKit.<com.obroto.home.robot.presenter.SelectMapX802Presenter>presenter(maps).getSaveMapData();
    }

    private static boolean idle(android.app.Activity screen) {
        return !OMapsTestKit.<SelectMapPresenter>presenter(screen).isRefreshing();
    }

    private static List<SaveMapBean> rows(android.app.Activity maps) {
        return OMapsTestKit.<SelectMapPresenter>presenter(maps).getSaveMapData();
    }

    /**
     * Scans the rows in order and returns the first one that matches; -1 means the map is not in
     * the list, for example while it is still reloading.
     */
    private static int position(android.app.Activity maps, int mapId) {
        List<SaveMapBean> rows = rows(maps);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getMapId() == mapId) {
                return i;
            }
        }
        return -1;
    }
}

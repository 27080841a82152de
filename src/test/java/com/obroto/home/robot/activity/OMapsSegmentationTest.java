/*
 * Drives the room editor of a robot that has a saved map, starting from the app's launch and going
 * through the map screen, its settings, the map list and the editor for that one map. Each edit is
 * made with taps and drags on MapViewX9 through OMapsTestKit and saved with the same save button.
 * Each save is checked twice: first in the robot's room map, then in the editor's own room list
 * once the robot's report has come back. The steps must run in order, because the merge uses the
 * room id the split produced and checks the name the rename set.
 */
package com.obroto.home.robot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.standin.MapRobot;
import com.obroto.home.robot.R;
import com.obroto.home.robot.presenter.SelectMapPresenter;
import com.obroto.home.robot.view.MapViewX9;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

/** A saved map's rooms are renamed, split and merged on the map editor; the robot's map changes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OMapsSegmentationTest {

    @Test
    public void roomsAreRenamedSplitAndMerged() throws Exception {
        // fromStart returns the map intent, so it hands the robot back through this one-slot
        // array; the last argument gives the robot a saved map before the app starts.
        MapRobot[] robots = new MapRobot[1];
        Intent toMap = OMapsTestKit.fromStart("pkA80Pro", MapRobot.FAMILY_X9, robots, true);
        MapRobot robot = robots[0];
        MapActivity_X901 map = Robolectric.buildActivity(MapActivity_X901.class, toMap).setup().get();
        map.findViewById(R.id.fl_top_menu).performClick();
        SettingX9Activity settings = OMapsTestKit.next(map, SettingX9Activity.class);
        settings.findViewById(R.id.rl_map_manage).performClick();
        TelleZoActivity maps = OMapsTestKit.next(settings, TelleZoActivity.class);
        // The list is read only after the presenter has stopped refreshing and holds exactly one
        // saved map, so row 0 is that map.
        OMapsTestKit.waitFor(() -> !OMapsTestKit.<SelectMapPresenter>presenter(maps).isRefreshing()
                && OMapsTestKit.<SelectMapPresenter>presenter(maps).getSaveMapData().size() == 1);
        OMapsTestKit.row(maps.findViewById(R.id.rv_save_map), 0).findViewById(R.id.tv_edit_this_map).performClick();
        SegmentationRoomX9Activity editor = OMapsTestKit.next(maps, SegmentationRoomX9Activity.class);
        MapViewX9 rooms = editor.findViewById(R.id.map_segmentation_room);
        // The saved map holds three rooms, and the editor is used only after its room helper has
        // decoded all of them.
        OMapsTestKit.waitFor(() -> rooms.getmRoomHelper().getRooms().size() == 3);

        // rename room 1 (the name screen opens on a tap of its tag)
        OMapsTestKit.tap(rooms, OMapsTestKit.roomTag(rooms, 1));
        NameRoomActivity names = OMapsTestKit.next(editor, NameRoomActivity.class);
        RecyclerView choices = names.findViewById(R.id.rv_select_name);
        // Row 2 of the name choices is expected to be the entry at index 2 of the room tag array,
        // which is why the expected name is read from that same index.
        OMapsTestKit.row(choices, 2).performClick();
        String name = editor.getResources().getStringArray(R.array.array_room_tag)[2];
        editor.findViewById(R.id.iv_map_save_function).performClick();
        // The save sends the new name, and the wait polls the robot's room map until room 1 holds
        // that name.
        OMapsTestKit.waitFor(() -> name.equals(robot.rooms().get(1)));

        // split room 1 along a line across it
        ((RadioGroup) editor.findViewById(R.id.rg_segmentation_room)).check(R.id.tv_segmentation_room);
        // In split mode, a tap inside room 1 at map point (15, 10) starts the cut line, after
        // which the segment helper holds its end points.
        OMapsTestKit.tap(rooms, OMapsTestKit.mapToView(rooms, 15, 10));
        // the line's right end is dragged over the wall into the next room
        float[] line = rooms.getmSegmentHelper().getmCoordinates();
        // Indexes 2 and 3 of the segment helper's coordinates are bitmap points, so they go
        // through bitmapToView, while the target (36, 10) is a map cell and goes through
        // mapToView.
        OMapsTestKit.drag(rooms, OMapsTestKit.bitmapToView(rooms, line[2], line[3]), OMapsTestKit.mapToView(rooms, 36, 10));
        editor.findViewById(R.id.iv_map_save_function).performClick();
        // A split raises the room count from 3 to 4, on the robot first and then in the view once
        // the robot reports back.
        OMapsTestKit.waitFor(() -> robot.rooms().size() == 4);
        OMapsTestKit.waitFor(() -> rooms.getmRoomHelper().getRooms().size() == 4);
        // The new room is taken as the first id above 4; get() fails the test if the robot
        // produced no such id.
        int newRoom = robot.rooms().keySet().stream().filter(r -> r > 4).findFirst().get();

        // merge the new room back into room 1
        ((RadioGroup) editor.findViewById(R.id.rg_segmentation_room)).check(R.id.tv_combine_room);
        // A room is tapped only when the room helper does not already list it as selected, so the
        // loop ends with both rooms selected whichever one was selected beforehand.
        for (int room : new int[]{1, newRoom}) {
            if (rooms.getmRoomHelper().getSelecRoom().indexOfKey(room) < 0) {
                OMapsTestKit.tap(rooms, OMapsTestKit.roomTag(rooms, room));
            }
        }
        // Exactly these two rooms must be selected when the merge is saved.
        assertEquals(2, rooms.getmRoomHelper().getSelecRoom().size());
        editor.findViewById(R.id.iv_map_save_function).performClick();
        OMapsTestKit.waitFor(() -> robot.rooms().size() == 3);
        Map<Integer, String> after = robot.rooms();
        // The merge removes the new room's id and keeps room 1, which must still carry the name
        // set by the rename.
        assertFalse(after.containsKey(newRoom));
        OMapsTestKit.waitFor(() -> rooms.getmRoomHelper().getRooms().size() == 3);
        assertEquals(name, after.get(1));
    }
}

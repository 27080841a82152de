/*
 * Checks the no-go editor: walls and zones drawn, moved and deleted on MapViewX9 are saved to the
 * robot, and a reopened editor shows what the robot holds. Both passes open the editor from the
 * same map screen through openEditor. The first pass draws and the second edits what the first
 * saved, so the second relies on the robot keeping the first pass's results. Positions are given
 * as map cells through OMapsTestKit.mapToView and compared with the robot's values with a
 * tolerance of one cell.
 */
package com.obroto.home.robot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.aliyun.iot.aep.sdk.standin.MapRobot;
import com.obroto.home.robot.R;
import com.obroto.home.robot.view.MapViewX9;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** Virtual walls and no-go zones are drawn, moved, deleted and saved to the robot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OMapsVirtualWallTest {

    @Test
    public void wallsAndZonesAreDrawnMovedDeletedAndSaved() throws Exception {
        MapRobot[] robots = new MapRobot[1];
        Intent toMap = OMapsTestKit.fromStart("pkA80Pro", MapRobot.FAMILY_X9, robots, true);
        MapRobot robot = robots[0];
        MapActivity_X901 map = Robolectric.buildActivity(MapActivity_X901.class, toMap).setup().get();
        // The map screen is used only once its view paints more than 1000 non-background pixels,
        // which needs the robot's map to have arrived.
        OMapsTestKit.waitFor(() -> OMapsTestKit.paintedPixels(map.findViewById(R.id.v_map)) > 1000);

        // draw a wall in room 2, a no-go zone in room 3 and a no-mop zone next to it
        VirtualWallX9Activity editor = openEditor(map);
        MapViewX9 view = editor.findViewById(R.id.map_edit_vw);
        // Each mode button chooses what the next drag draws: first a wall, then a no-go zone, then
        // a no-mop zone.
        editor.findViewById(R.id.tv_virtual).performClick();
        // A drag from cell (40, 4) to (40, 16) draws a vertical wall with those two ends.
        OMapsTestKit.drag(view, OMapsTestKit.mapToView(view, 40, 4), OMapsTestKit.mapToView(view, 40, 16));
        editor.findViewById(R.id.map_global_area).performClick();
        OMapsTestKit.drag(view, OMapsTestKit.mapToView(view, 5, 24), OMapsTestKit.mapToView(view, 15, 34));
        editor.findViewById(R.id.tv_mop_area).performClick();
        OMapsTestKit.drag(view, OMapsTestKit.mapToView(view, 40, 24), OMapsTestKit.mapToView(view, 50, 34));
        // The top menu saves the edits to the robot, and the editor is expected to finish
        // afterwards.
        editor.findViewById(R.id.fl_top_menu).performClick();
        OMapsTestKit.waitFor(() -> robot.walls().size() == 1 && robot.zones().size() == 2);
        // A wall is four numbers: the x and y of each end.
        int[] wall = robot.walls().get(0);
        assertNear(new int[]{40, 4, 40, 16}, wall);
        List<int[]> zones = robot.zones();
        // A zone's first number is its kind, 0 for the no-go zone and 1 for the no-mop one, in the
        // order they were drawn; the next eight numbers are its four corners, going round from (5,
        // 24).
        assertEquals(0, zones.get(0)[0]);
        assertNear(new int[]{5, 24, 15, 24, 15, 34, 5, 34}, java.util.Arrays.copyOfRange(zones.get(0), 1, 9));
        assertEquals(1, zones.get(1)[0]);
        // The test waits for the editor to finish, so the next editor is started from the map
        // screen again.
        OMapsTestKit.waitFor(editor::isFinishing);

        // move the wall 5 cells right, delete the no-mop zone
        editor = openEditor(map);
        MapViewX9 again = editor.findViewById(R.id.map_edit_vw);
        // The reopened editor is touched only once it shows the one wall and the two zones it read
        // back.
        OMapsTestKit.waitFor(() -> again.getmVirtualWallHelper().getVwBeans().size() == 1 && again.getmForbiddenHelper().getFbdBeans().size() == 2);
        editor.findViewById(R.id.tv_virtual).performClick();
        // Dragging from the wall's middle at (40, 10) to (45, 10) moves the whole wall 5 cells
        // right, so both ends go from x 40 to x 45.
        OMapsTestKit.drag(again, OMapsTestKit.mapToView(again, 40, 10), OMapsTestKit.mapToView(again, 45, 10));
        editor.findViewById(R.id.tv_mop_area).performClick();
        // A tap inside the no-mop zone selects it and shows its delete icon; entry 1 of the
        // forbidden helper is taken to be that zone.
        OMapsTestKit.tap(again, OMapsTestKit.mapToView(again, 45, 29));
        android.graphics.RectF delete = again.getmForbiddenHelper().getFbdBeans().get(1).getDeleteIcon();
        OMapsTestKit.tap(again, OMapsTestKit.bitmapToView(again, delete.centerX(), delete.centerY()));
        editor.findViewById(R.id.fl_top_menu).performClick();
        // The check x > 42 tells the moved wall apart from the old one at 40 while still allowing
        // the one-cell tolerance around 45.
        OMapsTestKit.waitFor(() -> robot.zones().size() == 1 && robot.walls().size() == 1 && robot.walls().get(0)[0] > 42);
        assertNear(new int[]{45, 4, 45, 16}, robot.walls().get(0));
        // Only the no-go zone, kind 0, is left.
        assertEquals(0, robot.zones().get(0)[0]);
    }

    /**
     * Opens the editor from the map screen's no-go button and waits until its map paints, because
     * the touch helpers map points through a matrix that is set only when the view draws.
     */
    private static VirtualWallX9Activity openEditor(MapActivity_X901 map) {
        map.findViewById(R.id.ll_map_nogo).performClick();
        VirtualWallX9Activity editor = OMapsTestKit.next(map, VirtualWallX9Activity.class);
        MapViewX9 view = editor.findViewById(R.id.map_edit_vw);
        OMapsTestKit.waitFor(() -> OMapsTestKit.paintedPixels(view) > 1000);
        return editor;
    }

    /** Points within a cell of each other (the finger is not exact). */
    private static void assertNear(int[] expected, int[] actual) {
        // The lengths must match, and each number may differ by at most 1, so 41 passes for an
        // expected 40 and 42 fails.
        assertEquals(expected.length, actual.length);
        for (int i = 0; i < expected.length; i++) {
            assertTrue("point " + i + ": " + java.util.Arrays.toString(actual), Math.abs(expected[i] - actual[i]) <= 1);
        }
    }
}

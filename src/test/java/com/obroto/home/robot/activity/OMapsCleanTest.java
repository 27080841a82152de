package com.obroto.home.robot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.aliyun.iot.aep.sdk.standin.LivingCloud;
import com.aliyun.iot.aep.sdk.standin.MapRobot;
import com.obroto.home.robot.R;
import com.obroto.home.robot.bean.PartitionBean;
import com.obroto.home.robot.presenter.BaseMapPresenter;
import com.obroto.home.robot.view.MapViewX9;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Room, area and point cleaning from the X901 map screen and its settings; the custom clean plan is edited. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OMapsCleanTest {

    @Test
    public void roomsAreaAndPointAreCleaned() throws Exception {
        MapRobot[] robots = new MapRobot[1];
        Intent toMap = OMapsTestKit.fromStart("pkA80Pro", MapRobot.FAMILY_X9, robots, true);
        MapRobot robot = robots[0];
        MapActivity_X901 map = Robolectric.buildActivity(MapActivity_X901.class, toMap).setup().get();
        MapViewX9 view = map.findViewById(R.id.v_map);
        OMapsTestKit.waitFor(() -> view.getmRoomHelper().getRooms().size() == 3 && OMapsTestKit.paintedPixels(view) > 1000);

        // rooms: choose room 2, start; the robot cleans room 2 only
        map.findViewById(R.id.rb_room).performClick();
        OMapsTestKit.tap(view, OMapsTestKit.roomTag(view, 2));
        assertEquals(2, view.getSelectRoom());
        map.findViewById(R.id.ll_map_start).performClick();
        OMapsTestKit.waitFor(() -> robot.getWorkMode() == 20);
        assertTrue(robot.lastPath().stream().allMatch(p -> robot.roomAt(p[0], p[1]) == 2));
        dock(map, robot);

        // area: the default area is drawn on the tab; start; the robot cleans inside it
        map.findViewById(R.id.rb_area).performClick();
        OMapsTestKit.waitFor(() -> view.getmCleanHelper().getCurCleanAreaBean() != null);
        map.findViewById(R.id.ll_map_start).performClick();
        OMapsTestKit.waitFor(() -> robot.getWorkMode() == 19);
        float[] area = view.getmCleanHelper().getCurCleanAreaBean().getPointCoordinate();
        assertTrue(!robot.lastPath().isEmpty() && robot.lastPath().stream().allMatch(p ->
                p[0] >= Math.min(area[0], area[4]) - 1 && p[0] <= Math.max(area[0], area[4]) + 1
                        && p[1] >= Math.min(area[1], area[5]) - 1 && p[1] <= Math.max(area[1], area[5]) + 1));
        dock(map, robot);
        map.findViewById(R.id.rb_all).performClick();
        // (ButterKnife takes one click a frame)
        OMapsTestKit.settle();

        // a point: settings -> go to a point; tap the map, go
        map.findViewById(R.id.fl_top_menu).performClick();
        SettingX9Activity settings = OMapsTestKit.next(map, SettingX9Activity.class);
        settings.findViewById(R.id.rl_point_to_go).performClick();
        PointToGoActivity point = OMapsTestKit.next(settings, PointToGoActivity.class);
        MapViewX9 pointMap = point.findViewById(R.id.mapView);
        OMapsTestKit.waitFor(() -> OMapsTestKit.paintedPixels(pointMap) > 1000);
        OMapsTestKit.tap(pointMap, OMapsTestKit.mapToView(pointMap, 10, 30));
        point.findViewById(R.id.tvControl).performClick();
        OMapsTestKit.waitFor(() -> robot.getWorkMode() == 22);
        int[] last = robot.lastPath().get(robot.lastPath().size() - 1);
        assertTrue(java.util.Arrays.toString(last), Math.abs(last[0] - 10) <= 1 && Math.abs(last[1] - 30) <= 1);
    }

    /** The V85 (map type 2): Rooms on its map screen; Start with no room is refused; two rooms, Start: the robot cleans them. */
    @Test
    public void theV85CleansTheTwoRoomsPickedOnItsRoomScreen() throws Exception {
        MapRobot[] robots = new MapRobot[1];
        Intent toMap = OMapsTestKit.fromStart("pkV85", MapRobot.FAMILY_X801, robots, true);
        MapRobot robot = robots[0];
        MapActivity_X801 map = Robolectric.buildActivity(MapActivity_X801.class, toMap).setup().get();
        // Rooms asks for the robot's state, fetched once the screen opens (a placeholder until then)
        String docked = com.obroto.home.robot.able.DeviceUtils.getStatusStr(map, robot.getWorkMode(), 0);
        OMapsTestKit.waitFor(() -> ((android.widget.TextView) map.findViewById(R.id.tv_status)).getText().toString().equals(docked));
        OMapsTestKit.row(map.findViewById(R.id.rv_bottom_sheet), 1).performClick();
        SelectRoomActivityX1000 rooms = OMapsTestKit.next(map, SelectRoomActivityX1000.class);
        MapViewX9 view = rooms.findViewById(R.id.map_room);
        // the rooms are drawn on the robot's map
        OMapsTestKit.waitFor(() -> view.getmRoomHelper().getRooms().size() == 3 && !view.isEmptyMap());
        rooms.findViewById(R.id.fl_top_menu).performClick();
        assertEquals(rooms.getString(R.string.toast_select_one_room), ShadowToast.getTextOfLatestToast());
        OMapsTestKit.tap(view, OMapsTestKit.roomTag(view, 1));
        OMapsTestKit.tap(view, OMapsTestKit.roomTag(view, 4));
        rooms.findViewById(R.id.fl_top_menu).performClick();
        OMapsTestKit.waitFor(() -> robot.getWorkMode() == 20);
        Object sent = LivingCloud.get().device(IlifeAli.getInstance().getIotId()).properties.get("CleanPartitionData");
        assertEquals(5, ((java.util.Map<?, ?>) sent).get("PartitionData"));
        assertEquals(java.util.Set.of(1, 4), robot.lastPath().stream().map(p -> robot.roomAt(p[0], p[1])).collect(java.util.stream.Collectors.toSet()));
    }

    /** A V85-layout model on a phone-size screen draws its rooms inside the map and selects the tapped one. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aV85LayoutMapDrawsItsRoomsAtPhoneSizeAndATapSelectsOne() throws Exception {
        Intent toMap = OMapsTestKit.fromStart("pkA80Pro", MapRobot.FAMILY_X9, new MapRobot[1], true);
        MapActivity_X901 map = Robolectric.buildActivity(MapActivity_X901.class, toMap).setup().get();
        MapViewX9 view = map.findViewById(R.id.v_map);
        OMapsTestKit.waitFor(() -> view.getmRoomHelper().getRooms().size() == 3 && OMapsTestKit.paintedPixels(view) > 1000);
        assertTrue(view.isV85());
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(drawn));
        for (PartitionBean room : view.getmRoomHelper().getRooms()) {
            // the room's colour is in the map bitmap and on the view where the map puts the room
            int bx = (int) view.matrixCoordinateX(room.getX()), by = (int) view.matrixCoordinateY(room.getY());
            assertTrue(bx < view.getSlamBitmap().getWidth() && by < view.getSlamBitmap().getHeight());
            int colour = view.getSlamBitmap().getPixel(bx, by);
            float[] at = OMapsTestKit.mapToView(view, room.getX(), room.getY());
            assertTrue(Color.alpha(colour) != 0 && Color.alpha(drawn.getPixel((int) at[0], (int) at[1])) != 0);
        }
        map.findViewById(R.id.rb_room).performClick();
        OMapsTestKit.tap(view, OMapsTestKit.roomTag(view, 2));
        assertEquals(2, view.getSelectRoom());
    }

    @Test
    public void theCustomCleanPlanIsEdited() throws Exception {
        MapRobot[] robots = new MapRobot[1];
        Intent toMap = OMapsTestKit.fromStart("pkA80Pro", MapRobot.FAMILY_X9, robots, true);
        MapRobot robot = robots[0];
        MapActivity_X901 map = Robolectric.buildActivity(MapActivity_X901.class, toMap).setup().get();
        OMapsTestKit.waitFor(() -> OMapsTestKit.paintedPixels(map.findViewById(R.id.v_map)) > 1000);
        map.findViewById(R.id.fl_top_menu).performClick();
        SettingX9Activity settings = OMapsTestKit.next(map, SettingX9Activity.class);
        settings.findViewById(R.id.rl_custom_clean).performClick();
        CustomCleanActivity plans = OMapsTestKit.next(settings, CustomCleanActivity.class);

        // plan 1 becomes the robot's current setting (CurrentSetting 2; 1 is the standard clean); edit it
        OMapsTestKit.waitFor(() -> plans.findViewById(R.id.rb_plan_1) != null);
        plans.findViewById(R.id.rb_plan_1).performClick();
        ((RadioGroup) plans.findViewById(R.id.rg_clean_plan)).check(R.id.rb_plan_1);
        OMapsTestKit.waitFor(() -> robot.cleanSettingsManager().getIntValue("CurrentSetting") == 2);
        plans.findViewById(R.id.btn_edit).performClick();
        CustomCleanEditActivity edit = OMapsTestKit.next(plans, CustomCleanEditActivity.class);
        MapViewX9 rooms = edit.findViewById(R.id.v_map);
        OMapsTestKit.waitFor(() -> rooms.getmRoomHelper().getRooms().size() == 3);

        // room 2: strong water, two passes
        ((RadioGroup) edit.findViewById(R.id.rg_custom_clean)).check(R.id.rb_custom_mode);
        OMapsTestKit.tap(rooms, OMapsTestKit.roomTag(rooms, 2));
        DialogFragment dialog = (DialogFragment) OMapsTestKit.fragment(edit, "custom_clean");
        ((RadioGroup) dialog.getView().findViewById(R.id.rg_water)).check(R.id.rb_high);
        ((RadioGroup) dialog.getView().findViewById(R.id.rg_clean_number)).check(R.id.rb_number_2);
        dialog.dismiss();
        OMapsTestKit.waitFor(() -> edit.getSupportFragmentManager().findFragmentByTag("custom_clean") == null);
        edit.findViewById(R.id.image_menu).performClick();
        OMapsTestKit.waitFor(() -> robot.cleanPlan(1).stream().anyMatch(r -> r[0] == 2 && r[2] == 2 && r[4] == 2));
        List<int[]> plan = robot.cleanPlan(1);
        assertEquals(3, plan.size());
        assertTrue(plan.stream().filter(r -> r[0] != 2).allMatch(r -> r[2] == 1 && r[4] == 1));
    }

    /** The plan editor of a saved map whose packs the robot no longer keeps: its loading ends once the map is answered. */
    @Test
    public void thePlanEditorStopsLoadingWhenTheSavedMapHasNoPacks() throws Exception {
        OMapsTestKit.workingRobot("pkA80Pro", MapRobot.FAMILY_X9);
        PropertyBean info = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo();
        info.update("SaveMapDataX9_1", JSON.parseObject("{\"MapId\":7}"));
        info.update("SaveMapDataInfoX9_1", JSON.parseObject("{\"MapId\":7}"));
        info.setSelectedMapId(7);
        Robolectric.buildActivity(CustomCleanEditActivity.class).setup();
        // the loading dialog was shown (the only dialog here) and is gone
        OMapsTestKit.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The plan editor re-created by the system (a turn of the phone) while a room's dialog is open comes back and opens rooms again. */
    @Test
    public void thePlanEditorIsRecreatedWithARoomDialogOpen() throws Exception {
        OMapsTestKit.workingRobot("pkA80Pro", MapRobot.FAMILY_X9);
        ActivityController<CustomCleanEditActivity> controller = Robolectric.buildActivity(CustomCleanEditActivity.class).setup();
        controller.get().showCustomDialog(new PartitionBean(2, 0, 0));
        OMapsTestKit.fragment(controller.get(), "custom_clean");
        controller.recreate();
        OMapsTestKit.waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("custom_clean") == null);
        PartitionBean room = new PartitionBean(2, 0, 0);
        room.setTag("Kitchen");
        controller.get().showCustomDialog(room);
        TextView name = OMapsTestKit.fragment(controller.get(), "custom_clean").getView().findViewById(R.id.tv_room_name);
        assertEquals("Kitchen", name.getText().toString());
    }

    private static void dock(MapActivity_X901 map, MapRobot robot) {
        // the screen shows the robot's work first (while it still shows the dock, Recharge only toasts)
        OMapsTestKit.waitFor(() -> OMapsTestKit.<BaseMapPresenter>presenter(map).getCurStatus() == robot.getWorkMode());
        map.findViewById(R.id.ll_map_recharge).performClick();
        OMapsTestKit.waitFor(() -> robot.getWorkMode() == 9 && OMapsTestKit.<BaseMapPresenter>presenter(map).getCurStatus() == 9);
        // the screen has taken the robot's reports (a status report resets the chosen tab's selection)
        OMapsTestKit.settle();
    }
}

/*
 * Robolectric tests of the schedule screens on two robot families. Before each test a fresh owner
 * binds a pkA80Pro robot backed by a `FAMILY_X9` `MapRobot`. The robot reports work mode 6 until
 * it has a map, and that map is saved through a "SaveMap" report, so the area picker has rooms to
 * offer. The first test goes from the X901 map screen to settings, the schedule list, the editor,
 * the time dialog and the area picker. It saves, then switches the slot off and deletes it,
 * checking "Schedule1" at each step. The second test binds a separate pkV85 robot and uses the
 * older seven-row list.
 */
package com.obroto.home.robot.activity;

import static com.obroto.home.robot.OCoreTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.standin.LivingCloud;
import com.aliyun.iot.aep.sdk.standin.MapRobot;
import com.obroto.home.robot.OCoreTestKit;
import com.obroto.home.robot.OSettingsKit;
import com.obroto.home.robot.R;
import com.obroto.home.robot.utils.DataUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

/** A schedule added (time, days, an area of the saved map), switched off and deleted. */
@RunWith(RobolectricTestRunner.class)
public class OSettingsScheduleTest {

    /**
     * The bound device. Its `properties` map is where the screens' writes land and where `slot`
     * reads from.
     */
    private LivingCloud.Device robot;
    /**
     * The `MapRobot` behind `robot`. Its current map ID is saved in setup.
     */
    private MapRobot mapRobot;

    @Before
    public void robotWithASavedMap() throws Exception {
        OCoreTestKit.freshCloud();
        LivingCloud.Account account = OCoreTestKit.signedIn("owner@home.example", "secret1");
        // Bound with no reported properties (null).
        robot = OSettingsKit.bind(account, "pkA80Pro", null);
        mapRobot = OSettingsKit.robotBehind(robot, MapRobot.FAMILY_X9);
        // the user let it explore the house and saved the map
        LivingCloud.get().report(robot.iotId, Collections.singletonMap("WorkMode", 6));
        // A map ID of 0 means no map yet, so the save waits until the robot has one.
        waitFor(() -> mapRobot.getCurrentMapId() != 0);
        JSONObject save = new JSONObject();
        save.put("SelectedMapId", mapRobot.getCurrentMapId());
        // Three saved-map slots: the current map in the first, the other two set to 0.
        save.put("SaveMapId", DataUtils.encodeSaveMapId(Arrays.asList(mapRobot.getCurrentMapId(), 0, 0)));
        LivingCloud.get().report(robot.iotId, Collections.singletonMap("SaveMap", save));
        // "MapRoomInfo1" appearing marks the save as done. The area picker later waits for the
        // three rooms of this map.
        waitFor(() -> robot.properties.containsKey("MapRoomInfo1"));
    }

    @After
    public void cleanUp() {
        OSettingsKit.cleanUp();
    }

    /**
     * Returns null while "Schedule1" is unset. Otherwise it reparses the stored value so its
     * fields can be read by name.
     */
    private JSONObject slot() {
        Object value = robot.properties.get("Schedule1");
        return value == null ? null : JSONObject.parseObject(JSONObject.toJSONString(value));
    }

    @Test
    public void scheduleIsAddedSwitchedOffAndDeleted() {
        // the X901 map screen's settings button opens SettingX9Activity, whose schedule row opens the list
        ActivityController<MapActivity_X901> map = OSettingsKit.mapScreen(MapActivity_X901.class);
        map.get().findViewById(R.id.fl_top_menu).performClick();
        SettingX9Activity settings = OSettingsKit.next(map.get(), SettingX9Activity.class);
        settings.findViewById(R.id.rl_clock).performClick();
        ClockingX9Activity list = OSettingsKit.next(settings, ClockingX9Activity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // A fresh robot has no schedules, so the list must start empty.
        waitFor(() -> rows.getAdapter().getItemCount() == 0);

        list.findViewById(R.id.ivb_add_clock).performClick();
        ClockEditX9Activity edit = OSettingsKit.next(list, ClockEditX9Activity.class);
        edit.findViewById(R.id.ll_schedule_time).performClick();
        // The time picker is a `DialogFragment` found by its tag.
        DialogFragment time = OSettingsKit.dialog(edit, "time_selector");
        ((TimePicker) time.getView().findViewById(R.id.timePicker)).setHour(8);
        ((TimePicker) time.getView().findViewById(R.id.timePicker)).setMinute(30);
        time.getView().findViewById(R.id.tv_confirm).performClick();
        ((CheckBox) edit.findViewById(R.id.tv_MON)).setChecked(true);
        ((CheckBox) edit.findViewById(R.id.tv_WED)).setChecked(true);

        edit.findViewById(R.id.ll_schedule_area).performClick();
        ScheduleAreaX9Activity where = OSettingsKit.next(edit, ScheduleAreaX9Activity.class);
        // Picking before the map and its three rooms load would leave nothing to choose, so the
        // test waits for the "no map" overlay to hide and the rooms to count 3.
        waitFor(() -> where.findViewById(R.id.fl_no_map).getVisibility() != android.view.View.VISIBLE
                && ((com.obroto.home.robot.view.MapViewX9) where.findViewById(R.id.map_schedule_area)).getmRoomHelper().getRooms().size() == 3);
        ((RadioGroup) where.findViewById(R.id.rg_schedule_area)).check(R.id.tv_schedule_area_clean_area);
        where.findViewById(R.id.fl_top_menu).performClick();
        // Draining the main looper delivers the picker's result to the editor before save is
        // clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        edit.findViewById(R.id.btn_save_schedule).performClick();
        waitFor(() -> slot() != null);
        JSONObject saved = slot();
        assertEquals(8, saved.getIntValue("ScheduleHour"));
        assertEquals(30, saved.getIntValue("ScheduleMinutes"));
        // Monday is bit 0 and Wednesday bit 2: 1 + 4 = 0b101.
        assertEquals(0b101, saved.getIntValue("ScheduleWeek"));
        assertEquals(1, saved.getIntValue("ScheduleType"));
        assertNotEquals("AAAAAAAAAAAAAAAAAAAAAA==", saved.getString("ScheduleArea"));
        assertEquals(1, saved.getIntValue("ScheduleEnable"));

        // the robot's report of the new slot reaches the list
        waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.findViewHolderForAdapterPosition(0) != null);
        // The status icon toggles `ScheduleEnable` from 1 to 0 on the robot.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_status).performClick();
        waitFor(() -> slot().getIntValue("ScheduleEnable") == 0);

        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete_schedule).performClick();
        DialogFragment delete = OSettingsKit.dialog(list, "delete_schedule");
        delete.getView().findViewById(R.id.tv_dialog_right).performClick();
        // Deleting keeps "Schedule1" but writes its week as 0, so `slot()` is still non-null here
        // and `getIntValue` can be called on it.
        waitFor(() -> slot().getIntValue("ScheduleWeek") == 0);
        // With week 0 the slot no longer appears as a row.
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
    }

    /** The older robots' list (ClockingActivityX3, Sunday first, from the map screen's schedule button): the row set is the day saved. */
    @Test
    public void olderListSavesTheRowsDay() throws Exception {
        // Clears the screens opened for the first robot before a second account and robot are
        // bound.
        OSettingsKit.cleanUp();
        LivingCloud.Device v85 = OSettingsKit.bind(OCoreTestKit.signedIn("v85@home.example", "secret1"), "pkV85", null);
        OSettingsKit.robotBehind(v85, MapRobot.FAMILY_X801);
        ActivityController<MapActivity_X801> map = OSettingsKit.mapScreen(MapActivity_X801.class);
        map.get().findViewById(R.id.tv_appoint).performClick();
        ClockingActivityX3 list = OSettingsKit.next(map.get(), ClockingActivityX3.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The older list always shows seven rows, one per day, Sunday first.
        waitFor(() -> rows.getAdapter().getItemCount() == 7 && rows.findViewHolderForAdapterPosition(0) != null);

        // Rows open a plain platform `Dialog`, not a `DialogFragment`, so it is taken from
        // `ShadowDialog` rather than found by tag.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        android.app.Dialog time = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TimePicker) time.findViewById(R.id.timePicker)).setHour(10);
        ((TimePicker) time.findViewById(R.id.timePicker)).setMinute(0);
        time.findViewById(R.id.tv_confirm).performClick();
        // Row 0 (Sunday) writes key 7, not key 1, so "Schedule1" must stay unset.
        waitFor(() -> v85.properties.get("Schedule7") != null);
        JSONObject sunday = JSONObject.parseObject(JSONObject.toJSONString(v85.properties.get("Schedule7")));
        assertEquals(10, sunday.getIntValue("ScheduleHour"));
        // Sunday uses the same bit 6 as the newer editor: 1 << 6 = 64.
        assertEquals(1 << 6, sunday.getIntValue("ScheduleWeek"));
        assertNull(v85.properties.get("Schedule1"));

        // read back, Sunday's row shows it
        ClockingActivityX3 again = OSettingsKit.start(ClockingActivityX3.class, null);
        RecyclerView reread = again.findViewById(R.id.recyclerView);
        waitFor(() -> reread.getAdapter().getItemCount() == 7);
        com.aliyun.iot.aep.sdk.bean.ScheduleBean first = ((com.obroto.home.robot.adapter.ClockAdapterX3) reread.getAdapter()).getData().get(0);
        assertEquals(7, first.getKeyIndex());
        assertEquals(10, first.getHour());
    }
}

/*
 * Pins down the rules the settings screens follow. Schedule rows and consumable percentages are
 * read from PlanThreeListAdapter and ConsumablesAdapter views built for a single item, with no
 * screen open. The one-off schedule test and the merge test log in and drive screens against the
 * robot's settings and map. loggedIn records whether a test logged in, so the @After logout runs
 * only for those tests. The merge test reuses QSettingsRoomsTest's editor helpers after setting to
 * -1 the kitchen cells that follow bedroom cells in the grid.
 */
package com.quadanex.cleanrobot.ui.home;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.ConsumablesInfo;
import com.quadanex.robotsdk.conn.rsp.SubscribeTask6090;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.adapter.ConsumablesAdapter;
import app.adapter.PlanThreeListAdapter;
import app.mapapi.RobotMapApi;
import standin.cloud.CloudState;
import standin.cloud.MapServices;
import standin.map.MapFrames;

/**
 * The rules behind the settings jobs: how a schedule's days and time read (weekday bit 0 is
 * Sunday, day_time is minutes after midnight), how much life a consumable has left, and which
 * rooms can be merged or split.
 */
@RunWith(RobolectricTestRunner.class)
public class QSettingsRulesTest {

    /**
     * Set only after login returns, so a test that never logs in, or fails before it does, never
     * calls logout.
     */
    private boolean loggedIn;

    @After
    public void logout() throws Exception {
        if (loggedIn) QSettingsCloud.logout();
    }

    // ------------------------------------------------------------------ schedules

    private static SubscribeTask6090.DataBean.CleanOrder order(int dayTime, int weekday, int repeat) {
        // Builds an enabled order for a single room, 11 "Kitchen", with fixed wind power and water
        // level. Only the time, the weekday bits and the repeat flag vary between cases.
        SubscribeTask6090.DataBean.CleanOrder order = new SubscribeTask6090.DataBean.CleanOrder();
        order.setDay_time(dayTime);
        order.setWeekday(weekday);
        order.setRepeat(repeat);
        order.setEnable(1);
        SubscribeTask6090.DataBean.CleanOrder.RoomPer room = new SubscribeTask6090.DataBean.CleanOrder.RoomPer();
        room.setRoom_id(11);
        room.setRoom_name("Kitchen");
        room.setWindpower(1);
        room.setWaterlevel(12);
        order.setRoomPer(new ArrayList<>(Collections.singletonList(room)));
        return order;
    }

    private static String[] row(Application app, SubscribeTask6090.DataBean.CleanOrder order) {
        ArrayList<SubscribeTask6090.DataBean.CleanOrder> orders = new ArrayList<>(Collections.singletonList(order));
        // The adapter gets a one-order list and builds row 0 with no recycled view and a fresh
        // FrameLayout parent. The time and repeat texts are trimmed before they are compared.
        View v = new PlanThreeListAdapter(app, orders).getView(0, null, new FrameLayout(app));
        return new String[]{
                ((TextView) v.findViewById(R.id.plan_item_time_text)).getText().toString().trim(),
                ((TextView) v.findViewById(R.id.plan_clean_repeat_text)).getText().toString().trim()};
    }

    @Test
    public void scheduleTimesAreMinutesAfterMidnightAndDaysAreBitsFromSunday() {
        Application app = RuntimeEnvironment.getApplication();
        String[] weeks = app.getResources().getStringArray(R.array.weeks);
        // 510 minutes is 8:30; 0 is midnight, 1439 one minute before the next.
        assertEquals("8:30", row(app, order(510, 0x7F, 1))[0]);
        assertEquals("0:00", row(app, order(0, 0x7F, 1))[0]);
        assertEquals("23:59", row(app, order(1439, 0x7F, 1))[0]);
        // All seven bits read as every day, Monday to Friday (bits 1-5) as weekdays.
        assertEquals(app.getString(R.string.plan_daily), row(app, order(510, 0x7F, 1))[1]);
        // 0x7F sets bits 0 to 6. 0x3E is binary 0111110, which is bits 1 to 5.
        assertEquals(app.getString(R.string.work_daily), row(app, order(510, 0x3E, 1))[1]);
        // Bit 0 is Sunday, bit 6 Saturday.
        assertEquals(weeks[0] + " " + weeks[6], row(app, order(510, 0x41, 1))[1]);
        // 0x41 is bits 0 and 6, read as weeks[0] and weeks[6]. 0x0A is bits 1 and 3, read as
        // weeks[1] and weeks[3]. The names are joined by a space, in bit order.
        assertEquals(weeks[1] + " " + weeks[3], row(app, order(510, 0x0A, 1))[1]);
        // A schedule that does not repeat runs once, whatever its day bit.
        assertEquals(app.getString(R.string.settings_plan_no_repeat), row(app, order(510, 0x04, 0))[1]);
    }

    @Test
    public void aOneOffScheduleWhoseTimeHasPassedTodayIsSetForTomorrow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QSettingsCloud.login(app, 4);
        loggedIn = true;
        standin.cloud.SettingsServices.RobotSettings robot = standin.cloud.SettingsServices.settings(QSettingsCloud.robot());
        // The orders are cleared so the list screen shows its empty layout and the saved schedule
        // is the only entry afterwards.
        robot.orders.clear();

        com.quadanex.cleanrobot.ui.home.plan.ActivityPlanList list = org.robolectric.Robolectric.buildActivity(
                com.quadanex.cleanrobot.ui.home.plan.ActivityPlanList.class,
                new android.content.Intent(app, com.quadanex.cleanrobot.ui.home.plan.ActivityPlanList.class)).setup().get();
        QSettingsCloud.await("the robot's empty schedule list",
                () -> list.findViewById(R.id.plan_none_layout).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.plan_new_schedule_layout).performClick();
        com.quadanex.cleanrobot.ui.home.plan.ActivityPlanSetting setting = QSettingsCloud.next(list,
                com.quadanex.cleanrobot.ui.home.plan.ActivityPlanSetting.class);
        // Midnight, no day ticked: midnight has passed today, so the robot gets tomorrow's bit.
        setting.findViewById(R.id.plan_setting_clean_time_layout).performClick();
        android.widget.TimePicker picker = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.set_time_picker);
        picker.setHour(0);
        picker.setMinute(0);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
        // The clock is read just before saving, so today and passed below refer to the moment the
        // app chose the day.
        java.util.Calendar now = java.util.Calendar.getInstance();
        setting.findViewById(R.id.plan_setting_save_text).performClick();

        QSettingsCloud.await("the schedule on the robot", () -> robot.orders.size() == 1);
        com.google.gson.JsonObject order = robot.orders.values().iterator().next();
        assertEquals(0, order.get("dayTime").getAsInt());
        // Calendar numbers Sunday as 1, so subtracting 1 lines it up with weekday bit 0. passed is
        // false only at exactly 00:00. For example, on a Saturday at 10:00, today is 6 and passed
        // is true, so the expected value is 1 << ((6 + 1) % 7), which is 1, Sunday's bit.
        int today = now.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        boolean passed = now.get(java.util.Calendar.HOUR_OF_DAY) * 60 + now.get(java.util.Calendar.MINUTE) > 0;
        assertEquals(1 << (passed ? (today + 1) % 7 : today), order.get("weekday").getAsInt());
    }

    // ------------------------------------------------------------------ consumables

    private static String percentage(Application app, int total, int used) {
        // Builds a one-item ConsumablesAdapter row and reads only its percentage text.
        ConsumablesInfo info = new ConsumablesInfo();
        info.setName("Side brush");
        info.setResId(R.mipmap.consumables_mop);
        info.setTotalTime(total);
        info.setUsageTime(used);
        View v = new ConsumablesAdapter(app, new ArrayList<>(Collections.singletonList(info))).getView(0, null, new FrameLayout(app));
        return ((TextView) v.findViewById(R.id.item_consumables_percentage_text)).getText().toString();
    }

    @Test
    public void consumableLifeIsTheRemainingShareRoundedDownAndNeverBelowNothing() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("100%", percentage(app, 300, 0));
        // 200 of 300 hours left: 66.7 %, shown as 66 %.
        assertEquals("66%", percentage(app, 300, 100));
        // (300 - 300) / 300 is exactly 0, shown as 0%. The next case, 150 total and 400 used,
        // works out to -250 / 150, about -167%, and must still be shown as 0%.
        assertEquals("0%", percentage(app, 300, 300));
        // A part used past its life reads 0 %, not a negative share.
        assertEquals("0%", percentage(app, 150, 400));
        // One hour short of new is still 99 %.
        assertEquals("99%", percentage(app, 150, 1));
    }

    // ------------------------------------------------------------------ rooms

    /** The bedroom's cell under the kitchen's doorway becomes wall. */
    private static void wallUpKitchenBedroomDoor(MapFrames map) {
        // Scans every column and each pair of rows y and y + 1. Wherever a room 12 cell at row y
        // has a room 11 cell at row y + 1, that room 11 cell is set to -1. Only that order is
        // checked: 12 first, then 11 one row further on.
        for (int x = 0; x < map.sizeX; x++) {
            for (int y = 0; y + 1 < map.sizeY; y++) {
                if (map.grid[y * map.sizeX + x] == 12 && map.grid[(y + 1) * map.sizeX + x] == 11) {
                    map.grid[(y + 1) * map.sizeX + x] = -1;
                }
            }
        }
    }

    @Test
    public void theRoomEditorRefusesToMergeRoomsThatDoNotTouch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QSettingsCloud.login(app, 21);
        loggedIn = true;
        CloudState.CloudRobot robot = QSettingsCloud.robot();
        robot.areaCleanFlag = 1;
        MapServices.reset(robot);
        MapFrames map = MapServices.map(robot);
        // The grid is changed after the reset and before the editor opens, so the map the editor
        // loads already has those cells at -1.
        wallUpKitchenBedroomDoor(map);

        ActivityCleanPlan editor = QSettingsRoomsTest.openEditor(app, robot);
        RobotMapApi api = QSettingsRoomsTest.mapOf(editor);
        QSettingsRoomsTest.tapRoom(api, map, 11);
        QSettingsRoomsTest.tapRoom(api, map, 12);
        View merge = editor.findViewById(R.id.ll_merge_area);
        QSettingsCloud.await("merge offered for two rooms", merge::isEnabled);
        merge.performClick();
        QSettingsCloud.confirm();
        // Merging after the confirm must show the clean_plan_merge_adjecent toast. After 500 ms
        // more, all three rooms must still be on the robot's map.
        assertEquals(app.getString(R.string.clean_plan_merge_adjecent), QSettingsCloud.toast());
        QSettingsCloud.pass(java.time.Duration.ofMillis(500));
        assertEquals(3, map.roomNames.size());
    }
}

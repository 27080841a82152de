/*
 * Robolectric tests that drive the schedule editor, the area-unit picker, the history list and the
 * history detail screen, then check what the screens write into the robot's `properties` map or
 * show in their views. Before each test, `signIn` calls `OCoreTestKit.freshCloud` and signs in an
 * owner. Each test binds its own robot to that account through `OSettingsKit.workingRobot`, with
 * or without reported properties. `editor` and `detail` build the intents the screens read.
 * `OSettingsKit.cleanUp` runs after each test.
 */
package com.obroto.home.robot.activity;

import static com.obroto.home.robot.OCoreTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Looper;
import android.util.Base64;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.bean.HistoryRecordBean;
import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.bean.ScheduleBean;
import com.aliyun.iot.aep.sdk.standin.LivingCloud;
import com.obroto.home.robot.OCoreTestKit;
import com.obroto.home.robot.OSettingsKit;
import com.obroto.home.robot.R;
import com.obroto.home.robot.view.MapViewX9;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The rules the schedule, history and unit screens rest on: day encoding, clashes, units, map packets. */
@RunWith(RobolectricTestRunner.class)
public class OSettingsRulesTest {

    /**
     * Set in `signIn` and handed to `workingRobot` by each test that needs a robot.
     */
    private LivingCloud.Account account;

    @Before
    public void signIn() throws Exception {
        OCoreTestKit.freshCloud();
        account = OCoreTestKit.signedIn("owner@home.example", "secret1");
    }

    @After
    public void cleanUp() {
        // JUnit runs this after every test, including failed ones, so a screen left open by one
        // test does not carry into the next.
        OSettingsKit.cleanUp();
    }

    /**
     * Builds a schedule that is switched on, with loop 1 and mode 6, at the given key, time and
     * week bitmask. The key picks the property name: key 1 is written as "Schedule1". The week
     * passed here is only the starting value: a bean given 128 is saved as 64 once Sunday is
     * ticked.
     */
    private static ScheduleBean schedule(int key, int hour, int minute, int week) {
        ScheduleBean bean = new ScheduleBean();
        bean.setKeyIndex(key);
        bean.setHour(hour);
        bean.setMinutes(minute);
        bean.setWeek(week);
        bean.setEnable(1);
        bean.setLoop(1);
        bean.setMode(6);
        return bean;
    }

    /**
     * Puts the edited bean under "schedule_info" and the schedules it must not clash with under
     * "schedule_exist". With no `existing` beans the list is empty rather than missing.
     */
    private static ClockEditX9Activity editor(ScheduleBean bean, ScheduleBean... existing) {
        ArrayList<ScheduleBean> exist = new ArrayList<>();
        Collections.addAll(exist, existing);
        Intent intent = new Intent().putExtra("schedule_info", bean).putParcelableArrayListExtra("schedule_exist", exist);
        return OSettingsKit.start(ClockEditX9Activity.class, intent);
    }

    @Test
    public void scheduleDaysClashesAndOldScheduleRobots() {
        // the A8s keeps the old schedule format: one area, no type, passes, rooms or clean setting
        LivingCloud.Device robot = OSettingsKit.workingRobot(account, "pkA8s", null);
        // Key 1, so the saved slot is read back as "Schedule1".
        ClockEditX9Activity sunday = editor(schedule(1, 9, 0, 128));
        ((CheckBox) sunday.findViewById(R.id.tv_SUN)).setChecked(true);
        sunday.findViewById(R.id.btn_save_schedule).performClick();
        // the screen says so (a later "Saved" would hide the clash's toast below)
        waitFor(() -> robot.properties.containsKey("Schedule1") && sunday.getString(R.string.toast_success).equals(ShadowToast.getTextOfLatestToast()));
        // Serialising and reparsing turns whatever object the cloud stored into a `JSONObject`
        // that can be read field by field.
        JSONObject slot = JSONObject.parseObject(JSONObject.toJSONString(robot.properties.get("Schedule1")));
        // Sunday is bit 6: 1 << 6 = 64.
        assertEquals(64, slot.getIntValue("ScheduleWeek"));
        assertEquals(1, slot.getIntValue("ScheduleArea"));
        assertFalse(slot.containsKey("ScheduleType") || slot.containsKey("ScheduleLoop")
                || slot.containsKey("ScheduleRoom") || slot.containsKey("ScheduleCleanSetting"));

        // Monday and Wednesday at 8:30 clash with a Monday 8:30 schedule: nothing is written
        ClockEditX9Activity clash = editor(schedule(2, 8, 30, 128), schedule(1, 8, 30, 0b1));
        ((CheckBox) clash.findViewById(R.id.tv_MON)).setChecked(true);
        ((CheckBox) clash.findViewById(R.id.tv_WED)).setChecked(true);
        // Nothing reaches the cloud in this case, so there is nothing to wait for. The main looper
        // is drained instead, so the toast is posted before it is read.
        clash.findViewById(R.id.btn_save_schedule).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The existing schedule has week 0b1 (Monday) at 8:30, and Monday is one of the two days
        // ticked, so the save is refused.
        assertEquals(clash.getString(R.string.toast_schedule_already_exits), ShadowToast.getTextOfLatestToast());
        // Key 2 was never written, so the clash left the robot's schedules untouched.
        assertNull(robot.properties.get("Schedule2"));
    }

    @Test
    public void areasFollowTheChosenUnit() {
        Map<String, Object> reported = new HashMap<>();
        // These values are handed to `workingRobot` as if the robot had reported them, so the
        // history screen has totals and one record to show.
        reported.put("HardWareVer", 2);
        JSONObject totals = new JSONObject();
        totals.put("TotalNums", 3);
        totals.put("TotalArea", 100);
        totals.put("TotalTime", 90);
        reported.put("TotalCleanedInfo", totals);
        JSONObject record = new JSONObject();
        // `StartTime` is in seconds, set one minute in the past.
        record.put("StartTime", System.currentTimeMillis() / 1000 - 60);
        record.put("CleanTotalArea", 50);
        reported.put("CleanRecord", record);
        OSettingsKit.workingRobot(account, "pkX802", reported);

        // robot settings -> area unit: square feet
        UnitSelectionActivity units = OSettingsKit.start(UnitSelectionActivity.class, null);
        // The unit list reuses the voice-language list's view IDs and save button.
        RecyclerView choices = units.findViewById(R.id.rv_voice_language);
        // `findViewHolderForAdapterPosition` returns null until the row is laid out, so the click
        // waits for it.
        waitFor(() -> choices.findViewHolderForAdapterPosition(1) != null);
        choices.findViewHolderForAdapterPosition(1).itemView.performClick();
        units.findViewById(R.id.bt_save_volume).performClick();

        // Started after the unit is saved, so it reads square feet.
        HistoryX9Activity history = OSettingsKit.start(HistoryX9Activity.class, null);
        RecyclerView list = history.findViewById(R.id.recyclerView);
        waitFor(() -> list.findViewById(R.id.tv_area) != null);
        // 50 m² is 538.2 ft²; the 100 m² total is 1076 ft², shown in thousands
        assertEquals("538.2ft²", ((TextView) list.findViewById(R.id.tv_area)).getText().toString());
        waitFor(() -> list.findViewById(R.id.text3) != null);
        String total = ((TextView) list.findViewById(R.id.text3)).getText().toString();
        // Both totals convert at about 10.764 ft² per m². Here 100 m² gives 1076.4 ft², shortened
        // to "1.1k". Ruling out "kft²" checks that the k is attached to the number and not to the
        // unit.
        assertTrue(total, total.contains("1.1k") && total.contains("ft²") && !total.contains("kft²"));
    }

    /**
     * Encodes each packet as one Base64 string and puts them in order into the record's `MapData`,
     * with `StartTime` 1000. It then opens the detail screen on that record. `drawn` chooses
     * between the kit's drawing helper and a bare window-focus event followed by draining the main
     * looper.
     */
    private static HistoryDetailNewX9Activity detail(boolean drawn, byte[]... packets) {
        String[] map = new String[packets.length];
        for (int i = 0; i < packets.length; i++) {
            // `NO_WRAP` keeps each encoded packet on one line, without the newline Base64 adds by
            // default.
            map[i] = Base64.encodeToString(packets[i], Base64.NO_WRAP);
        }
        JSONObject json = new JSONObject();
        json.put("StartTime", 1000);
        json.put("MapData", map);
        HistoryRecordBean record = PropertyBean.bean(json, HistoryRecordBean.class);
        HistoryDetailNewX9Activity detail = OSettingsKit.start(HistoryDetailNewX9Activity.class, new Intent().putExtra("Record", record));
        if (drawn) {
            OSettingsKit.drawHistoryMap(detail);
        } else {
            // For a packet that may fail, the screen gets only the window-focus trigger and its
            // queued work. This lets the test see what the screen does on its own.
            detail.onWindowFocusChanged(true);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return detail;
    }

    @Test
    public void historyPacketsDecode() {
        OSettingsKit.workingRobot(account, "pkX802", null);
        // grid at (5, 2), 2 points a column: one empty cell, then three of type 3; charger at (7, 4)
        HistoryDetailNewX9Activity grid = detail(true, new byte[]{0x01, 0, 5, 0, 2, 0, 2, 0, 1, 3, 3}, new byte[]{0x05, 0, 7, 0, 4});
        // The charger's y of 4 comes back as -4 below, so the map negates y. That is why both y
        // bounds of the grid are negative.
        assertEquals(4, OSettingsHistoryTest.bound(grid, "minX"));
        assertEquals(5, OSettingsHistoryTest.bound(grid, "maxX"));
        assertEquals(-2, OSettingsHistoryTest.bound(grid, "minY"));
        assertEquals(-1, OSettingsHistoryTest.bound(grid, "maxY"));
        PointF charger = ((MapViewX9) grid.findViewById(R.id.mv_history_detail)).getStandPointF();
        assertEquals(7f, charger.x, 0f);
        assertEquals(-4f, charger.y, 0f);

        // a cut-off grid packet draws nothing and leaves the screen as it was
        HistoryDetailNewX9Activity broken = detail(false, new byte[]{0x01, 0, 5});
        // `maxX` stays at 0 and the activity is not finishing, so a bad packet neither draws nor
        // closes the screen.
        assertEquals(0, OSettingsHistoryTest.bound(broken, "maxX"));
        assertFalse(broken.isFinishing());
    }
}

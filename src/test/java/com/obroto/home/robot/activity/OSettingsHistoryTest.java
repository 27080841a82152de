/*
 * Checks the robot's cleaning records: the list on the records screen, newest first, and the
 * detail screen of one record with its map. The setup binds a robot and reports two records to the
 * cloud: an older one with no map packets and a newer one with a grid packet and a path packet.
 * The list tests reach the records screen through the map screen and its settings, as a user
 * would. Other tests start over with their own account: a clean started from the map screen, a
 * month holding only a marker record, and a W450-family robot with its own screens. Two helpers
 * check the detail's clean time against the list row and read the detail's decoded map bounds
 * through reflection.
 */
package com.obroto.home.robot.activity;

import static com.obroto.home.robot.OCoreTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.standin.LivingCloud;
import com.aliyun.iot.aep.sdk.standin.MapRobot;
import com.obroto.home.robot.OCoreTestKit;
import com.obroto.home.robot.OSettingsKit;
import com.obroto.home.robot.R;
import com.obroto.home.robot.adapter.HistoryX9Adapter;
import com.obroto.home.robot.presenter.BaseMapPresenter;
import com.obroto.home.robot.presenter.MapW450Presenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.Collections;

/** The robot's cleaning records, newest first, and one record with its map. */
@RunWith(RobolectricTestRunner.class)
public class OSettingsHistoryTest {

    /**
     * The time is in seconds, matching the StartTime values the records carry, and it is fixed
     * when the class loads so the setup and the assertions use the same value.
     */
    private static final long NOW = System.currentTimeMillis() / 1000;
    /**
     * The robot bound in the setup; its iotId addresses the records reported to the cloud.
     */
    private LivingCloud.Device robot;

    @Before
    public void robotWithTwoCleanings() throws Exception {
        OCoreTestKit.freshCloud();
        LivingCloud.Account account = OCoreTestKit.signedIn("owner@home.example", "secret1");
        robot = OSettingsKit.bind(account, "pkA80Pro", null);
        // a 3-point-high grid at (10, 5): cell type 2 four times, then one path point (9, 4)
        String grid = Base64.encodeToString(new byte[]{0x01, 0, 10, 0, 5, 0, 3, 2, 4}, Base64.NO_WRAP);
        // Both packets go only into the newer record, so any map bounds the detail decodes must
        // come from that record.
        String path = Base64.encodeToString(new byte[]{0x02, 0, 9, 0, 4}, Base64.NO_WRAP);
        // The older record starts two hours back and has an empty map array, while the newer one
        // starts one hour back and carries both packets.
        LivingCloud.get().report(robot.iotId, Collections.singletonMap("CleanRecord", record(NOW - 7200, 10, 12, new String[0])));
        LivingCloud.get().report(robot.iotId, Collections.singletonMap("CleanRecord", record(NOW - 3600, 25, 25, new String[]{grid, path})));
    }

    /**
     * Builds a record with the fields the cloud reports: start time in seconds, the minutes and
     * area arguments as totals, start and stop reasons, and the map packets as an array of
     * strings.
     */
    private static JSONObject record(long start, int minutes, int area, String[] map) {
        JSONObject record = new JSONObject();
        record.put("StartTime", start);
        record.put("CleanTotalTime", minutes);
        record.put("CleanTotalArea", area);
        // Both reasons are 1 here; one test changes the start reason to 9 to make a marker record.
        record.put("StartCleanReason", 1);
        record.put("StopCleanReason", 1);
        record.put("MapData", map);
        return record;
    }

    @After
    public void cleanUp() {
        OSettingsKit.cleanUp();
    }

    @Test
    public void listsTheCleaningsAndShowsOneWithItsMap() throws Exception {
        // device list, the robot's map screen, its settings, the cleaning records row
        ActivityController<MapActivity_X901> map = OSettingsKit.mapScreen(MapActivity_X901.class);
        map.get().findViewById(R.id.fl_top_menu).performClick();
        SettingX9Activity settings = OSettingsKit.next(map.get(), SettingX9Activity.class);
        settings.findViewById(R.id.rl_record).performClick();
        HistoryX9Activity history = OSettingsKit.next(settings, HistoryX9Activity.class);
        RecyclerView list = history.findViewById(R.id.recyclerView);
        HistoryX9Adapter records = (HistoryX9Adapter) list.getAdapter();
        // The list is read only when it holds both records and row 0 has been bound.
        waitFor(() -> records.getData().size() == 2 && list.findViewHolderForAdapterPosition(0) != null);
        // Newest first: the record from one hour back comes before the one from two hours back.
        assertEquals(NOW - 3600, records.getData().get(0).getStartTime());

        HistoryDetailNewX9Activity detail = detail(list, 0, history, HistoryDetailNewX9Activity.class);

        // The history map must be drawn before its bounds are set, and they are then read from
        // private fields of the detail screen.
        OSettingsKit.drawHistoryMap(detail);
        assertEquals(9, bound(detail, "minX"));
        assertEquals(10, bound(detail, "maxX"));
        assertEquals(-5, bound(detail, "minY"));
        assertEquals(-3, bound(detail, "maxY"));
    }

    /**
     * From the map screen: a clean, then the dock; the robot's record is the newest in the list, and
     * its map shows the cleaned rooms, not only the path.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCleanFromTheMapScreenReachesTheRecords() {
        // A map robot is attached behind the bound robot, so it answers the app's commands and
        // changes its work mode.
        MapRobot mapRobot = OSettingsKit.robotBehind(robot, MapRobot.FAMILY_X9);
        ActivityController<MapActivity_X901> map = OSettingsKit.mapScreen(MapActivity_X901.class);
        map.get().findViewById(R.id.ll_map_start).performClick();
        // The start button opens a choose-action dialog, and its left button starts the clean.
        OSettingsKit.dialog(map.get(), "choose_action").getView().findViewById(R.id.tv_dialog_left).performClick();
        // Recharge once the screen shows the clean (while it still shows the dock, it only toasts)
        waitFor(() -> mapRobot.getWorkMode() == 6 && OMapsTestKit.<BaseMapPresenter>presenter(map.get()).getCurStatus() == 6);
        map.get().findViewById(R.id.ll_map_recharge).performClick();
        // After the recharge press, the robot must reach work mode 9, which this test treats as
        // being back on the dock.
        waitFor(() -> mapRobot.getWorkMode() == 9);
        map.get().findViewById(R.id.fl_top_menu).performClick();
        SettingX9Activity settings = OSettingsKit.next(map.get(), SettingX9Activity.class);
        settings.findViewById(R.id.rl_record).performClick();
        HistoryX9Activity history = OSettingsKit.next(settings, HistoryX9Activity.class);
        RecyclerView list = history.findViewById(R.id.recyclerView);
        HistoryX9Adapter records = (HistoryX9Adapter) list.getAdapter();
        // the robot's totals head the list
        int first = records.getHeaderLayoutCount();
        // Three records are expected: the two from the setup and the one this clean produced.
        waitFor(() -> records.getData().size() == 3 && list.findViewHolderForAdapterPosition(first) != null);
        // The new record must have started within the last minute.
        assertTrue(records.getData().get(0).getStartTime() > NOW - 60);
        String total = ((TextView) records.getHeaderLayout().findViewById(R.id.text1)).getText().toString();
        // The header's totals text must contain, right after a line break, the newest record's
        // clean time.
        assertTrue(total, total.contains("\n" + records.getData().get(0).getCleanTotalTime()));

        HistoryDetailNewX9Activity detail = detail(list, first, history, HistoryDetailNewX9Activity.class);
        OSettingsKit.drawHistoryMap(detail);
        View mapView = detail.findViewById(R.id.mv_history_detail);
        // the three rooms fill most of the map (the path alone paints about a tenth of it)
        waitFor(() -> OMapsTestKit.paintedPixels(mapView) > mapView.getWidth() * mapView.getHeight() / 4);
    }

    /** A month whose only entry is a marker (start reason 9): the records screen shows none. */
    @Test
    public void aMarkerAloneShowsNoRecords() throws Exception {
        // This test drops the setup's robot and signs in a new account whose working robot reports
        // only the marker.
        OSettingsKit.cleanUp();
        LivingCloud.Device marked = OSettingsKit.workingRobot(OCoreTestKit.signedIn("marker@home.example", "secret1"), "pkA80Pro", null);
        JSONObject marker = record(NOW - 60, 0, 0, new String[0]);
        // A start reason of 9 is what makes this record a marker.
        marker.put("StartCleanReason", 9);
        LivingCloud.get().report(marked.iotId, Collections.singletonMap("CleanRecord", marker));
        // The records screen is opened directly, with the new robot as the working device, instead
        // of going through the map screen.
        HistoryX9Activity history = OSettingsKit.start(HistoryX9Activity.class, null);
        waitFor(() -> history.findViewById(R.id.ll_noRecord).getVisibility() == View.VISIBLE);
    }

    /** The W450's records (map screen -> settings -> records): a clean's record shows its map. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void w450RecordShowsItsMap() throws Exception {
        OSettingsKit.cleanUp();
        LivingCloud.Device w450 = OSettingsKit.bind(OCoreTestKit.signedIn("w450@home.example", "secret1"), "pkW450", null);
        MapRobot mapRobot = OSettingsKit.robotBehind(w450, MapRobot.FAMILY_W450);
        ActivityController<MapActivity_W450> map = OSettingsKit.mapScreen(MapActivity_W450.class);
        map.get().findViewById(R.id.tv_start).performClick();
        // The clean has begun once the robot has left mode 9 and the presenter's status matches
        // the robot's mode.
        waitFor(() -> mapRobot.getWorkMode() != 9 && OMapsTestKit.<MapW450Presenter>presenter(map.get()).getCurStatus() == mapRobot.getWorkMode());
        // The charge-base button sends the robot back, and mode 9 is awaited just as in the X9
        // test.
        map.get().findViewById(R.id.tv_w450_charge_base_nav).performClick();
        waitFor(() -> mapRobot.getWorkMode() == 9);
        map.get().findViewById(R.id.fl_top_menu).performClick();
        SettingActivity450 settings = OSettingsKit.next(map.get(), SettingActivity450.class);
        settings.findViewById(R.id.ll_clean_record).performClick();
        HistoryActivity_x9 history = OSettingsKit.next(settings, HistoryActivity_x9.class);
        RecyclerView list = history.findViewById(R.id.recyclerView);
        // The adapter must hold exactly one item, and row 0 must be bound.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);

        HistoryDetailActivity_x9 detail = detail(list, 0, history, HistoryDetailActivity_x9.class);
        // The window focus change is sent by hand before the map is checked for painted pixels.
        detail.onWindowFocusChanged(true);
        View mapView = detail.findViewById(R.id.mv_history_detail);
        waitFor(() -> OMapsTestKit.paintedPixels(mapView) > mapView.getWidth() * mapView.getHeight() / 4);
    }

    /** The detail of the record at that row; it reads the time as the list does. */
    private static <T extends HistoryDetailNewX9Activity> T detail(RecyclerView list, int position, android.app.Activity history, Class<T> screen) {
        // The screen class must be HistoryDetailNewX9Activity or a subclass of it, so
        // HistoryDetailActivity_x9 has to extend it for the W450 call to compile.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        String listed = ((TextView) row.findViewById(R.id.tv_duration)).getText().toString();
        row.performClick();
        T detail = OSettingsKit.next(history, screen);
        // The detail must show the same duration text as the row that was clicked.
        assertEquals(listed, ((TextView) detail.findViewById(R.id.tv_clean_time)).getText().toString());
        return detail;
    }

    /** The map bounds the detail decoded from the record's grid packet. */
    static int bound(HistoryDetailNewX9Activity detail, String name) {
        // Reads an int field by name that is declared on HistoryDetailNewX9Activity itself; a
        // missing or non-int field becomes an AssertionError that fails the test.
        try {
            Field field = HistoryDetailNewX9Activity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.getInt(detail);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

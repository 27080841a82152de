package com.obroto.home.robot.activity;

import static com.obroto.home.robot.OCoreTestKit.waitFor;
import static org.junit.Assert.assertEquals;

import android.util.Base64;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.standin.LivingCloud;
import com.obroto.home.robot.OCoreTestKit;
import com.obroto.home.robot.OSettingsKit;
import com.obroto.home.robot.R;
import com.obroto.home.robot.adapter.HistoryX9Adapter;
import com.obroto.home.robot.utils.DataUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collections;

/** J30: the robot's cleaning records, newest first, and one record with its map. */
@RunWith(RobolectricTestRunner.class)
public class OSettingsHistoryTest {

    private static final long NOW = System.currentTimeMillis() / 1000;

    @Before
    public void robotWithTwoCleanings() throws Exception {
        OCoreTestKit.freshCloud();
        LivingCloud.Account account = OCoreTestKit.signedIn("owner@home.example", "secret1");
        LivingCloud.Device robot = OSettingsKit.bind(account, "pkA80Pro", null);
        // a 3-point-high grid at (10, 5): cell type 2 four times, then one path point (9, 4)
        String grid = Base64.encodeToString(new byte[]{0x01, 0, 10, 0, 5, 0, 3, 2, 4}, Base64.NO_WRAP);
        String path = Base64.encodeToString(new byte[]{0x02, 0, 9, 0, 4}, Base64.NO_WRAP);
        LivingCloud.get().report(robot.iotId, Collections.singletonMap("CleanRecord", record(NOW - 7200, 600, 12, new String[0])));
        LivingCloud.get().report(robot.iotId, Collections.singletonMap("CleanRecord", record(NOW - 3600, 1500, 25, new String[]{grid, path})));
    }

    private static JSONObject record(long start, int seconds, int area, String[] map) {
        JSONObject record = new JSONObject();
        record.put("StartTime", start);
        record.put("CleanTotalTime", seconds);
        record.put("CleanTotalArea", area);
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
        waitFor(() -> records.getData().size() == 2 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(NOW - 3600, records.getData().get(0).getStartTime());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        HistoryDetailNewX9Activity detail = OSettingsKit.next(history, HistoryDetailNewX9Activity.class);
        assertEquals(DataUtils.toTimeText(1500), ((TextView) detail.findViewById(R.id.tv_clean_time)).getText().toString());

        OSettingsKit.drawHistoryMap(detail);
        assertEquals(9, bound(detail, "minX"));
        assertEquals(10, bound(detail, "maxX"));
        assertEquals(-5, bound(detail, "minY"));
        assertEquals(-3, bound(detail, "maxY"));
    }

    /** The map bounds the detail decoded from the record's grid packet. */
    static int bound(HistoryDetailNewX9Activity detail, String name) {
        try {
            Field field = HistoryDetailNewX9Activity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.getInt(detail);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

/*
 * Drives the saved-map flow through Robolectric against the cloud state: it logs in, resets the
 * robot's maps, walks from the settings screen to the map list and then to one map's details, and
 * checks the robot's MapFrames after each step. The @After logout ends the session opened by login
 * whether the test passes or fails.
 */
package com.quadanex.cleanrobot.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.plan.ActivityMapListThreeDetails;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.CloudState;
import standin.cloud.MapServices;
import standin.map.MapFrames;

/**
 * Saved maps: the settings screen opens the robot's map list, a saved map opens on its own
 * screen, is renamed there and made the robot's current map.
 */
@RunWith(RobolectricTestRunner.class)
public class QSettingsMapListTest {

    @After
    public void logout() throws Exception {
        QSettingsCloud.logout();
    }

    @Test
    public void aSavedMapIsRenamedAndMadeCurrent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QSettingsCloud.login(app, 21);
        CloudState.CloudRobot robot = QSettingsCloud.robot();
        // The maps are reset before any screen opens, and the MapFrames object kept here is the
        // one the later waits and assertions read.
        MapServices.reset(robot);
        MapFrames maps = MapServices.map(robot);

        ActivityDeviceThreeSetting settings = Robolectric.buildActivity(ActivityDeviceThreeSetting.class,
                new Intent(app, ActivityDeviceThreeSetting.class)).setup().get();
        settings.findViewById(R.id.setting_map_list_layout).performClick();
        ActivityHistoryMapThree list = QSettingsCloud.next(settings, ActivityHistoryMapThree.class);
        ListView rows = list.findViewById(R.id.history_map_list_view);
        QSettingsCloud.await("the robot's maps", () -> rows.getAdapter().getCount() == 2);
        // A ListView has no child views until it is laid out, so measuring it and laying it out at
        // 480 by 1600 is what makes getChildAt(1), the second row, exist.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 1600);
        assertEquals("Upstairs", ((TextView) rows.getChildAt(1).findViewById(R.id.history_map_item_name_text)).getText().toString());

        rows.performItemClick(rows.getChildAt(1), 1, 1);
        ActivityMapListThreeDetails map = QSettingsCloud.next(list, ActivityMapListThreeDetails.class);
        map.findViewById(R.id.history_map_reName_text).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit_text)).setText("Attic");
        QSettingsCloud.confirm();
        // The second row is saved map 8, so the rename must change savedMaps under key 8 from
        // "Upstairs" to "Attic".
        QSettingsCloud.await("the new name on the robot", () -> "Attic".equals(maps.savedMaps.get(8)));

        map.findViewById(R.id.history_map_current_text).performClick();
        // Making map 8 current takes it off the saved list: mapId, mapName and the robot's
        // map_head_id take its values, and key 8 leaves savedMaps.
        QSettingsCloud.await("the map made current on the robot", () -> maps.mapId == 8);
        assertEquals("Attic", maps.mapName);
        assertEquals(8, robot.map_head_id);
        assertFalse(maps.savedMaps.containsKey(8));
    }
}

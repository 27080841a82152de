package com.quadanex.cleanrobot.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mivevo.bean.MemoryMap;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.AppCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.cloud.CloudState;
import standin.cloud.MapServices;
import standin.cloud.SettingsServices;
import standin.map.MapFrames;

/**
 * Saved maps (the ActivityHome family): the home's "new map" entry lists the maps of past
 * cleanings; using one makes it the robot's map again and opens it in the room editor. Map
 * management lists the robot's saved maps, and a map deleted from the map list leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class QSettingsHistoryMapTest {

    @After
    public void logout() throws Exception {
        QSettingsCloud.logout();
    }

    @Test
    public void aPastCleaningsMapIsUsedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QSettingsCloud.login(app, 4);
        CloudState.CloudRobot robot = QSettingsCloud.robot();
        MapServices.reset(robot);
        MapFrames map = MapServices.map(robot);
        SettingsServices.settings(robot).records.clear();
        // Yesterday the robot cleaned upstairs (its saved map 8).
        robot.map_head_id = 8;
        long yesterday = System.currentTimeMillis() / 1000 - 86400;
        SettingsServices.addRecord(QSettingsCloud.server(), robot, yesterday, 40, 30, 0);
        robot.map_head_id = map.mapId;

        // ActivityHome's map dialog opens the list with a plain intent.
        ActivityHistoryMap maps = Robolectric.buildActivity(ActivityHistoryMap.class, new Intent(app, ActivityHistoryMap.class)).setup().get();
        ListView list = maps.findViewById(R.id.history_map_list_view);
        QSettingsCloud.await("the past cleaning's map", () -> list.getAdapter().getCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        // the row is named by the day and time the clean began
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(yesterday * 1000)),
                ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.history_map_item_name_text)).getText().toString());
        list.getChildAt(0).findViewById(R.id.history_map_item_enable_button).performClick();

        QSettingsCloud.await("the map in use on the robot", () -> map.mapId == 8);
        assertEquals(8, robot.map_head_id);
        QSettingsCloud.await("the map opened for editing", maps::isFinishing);
        Intent editor = QSettingsCloud.started(maps);
        assertEquals(ActivityCleanPlan.class.getName(), editor.getComponent().getClassName());
        assertNotNull(editor.getByteArrayExtra("global_data"));

        // a robot below control board V6.0: the room editor shows the used map's rooms
        ActivityCleanPlan rooms = Robolectric.buildActivity(ActivityCleanPlan.class, editor).setup().get();
        app.mapapi.RobotMapApi api = QSettingsRoomsTest.mapOf(rooms);
        QSettingsCloud.await("the used map's rooms in the editor", () -> api.getMapHeadId() == 8 && api.getCleanPlanInfo() != null
                && api.getCleanPlanInfo().getCleanRoomList() != null && api.getCleanPlanInfo().getCleanRoomList().size() == map.roomNames.size());
    }

    @Test
    public void mapManagementListsTheMapsOfARobotBelowV6() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.quadanex.cleanrobot.QCoreCloud.pointAppAt(app);
        CloudState.CloudRobot robot = QHomeCloud.resetRobot();
        MapServices.reset(robot);
        MapServices.map(robot).savedMaps.put(9, "Garage");
        robot.ctrlVersion = "5.0.0";
        robot.areaCleanFlag = 1;
        // the list is the process's own: another robot's home left its maps in it
        MemoryMap other = new MemoryMap(30, 0);
        other.setMapName("Another robot's map");
        AppCache.mMemoryMapList.clear();
        AppCache.mMemoryMapList.add(other);
        try {
            ActivityHome home = QHomeActivityHomeTest.fromTheDeviceList(app);
            QHomeCloud.await("the robot's three maps", () -> names().equals("[Home, Upstairs, Garage]"));
            android.app.Dialog[] manage = {null};
            QHomeCloud.await("map management", () -> {
                home.findViewById(R.id.home_plan_layout).performClick();
                manage[0] = ShadowDialog.getLatestDialog();
                return manage[0] != null && manage[0].isShowing() && manage[0].findViewById(R.id.map_manage_view_pager) != null;
            });
            assertEquals(3, ((ViewPager) manage[0].findViewById(R.id.map_manage_view_pager)).getAdapter().getCount());
            assertEquals("Home", ((TextView) manage[0].findViewById(R.id.map_manage_map_name)).getText().toString());

            // the map list's delete leaves the other two, in the list and in map management
            manage[0].dismiss();
            ListView list = QHomeActivityHomeTest.mapList(home, "Home", "Upstairs", "Garage");
            ShadowDialog.getLatestDialog().findViewById(R.id.home_clean_edit_layout).performClick();
            list.getChildAt(2).findViewById(R.id.item_map_delete_image).performClick();
            org.junit.Assert.assertTrue(QHomeCloud.clickInLatestDialog(app.getString(R.string.ok)));
            QHomeCloud.await("map management without Garage", () -> names().equals("[Home, Upstairs]"));
            QHomeActivityHomeTest.mapList(home, "Home", "Upstairs");
        } finally {
            robot.ctrlVersion = "1.0";
        }
    }

    private static String names() {
        List<String> names = new ArrayList<>();
        try {
            for (int i = 0; i < AppCache.mMemoryMapList.size(); i++) names.add(AppCache.mMemoryMapList.get(i).getMapName());
        } catch (RuntimeException e) {
            return "";
        }
        return names.toString();
    }
}

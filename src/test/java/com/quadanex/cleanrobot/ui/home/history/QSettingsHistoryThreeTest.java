/*
 * Covers the history screens reached from ActivityDeviceThreeSetting. A record's detail must load
 * its map into the detail's map controller and delete the record on confirm, and a refused record
 * list must be asked for only once. The map controller is a private field, so the test reads it by
 * reflection and waits for its map head id. The refusal test swaps the server's handler for the
 * records path and puts the old one back in finally, so later tests see the normal records
 * service.
 */
package com.quadanex.cleanrobot.ui.home.history;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceThreeSetting;
import com.quadanex.cleanrobot.ui.home.QSettingsCloud;

import java.lang.reflect.Field;

import app.mapapi.RobotMapApi;
import standin.map.MapFrames;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudState;
import standin.cloud.RobotCloudServer;
import standin.cloud.SettingsServices;

/**
 * Clean history ("Three" set): the settings screen opens the robot's records, a record's
 * detail loads the map the robot kept with it into its map view, and deleting it there removes it from the robot.
 */
@RunWith(RobolectricTestRunner.class)
public class QSettingsHistoryThreeTest {

    @After
    public void logout() throws Exception {
        QSettingsCloud.logout();
    }

    @Test
    public void aRecordShowsItsMapAndIsDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QSettingsCloud.login(app, 21);
        CloudState.CloudRobot robot = QSettingsCloud.robot();
        SettingsServices.settings(robot).records.clear();
        // Exactly one record, an hour old, so the list wait below can check for a count of 1.
        SettingsServices.addRecord(QSettingsCloud.server(), robot, System.currentTimeMillis() / 1000 - 3600, 45, 40, 0);

        ActivityDeviceThreeSetting settings = Robolectric.buildActivity(ActivityDeviceThreeSetting.class,
                new Intent(app, ActivityDeviceThreeSetting.class)).setup().get();
        settings.findViewById(R.id.setting_Cleaning_record_layout).performClick();
        ActivityHistoryThree history = QSettingsCloud.next(settings, ActivityHistoryThree.class);
        ListView list = history.findViewById(R.id.history_list_view);
        QSettingsCloud.await("the robot's record", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        // Layout gives the list a row view at 0 for the click.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        list.performItemClick(list.getChildAt(0), 0, 0);
        ActivityHistoryRecordThreeDetails detail = QSettingsCloud.next(history, ActivityHistoryRecordThreeDetails.class);
        // The field is looked up by name on ActivityHistoryRecordThreeDetails, so renaming it
        // makes this line throw NoSuchFieldException.
        Field field = ActivityHistoryRecordThreeDetails.class.getDeclaredField("mapController");
        field.setAccessible(true);
        RobotMapApi map = (RobotMapApi) field.get(detail);
        // The expected head id comes from MapFrames.smallMap(), the map this test expects the
        // record to carry.
        int mapId = MapFrames.smallMap().mapId;
        QSettingsCloud.await("the record's map", () -> map.getMapHeadId() == mapId);

        detail.findViewById(R.id.history_detail_delete_image).performClick();
        QSettingsCloud.confirm();
        QSettingsCloud.await("the record gone from the robot", () -> SettingsServices.settings(robot).records.isEmpty());
        assertEquals(0, SettingsServices.settings(robot).records.size());
    }

    @Test
    public void aRefusedListIsAskedForOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QSettingsCloud.login(app, 21);
        RobotCloudServer server = QSettingsCloud.server();
        // The server path of the record list service whose handler is swapped.
        String path = "sweeper-report/app/sweeping_info";
        // The original handler is kept so finally can restore it.
        RobotCloudServer.ServiceHandler records = server.service(path);
        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        // The replacement counts each request and refuses it with error 13.
        server.service(path, call -> {
            asked.incrementAndGet();
            return RobotCloudServer.Reply.error(13, "refused");
        });
        try {
            ActivityDeviceThreeSetting settings = Robolectric.buildActivity(ActivityDeviceThreeSetting.class,
                    new Intent(app, ActivityDeviceThreeSetting.class)).setup().get();
            settings.findViewById(R.id.setting_Cleaning_record_layout).performClick();
            QSettingsCloud.next(settings, ActivityHistoryThree.class);
            // Waits until the list was asked at least once and the latest dialog is no longer
            // showing, that is, until the refusal has been handled.
            QSettingsCloud.await("the refusal", () -> asked.get() > 0
                    && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
            // Half a second of real time and half a second through pass both go by, so a retry on
            // either clock would raise the count above 1.
            Thread.sleep(500);
            QSettingsCloud.pass(java.time.Duration.ofMillis(500));
            assertEquals(1, asked.get());
        } finally {
            server.service(path, records);
        }
    }
}

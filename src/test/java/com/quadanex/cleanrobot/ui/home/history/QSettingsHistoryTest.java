/*
 * Checks the plain history screen against records put on the robot with
 * SettingsServices.addRecord. It covers the total area text, the order of the day rows, and
 * deleting a record from its detail screen. Each test empties the robot's records first so only
 * its own two records count, then builds ActivityHistory. Before it reads the list, each test
 * waits for the total area, which shows the records have arrived.
 */
package com.quadanex.cleanrobot.ui.home.history;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.QSettingsCloud;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.cloud.CloudState;
import standin.cloud.SettingsServices;

/**
 * Clean history: the history screen lists the robot's cleaning records with their totals, a
 * record opens its detail, and a record deleted there is gone from the robot.
 */
@RunWith(RobolectricTestRunner.class)
public class QSettingsHistoryTest {

    @After
    public void logout() throws Exception {
        QSettingsCloud.logout();
    }

    @Test
    public void recordsAreListedAndOneIsDeletedFromItsDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QSettingsCloud.login(app, 4);
        CloudState.CloudRobot robot = QSettingsCloud.robot();
        // Emptying the records first makes the expected total and the count after deletion depend
        // only on the two records added here.
        SettingsServices.settings(robot).records.clear();
        // Record times are given in epoch seconds.
        long now = System.currentTimeMillis() / 1000;
        // The total awaited below, 65.0, is the sum of the second numeric values of the two
        // records, 25 and 40.
        SettingsServices.addRecord(QSettingsCloud.server(), robot, now - 7200, 30, 25, 0);
        SettingsServices.addRecord(QSettingsCloud.server(), robot, now - 3600, 45, 40, 0);

        ActivityHistory history = Robolectric.buildActivity(ActivityHistory.class, new Intent(app, ActivityHistory.class)).setup().get();
        TextView area = history.findViewById(R.id.history_area_text);
        QSettingsCloud.await("the records' total area", () -> area.getText().toString().equals("65.0"));

        ListView list = history.findViewById(R.id.history_list_view);
        // The list is measured and laid out so getChildAt returns a real view for the row that is
        // clicked.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        // The last row is clicked; which record it holds is not asserted, only that one of the two
        // is left afterwards.
        int row = list.getAdapter().getCount() - 1;
        list.performItemClick(list.getChildAt(row), row, row);
        ActivityHistoryDetail detail = QSettingsCloud.next(history, ActivityHistoryDetail.class);
        detail.findViewById(R.id.history_detail_delete_image).performClick();
        QSettingsCloud.confirm();

        // The wait ends once the robot holds one record, down from two.
        QSettingsCloud.await("the record gone from the robot", () -> SettingsServices.settings(robot).records.size() == 1);
        assertEquals(1, SettingsServices.settings(robot).records.size());
    }

    @Test
    public void theNewestDayIsListedFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QSettingsCloud.login(app, 4);
        CloudState.CloudRobot robot = QSettingsCloud.robot();
        SettingsServices.settings(robot).records.clear();
        long now = System.currentTimeMillis() / 1000;
        SettingsServices.addRecord(QSettingsCloud.server(), robot, now - 5 * 86400, 30, 25, 0);
        // One record lies five days back and one a day back; the list must put the later day
        // first.
        SettingsServices.addRecord(QSettingsCloud.server(), robot, now - 86400, 45, 40, 0);

        ActivityHistory history = Robolectric.buildActivity(ActivityHistory.class, new Intent(app, ActivityHistory.class)).setup().get();
        TextView area = history.findViewById(R.id.history_area_text);
        QSettingsCloud.await("the records' total area", () -> area.getText().toString().equals("65.0"));

        // Row 0 is the month, row 1 the first day.
        ListView list = history.findViewById(R.id.history_list_view);
        // getView builds row 1 fresh from the adapter, so no layout is needed, unlike the click
        // test above.
        TextView firstDay = list.getAdapter().getView(1, null, list).findViewById(R.id.record_item_date_text);
        // The expected text is the newer record's time, turned from seconds into milliseconds,
        // formatted as MM-dd in the default time zone.
        assertEquals(new SimpleDateFormat("MM-dd").format(new Date((now - 86400) * 1000)), firstDay.getText().toString());
    }
}

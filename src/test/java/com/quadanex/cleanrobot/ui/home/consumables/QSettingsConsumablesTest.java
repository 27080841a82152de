package com.quadanex.cleanrobot.ui.home.consumables;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceThreeSetting;
import com.quadanex.cleanrobot.ui.home.QSettingsCloud;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.SettingsServices;

/**
 * J15 consumables: the list the settings screen opens shows what is left of each part from the
 * hours the robot reports, and a part reset on its detail screen starts again on the robot.
 */
@RunWith(RobolectricTestRunner.class)
public class QSettingsConsumablesTest {

    @After
    public void logout() throws Exception {
        QSettingsCloud.logout();
    }

    @Test
    public void listShowsWhatIsLeftAndAResetStartsThePartAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QSettingsCloud.login(app, 21);
        int[] hours = SettingsServices.settings(QSettingsCloud.robot()).consumableHours;
        hours[0] = 120;

        ActivityDeviceThreeSetting settings = Robolectric.buildActivity(ActivityDeviceThreeSetting.class,
                new Intent(app, ActivityDeviceThreeSetting.class)).setup().get();
        settings.findViewById(R.id.setting_consumables_layout).performClick();
        ActivityConsumables list = QSettingsCloud.next(settings, ActivityConsumables.class);
        ListView rows = list.findViewById(R.id.consumables_list_view);
        QSettingsCloud.await("the main brush's hours", () -> percentageOf(rows, 0).equals("60%"));

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        ActivityConsumablesDetail detail = QSettingsCloud.next(list, ActivityConsumablesDetail.class);
        detail.findViewById(R.id.consumables_reset_button).performClick();
        QSettingsCloud.confirm();

        QSettingsCloud.await("the reset on the robot", () -> hours[0] == 0);
        QSettingsCloud.await("the detail to show a new part", () ->
                ((TextView) detail.findViewById(R.id.consumables_remaining_text)).getText().toString().endsWith("100%"));
        assertEquals(0, hours[0]);
    }

    private static String percentageOf(ListView rows, int position) {
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 1600);
        if (rows.getChildCount() <= position) return "";
        return ((TextView) rows.getChildAt(position).findViewById(R.id.item_consumables_percentage_text)).getText().toString();
    }
}

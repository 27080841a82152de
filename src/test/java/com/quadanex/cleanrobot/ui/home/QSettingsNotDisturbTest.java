/*
 * Checks quiet hours end to end. The robot's settings start switched off with a 21:30 to 06:00
 * window, and the settings screen must read that window into the cleanRobot preferences. One tap
 * on the quiet-hours screen's switch must then turn the robot's quietOpen on while the window
 * stays as it was.
 */
package com.quadanex.cleanrobot.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.Switch;

import com.quadanex.cleanrobot.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.SettingsServices;

/**
 * Quiet hours: the settings screen reads the robot's quiet hours, and the quiet-hours screen it
 * opens turns them on with the window shown, which the robot keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class QSettingsNotDisturbTest {

    @After
    public void logout() throws Exception {
        QSettingsCloud.logout();
    }

    @Test
    public void quietHoursAreTurnedOnWithTheirWindow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QSettingsCloud.login(app, 21);
        SettingsServices.RobotSettings robot = SettingsServices.settings(QSettingsCloud.robot());
        robot.quietOpen = 0;
        // Times are minutes after midnight: 21 * 60 + 30 = 1290 is 21:30, and 6 * 60 = 360 is
        // 06:00.
        robot.quietBegin = 21 * 60 + 30;
        robot.quietEnd = 6 * 60;

        ActivityDeviceThreeSetting settings = Robolectric.buildActivity(ActivityDeviceThreeSetting.class,
                new Intent(app, ActivityDeviceThreeSetting.class)).setup().get();
        // The preference default is -1, so a missing quietStart key can never pass for the 1290
        // that the screen is expected to store.
        QSettingsCloud.await("the robot's quiet hours", () -> robot.quietBegin == 21 * 60 + 30
                && app.getSharedPreferences("cleanRobot", 0).getInt("quietStart", -1) == 21 * 60 + 30);
        settings.findViewById(R.id.setting_quiet_layout).performClick();
        ActivityNotDisturb quiet = QSettingsCloud.next(settings, ActivityNotDisturb.class);
        Switch quietSwitch = quiet.findViewById(R.id.setting_quiet_switch);

        quiet.findViewById(R.id.setting_quiet_switch).performClick();

        QSettingsCloud.await("quiet hours on the robot", () -> robot.quietOpen == 1);
        // The switch is checked only after the robot's quietOpen is 1, and the window must come
        // back unchanged as 1290 and 360.
        QSettingsCloud.await("the switch to follow", quietSwitch::isChecked);
        assertEquals(21 * 60 + 30, robot.quietBegin);
        assertEquals(6 * 60, robot.quietEnd);
        assertTrue(((android.widget.TextView) quiet.findViewById(R.id.setting_quiet_time_start_text)).getText().toString().contains("21:30"));
    }
}

package com.quadanex.cleanrobot.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
 * J12 device settings: the settings screen the home screen opens reads the robot's preferences, and
 * a switch turned there is set on the robot, which then reports the new value.
 */
@RunWith(RobolectricTestRunner.class)
public class QSettingsDeviceSettingTest {

    @After
    public void logout() throws Exception {
        QSettingsCloud.logout();
    }

    @Test
    public void memoryMapSwitchIsReadFromTheRobotAndSetOnIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QSettingsCloud.login(app, 4);
        SettingsServices.RobotSettings robot = SettingsServices.settings(QSettingsCloud.robot());
        robot.prefs.put("memory_map", 1);

        Intent intent = new Intent(app, ActivityDeviceSetting.class);
        intent.putExtra("isWorking", false);
        ActivityDeviceSetting screen = Robolectric.buildActivity(ActivityDeviceSetting.class, intent).setup().get();
        Switch memoryMap = screen.findViewById(R.id.setting_memory_map_switch);
        QSettingsCloud.await("the robot's memory-map preference", memoryMap::isChecked);

        screen.findViewById(R.id.setting_memory_map_switch_layout).performClick();

        QSettingsCloud.await("the switch to follow the robot", () -> !memoryMap.isChecked());
        assertEquals(Integer.valueOf(0), robot.prefs.get("memory_map"));
        assertFalse(memoryMap.isChecked());
    }
}
